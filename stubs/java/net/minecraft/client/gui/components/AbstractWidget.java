// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public int f_93620_;
    public int f_93621_;
    public boolean f_93623_ = true;
    protected final int width;
    protected final int height;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component message() {
        return message;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + width && mouseY < f_93621_ + height;
    }

    /** A left click on an active widget under the pointer reaches onClick. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !f_93623_ || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onClick();
        return true;
    }

    protected abstract void onClick();
}
