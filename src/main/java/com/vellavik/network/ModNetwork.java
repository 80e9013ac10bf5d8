/*
 * Sets up one Forge SimpleChannel and registers each packet type on it with its encoder, decoder
 * and handler. It also offers helpers that read ClaimedChunksData and send server-to-client
 * packets to a single player. register() must run before any packet is sent, because a message
 * class only gets an id when registerMessage binds it. The helpers copy stored state field by
 * field into packet records, so the packet shapes and these mappings must change together.
 */
package com.vellavik.network;

import com.vellavik.claim.ClaimedChunksData;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Each side sends this string and accepts the other side only when the strings match exactly,
     * so changing it makes builds with different values refuse to connect.
     */
    private static final String PROTOCOL_VERSION = "7";
    /**
     * Next discriminator to hand out; register() post-increments it, so ids follow call order
     * starting at 0 and are never reset.
     */
    private static int packetId = 0;

    /**
     * The last two arguments check the version string reported by the other side, once for clients
     * and once for servers; a mismatch in either check rejects the connection.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("vellavik", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private ModNetwork() {
    }

    /**
     * Ids come only from call order, so client and server must run this exact sequence. Inserting
     * or moving a line shifts every later id: OpenCountryVaultC2SPacket is the 22nd call and gets
     * id 21.
     */
    public static void register() {
        CHANNEL.registerMessage(packetId++, ClaimChunkC2SPacket.class,
                ClaimChunkC2SPacket::encode, ClaimChunkC2SPacket::decode, ClaimChunkC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestCountryDataC2SPacket.class,
                RequestCountryDataC2SPacket::encode, RequestCountryDataC2SPacket::decode, RequestCountryDataC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, CreateCountryC2SPacket.class,
                CreateCountryC2SPacket::encode, CreateCountryC2SPacket::decode, CreateCountryC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateMemberC2SPacket.class,
                UpdateMemberC2SPacket::encode, UpdateMemberC2SPacket::decode, UpdateMemberC2SPacket::handle);
        // Server-to-client packets are mixed into the same list, so both directions draw from one
        // id sequence.
        CHANNEL.registerMessage(packetId++, CountryDataS2CPacket.class,
                CountryDataS2CPacket::encode, CountryDataS2CPacket::decode, CountryDataS2CPacket::handle);
        CHANNEL.registerMessage(packetId++, DeleteCountryC2SPacket.class,
                DeleteCountryC2SPacket::encode, DeleteCountryC2SPacket::decode, DeleteCountryC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestChunkClaimC2SPacket.class,
                RequestChunkClaimC2SPacket::encode, RequestChunkClaimC2SPacket::decode, RequestChunkClaimC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, ChunkClaimS2CPacket.class,
                ChunkClaimS2CPacket::encode, ChunkClaimS2CPacket::decode, ChunkClaimS2CPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateWelcomeMessageC2SPacket.class,
                UpdateWelcomeMessageC2SPacket::encode, UpdateWelcomeMessageC2SPacket::decode, UpdateWelcomeMessageC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateFarewellMessageC2SPacket.class,
                UpdateFarewellMessageC2SPacket::encode, UpdateFarewellMessageC2SPacket::decode, UpdateFarewellMessageC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateCountryColorC2SPacket.class,
                UpdateCountryColorC2SPacket::encode, UpdateCountryColorC2SPacket::decode, UpdateCountryColorC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestTerritoryBordersC2SPacket.class,
                RequestTerritoryBordersC2SPacket::encode, RequestTerritoryBordersC2SPacket::decode, RequestTerritoryBordersC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, TerritoryBordersS2CPacket.class,
                TerritoryBordersS2CPacket::encode, TerritoryBordersS2CPacket::decode, TerritoryBordersS2CPacket::handle);
        CHANNEL.registerMessage(packetId++, OpenCountryScreenS2CPacket.class,
                OpenCountryScreenS2CPacket::encode, OpenCountryScreenS2CPacket::decode, OpenCountryScreenS2CPacket::handle);
        CHANNEL.registerMessage(packetId++, CountryActionC2SPacket.class,
                CountryActionC2SPacket::encode, CountryActionC2SPacket::decode, CountryActionC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, UpdateMemberRoleC2SPacket.class,
                UpdateMemberRoleC2SPacket::encode, UpdateMemberRoleC2SPacket::decode, UpdateMemberRoleC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, SetRelationC2SPacket.class,
                SetRelationC2SPacket::encode, SetRelationC2SPacket::decode, SetRelationC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestExtraCountryDataC2SPacket.class,
                RequestExtraCountryDataC2SPacket::encode, RequestExtraCountryDataC2SPacket::decode, RequestExtraCountryDataC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, ExtraCountryDataS2CPacket.class,
                ExtraCountryDataS2CPacket::encode, ExtraCountryDataS2CPacket::decode, ExtraCountryDataS2CPacket::handle);
        CHANNEL.registerMessage(packetId++, RoleActionC2SPacket.class,
                RoleActionC2SPacket::encode, RoleActionC2SPacket::decode, RoleActionC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, CountryVaultActionC2SPacket.class,
                CountryVaultActionC2SPacket::encode, CountryVaultActionC2SPacket::decode, CountryVaultActionC2SPacket::handle);
        CHANNEL.registerMessage(packetId++, OpenCountryVaultC2SPacket.class,
                OpenCountryVaultC2SPacket::encode, OpenCountryVaultC2SPacket::decode, OpenCountryVaultC2SPacket::handle);
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Sends the player's whole country view plus message, which carries result text from the
     * calling handler, such as a ClaimResult message.
     */
    public static void syncCountry(ServerPlayer player, String message) {
        // Read fresh on each call, so the packet reflects any change the caller has just made.
        ClaimedChunksData.CountrySnapshot snapshot = ClaimedChunksData.get(player.m_9236_()).getSnapshot(player);
        // Snapshot fields are passed by position in the order of the packet constructor, with the
        // caller's message last. When hasCountry() is false the other fields are still sent as the
        // snapshot holds them.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CountryDataS2CPacket(
                snapshot.hasCountry(),
                snapshot.countryName(),
                snapshot.owner(),
                snapshot.members(),
                snapshot.welcomeMessage(),
                snapshot.farewellMessage(),
                snapshot.countryColor(),
                snapshot.claimCount(),
                snapshot.claimLimit(),
                snapshot.countryLevel(),
                snapshot.memberLimit(),
                message
        ));
    }

    /**
     * Name-only claim notice: welcome and farewell go as empty strings, and the last argument is
     * the fixed 0xFFD36B where the ClaimInfo overload sends the stored country color.
     */
    public static void sendChunkClaim(ServerPlayer player, String countryName) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ChunkClaimS2CPacket(countryName, "", "", 0xFFD36B));
    }

    /**
     * The two messages and the last value come from stored country data rather than the defaults
     * used by the name-only overload.
     */
    public static void sendChunkClaim(ServerPlayer player, ClaimedChunksData.ClaimInfo claimInfo) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ChunkClaimS2CPacket(
                claimInfo.countryName(),
                claimInfo.welcomeMessage(),
                claimInfo.farewellMessage(),
                claimInfo.countryColor()
        ));
    }

    public static void sendTerritoryBorders(ServerPlayer player, List<TerritoryBordersS2CPacket.Edge> edges) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TerritoryBordersS2CPacket(edges));
    }

    public static void openCountryScreen(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenCountryScreenS2CPacket());
    }

    /**
     * Builds one ExtraCountryDataS2CPacket from eight parts read for this player. The parts are
     * members, known countries, map chunks, role definitions, the player's own permission flags,
     * vault entries, online players outside any country, and vault level. Each list is mapped
     * element by element into the packet's entry records and collected with toList(), which
     * returns an unmodifiable list.
     */
    public static void sendExtraCountryData(ServerPlayer player, ClaimedChunksData data) {
        List<ExtraCountryDataS2CPacket.MemberEntry> members = data.getMembers(player).stream()
                .map(m -> new ExtraCountryDataS2CPacket.MemberEntry(m.name(), m.role()))
                .toList();
        List<ExtraCountryDataS2CPacket.CountryEntry> countryList = data.getCountryList(player).stream()
                .map(c -> new ExtraCountryDataS2CPacket.CountryEntry(c.name(), c.color(), c.relation(), c.self()))
                .toList();
        // Passes 8 as the second argument of getMapChunks; each chunk keeps its x, z, owning
        // country name and color.
        List<ExtraCountryDataS2CPacket.MapEntry> map = data.getMapChunks(player, 8).stream()
                .map(m -> new ExtraCountryDataS2CPacket.MapEntry(m.x(), m.z(), m.countryName(), m.color()))
                .toList();
        // Role flags go in a fixed order: build, interact, claim, members, roles, diplomacy,
        // spawn. PermissionEntry below uses the same order, so both must change along with the
        // packet.
        List<ExtraCountryDataS2CPacket.RoleEntry> roles = data.getRoleDefinitions(player).stream()
                .map(r -> new ExtraCountryDataS2CPacket.RoleEntry(r.name(), r.build(), r.interact(), r.claim(), r.members(), r.roles(), r.diplomacy(), r.spawn()))
                .toList();
        ClaimedChunksData.PermissionSnapshot permissionSnapshot = data.getPermissionSnapshot(player);
        ExtraCountryDataS2CPacket.PermissionEntry permission = new ExtraCountryDataS2CPacket.PermissionEntry(
                permissionSnapshot.build(),
                permissionSnapshot.interact(),
                permissionSnapshot.claim(),
                permissionSnapshot.members(),
                permissionSnapshot.roles(),
                permissionSnapshot.diplomacy(),
                permissionSnapshot.spawn()
        );
        List<ExtraCountryDataS2CPacket.VaultEntry> vaultEntries = data.getVault(player).stream()
                .map(v -> new ExtraCountryDataS2CPacket.VaultEntry(v.itemKey(), v.count()))
                .toList();
        // Starts from every online player, drops those for whom data.isInCountry is true, and
        // sorts the names ignoring case. For example, alice, Bob, carl keep that order, where
        // plain String order would put Bob first.
        List<String> onlinePlayers = player.m_20194_().m_6846_().m_11314_().stream()
                .filter(onlinePlayer -> !data.isInCountry(onlinePlayer))
                .map(onlinePlayer -> onlinePlayer.m_36316_().getName())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
        // Vault level is read separately from the vault list and passed as the last constructor
        // argument.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ExtraCountryDataS2CPacket(members, countryList, map, roles, permission, vaultEntries, onlinePlayers, data.getVaultLevel(player)));
    }
}
