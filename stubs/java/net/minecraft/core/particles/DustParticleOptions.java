// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.core.particles;

import com.mojang.math.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
}
