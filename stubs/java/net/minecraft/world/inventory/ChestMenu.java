// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A chest of 3 or 6 rows of 9 slots over a container that has at least as many slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    private ChestMenu(int id, Inventory inventory, Container container, int rows) {
        super(id);
        if (container.m_6643_() < rows * 9) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + rows * 9);
        }
        this.container = container;
        this.rows = rows;
    }

    public static ChestMenu m_39237_(int id, Inventory inventory, Container container) {
        return new ChestMenu(id, inventory, container, 3);
    }

    public static ChestMenu m_39246_(int id, Inventory inventory, Container container) {
        return new ChestMenu(id, inventory, container, 6);
    }

    public Container m_39261_() {
        return container;
    }

    public int rows() {
        return rows;
    }
}
