// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Messages by index. Each send encodes the message to bytes and queues them, as the game hands a
 * packet to its main thread later; delivery decodes them and calls the handler.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Registration<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
    private final Deque<Queued> queue = new ArrayDeque<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Registration<M> registration = new Registration<>(index, encoder, decoder, handler);
        byIndex.put(index, registration);
        byType.put(type, registration);
    }

    /** Sends from the client, to be handled with the client's player as sender. */
    public void sendToServer(Object message) {
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91074_ != null) {
            queue.add(new Queued(encode(message), client.f_91074_.serverPlayer()));
        }
    }

    /** Sends to a player's client: dropped unless that player is the one this client plays. */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        Minecraft client = Minecraft.m_91087_();
        byte[] bytes = encode(message);
        if (client != null && client.f_91074_ != null && target.target() instanceof ServerPlayer player
                && player.m_20148_().equals(client.f_91074_.m_20148_())) {
            queue.add(new Queued(bytes, null));
        }
    }

    public int deliverQueued() {
        int delivered = 0;
        Queued next;
        while ((next = queue.poll()) != null) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(next.bytes()));
            Registration<?> registration = byIndex.get(buffer.readVarInt());
            registration.deliver(buffer, new NetworkEvent.Context(next.sender()), name);
            delivered++;
        }
        return delivered;
    }

    private byte[] encode(Object message) {
        Registration<?> registration = byType.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        ByteBuf bytes = Unpooled.buffer();
        FriendlyByteBuf buffer = new FriendlyByteBuf(bytes);
        buffer.writeVarInt(registration.index());
        registration.encodeUnchecked(message, buffer);
        return ByteBufUtil.getBytes(bytes);
    }

    private record Queued(byte[] bytes, ServerPlayer sender) {
    }

    private record Registration<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        @SuppressWarnings("unchecked")
        void encodeUnchecked(Object message, FriendlyByteBuf buffer) {
            encoder.accept((M) message, buffer);
        }

        /** Decodes and handles one message; bytes left over mean encode and decode disagree. */
        void deliver(FriendlyByteBuf buffer, NetworkEvent.Context context, ResourceLocation channel) {
            M message = decoder.apply(buffer);
            if (buffer.readableBytes() != 0) {
                throw new IllegalStateException(buffer.readableBytes() + " bytes left after decoding " + message + " on " + channel);
            }
            handler.accept(message, () -> context);
        }
    }
}
