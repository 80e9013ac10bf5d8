// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.nbt;

public interface Tag {
    /** The type of compound tags. */
    int COMPOUND = 10;
}
