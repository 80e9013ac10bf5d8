// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import java.util.ArrayList;
import java.util.List;

/** A player on the server, with what their screen was sent: chat, action bar and open menu. */
public class ServerPlayer extends Player {
    private final List<Component> chat = new ArrayList<>();
    private Component actionBar;
    public AbstractContainerMenu f_36096_;
    private Component openMenuTitle;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public ServerLevel m_9236_() {
        return (ServerLevel) level;
    }

    public void m_213846_(Component message) {
        chat.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean toActionBar) {
        if (toActionBar) {
            actionBar = message;
        } else {
            chat.add(message);
        }
    }

    public void m_8999_(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        level = newLevel;
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    public void m_5893_(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        // Any open menu is replaced without being closed and no id is returned; Minecraft closes
        // the open menu first and returns the new id.
        f_36096_ = provider.createMenu(containerCounter, m_150109_(), this);
        openMenuTitle = provider.title();
    }

    public void m_6915_() {
        // Leaves no menu at all, where Minecraft puts the player's inventory menu back.
        f_36096_ = null;
        openMenuTitle = null;
    }

    public List<Component> chat() {
        return chat;
    }

    public Component actionBar() {
        return actionBar;
    }

    public void clearActionBar() {
        actionBar = null;
    }

    public Component openMenuTitle() {
        return openMenuTitle;
    }
}
