// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client;

public class Options {
    /** True while the GUI is hidden (F1). */
    public boolean f_92062_;
}
