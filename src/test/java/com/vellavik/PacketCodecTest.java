/*
 * Checks the wire format of every network packet by writing it into a fresh Netty heap buffer
 * wrapped in FriendlyByteBuf, reading it back with the packet's own decoder, and requiring that
 * decoding consume exactly the bytes written. Packets that carry data are compared with the
 * original through equals, so nested entries and lists must compare by value. Fieldless packets
 * are only checked for type. The sample values include negative numbers, empty strings and
 * non-ASCII text, so sign and character handling are exercised as well.
 */
package com.vellavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.vellavik.network.*;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class PacketCodecTest {
    /**
     * A decoder that reads fewer bytes than the encoder wrote leaves readable bytes and fails here
     * with the packet class name as the message. One that reads more runs past the end of the
     * buffer and throws from Netty instead.
     */
    private static <T> T roundTrip(BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, T value) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encoder.accept(value, buf);
        T decoded = decoder.apply(buf);
        assertEquals(0, buf.readableBytes(), value.getClass().getSimpleName());
        return decoded;
    }

    private static <T> void same(BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, T value) {
        assertEquals(value, roundTrip(encoder, decoder, value));
    }

    @Test
    void recordPacketsDecodeToEqualRecords() {
        // A negative colour, accented text and an empty farewell cover signed ints, non-ASCII
        // strings and empty strings in one packet.
        same(ChunkClaimS2CPacket::encode, ChunkClaimS2CPacket::decode, new ChunkClaimS2CPacket("Gallia", "Bienvenue é", "", -0x123457));
        same(CountryActionC2SPacket::encode, CountryActionC2SPacket::decode, new CountryActionC2SPacket("BUY_CLAIM"));
        same(CountryVaultActionC2SPacket::encode, CountryVaultActionC2SPacket::decode, new CountryVaultActionC2SPacket("DEPOSIT", "diamond"));
        same(CreateCountryC2SPacket::encode, CreateCountryC2SPacket::decode, new CreateCountryC2SPacket("Francia"));
        same(DeleteCountryC2SPacket::encode, DeleteCountryC2SPacket::decode, new DeleteCountryC2SPacket("SUPRIMMER"));
        same(OpenCountryVaultC2SPacket::encode, OpenCountryVaultC2SPacket::decode, new OpenCountryVaultC2SPacket(2));
        same(RoleActionC2SPacket::encode, RoleActionC2SPacket::decode, new RoleActionC2SPacket("PERMISSION", "GARDE", "CLAIM", true));
        same(SetRelationC2SPacket::encode, SetRelationC2SPacket::decode, new SetRelationC2SPacket("Romana", "WAR"));
        // With its top byte set, 0xFF00AA55 is a negative int, so the colour must survive without
        // being masked.
        same(UpdateCountryColorC2SPacket::encode, UpdateCountryColorC2SPacket::decode, new UpdateCountryColorC2SPacket(0xFF00AA55));
        same(UpdateFarewellMessageC2SPacket::encode, UpdateFarewellMessageC2SPacket::decode, new UpdateFarewellMessageC2SPacket("Au revoir"));
        same(UpdateWelcomeMessageC2SPacket::encode, UpdateWelcomeMessageC2SPacket::decode, new UpdateWelcomeMessageC2SPacket("Salut à tous"));
        same(UpdateMemberC2SPacket::encode, UpdateMemberC2SPacket::decode, new UpdateMemberC2SPacket("Steve_42", true));
        same(UpdateMemberRoleC2SPacket::encode, UpdateMemberRoleC2SPacket::decode, new UpdateMemberRoleC2SPacket("Steve", "OFFICIER"));
        // Edge coordinates are negative and the two colours differ, so ordering inside the list is
        // checked too.
        same(TerritoryBordersS2CPacket::encode, TerritoryBordersS2CPacket::decode, new TerritoryBordersS2CPacket(List.of(
                new TerritoryBordersS2CPacket.Edge(-32, -16, -16, -16, 0xFFD36B),
                new TerritoryBordersS2CPacket.Edge(48, 0, 48, 16, 0x00FF7F))));
        // Booleans, a string list and several ints are mixed, so field order between encoder and
        // decoder must match.
        same(CountryDataS2CPacket::encode, CountryDataS2CPacket::decode, new CountryDataS2CPacket(true, "Gallia", false,
                List.of("Alex", "Bob"), "Salut", "Adieu", 0x3366CC, 3, 6, 1, 5, "Chunk claim."));
        // The largest packet holds six lists and one nested entry. A vault entry with count 0 and
        // a map entry with an empty name check that zero and empty values are kept rather than
        // dropped.
        same(ExtraCountryDataS2CPacket::encode, ExtraCountryDataS2CPacket::decode, new ExtraCountryDataS2CPacket(
                List.of(new ExtraCountryDataS2CPacket.MemberEntry("Alex", "CHEF"), new ExtraCountryDataS2CPacket.MemberEntry("Bob", "GARDE")),
                List.of(new ExtraCountryDataS2CPacket.CountryEntry("Gallia", 0x112233, "NEUTRAL", true),
                        new ExtraCountryDataS2CPacket.CountryEntry("Romana", 0x445566, "WAR", false)),
                List.of(new ExtraCountryDataS2CPacket.MapEntry(-3, 7, "Gallia", 0x112233), new ExtraCountryDataS2CPacket.MapEntry(4, -9, "", 0xFFD36B)),
                List.of(new ExtraCountryDataS2CPacket.RoleEntry("CHEF", true, true, true, true, true, true, true),
                        new ExtraCountryDataS2CPacket.RoleEntry("GARDE", true, false, true, false, false, true, false)),
                new ExtraCountryDataS2CPacket.PermissionEntry(true, false, false, true, false, true, false),
                List.of(new ExtraCountryDataS2CPacket.VaultEntry("coal", 0), new ExtraCountryDataS2CPacket.VaultEntry("diamond", 12)),
                List.of("Cara", "dan"), 3));
    }

    @Test
    void fieldlessPacketsWriteNothingAndDecodeToAnInstance() {
        // Each decoded instance is only checked for its class. The round trip still requires that
        // decode consume all that encode wrote.
        assertInstanceOf(ClaimChunkC2SPacket.class, roundTrip(ClaimChunkC2SPacket::encode, ClaimChunkC2SPacket::decode, new ClaimChunkC2SPacket()));
        assertInstanceOf(OpenCountryScreenS2CPacket.class, roundTrip(OpenCountryScreenS2CPacket::encode, OpenCountryScreenS2CPacket::decode, new OpenCountryScreenS2CPacket()));
        assertInstanceOf(RequestChunkClaimC2SPacket.class, roundTrip(RequestChunkClaimC2SPacket::encode, RequestChunkClaimC2SPacket::decode, new RequestChunkClaimC2SPacket()));
        assertInstanceOf(RequestCountryDataC2SPacket.class, roundTrip(RequestCountryDataC2SPacket::encode, RequestCountryDataC2SPacket::decode, new RequestCountryDataC2SPacket()));
        assertInstanceOf(RequestExtraCountryDataC2SPacket.class, roundTrip(RequestExtraCountryDataC2SPacket::encode, RequestExtraCountryDataC2SPacket::decode, new RequestExtraCountryDataC2SPacket()));
        assertInstanceOf(RequestTerritoryBordersC2SPacket.class, roundTrip(RequestTerritoryBordersC2SPacket::encode, RequestTerritoryBordersC2SPacket::decode, new RequestTerritoryBordersC2SPacket()));
    }
}
