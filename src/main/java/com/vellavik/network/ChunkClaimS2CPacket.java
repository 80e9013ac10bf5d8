/*
 * Carries a claimed chunk's country name, welcome and farewell messages and colour from server to
 * client, where the handler passes them to ClaimedChunkOverlayState.setClaim; encode and decode
 * must keep the same field order of three strings followed by the int colour.
 */
package com.vellavik.network;

import com.vellavik.client.ClaimedChunkOverlayState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ChunkClaimS2CPacket(String countryName, String welcomeMessage, String farewellMessage, int countryColor) {

    public static void encode(ChunkClaimS2CPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.countryName());
        buf.m_130070_(packet.welcomeMessage());
        buf.m_130070_(packet.farewellMessage());
        buf.writeInt(packet.countryColor());
    }

    public static ChunkClaimS2CPacket decode(FriendlyByteBuf buf) {
        return new ChunkClaimS2CPacket(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readInt());
    }

    public static void handle(ChunkClaimS2CPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update is queued with enqueueWork and runs only when on Dist.CLIENT, so a dedicated
        // server never reaches the client overlay state.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClaimedChunkOverlayState.setClaim(packet.countryName(), packet.welcomeMessage(),
                        packet.farewellMessage(), packet.countryColor())));
        context.setPacketHandled(true);
    }
}
