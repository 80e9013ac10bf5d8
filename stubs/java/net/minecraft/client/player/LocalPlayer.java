// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** The player the client plays: it stands where that player stands on the server. */
public class LocalPlayer extends Entity {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(null, serverPlayer.m_20148_());
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public double m_20185_() {
        return serverPlayer.m_20185_();
    }

    @Override
    public double m_20186_() {
        return serverPlayer.m_20186_();
    }

    @Override
    public double m_20189_() {
        return serverPlayer.m_20189_();
    }
}
