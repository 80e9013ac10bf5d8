// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.server.players;

import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final int viewDistance;

    public PlayerList(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** The online player with this name, ignoring case, or null. */
    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public int m_11312_() {
        return viewDistance;
    }
}
