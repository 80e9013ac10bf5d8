// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private Inventory inventory = new Inventory();
    private boolean creative;

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public void setInventory(Inventory newInventory) {
        inventory = newInventory;
    }

    public boolean m_7500_() {
        return creative;
    }

    public void setCreative(boolean newCreative) {
        creative = newCreative;
    }

    /** Shows a message in the action bar (true) or in chat (false). */
    public abstract void m_5661_(Component message, boolean actionBar);
}
