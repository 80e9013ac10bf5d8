// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A text box; typing stops at its maximum length (32 unless set). */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean focused;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** Types text at the end, as far as the maximum length allows. */
    public void type(String text) {
        m_94144_(value + text);
    }

    public void setFocused(boolean newFocused) {
        focused = newFocused;
    }

    @Override
    protected void onClick() {
        focused = true;
    }
}
