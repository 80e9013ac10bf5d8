// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** One part of the in-game overlay, known by its id. */
public record NamedGuiOverlay(ResourceLocation id) {
}
