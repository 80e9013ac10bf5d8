// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public abstract class Registry<T> {
    /** The registry of dimensions. */
    public static final ResourceKey<Registry<Level>> f_122819_ = ResourceKey.registry(new ResourceLocation("dimension"));
}
