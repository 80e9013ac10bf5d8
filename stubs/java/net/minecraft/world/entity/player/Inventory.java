// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots; stacks hold up to 64. */
public class Inventory implements Container {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_);

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void m_6596_() {
    }

    /**
     * Adds the stack to matching stacks, then to empty slots. True when all of it went in; what
     * did not fit stays in the given stack.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int slot = 0; slot < items.size() && !stack.m_41619_(); slot++) {
            ItemStack held = items.get(slot);
            if (held.m_150930_(stack.item()) && held.m_41613_() < ItemStack.MAX_COUNT) {
                int moved = Math.min(stack.m_41613_(), ItemStack.MAX_COUNT - held.m_41613_());
                held.grow(moved);
                stack.m_41774_(moved);
            }
        }
        for (int slot = 0; slot < items.size() && !stack.m_41619_(); slot++) {
            if (items.get(slot).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), ItemStack.MAX_COUNT);
                items.set(slot, new ItemStack(stack.item(), moved));
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }
}
