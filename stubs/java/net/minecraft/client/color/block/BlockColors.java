// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client.color.block;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The stand-in registers no tint, so every block answers -1 (no colour). */
public class BlockColors {
    public int m_92577_(BlockState state, ClientLevel level, BlockPos pos, int tintIndex) {
        return -1;
    }
}
