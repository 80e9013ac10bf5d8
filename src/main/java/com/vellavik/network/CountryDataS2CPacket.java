/*
 * Carries the player's country summary from server to client: whether they have a country, its
 * name, ownership, member names, messages, colour, claim count and limit, level, member limit and
 * a status message. The handler queues ClientCountryState.apply on the client dist. decode must
 * read the fields in exactly the order encode writes them, because any reordering on one side
 * shifts every later read.
 */
package com.vellavik.network;

import com.vellavik.client.ClientCountryState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record CountryDataS2CPacket(boolean hasCountry, String countryName, boolean owner, List<String> members,
                                   String welcomeMessage, String farewellMessage, int countryColor,
                                   int claimCount, int claimLimit, int countryLevel, int memberLimit,
                                   String message) {

    public static void encode(CountryDataS2CPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.hasCountry());
        buf.m_130070_(packet.countryName());
        buf.writeBoolean(packet.owner());
        // The member list is prefixed with its int size so decode knows how many names follow; for
        // example two members write 2 and then the two names.
        buf.writeInt(packet.members().size());
        for (String member : packet.members()) {
            buf.m_130070_(member);
        }
        buf.m_130070_(packet.welcomeMessage());
        buf.m_130070_(packet.farewellMessage());
        buf.writeInt(packet.countryColor());
        buf.writeInt(packet.claimCount());
        buf.writeInt(packet.claimLimit());
        buf.writeInt(packet.countryLevel());
        buf.writeInt(packet.memberLimit());
        buf.m_130070_(packet.message());
    }

    public static CountryDataS2CPacket decode(FriendlyByteBuf buf) {
        boolean hasCountry = buf.readBoolean();
        String name = buf.m_130277_();
        boolean owner = buf.readBoolean();
        int size = buf.readInt();
        List<String> members = new ArrayList<>();
        // When size is zero the loop is skipped and members stays an empty list, so the record
        // never holds a null list after decoding.
        for (int i = 0; i < size; i++) {
            members.add(buf.m_130277_());
        }
        String welcome = buf.m_130277_();
        String farewell = buf.m_130277_();
        int color = buf.readInt();
        int claimCount = buf.readInt();
        int claimLimit = buf.readInt();
        int level = buf.readInt();
        int memberLimit = buf.readInt();
        String message = buf.m_130277_();
        return new CountryDataS2CPacket(hasCountry, name, owner, members, welcome, farewell, color,
                claimCount, claimLimit, level, memberLimit, message);
    }

    public static void handle(CountryDataS2CPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // ClientCountryState.apply runs later through enqueueWork and only on the client dist,
        // while the packet is marked handled straight away.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCountryState.apply(packet)));
        context.setPacketHandled(true);
    }
}
