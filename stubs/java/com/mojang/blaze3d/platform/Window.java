// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The GUI-scaled width. */
    public int m_85445_() {
        return width;
    }

    public int height() {
        return height;
    }
}
