/*
 * Asks the server to add a username to membership or remove it, as chosen by the add flag. The
 * server-thread handler calls addMember or removeMember on ClaimedChunksData. It then sends the
 * result message and the updated extra country data to the sender.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateMemberC2SPacket(String username, boolean add) {

    public static void encode(UpdateMemberC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.username());
        buffer.writeBoolean(packet.add());
    }

    public static UpdateMemberC2SPacket decode(FriendlyByteBuf buffer) {
        return new UpdateMemberC2SPacket(buffer.m_130277_(), buffer.readBoolean());
    }

    public static void handle(UpdateMemberC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            // When add is true the call goes to addMember, and when false to removeMember. The
            // username is passed as received, so empty or unknown names are left to
            // ClaimedChunksData to handle.
            ClaimedChunksData.ClaimResult result = packet.add()
                    ? data.addMember(player, packet.username())
                    : data.removeMember(player, packet.username());

            // Both sends run even when the result failed, so the client always gets the message.
            ModNetwork.syncCountry(player, result.message());
            ModNetwork.sendExtraCountryData(player, data);
        });
        context.setPacketHandled(true);
    }
}
