// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.resources;

/** A namespaced id such as minecraft:overworld. */
public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in id " + namespace + ":" + path);
        }
    }

    public ResourceLocation(String path) {
        this("minecraft", path);
    }

    /** Parses "namespace:path" or "path"; null when the text is no valid id. */
    public static ResourceLocation m_135820_(String text) {
        int colon = text.indexOf(':');
        try {
            return colon < 0 ? new ResourceLocation(text) : new ResourceLocation(text.substring(0, colon), text.substring(colon + 1));
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
