// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
