// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    /** A channel whose version both sides must accept; the stand-in's two sides are the same mod. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        if (!clientAccepted.test(version.get()) || !serverAccepted.test(version.get())) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + version.get());
        }
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.add(channel);
        return channel;
    }

    /** Delivers every queued message of every channel, and those their handlers send; the count. */
    public static int drain() {
        int delivered = 0;
        boolean any = true;
        while (any) {
            any = false;
            for (SimpleChannel channel : List.copyOf(CHANNELS)) {
                int count = channel.deliverQueued();
                delivered += count;
                any |= count > 0;
            }
        }
        return delivered;
    }
}
