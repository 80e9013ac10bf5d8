/*
 * Client request to open the country vault at a given page, carried out on the server by
 * ClaimedChunksData.openCountryVault.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record OpenCountryVaultC2SPacket(int page) {
    public static void encode(OpenCountryVaultC2SPacket packet, FriendlyByteBuf buffer) {
        // The page goes as a four-byte int with no range check here; decode reads it back from the
        // same position.
        buffer.writeInt(packet.page());
    }

    public static OpenCountryVaultC2SPacket decode(FriendlyByteBuf buffer) {
        return new OpenCountryVaultC2SPacket(buffer.readInt());
    }

    public static void handle(OpenCountryVaultC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued to run on the main server thread; setPacketHandled below runs at
        // once, before that queued work.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender() is null when the packet did not arrive from a player connection, and
            // then nothing is done.
            if (player == null) {
                return;
            }
            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            ClaimedChunksData.ClaimResult result = data.openCountryVault(player, packet.page());
            // Only failures are reported back, as a country sync carrying the result message; on
            // success this handler sends nothing.
            if (!result.success()) {
                ModNetwork.syncCountry(player, result.message());
            }
        });
        context.setPacketHandled(true);
    }
}
