/*
 * Client-to-server request carrying a confirmation text. The server passes it, with the sending
 * player, to deleteCountry, then replies with the result message and fresh claim info.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record DeleteCountryC2SPacket(String confirmation)
{
    public static void encode(DeleteCountryC2SPacket packet, FriendlyByteBuf buffer)
    {
        buffer.m_130070_(packet.confirmation);
    }

    public static DeleteCountryC2SPacket decode(FriendlyByteBuf buffer)
    {
        return new DeleteCountryC2SPacket(buffer.m_130277_());
    }

    public static void handle(DeleteCountryC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() ->
        {
            ServerPlayer player = context.getSender();
            if (player == null)
            {
                return;
            }

            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            // This handler only relays the confirmation, and deleteCountry decides whether it is
            // accepted.
            ClaimedChunksData.ClaimResult result = data.deleteCountry(player, packet.confirmation());
            ModNetwork.syncCountry(player, result.message());
            // Claim info is read from the same data after the delete, so the client sees the state
            // the delete left, whatever the result was.
            ModNetwork.sendChunkClaim(player, data.getClaimInfo(player));
        });
        context.setPacketHandled(true);
    }
}
