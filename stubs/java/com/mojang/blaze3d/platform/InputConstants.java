// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
