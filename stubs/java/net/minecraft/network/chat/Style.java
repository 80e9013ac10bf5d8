// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style m_131140_(ChatFormatting newColor) {
        return new Style(newColor, bold, clickEvent, hoverEvent);
    }

    public Style m_131136_(Boolean newBold) {
        return new Style(color, newBold, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, event, hoverEvent);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, bold, clickEvent, event);
    }
}
