// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.level.block;

/** The blocks the map screen tells apart; the stand-in's ground is f_50440_. */
public class Blocks {
    public static final Block f_49990_ = new Block();
    public static final Block f_50126_ = new Block();
    public static final Block f_50354_ = new Block();
    public static final Block f_50568_ = new Block();
    public static final Block f_49992_ = new Block();
    public static final Block f_50062_ = new Block();
    public static final Block f_49993_ = new Block();
    public static final Block f_50125_ = new Block();
    public static final Block f_50127_ = new Block();
    public static final Block f_50440_ = new Block();
    public static final Block f_152544_ = new Block();
    public static final Block f_50050_ = new Block();
    public static final Block f_50051_ = new Block();
    public static final Block f_50052_ = new Block();
    public static final Block f_50053_ = new Block();
    public static final Block f_50054_ = new Block();
    public static final Block f_50055_ = new Block();
    public static final Block f_50069_ = new Block();
    public static final Block f_152550_ = new Block();
    public static final Block f_50652_ = new Block();
    public static final Block AIR = new Block();
}
