// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** A server with an overworld and a nether, started from the saved data of an earlier run. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(10);

    public MinecraftServer(Map<String, Map<String, CompoundTag>> savedData) {
        for (ResourceKey<Level> dimension : new ResourceKey[] {Level.f_46428_, Level.NETHER}) {
            levels.put(dimension, new ServerLevel(this, dimension, savedData.getOrDefault(dimension.toString(), Map.of())));
        }
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Map<ResourceKey<Level>, ServerLevel> levels() {
        return levels;
    }

    /** Logs a player in at the world spawn, with the offline-mode UUID of their name. */
    public ServerPlayer login(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(m_129880_(Level.f_46428_), new GameProfile(uuid, name));
        player.setPos(0.5D, 64.0D, 0.5D);
        playerList.m_11314_().add(player);
        return player;
    }

    /** Saves every level's data to tags, keyed by level, then by data name. */
    public Map<String, Map<String, CompoundTag>> save() {
        Map<String, Map<String, CompoundTag>> saved = new LinkedHashMap<>();
        levels.forEach((key, level) -> saved.put(key.toString(), level.m_8895_().save()));
        return saved;
    }
}
