// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.commands;

import net.minecraft.server.level.ServerPlayer;

/** A command source: the player who typed the command and their permission level. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_81375_() {
        if (player == null) {
            throw new IllegalStateException("A player is required to run this command here");
        }
        return player;
    }
}
