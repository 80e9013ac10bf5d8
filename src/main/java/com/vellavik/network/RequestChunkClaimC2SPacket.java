/*
 * A client-to-server request with no body: handle queues work that looks up the claim information
 * for the sender and sends it back through ModNetwork.sendChunkClaim.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; the server answers with the claim of the chunk the sender stands in.
 */
public class RequestChunkClaimC2SPacket {

    public static void encode(RequestChunkClaimC2SPacket packet, FriendlyByteBuf buffer) {
    }

    public static RequestChunkClaimC2SPacket decode(FriendlyByteBuf buffer) {
        return new RequestChunkClaimC2SPacket();
    }

    public static void handle(RequestChunkClaimC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender gives null when the message did not come from a player, and then nothing
            // is answered.
            if (player == null) {
                return;
            }
            // The claims searched belong to the ClaimedChunksData of the level player.m_9236_()
            // returns.
            ModNetwork.sendChunkClaim(player, ClaimedChunksData.get(player.m_9236_()).getClaimInfo(player));
        });
        context.setPacketHandled(true);
    }
}
