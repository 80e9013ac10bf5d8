// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A key binding; each press is counted until the mod consumes it. */
public class KeyMapping {
    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.key = key;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public void click() {
        clickCount++;
    }

    public int key() {
        return key;
    }
}
