/*
 * Asks the server to set a relation toward a named country for the sending player. The handler
 * runs on the server thread, passes both strings unchanged to ClaimedChunksData.setRelation and
 * sends the result message back through syncCountry.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SetRelationC2SPacket(String countryName, String relation) {

    /**
     * The country name goes before the relation, and decode reads them back in that order.
     */
    public static void encode(SetRelationC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.countryName());
        buffer.m_130070_(packet.relation());
    }

    public static SetRelationC2SPacket decode(FriendlyByteBuf buffer) {
        return new SetRelationC2SPacket(buffer.m_130277_(), buffer.m_130277_());
    }

    public static void handle(SetRelationC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            ClaimedChunksData.ClaimResult result = data.setRelation(player, packet.countryName(), packet.relation());
            // Unlike the member and role handlers, this one does not resend extra country data
            // after the change.
            ModNetwork.syncCountry(player, result.message());
        });
        context.setPacketHandled(true);
    }
}
