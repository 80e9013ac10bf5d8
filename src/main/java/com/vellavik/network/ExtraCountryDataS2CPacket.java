/*
 * Carries the detailed country snapshot from server to client: members with roles, known countries
 * with their relation, owned map chunks, role permission sets, the player's own permissions, vault
 * contents, online player names and the vault level. encode writes each list as an int count
 * followed by its entries, and decode reads the sections back in the same order into new
 * ArrayLists; the handler queues ExtraCountryState.apply on the client dist. The nested records
 * are plain carriers, with RoleEntry.permission giving lookup of a role flag by name.
 */
package com.vellavik.network;

import com.vellavik.client.ExtraCountryState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ExtraCountryDataS2CPacket(List<MemberEntry> members, List<CountryEntry> countries,
                                        List<MapEntry> mapChunks, List<RoleEntry> roles,
                                        PermissionEntry permissions, List<VaultEntry> vault,
                                        List<String> onlinePlayers, int vaultLevel) {

    public static void encode(ExtraCountryDataS2CPacket packet, FriendlyByteBuf buf) {
        // Section order is members, countries, map chunks, roles, permissions, vault, online
        // players, then vault level, and decode relies on exactly this order.
        buf.writeInt(packet.members().size());
        for (MemberEntry entry : packet.members()) {
            buf.m_130070_(entry.name());
            buf.m_130070_(entry.role());
        }
        buf.writeInt(packet.countries().size());
        for (CountryEntry entry : packet.countries()) {
            buf.m_130070_(entry.name());
            buf.writeInt(entry.color());
            buf.m_130070_(entry.relation());
            buf.writeBoolean(entry.self());
        }
        buf.writeInt(packet.mapChunks().size());
        for (MapEntry entry : packet.mapChunks()) {
            buf.writeInt(entry.x());
            buf.writeInt(entry.z());
            buf.m_130070_(entry.countryName());
            buf.writeInt(entry.color());
        }
        buf.writeInt(packet.roles().size());
        for (RoleEntry entry : packet.roles()) {
            buf.m_130070_(entry.name());
            // The seven role flags are written from build to spawn, matching both the RoleEntry
            // component order and the order in which decode passes its reads to the constructor.
            buf.writeBoolean(entry.build());
            buf.writeBoolean(entry.interact());
            buf.writeBoolean(entry.claim());
            buf.writeBoolean(entry.members());
            buf.writeBoolean(entry.roles());
            buf.writeBoolean(entry.diplomacy());
            buf.writeBoolean(entry.spawn());
        }
        // permissions is a single entry with no count prefix: always seven booleans in the same
        // order as the RoleEntry flags.
        buf.writeBoolean(packet.permissions().build());
        buf.writeBoolean(packet.permissions().interact());
        buf.writeBoolean(packet.permissions().claim());
        buf.writeBoolean(packet.permissions().members());
        buf.writeBoolean(packet.permissions().roles());
        buf.writeBoolean(packet.permissions().diplomacy());
        buf.writeBoolean(packet.permissions().spawn());
        buf.writeInt(packet.vault().size());
        for (VaultEntry entry : packet.vault()) {
            buf.m_130070_(entry.itemKey());
            buf.writeInt(entry.count());
        }
        buf.writeInt(packet.onlinePlayers().size());
        for (String name : packet.onlinePlayers()) {
            buf.m_130070_(name);
        }
        buf.writeInt(packet.vaultLevel());
    }

    public static ExtraCountryDataS2CPacket decode(FriendlyByteBuf buf) {
        List<MemberEntry> members = new ArrayList<>();
        int memberSize = buf.readInt();
        for (int i = 0; i < memberSize; i++) {
            // Arguments are evaluated left to right, so the first read is the name and the second
            // the role.
            members.add(new MemberEntry(buf.m_130277_(), buf.m_130277_()));
        }

        List<CountryEntry> countries = new ArrayList<>();
        int countrySize = buf.readInt();
        for (int i = 0; i < countrySize; i++) {
            // The read sequence of string, int, string, boolean mirrors encode's name, color,
            // relation, self; reading the types in any other order would misread the stream.
            countries.add(new CountryEntry(buf.m_130277_(), buf.readInt(), buf.m_130277_(), buf.readBoolean()));
        }

        List<MapEntry> mapChunks = new ArrayList<>();
        int mapSize = buf.readInt();
        for (int i = 0; i < mapSize; i++) {
            // x and z are read first as ints, then the country name and the colour, as encode
            // wrote them.
            mapChunks.add(new MapEntry(buf.readInt(), buf.readInt(), buf.m_130277_(), buf.readInt()));
        }

        List<RoleEntry> roles = new ArrayList<>();
        int roleSize = buf.readInt();
        for (int i = 0; i < roleSize; i++) {
            roles.add(new RoleEntry(buf.m_130277_(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean()));
        }

        // No count is read here; exactly seven booleans follow the last role entry.
        PermissionEntry permissions = new PermissionEntry(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean());

        List<VaultEntry> vault = new ArrayList<>();
        int vaultSize = buf.readInt();
        for (int i = 0; i < vaultSize; i++) {
            vault.add(new VaultEntry(buf.m_130277_(), buf.readInt()));
        }

        List<String> onlinePlayers = new ArrayList<>();
        int onlineSize = buf.readInt();
        for (int i = 0; i < onlineSize; i++) {
            onlinePlayers.add(buf.m_130277_());
        }

        int vaultLevel = buf.readInt();

        return new ExtraCountryDataS2CPacket(members, countries, mapChunks, roles, permissions, vault,
                onlinePlayers, vaultLevel);
    }

    public static void handle(ExtraCountryDataS2CPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // ExtraCountryState.apply runs later through enqueueWork and only on the client dist;
        // setPacketHandled is still called immediately.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ExtraCountryState.apply(packet)));
        context.setPacketHandled(true);
    }

    public record MemberEntry(String name, String role) {
    }

    public record CountryEntry(String name, int color, String relation, boolean self) {
    }

    public record MapEntry(int x, int z, String countryName, int color) {
    }

    public record RoleEntry(String name, boolean build, boolean interact, boolean claim, boolean members,
                            boolean roles, boolean diplomacy, boolean spawn) {
        /**
         * Maps an upper-case permission name to its flag, for example permission("CLAIM") returns
         * claim; any other string, including lower-case "claim", returns false.
         */
        public boolean permission(String type) {
            return switch (type) {
                case "BUILD" -> build;
                case "INTERACT" -> interact;
                case "CLAIM" -> claim;
                case "MEMBERS" -> members;
                case "ROLES" -> roles;
                case "DIPLOMACY" -> diplomacy;
                case "SPAWN" -> spawn;
                default -> false;
            };
        }
    }

    public record PermissionEntry(boolean build, boolean interact, boolean claim, boolean members, boolean roles,
                                  boolean diplomacy, boolean spawn) {
    }

    /**
     * count is written and read as a plain int with no range check in this packet.
     */
    public record VaultEntry(String itemKey, int count) {
    }
}
