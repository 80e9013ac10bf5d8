// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class PistonEvent extends BlockEvent {
    private final Direction direction;

    protected PistonEvent(Level level, BlockPos pos, Direction direction) {
        super(level, pos);
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    /** Fired before a piston at pos moves toward direction. */
    public static class Pre extends PistonEvent {
        public Pre(Level level, BlockPos pos, Direction direction) {
            super(level, pos, direction);
        }
    }
}
