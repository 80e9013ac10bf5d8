/*
 * A client-to-server message carrying one int colour: on the server, handle asks ClaimedChunksData
 * to change the sender's country colour, then sends back the country data with the result's
 * message and the current claim information.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateCountryColorC2SPacket(int color) {
    /**
     * The colour travels as a single int written here and read back by decode; both must handle
     * the same one field in the same order.
     */
    public static void encode(UpdateCountryColorC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.color());
    }

    public static UpdateCountryColorC2SPacket decode(FriendlyByteBuf buffer) {
        return new UpdateCountryColorC2SPacket(buffer.readInt());
    }

    public static void handle(UpdateCountryColorC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender means there is no player whose country could change, so the work
            // stops.
            if (player == null) {
                return;
            }
            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            // The result is used whether or not the change went through, so the client always
            // receives its message.
            ClaimedChunksData.ClaimResult result = data.updateCountryColor(player, packet.color());
            // The menu and the overlay both show the colour, so both are resent.
            ModNetwork.syncCountry(player, result.message());
            ModNetwork.sendChunkClaim(player, data.getClaimInfo(player));
        });
        context.setPacketHandled(true);
    }
}
