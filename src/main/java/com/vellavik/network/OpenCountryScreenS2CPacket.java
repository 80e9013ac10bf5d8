/*
 * A server-to-client message with an empty body: encode writes nothing, decode returns a new
 * instance, and handle queues the opening of a WarMenuScreen on the receiving client.
 */
package com.vellavik.network;

import com.vellavik.client.WarMenuScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; the client opens the country menu.
 */
public class OpenCountryScreenS2CPacket {

    public static void encode(OpenCountryScreenS2CPacket packet, FriendlyByteBuf buffer) {
    }

    public static OpenCountryScreenS2CPacket decode(FriendlyByteBuf buffer) {
        return new OpenCountryScreenS2CPacket();
    }

    public static void handle(OpenCountryScreenS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier runs the screen code only on the client dist, and enqueueWork defers
        // it to the game thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> Minecraft.m_91087_().m_91152_(new WarMenuScreen())));
        // Marked handled at once; the queued work runs later.
        context.setPacketHandled(true);
    }
}
