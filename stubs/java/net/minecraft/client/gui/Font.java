// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

/** Draws nothing: it records each text drawn with its place and colour. Glyphs are 6 wide. */
public class Font {
    private static final int LINE_HEIGHT = 9;
    private final List<Drawn> drawn = new ArrayList<>();

    public int m_92895_(String text) {
        return text.length() * 6;
    }

    public int m_92750_(PoseStack poseStack, String text, float x, float y, int color) {
        record(text, (int) x, (int) y, color);
        return (int) x + m_92895_(text);
    }

    public void record(String text, int x, int y, int color) {
        if (!text.isEmpty()) {
            drawn.add(new Drawn(text, x, y, color));
        }
    }

    /** A widget drawn over the middle of a text drawn before it hides that text. */
    public void paintOver(int minX, int minY, int maxX, int maxY) {
        drawn.removeIf(text -> {
            int middleX = text.x() + m_92895_(text.text()) / 2;
            int middleY = text.y() + LINE_HEIGHT / 2;
            return middleX >= minX && middleX < maxX && middleY >= minY && middleY < maxY;
        });
    }

    /** The texts drawn since the last call, which clears them. */
    public List<Drawn> takeDrawn() {
        List<Drawn> taken = new ArrayList<>(drawn);
        drawn.clear();
        return taken;
    }

    public record Drawn(String text, int x, int y, int color) {
    }
}
