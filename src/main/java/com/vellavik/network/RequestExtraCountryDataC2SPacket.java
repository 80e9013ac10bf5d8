/*
 * A client-to-server request with no body: handle queues work that passes the sender and the
 * ClaimedChunksData of their level to ModNetwork.sendExtraCountryData, which builds the answer.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; the server answers with the sender's members, countries, map, roles,
 * permissions and vault.
 */
public class RequestExtraCountryDataC2SPacket {

    public static void encode(RequestExtraCountryDataC2SPacket packet, FriendlyByteBuf buffer) {
    }

    public static RequestExtraCountryDataC2SPacket decode(FriendlyByteBuf buffer) {
        return new RequestExtraCountryDataC2SPacket();
    }

    public static void handle(RequestExtraCountryDataC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender means the message did not come from a player, so nothing is sent back.
            if (player == null) {
                return;
            }
            // The data object is the one for the level player.m_9236_() returns, so a player in
            // another level is answered from that level's data.
            ModNetwork.sendExtraCountryData(player, ClaimedChunksData.get(player.m_9236_()));
        });
        context.setPacketHandled(true);
    }
}
