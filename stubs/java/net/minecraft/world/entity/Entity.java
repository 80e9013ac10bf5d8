// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.entity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Entity {
    protected Level level;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public ChunkPos m_146902_() {
        return new ChunkPos((int) Math.floor(m_20185_()) >> 4, (int) Math.floor(m_20189_()) >> 4);
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public void setPos(double newX, double newY, double newZ) {
        // Only the three coordinates change here; Minecraft's setPos also rebuilds the bounding
        // box around the new position.
        x = newX;
        y = newY;
        z = newZ;
    }

    public void setRot(float newYRot, float newXRot) {
        yRot = newYRot;
        xRot = newXRot;
    }
}
