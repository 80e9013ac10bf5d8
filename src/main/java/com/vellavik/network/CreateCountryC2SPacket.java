/*
 * Client-to-server request carrying a country name. The handler asks the sending player's level
 * data to create a country with that name and sends the result message back to that player.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CreateCountryC2SPacket(String name)
{
    public static void encode(CreateCountryC2SPacket packet, FriendlyByteBuf buffer)
    {
        // The name is the only field, so decode must read exactly this one value back in the same
        // form.
        buffer.m_130070_(packet.name);
    }

    public static CreateCountryC2SPacket decode(FriendlyByteBuf buffer)
    {
        return new CreateCountryC2SPacket(buffer.m_130277_());
    }

    public static void handle(CreateCountryC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() ->
        {
            ServerPlayer player = context.getSender();
            // Without a sender there is no player to act for or reply to, so the work is dropped.
            if (player == null)
            {
                return;
            }

            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            ClaimedChunksData.ClaimResult result = data.createCountry(player, packet.name());
            ModNetwork.syncCountry(player, result.message());
        });
        context.setPacketHandled(true);
    }
}
