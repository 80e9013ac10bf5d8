// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

/** Fills draw nothing; strings are recorded by the font. */
public abstract class GuiComponent {
    public static void m_93172_(PoseStack poseStack, int minX, int minY, int maxX, int maxY, int color) {
    }

    public static void m_93215_(PoseStack poseStack, Font font, Component text, int centerX, int y, int color) {
        String shown = text.getString();
        font.record(shown, centerX - font.m_92895_(shown) / 2, y, color);
    }

    public static void m_93243_(PoseStack poseStack, Font font, Component text, int x, int y, int color) {
        font.record(text.getString(), x, y, color);
    }
}
