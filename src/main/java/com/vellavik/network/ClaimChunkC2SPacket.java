/*
 * Client-to-server request with no payload that asks the server to claim for the sending player.
 * On the main thread, the handler runs the claim, then sends that player the result message and
 * the updated claim info.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ClaimChunkC2SPacket
{
    /**
     * Nothing is written, so decode reads nothing and the packet carries only its type.
     */
    public static void encode(ClaimChunkC2SPacket packet, FriendlyByteBuf buffer)
    {
    }

    public static ClaimChunkC2SPacket decode(FriendlyByteBuf buffer)
    {
        return new ClaimChunkC2SPacket();
    }

    public static void handle(ClaimChunkC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() ->
        {
            ServerPlayer player = context.getSender();
            if (player == null)
            {
                return;
            }

            ClaimedChunksData.ClaimResult result = ClaimedChunksData.get(player.m_9236_()).claim(player);
            ModNetwork.syncCountry(player, result.message());
            // The claim info is read after claim runs, so the reply reflects the claim just made.
            ModNetwork.sendChunkClaim(player, ClaimedChunksData.get(player.m_9236_()).getClaimInfo(player));
        });
        context.setPacketHandled(true);
    }
}
