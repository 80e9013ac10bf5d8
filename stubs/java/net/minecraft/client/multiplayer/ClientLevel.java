// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.ArrayList;
import java.util.List;

/** The client's world: flat loaded ground with its top block at y 63; it records the particles added. */
public class ClientLevel extends Level {
    private static final int SURFACE = 64;
    private final List<Particle> particles = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(options, x, y, z));
    }

    public boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        return SURFACE;
    }

    public int m_141937_() {
        return -64;
    }

    public BlockState m_8055_(BlockPos pos) {
        return (pos.y() < SURFACE ? Blocks.f_50440_ : Blocks.AIR).defaultState();
    }

    /** The particles added since the last call, which clears them. */
    public List<Particle> takeParticles() {
        List<Particle> taken = new ArrayList<>(particles);
        particles.clear();
        return taken;
    }

    public record Particle(ParticleOptions options, double x, double y, double z) {
    }
}
