// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.world;

import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.network.chat.Component;

public interface MenuProvider extends MenuConstructor {
    Component title();
}
