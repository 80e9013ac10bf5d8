/*
 * Sends a named country action from client to server, where the handler maps the action string to
 * a ClaimedChunksData operation for the sending player, then calls ModNetwork.syncCountry with the
 * result message and ModNetwork.sendChunkClaim with that player's refreshed claim info.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CountryActionC2SPacket(String action) {

    public static void encode(CountryActionC2SPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.action());
    }

    public static CountryActionC2SPacket decode(FriendlyByteBuf buf) {
        return new CountryActionC2SPacket(buf.m_130277_());
    }

    public static void handle(CountryActionC2SPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet with no sender player is dropped, since every action needs a player to act
            // on.
            if (player == null) {
                return;
            }

            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            var result = switch (packet.action()) {
                case "UNCLAIM" -> data.unclaim(player);
                case "BUY_CLAIM" -> data.buyClaim(player);
                case "SET_SPAWN" -> data.setSpawn(player);
                case "TP_SPAWN" -> data.teleportToSpawn(player);
                case "UPGRADE_COUNTRY_LEVEL" -> data.upgradeCountryLevel(player);
                // An unrecognised action string yields a failed ClaimResult, so the client still
                // receives a message and both follow-up syncs.
                default -> new ClaimedChunksData.ClaimResult(false, "Action inconnue.");
            };
            ModNetwork.syncCountry(player, result.message());
            ModNetwork.sendChunkClaim(player, data.getClaimInfo(player));
        });
        context.setPacketHandled(true);
    }
}
