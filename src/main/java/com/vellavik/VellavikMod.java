package com.vellavik;

import com.vellavik.network.ModNetwork;

import net.minecraftforge.fml.common.Mod;

/**
 * The mod's start: the loader constructs it once, and it registers the network messages.
 */
@Mod("vellavik")
public final class VellavikMod {
    public VellavikMod() {
        ModNetwork.register();
    }
}
