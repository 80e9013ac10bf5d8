/*
 * A client-to-server request with no body: handle queues a ModNetwork.syncCountry call for the
 * sending player.
 */
package com.vellavik.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data; the server answers with the sender's country data.
 */
public class RequestCountryDataC2SPacket {

    public static void encode(RequestCountryDataC2SPacket packet, FriendlyByteBuf buffer) {
    }

    public static RequestCountryDataC2SPacket decode(FriendlyByteBuf buffer) {
        return new RequestCountryDataC2SPacket();
    }

    public static void handle(RequestCountryDataC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player there is nobody to sync, so the work stops.
            if (player == null) {
                return;
            }
            // Unlike the update handlers, which pass their result's message, this passes an empty
            // string.
            ModNetwork.syncCountry(player, "");
        });
        context.setPacketHandled(true);
    }
}
