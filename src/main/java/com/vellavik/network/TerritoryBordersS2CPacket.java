/*
 * Server-to-client packet carrying a list of border edges. Encode writes a count and then each
 * edge's ints, decode rebuilds the list in the same order, and handle passes the list to
 * TerritoryBorderState.show on the client.
 */
package com.vellavik.network;

import com.vellavik.client.TerritoryBorderState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Border segments to draw on the client, each in its country's color.
 */
public record TerritoryBordersS2CPacket(List<TerritoryBordersS2CPacket.Edge> edges)
{
    public record Edge(int x1, int z1, int x2, int z2, int color)
    {
    }

    public static void encode(TerritoryBordersS2CPacket packet, FriendlyByteBuf buffer)
    {
        // The count comes first so decode knows how many five-int groups follow; for example, two
        // edges make 1 + 10 = 11 ints, or 44 bytes.
        buffer.writeInt(packet.edges().size());
        for (Edge edge : packet.edges())
        {
            // Each edge is five ints in x1, z1, x2, z2, color order; decode reads them back in
            // that order.
            buffer.writeInt(edge.x1());
            buffer.writeInt(edge.z1());
            buffer.writeInt(edge.x2());
            buffer.writeInt(edge.z2());
            buffer.writeInt(edge.color());
        }
    }

    public static TerritoryBordersS2CPacket decode(FriendlyByteBuf buffer)
    {
        int size = buffer.readInt();
        List<Edge> edges = new ArrayList<>();
        for (int i = 0; i < size; i++)
        {
            // Java evaluates arguments left to right, so the five reads fill x1, z1, x2, z2 and
            // color in written order.
            edges.add(new Edge(buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt()));
        }
        return new TerritoryBordersS2CPacket(edges);
    }

    public static void handle(TerritoryBordersS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor runs the show call only on the client side, so TerritoryBorderState is not
        // touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TerritoryBorderState.show(packet.edges())));
        context.setPacketHandled(true);
    }
}
