// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data kept with a level and written to tags when the world is saved. */
public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** Marks the data as changed; the stand-in writes every data at each save, so nothing is kept. */
    public void m_77762_() {
    }
}
