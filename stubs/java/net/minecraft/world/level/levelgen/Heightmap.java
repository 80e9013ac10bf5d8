// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE
    }
}
