// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultState() {
        return defaultState;
    }
}
