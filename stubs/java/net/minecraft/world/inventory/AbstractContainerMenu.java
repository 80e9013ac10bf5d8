// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    private final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    public int containerId() {
        return containerId;
    }
}
