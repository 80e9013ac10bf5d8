/*
 * Carries a welcome text from the client to the server. Encode and decode read and write the
 * single string, so they must stay symmetric. Handle applies it on the server: it stores the text
 * in the sender's claim data, reports the result and resends the claim info.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateWelcomeMessageC2SPacket(String welcomeMessage) {
    public static void encode(UpdateWelcomeMessageC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.welcomeMessage());
    }

    public static UpdateWelcomeMessageC2SPacket decode(FriendlyByteBuf buffer) {
        return new UpdateWelcomeMessageC2SPacket(buffer.m_130277_());
    }

    public static void handle(UpdateWelcomeMessageC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued to the server's main thread rather than run on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sending player there is no claim data to change, so the packet is dropped.
            if (player == null) {
                return;
            }
            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            // The text goes to updateWelcomeMessage exactly as received from the client.
            ClaimedChunksData.ClaimResult result = data.updateWelcomeMessage(player, packet.welcomeMessage());
            // The result message is sent back whether or not the update succeeded.
            ModNetwork.syncCountry(player, result.message());
            // Resending the claim info updates the client's copy of the welcome text after a
            // change.
            ModNetwork.sendChunkClaim(player, data.getClaimInfo(player));
        });
        context.setPacketHandled(true);
    }
}
