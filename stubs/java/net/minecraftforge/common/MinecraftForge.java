// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;

public class MinecraftForge {
    /** The game's bus; mods have their own mod bus for loading events. */
    public static final EventBus EVENT_BUS = new EventBus();
}
