// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** The key of an entry in a registry: the registry's id and the entry's id. */
public record ResourceKey<T>(ResourceLocation registryName, ResourceLocation location) {
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }

    public static <T> ResourceKey<Registry<T>> registry(ResourceLocation name) {
        return new ResourceKey<>(new ResourceLocation("root"), name);
    }

    public ResourceLocation m_135782_() {
        return location;
    }
}
