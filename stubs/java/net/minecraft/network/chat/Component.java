// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.network.chat;

import java.util.List;

/** Chat text: literal or translatable content, a style and appended siblings. */
public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** This part's own text, without its siblings. */
    String contents();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text, siblings included. */
    default String getString() {
        StringBuilder text = new StringBuilder(contents());
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }
}
