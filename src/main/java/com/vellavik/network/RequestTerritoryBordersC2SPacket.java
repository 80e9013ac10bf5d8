/*
 * Answers a client's request for territory borders. The packet carries no data. On the server
 * thread, the handler collects the boundary edges visible to the sending player, copies each one
 * into the network edge type and sends the list back through ModNetwork.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestTerritoryBordersC2SPacket {

    /**
     * Nothing is written here, so decode reads nothing and just returns a new empty packet.
     */
    public static void encode(RequestTerritoryBordersC2SPacket packet, FriendlyByteBuf buffer) {
    }

    public static RequestTerritoryBordersC2SPacket decode(FriendlyByteBuf buffer) {
        return new RequestTerritoryBordersC2SPacket();
    }

    public static void handle(RequestTerritoryBordersC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
            // Each claim edge is copied field by field into a TerritoryBordersS2CPacket.Edge,
            // keeping the order that getVisibleBoundaryEdges returns.
            List<TerritoryBordersS2CPacket.Edge> edges = data.getVisibleBoundaryEdges(player).stream()
                    .map(edge -> new TerritoryBordersS2CPacket.Edge(edge.x1(), edge.z1(), edge.x2(), edge.z2(), edge.color()))
                    .toList();

            ModNetwork.sendTerritoryBorders(player, edges);
        });
        context.setPacketHandled(true);
    }
}
