/*
 * Carries a role-management request from client to server: an action word, a role name, a
 * permission name and a flag. On the server thread, the handler picks the action to create a role,
 * delete a role or change one of its permissions in ClaimedChunksData. It then sends the result
 * message and refreshed extra country data back to the sender.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RoleActionC2SPacket(
        String action,
        String roleName,
        String permission,
        boolean enabled
) {

    /**
     * Fields are written in declared order, and decode must read them in that same order or the
     * three strings and the flag would shift.
     */
    public static void encode(RoleActionC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.action());
        buffer.m_130070_(packet.roleName());
        buffer.m_130070_(packet.permission());
        buffer.writeBoolean(packet.enabled());
    }

    public static RoleActionC2SPacket decode(FriendlyByteBuf buffer) {
        return new RoleActionC2SPacket(
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.readBoolean()
        );
    }

    public static void handle(RoleActionC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            // The action must match one of the cases exactly, including case. Only PERMISSION uses
            // permission and enabled. An unknown action gives a failed result instead of an
            // exception, so the client still gets a reply.
            ClaimedChunksData.ClaimResult result = switch (packet.action()) {
                case "CREATE" -> data.createRole(player, packet.roleName());
                case "DELETE" -> data.deleteRole(player, packet.roleName());
                case "PERMISSION" -> data.updateRolePermission(player, packet.roleName(), packet.permission(), packet.enabled());
                default -> new ClaimedChunksData.ClaimResult(false, "Action de grade inconnue.");
            };

            ModNetwork.syncCountry(player, result.message());
            ModNetwork.sendExtraCountryData(player, data);
        });
        context.setPacketHandled(true);
    }
}
