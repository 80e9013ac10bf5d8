// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/**
 * Stacks here hold only an item and a count, with no tag data, and every item stacks to a fixed
 * 64, unlike the game, where the limit depends on the item.
 */
public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    public static final int MAX_COUNT = 64;

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Reads a stack written by m_41739_; an unknown item gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = Items.byId(tag.m_128461_("id"));
        return item == null ? f_41583_ : new ItemStack(item, tag.m_128451_("Count"));
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", item == null ? "minecraft:air" : item.id());
        tag.m_128405_("Count", count);
        return tag;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || count <= 0;
    }

    public boolean m_150930_(Item other) {
        return !m_41619_() && item == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41774_(int amount) {
        if (this != f_41583_) {
            count -= amount;
        }
    }

    public void grow(int amount) {
        if (this != f_41583_) {
            count += amount;
        }
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    public Item item() {
        return item;
    }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : count + " " + item.id();
    }
}
