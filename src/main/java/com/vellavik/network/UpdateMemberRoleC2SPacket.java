/*
 * Asks the server to change a member's role. The username and role name travel as two strings, and
 * the server-thread handler passes them to updateMemberRole. It then sends back the result message
 * and refreshed extra country data.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateMemberRoleC2SPacket(String username, String role) {

    public static void encode(UpdateMemberRoleC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.username());
        buffer.m_130070_(packet.role());
    }

    public static UpdateMemberRoleC2SPacket decode(FriendlyByteBuf buffer) {
        return new UpdateMemberRoleC2SPacket(buffer.m_130277_(), buffer.m_130277_());
    }

    public static void handle(UpdateMemberRoleC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // A null sender means the packet came from no player connection, so nothing is changed
            // or sent.
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            ClaimedChunksData.ClaimResult result = data.updateMemberRole(player, packet.username(), packet.role());

            // Both sends run whether or not the update succeeded, so the client always gets the
            // message and the current data.
            ModNetwork.syncCountry(player, result.message());
            ModNetwork.sendExtraCountryData(player, data);
        });
        context.setPacketHandled(true);
    }
}
