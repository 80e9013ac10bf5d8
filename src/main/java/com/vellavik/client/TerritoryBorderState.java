/*
 * Holds the client's current territory border edges and, while active, draws them as coloured dust
 * particles near the player's height. show replaces the edges with a copy and restarts the tick
 * counter, and hide clears them. tick, called once per game tick, spawns particles for every edge
 * on every fourth call. All state is static, so only one border display exists at a time.
 */
package com.vellavik.client;

import com.vellavik.network.TerritoryBordersS2CPacket;
import com.mojang.math.Vector3f;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;

public final class TerritoryBorderState {
    private static List<TerritoryBordersS2CPacket.Edge> edges = new ArrayList<>();
    private static boolean active;
    private static int particleTicks;

    private TerritoryBorderState() {}

    public static void show(List<TerritoryBordersS2CPacket.Edge> newEdges) {
        // Copying keeps later changes to the caller's list from altering the edges being drawn.
        edges = new ArrayList<>(newEdges);
        active = true;
        particleTicks = 0;
    }

    public static void hide() {
        active = false;
        edges = new ArrayList<>();
    }

    public static boolean isActive() {
        return active;
    }

    public static void tick(Minecraft minecraft) {
        // The counter does not advance while inactive or without a level and player, so the
        // four-tick rhythm pauses too.
        if (!active || minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
        particleTicks++;
        // Only spawn particles every 4th tick
        if (particleTicks % 4 != 0) return;

        // Height is taken from the player's current Y on each burst, so the border follows the
        // player vertically.
        double baseY = minecraft.f_91074_.m_20186_() + 0.15;
        for (TerritoryBordersS2CPacket.Edge edge : edges) {
            spawnEdge(minecraft, edge, baseY, createParticle(edge.color()));
        }
    }

    private static DustParticleOptions createParticle(int color) {
        // The alpha byte is ignored; for example, 0xFF8800 gives red 1.0, green about 0.53 and
        // blue 0.0.
        float red = ((color >> 16) & 255) / 255.0F;
        float green = ((color >> 8) & 255) / 255.0F;
        float blue = (color & 255) / 255.0F;
        return new DustParticleOptions(new Vector3f(red, green, blue), 1.2F);
    }

    private static void spawnEdge(Minecraft minecraft, TerritoryBordersS2CPacket.Edge edge, double baseY, DustParticleOptions particle) {
        // Each step is -1, 0 or 1, so the walk moves one block per axis per unit. For example,
        // from x 0 to 5 gives length 5 and columns at 0, 2 and 4.
        int stepX = Integer.compare(edge.x2() - edge.x1(), 0);
        int stepZ = Integer.compare(edge.z2() - edge.z1(), 0);
        int length = Math.max(Math.abs(edge.x2() - edge.x1()), Math.abs(edge.z2() - edge.z1()));
        // A particle column every 2 blocks along the edge, 3 layers high
        for (int i = 0; i <= length; i += 2) {
            // Adding 0.5 puts each column at the centre of its block.
            double x = edge.x1() + stepX * i + 0.5;
            double z = edge.z1() + stepZ * i + 0.5;
            for (int layer = 0; layer < 3; layer++) {
                // Layers sit at baseY, baseY + 0.8 and baseY + 1.6, with a slight upward drift.
                minecraft.f_91073_.m_7106_(particle, x, baseY + 0.8 * layer, z, 0, 0.01, 0);
            }
        }
    }
}
