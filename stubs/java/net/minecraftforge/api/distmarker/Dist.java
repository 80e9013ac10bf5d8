// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
