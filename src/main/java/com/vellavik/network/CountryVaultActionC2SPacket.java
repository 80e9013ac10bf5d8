/*
 * Sends a vault-related action and an item key from client to server, where the handler dispatches
 * the action to the matching ClaimedChunksData operation for the sending player, then calls
 * ModNetwork.syncCountry with the result message and ModNetwork.sendExtraCountryData with the same
 * data.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CountryVaultActionC2SPacket(String action, String itemKey) {

    public static void encode(CountryVaultActionC2SPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.action());
        buf.m_130070_(packet.itemKey());
    }

    public static CountryVaultActionC2SPacket decode(FriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, so the first string read becomes
        // action and the second itemKey, matching encode.
        return new CountryVaultActionC2SPacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(CountryVaultActionC2SPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            var result = switch (packet.action()) {
                // Only DEPOSIT and TAKE use itemKey; the other actions ignore it, so any value may
                // accompany them.
                case "DEPOSIT" -> data.vaultDeposit(player, packet.itemKey());
                case "TAKE" -> data.vaultTake(player, packet.itemKey());
                case "BUY_CLAIM" -> data.buyClaim(player);
                case "UPGRADE_INVENTORY" -> data.upgradeCountryVault(player);
                default -> new ClaimedChunksData.ClaimResult(false, "Action inconnue.");
            };
            ModNetwork.syncCountry(player, result.message());
            ModNetwork.sendExtraCountryData(player, data);
        });
        context.setPacketHandled(true);
    }
}
