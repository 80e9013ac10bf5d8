/*
 * Checks the rules of ClaimedChunksData by calling it directly with players logged in through
 * ExampleHost; the host is only used to move players and hand out items. The rules covered are
 * naming, claim and member limits, iron payments, role permissions, diplomacy and conquest, spawn
 * clearing, invites, vault pages, and save/load. Results come back as ClaimResult values that ok
 * and no assert on, showing the result message when an assertion fails. Two tests edit a saved
 * CompoundTag before loading it into a second store, so the loaded copy can differ from the live
 * one.
 */
package com.vellavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellavik.claim.ClaimedChunksData;
import com.vellavik.claim.ClaimedChunksData.ClaimResult;
import com.vellavik.claim.ClaimedChunksData.MemberSnapshot;
import com.vellavik.claim.ClaimedChunksData.PermissionSnapshot;
import com.vellavik.claim.ClaimedChunksData.RoleDefinition;
import com.vellavik.example.ExampleHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RulesTest {
    private ExampleHost host;
    /**
     * Rebound on every login; the tests only use it after their first login.
     */
    private ClaimedChunksData data;

    @BeforeEach
    void boot() {
        host = ExampleHost.boot();
    }

    private ServerPlayer login(String name) {
        host.login(name);
        ServerPlayer player = host.player(name);
        data = ClaimedChunksData.get(player.m_9236_());
        return player;
    }

    private void walk(ServerPlayer player, double x, double y, double z, String... dimension) {
        // Only the first extra argument is used, as the dimension name passed to the walk command.
        host.run("as " + player.m_36316_().getName() + " walk " + x + " " + y + " " + z + (dimension.length > 0 ? " " + dimension[0] : ""));
    }

    private void toChunk(ServerPlayer player, int chunkX, int chunkZ) {
        // Puts the player at the centre block of the chunk: chunk 5 gives 5 * 16 + 8 = 88, the
        // position asserted after a refused teleport.
        walk(player, chunkX * 16 + 8, 64, chunkZ * 16 + 8);
    }

    private static void ok(ClaimResult result) {
        assertTrue(result.success(), result.message());
    }

    private static void no(ClaimResult result) {
        assertFalse(result.success(), result.message());
    }

    private static int count(ServerPlayer player, Item item) {
        return ExampleHost.count(player.m_150109_(), item);
    }

    private void give(ServerPlayer player, String item, int amount) {
        host.run("as " + player.m_36316_().getName() + " give " + item + " " + amount);
    }

    private void join(ServerPlayer owner, ServerPlayer member, String role) {
        // Invites and accepts, then sets the role when one is given; a null role leaves the
        // default.
        ok(data.addMember(owner, member.m_36316_().getName()));
        ok(data.acceptInvite(member));
        if (role != null) {
            ok(data.updateMemberRole(owner, member.m_36316_().getName(), role));
        }
    }

    private String claimant(int chunkX, int chunkZ) {
        // Reads a fixed level (Level.f_46428_); an empty name means the chunk is unclaimed.
        return data.getClaimInfoFor(host.server().m_129880_(Level.f_46428_), new ChunkPos(chunkX, chunkZ)).countryName();
    }

    private static String relation(ClaimedChunksData data, ServerPlayer viewer, String country) {
        return data.getCountryList(viewer).stream().filter(entry -> entry.name().equals(country)).findFirst().orElseThrow().relation();
    }

    private static String roleOf(ClaimedChunksData data, ServerPlayer viewer, String member) {
        // Returns null when the member is not listed.
        return data.getMembers(viewer).stream().filter(m -> m.name().equals(member)).map(MemberSnapshot::role).findFirst().orElse(null);
    }

    private static List<String> roleNames(ClaimedChunksData data, ServerPlayer viewer) {
        return data.getRoleDefinitions(viewer).stream().map(RoleDefinition::name).toList();
    }

    private static List<String> menu(ServerPlayer player) {
        // Fails with a cast exception unless a chest menu is open. The list starts with the slot
        // count and row count, then one string per slot, so slot n is at index n + 2.
        ChestMenu chest = (ChestMenu) player.f_36096_;
        List<String> seen = new ArrayList<>(List.of(chest.m_39261_().m_6643_() + " slots", chest.rows() + " rows"));
        for (int slot = 0; slot < chest.m_39261_().m_6643_(); slot++) {
            seen.add(chest.m_39261_().m_8020_(slot).toString());
        }
        return seen;
    }

    private static void assertPosition(ServerPlayer player, double x, double y, double z) {
        // Comparing as a list makes a failure show all three coordinates at once.
        assertEquals(List.of(x, y, z), List.of(player.m_20185_(), player.m_20186_(), player.m_20189_()));
    }

    @Test
    void namesOfCountriesRolesAndPlayers() {
        ServerPlayer alex = login("Alex");
        ServerPlayer bob = login("Bob");
        ServerPlayer cara = login("Cara");
        // Covers too short, too long, a digit, a space, an accented letter and the empty name.
        for (String bad : List.of("Abcd", "Abcdefghijk", "Fran1a", "Fran ce", "Françe", "")) {
            no(data.createCountry(alex, bad));
        }
        assertFalse(data.isInCountry(alex));
        ok(data.createCountry(alex, "Abcde"));
        ok(data.createCountry(bob, "Abcdefghij"));
        // Names that differ only in case from an existing country are refused.
        no(data.createCountry(cara, "ABCDE"));
        no(data.createCountry(cara, "abcdefghij"));
        assertFalse(data.isInCountry(cara));

        // "chef", "Officier" and "MEMBRE" are refused in any case, alongside names that are too
        // short, too long, or contain a digit or space.
        for (String bad : List.of("AB", "ABCDEFGHIJKLM", "Ab1", "AB CD", "chef", "Officier", "MEMBRE")) {
            no(data.createRole(alex, bad));
        }
        // Role names are stored in upper case, so "abc" becomes "ABC" and "Abc" is a duplicate;
        // only one ABC exists afterwards.
        ok(data.createRole(alex, "abc"));
        ok(data.createRole(alex, "ABCDEFGHIJKL"));
        no(data.createRole(alex, "Abc"));
        assertEquals(1, roleNames(data, alex).stream().filter("ABC"::equals).count());
        assertTrue(roleNames(data, alex).contains("ABCDEFGHIJKL"));

        // Covers a short name, a space, a symbol, 17 characters and the empty name.
        for (String bad : List.of("ab", "bad name", "Cara!", "a".repeat(17), "")) {
            no(data.addMember(alex, bad));
        }
        // Accepting without a pending invite fails. Inviting an unknown name fails, while padded
        // lower-case "  cara " reaches Cara.
        no(data.acceptInvite(cara));
        no(data.addMember(alex, "Nobody"));
        ok(data.addMember(alex, "  cara "));
        ok(data.acceptInvite(cara));
        assertEquals(List.of("Abcde", "Abcde"), List.of(data.getSnapshot(cara).countryName(), data.getSnapshot(alex).countryName()));
        assertEquals(List.of("Alex", "Cara"), data.getSnapshot(alex).members());
    }

    @Test
    void claimLimitsAndLevelCeilings() {
        ServerPlayer alex = login("Alex");
        ok(data.createCountry(alex, "Gallia"));
        // Chunks 0 to 3 fill the starting limit of 4, so chunk 4 is refused and stays unclaimed.
        for (int x = 0; x < 4; x++) {
            toChunk(alex, x, 0);
            ok(data.claim(alex));
        }
        toChunk(alex, 4, 0);
        no(data.claim(alex));
        assertEquals("", claimant(4, 0));
        assertEquals(List.of(4, 4, 0), List.of(data.getSnapshot(alex).claimCount(), data.getSnapshot(alex).claimLimit(), data.getSnapshot(alex).countryLevel()));

        give(alex, "iron_ingot", 1000);
        // At level 0 the limit of 4 is also the ceiling, so buying is refused and no iron is
        // taken.
        no(data.buyClaim(alex));
        assertEquals(1000, count(alex, Items.f_42416_));

        // Level 1 costs 32 (1000 → 968). It raises the ceiling, not the limit, so claiming is
        // still refused until two purchases at 5 each bring the limit to 6 (958).
        ok(data.upgradeCountryLevel(alex));
        assertEquals(968, count(alex, Items.f_42416_));
        no(data.claim(alex));
        ok(data.buyClaim(alex));
        ok(data.buyClaim(alex));
        assertEquals(958, count(alex, Items.f_42416_));
        // A third purchase would pass the level-1 ceiling of 6, so it is refused and no iron is
        // charged.
        no(data.buyClaim(alex));
        assertEquals(958, count(alex, Items.f_42416_));
        assertEquals(6, data.getSnapshot(alex).claimLimit());
        ok(data.claim(alex));
        toChunk(alex, 5, 0);
        ok(data.claim(alex));
        toChunk(alex, 6, 0);
        no(data.claim(alex));

        // Per-level costs are measured by the drop in iron: 64, 96 and 128, then a flat 160 from
        // level 5 on. The limit stays 6 because upgrades do not add claims.
        List<Integer> costs = new ArrayList<>();
        for (int level = 2; level <= 7; level++) {
            int before = count(alex, Items.f_42416_);
            ok(data.upgradeCountryLevel(alex));
            costs.add(before - count(alex, Items.f_42416_));
        }
        assertEquals(List.of(64, 96, 128, 160, 160, 160), costs);
        assertEquals(List.of(7, 6, 6), List.of(data.getSnapshot(alex).countryLevel(), data.getSnapshot(alex).claimLimit(), data.getSnapshot(alex).claimCount()));
    }

    @Test
    void paymentIsTakenOnlyWhenTheFullAmountIsThere() {
        ServerPlayer alex = login("Alex");
        ok(data.createCountry(alex, "Gallia"));
        // 31 ingots are one short of the 32 needed, so nothing is taken.
        give(alex, "iron_ingot", 31);
        no(data.upgradeCountryLevel(alex));
        assertEquals(31, count(alex, Items.f_42416_));
        assertEquals(0, data.getSnapshot(alex).countryLevel());

        // With 100 ingots, 32 + 64 leaves 4, which is too little for level 3, a claim or a vault
        // upgrade; none of the refused calls takes anything.
        give(alex, "iron_ingot", 69);
        ok(data.upgradeCountryLevel(alex));
        ok(data.upgradeCountryLevel(alex));
        assertEquals(4, count(alex, Items.f_42416_));
        no(data.upgradeCountryLevel(alex));
        no(data.buyClaim(alex));
        no(data.upgradeCountryVault(alex));
        assertEquals(4, count(alex, Items.f_42416_));
        assertEquals(List.of(2, 4), List.of(data.getSnapshot(alex).countryLevel(), data.getSnapshot(alex).claimLimit()));
        assertEquals(0, data.getVaultLevel(alex));

        // One more ingot makes exactly 5, so the purchase leaves 0 and the limit becomes 5.
        give(alex, "iron_ingot", 1);
        ok(data.buyClaim(alex));
        assertEquals(0, count(alex, Items.f_42416_));
        assertEquals(5, data.getSnapshot(alex).claimLimit());
    }

    @Test
    void permissionsFollowRolesAndTheOwner() {
        ServerPlayer alex = login("Alex");
        ServerPlayer bob = login("Bob");
        ServerPlayer cara = login("Cara");
        ServerPlayer dan = login("Dan");
        ok(data.createCountry(alex, "Gallia"));
        join(alex, bob, null);
        join(alex, cara, null);
        toChunk(alex, 0, 0);
        ok(data.claim(alex));

        // A member with the default role can neither claim nor unclaim; as OFFICIER, Bob can
        // claim.
        toChunk(bob, 1, 0);
        no(data.claim(bob));
        toChunk(bob, 0, 0);
        no(data.unclaim(bob));
        assertEquals("Gallia", claimant(0, 0));
        ok(data.updateMemberRole(alex, "Bob", "OFFICIER"));
        toChunk(bob, 1, 0);
        ok(data.claim(bob));
        assertEquals("Gallia", claimant(1, 0));

        // The role is created as "Garde", assigned as "GARDE" and changed as "garde", so role
        // lookups ignore case.
        ok(data.createRole(alex, "Garde"));
        ok(data.updateMemberRole(alex, "Cara", "GARDE"));
        toChunk(cara, 2, 0);
        no(data.claim(cara));
        ok(data.updateRolePermission(alex, "garde", "CLAIM", true));
        ok(data.claim(cara));
        // Without BUILD, Cara cannot build in her own territory but can still interact there;
        // without CLAIM, she cannot claim.
        ok(data.updateRolePermission(alex, "GARDE", "BUILD", false));
        ok(data.updateRolePermission(alex, "GARDE", "CLAIM", false));
        toChunk(cara, 3, 0);
        no(data.claim(cara));
        assertFalse(data.canPlayerBuild(cara, new ChunkPos(0, 0)).allowed());
        assertTrue(data.canPlayerInteract(cara, new ChunkPos(0, 0)).allowed());

        for (ServerPlayer member : List.of(alex, bob)) {
            assertTrue(data.canPlayerBuild(member, new ChunkPos(0, 0)).allowed());
            assertTrue(data.canPlayerInteract(member, new ChunkPos(0, 0)).allowed());
        }
        // Outsider Dan is blocked in chunk 1,0, which Bob claimed for Gallia, and is free in
        // unclaimed chunk 9,9.
        assertFalse(data.canPlayerBuild(dan, new ChunkPos(1, 0)).allowed());
        assertFalse(data.canPlayerInteract(dan, new ChunkPos(1, 0)).allowed());
        assertTrue(data.canPlayerBuild(dan, new ChunkPos(9, 9)).allowed());
        assertTrue(data.canPlayerInteract(dan, new ChunkPos(9, 9)).allowed());
        // After leaving, Bob is treated as an outsider in his former territory.
        ok(data.leaveCountry(bob));
        assertFalse(data.canPlayerBuild(bob, new ChunkPos(0, 0)).allowed());

        // Every stored member role in the first, and only, country is rewritten to MEMBRE. Alex
        // still reports all seven permissions and can claim, so owner rights do not depend on the
        // role string.
        CompoundTag tag = data.m_7176_(new CompoundTag());
        ListTag members = tag.m_128437_("countries", 10).m_128728_(0).m_128437_("members", 10);
        for (int i = 0; i < members.size(); i++) {
            members.m_128728_(i).m_128359_("role", "MEMBRE");
        }
        ClaimedChunksData loaded = ClaimedChunksData.load(tag);
        assertEquals("MEMBRE", roleOf(loaded, alex, "Alex"));
        assertEquals(new PermissionSnapshot(true, true, true, true, true, true, true), loaded.getPermissionSnapshot(alex));
        toChunk(alex, 4, 0);
        ok(loaded.claim(alex));
    }

    @Test
    void conquestOnlyAtWar() {
        ServerPlayer alex = login("Alex");
        ServerPlayer bob = login("Bob");
        ok(data.createCountry(alex, "Gallia"));
        ok(data.createCountry(bob, "Romana"));
        toChunk(alex, 0, 0);
        ok(data.claim(alex));
        toChunk(bob, 1, 0);
        ok(data.claim(bob));

        // The chunk is refused to Bob both while neutral and while allied. An alliance set by Alex
        // shows on Bob's side as well.
        toChunk(bob, 0, 0);
        no(data.claim(bob));
        ok(data.setRelation(alex, "Romana", "ALLY"));
        assertEquals("ALLY", relation(data, bob, "Gallia"));
        no(data.claim(bob));
        assertEquals("Gallia", claimant(0, 0));

        // A lower-case target name is accepted. War is mirrored on both sides, and conquest moves
        // the claim counts from 1 and 1 to 0 and 2.
        ok(data.setRelation(alex, "romana", "WAR"));
        assertEquals(List.of("WAR", "WAR"), List.of(relation(data, alex, "Romana"), relation(data, bob, "Gallia")));
        ok(data.claim(bob));
        assertEquals("Romana", claimant(0, 0));
        assertEquals(List.of(0, 2), List.of(data.getSnapshot(alex).claimCount(), data.getSnapshot(bob).claimCount()));
        // At war Alex can also take Romana's chunk 1,0.
        toChunk(alex, 1, 0);
        ok(data.claim(alex));
        assertEquals("Gallia", claimant(1, 0));

        // PEACE from Bob's side resets both to NEUTRAL, and conquest is refused again.
        ok(data.setRelation(bob, "Gallia", "PEACE"));
        assertEquals(List.of("NEUTRAL", "NEUTRAL"), List.of(relation(data, alex, "Romana"), relation(data, bob, "Gallia")));
        toChunk(alex, 0, 0);
        no(data.claim(alex));
        assertEquals("Romana", claimant(0, 0));
    }

    @Test
    void spawnIsClearedWhenItsChunkIsLost() {
        ServerPlayer alex = login("Alex");
        ServerPlayer bob = login("Bob");
        ok(data.createCountry(alex, "Gallia"));
        ok(data.createCountry(bob, "Romana"));
        // The spawn at -0.5,70,-0.5 lies in chunk -1,-1, since floor(-0.5) is -1; unclaiming chunk
        // 0,0 keeps it.
        toChunk(alex, -1, -1);
        ok(data.claim(alex));
        toChunk(alex, 0, 0);
        ok(data.claim(alex));
        walk(alex, -0.5, 70, -0.5);
        ok(data.setSpawn(alex));
        toChunk(alex, 0, 0);
        ok(data.unclaim(alex));
        toChunk(alex, 5, 5);
        ok(data.teleportToSpawn(alex));
        assertPosition(alex, -0.5, 70, -0.5);

        // The teleport left Alex at the spawn, so this unclaims chunk -1,-1. Reclaiming it does
        // not bring the spawn back, and the refused teleport leaves Alex at the chunk 5,5 centre.
        ok(data.unclaim(alex));
        ok(data.claim(alex));
        toChunk(alex, 5, 5);
        no(data.teleportToSpawn(alex));
        assertPosition(alex, 88, 64, 88);

        walk(alex, -0.5, 70, -0.5);
        ok(data.setSpawn(alex));
        // Bob's war lets him take chunk -1,-1, and Alex winning it back does not restore the
        // spawn.
        ok(data.setRelation(bob, "Gallia", "WAR"));
        toChunk(bob, -1, -1);
        ok(data.claim(bob));
        ok(data.claim(alex));
        toChunk(alex, 5, 5);
        no(data.teleportToSpawn(alex));
        assertPosition(alex, 88, 64, 88);

        walk(alex, -0.5, 70, -0.5);
        ok(data.setSpawn(alex));
        // The claim list is emptied before loading, so the loaded spawn has no claimed chunk under
        // it. It is refused, and claiming again does not revive it.
        CompoundTag tag = data.m_7176_(new CompoundTag());
        tag.m_128365_("claims", new ListTag());
        ClaimedChunksData loaded = ClaimedChunksData.load(tag);
        no(loaded.teleportToSpawn(alex));
        ok(loaded.claim(alex));
        toChunk(alex, 5, 5);
        no(loaded.teleportToSpawn(alex));
        assertPosition(alex, 88, 64, 88);
    }

    @Test
    void invitesAreConsumedBlockedAndLimited() {
        ServerPlayer alex = login("Alex");
        ServerPlayer bob = login("Bob");
        ServerPlayer cara = login("Cara");
        ServerPlayer dan = login("Dan");
        ServerPlayer eve = login("Eve");
        ok(data.createCountry(alex, "Gallia"));
        ok(data.addMember(alex, "Bob"));
        ok(data.acceptInvite(bob));
        // Leaving uses up the invite, so accepting again fails.
        ok(data.leaveCountry(bob));
        no(data.acceptInvite(bob));
        assertFalse(data.isInCountry(bob));

        // Dan blocks invites before being invited, so the invite is refused. Eve blocks after
        // being invited, so her pending invite cannot be accepted.
        ok(data.setInviteReceiving(dan, false));
        no(data.addMember(alex, "Dan"));
        no(data.acceptInvite(dan));
        ok(data.addMember(alex, "Eve"));
        ok(data.setInviteReceiving(eve, false));
        no(data.acceptInvite(eve));
        assertEquals(List.of("Alex"), data.getSnapshot(alex).members());
        ok(data.setInviteReceiving(dan, true));
        ok(data.addMember(alex, "Dan"));
        ok(data.acceptInvite(dan));

        // The level-0 member limit of 3 is filled by Alex, Dan and Cara. Bob's pending invite then
        // cannot be accepted, and Eve cannot be invited.
        ok(data.addMember(alex, "Bob"));
        ok(data.addMember(alex, "Cara"));
        ok(data.acceptInvite(cara));
        no(data.acceptInvite(bob));
        ok(data.setInviteReceiving(eve, true));
        no(data.addMember(alex, "Eve"));
        assertEquals(List.of("Alex", "Cara", "Dan"), data.getSnapshot(alex).members());
        assertEquals(3, data.getSnapshot(alex).memberLimit());
        assertFalse(data.isInCountry(bob));
    }

    @Test
    void protectedRolesAndCustomRoleDeletion() {
        ServerPlayer alex = login("Alex");
        ServerPlayer bob = login("Bob");
        ok(data.createCountry(alex, "Gallia"));
        join(alex, bob, null);
        List<RoleDefinition> before = data.getRoleDefinitions(alex);
        // Built-in roles in any case cannot have permissions changed or be deleted; the role list
        // stays equal and plain members still lack CLAIM.
        for (String role : List.of("CHEF", "officier", "Membre")) {
            no(data.updateRolePermission(alex, role, "CLAIM", true));
            no(data.updateRolePermission(alex, role, "BUILD", false));
            no(data.deleteRole(alex, role));
        }
        assertEquals(before, data.getRoleDefinitions(alex));
        assertFalse(data.getPermissionSnapshot(bob).claim());

        ok(data.createRole(alex, "Garde"));
        ok(data.updateRolePermission(alex, "GARDE", "CLAIM", true));
        ok(data.updateMemberRole(alex, "Bob", "garde"));
        assertEquals("GARDE", roleOf(data, alex, "Bob"));
        assertTrue(data.getPermissionSnapshot(bob).claim());
        // Deleting a role in use moves its holders back to MEMBRE and drops its permissions.
        ok(data.deleteRole(alex, "garde"));
        assertEquals("MEMBRE", roleOf(data, alex, "Bob"));
        assertFalse(roleNames(data, alex).contains("GARDE"));
        assertFalse(data.getPermissionSnapshot(bob).claim());

        // CHEF cannot be assigned in any case.
        no(data.updateMemberRole(alex, "Bob", "CHEF"));
        no(data.updateMemberRole(alex, "Bob", "chef"));
        assertEquals("MEMBRE", roleOf(data, alex, "Bob"));
        assertEquals("CHEF", roleOf(data, alex, "Alex"));
    }

    @Test
    void vaultPagesFollowTheLevelAndOnlyOwnerOrOfficierOpen() {
        ServerPlayer alex = login("Alex");
        ServerPlayer bob = login("Bob");
        ServerPlayer dan = login("Dan");
        ok(data.createCountry(alex, "Gallia"));
        join(alex, bob, null);
        // No iron is given here, and the vault upgrades below still succeed with creative mode on.
        alex.setCreative(true);

        // At level 0 only page 0 exists, as a 27-slot chest; pages 1 and -1 are refused.
        ok(data.openCountryVault(alex, 0));
        assertEquals(List.of("27 slots", "3 rows"), menu(alex).subList(0, 2));
        no(data.openCountryVault(alex, 1));
        no(data.openCountryVault(alex, -1));

        // At level 2, page 0 has 54 slots, page 1 has 27 and page 2 is refused.
        ok(data.upgradeCountryVault(alex));
        ok(data.upgradeCountryVault(alex));
        ok(data.openCountryVault(alex, 0));
        assertEquals(List.of("54 slots", "6 rows"), menu(alex).subList(0, 2));
        ok(data.openCountryVault(alex, 1));
        assertEquals(List.of("27 slots", "3 rows"), menu(alex).subList(0, 2));
        no(data.openCountryVault(alex, 2));

        // Level 5 is the top, so a sixth upgrade is refused; pages 0 to 2 then each have 54 slots.
        for (int level = 3; level <= 5; level++) {
            ok(data.upgradeCountryVault(alex));
        }
        no(data.upgradeCountryVault(alex));
        for (int page = 0; page < 3; page++) {
            ok(data.openCountryVault(alex, page));
            assertEquals(List.of("54 slots", "6 rows"), menu(alex).subList(0, 2));
        }
        no(data.openCountryVault(alex, 3));

        // The outsider, a plain member and a GENERAL are refused; an OFFICIER can open page 2.
        no(data.openCountryVault(dan, 0));
        no(data.openCountryVault(bob, 0));
        ok(data.updateMemberRole(alex, "Bob", "GENERAL"));
        no(data.openCountryVault(bob, 0));
        ok(data.updateMemberRole(alex, "Bob", "OFFICIER"));
        ok(data.openCountryVault(bob, 2));
    }

    @Test
    void saveAndLoadKeepEveryField() {
        // The players are an owner, an officer, a custom-role holder, two other owners, a pending
        // invitee (Finn) and one who blocks invites (Gus).
        ServerPlayer alex = login("Alex");
        ServerPlayer bob = login("Bob");
        ServerPlayer cara = login("Cara");
        ServerPlayer dan = login("Dan");
        ServerPlayer eve = login("Eve");
        ServerPlayer finn = login("Finn");
        ServerPlayer gus = login("Gus");
        ok(data.createCountry(alex, "Gallia"));
        ok(data.createCountry(dan, "Romana"));
        ok(data.createCountry(eve, "Teutonia"));
        join(alex, bob, "OFFICIER");
        ok(data.createRole(alex, "Garde"));
        ok(data.updateRolePermission(alex, "GARDE", "BUILD", false));
        ok(data.updateRolePermission(alex, "GARDE", "SPAWN", true));
        // DIPLOMATE is a built-in role whose permissions can still be changed.
        ok(data.updateRolePermission(alex, "DIPLOMATE", "CLAIM", true));
        join(alex, cara, "GARDE");
        ok(data.updateWelcomeMessage(alex, "Salut"));
        ok(data.updateFarewellMessage(alex, "Adieu"));
        ok(data.updateCountryColor(alex, 0x123456));
        ok(data.setRelation(alex, "Romana", "WAR"));
        ok(data.setRelation(eve, "Gallia", "ALLY"));

        give(alex, "iron_ingot", 200);
        give(alex, "diamond", 2);
        ok(data.upgradeCountryLevel(alex));
        ok(data.upgradeCountryLevel(alex));
        ok(data.buyClaim(alex));
        ok(data.upgradeCountryVault(alex));
        ok(data.vaultDeposit(alex, "diamond"));
        ok(data.vaultDeposit(alex, "diamond"));
        ok(data.vaultDeposit(alex, "iron"));
        // The open page also gets 7 dirt in slot 40, a chest item kept apart from the deposit
        // counts.
        ok(data.openCountryVault(alex, 0));
        ((ChestMenu) alex.f_36096_).m_39261_().m_6836_(40, new ItemStack(Items.DIRT, 7));

        toChunk(alex, 0, 0);
        ok(data.claim(alex));
        toChunk(alex, -2, 3);
        ok(data.claim(alex));
        toChunk(dan, 5, 0);
        ok(data.claim(dan));
        // The nether claim at 3.5,70,4.5 is chunk 0,0 there, separate from overworld 0,0, and
        // holds the spawn.
        walk(alex, 3.5, 70, 4.5, "nether");
        ok(data.claim(alex));
        ok(data.setSpawn(alex));
        ok(data.addMember(alex, "Finn"));
        ok(data.setInviteReceiving(gus, false));

        // The copy is loaded from what the live store saves, and every query must match for each
        // of the seven players.
        ClaimedChunksData loaded = ClaimedChunksData.load(data.m_7176_(new CompoundTag()));

        for (ServerPlayer player : List.of(alex, bob, cara, dan, eve, finn, gus)) {
            assertEquals(data.getSnapshot(player), loaded.getSnapshot(player));
            assertEquals(data.getMembers(player), loaded.getMembers(player));
            assertEquals(data.getRoleDefinitions(player), loaded.getRoleDefinitions(player));
            assertEquals(data.getPermissionSnapshot(player), loaded.getPermissionSnapshot(player));
            assertEquals(data.getCountryList(player), loaded.getCountryList(player));
            assertEquals(data.getVault(player), loaded.getVault(player));
            assertEquals(data.getVaultLevel(player), loaded.getVaultLevel(player));
        }
        assertEquals(List.of("WAR", "ALLY"), List.of(relation(loaded, alex, "Romana"), relation(loaded, alex, "Teutonia")));
        assertEquals("WAR", relation(loaded, dan, "Gallia"));
        assertTrue(loaded.getPermissionSnapshot(cara).spawn());
        // Three claims are counted across both dimensions. The limit is 5: the starting 4 plus one
        // bought claim.
        assertEquals(List.of(3, 2, 0x123456, 5), List.of(loaded.getSnapshot(alex).claimCount(),
                loaded.getSnapshot(alex).countryLevel(), loaded.getSnapshot(alex).countryColor(), loaded.getSnapshot(alex).claimLimit()));

        ServerLevel overworld = host.server().m_129880_(Level.f_46428_);
        ServerLevel nether = host.server().m_129880_(Level.NETHER);
        for (ServerLevel level : List.of(overworld, nether)) {
            // Chunk 1,1 is unclaimed in both levels and is compared too; nether 0,0 must carry
            // Gallia's messages and colour.
            for (ChunkPos chunk : List.of(new ChunkPos(0, 0), new ChunkPos(-2, 3), new ChunkPos(5, 0), new ChunkPos(1, 1))) {
                assertEquals(data.getClaimInfoFor(level, chunk), loaded.getClaimInfoFor(level, chunk));
            }
        }
        assertEquals(new ClaimedChunksData.ClaimInfo("Gallia", "Salut", "Adieu", 0x123456), loaded.getClaimInfoFor(nether, new ChunkPos(0, 0)));

        ok(data.openCountryVault(alex, 0));
        List<String> vaultBefore = menu(alex);
        ok(loaded.openCountryVault(alex, 0));
        assertEquals(vaultBefore, menu(alex));
        // Slot 40 is at index 42 because the menu list starts with two header entries.
        assertEquals("7 minecraft:dirt", menu(alex).get(2 + 40));
        // Zero-count entries are filtered out, leaving the two diamond and one iron deposits.
        assertEquals(List.of(new ClaimedChunksData.VaultEntry("diamond", 2), new ClaimedChunksData.VaultEntry("iron", 1)),
                loaded.getVault(alex).stream().filter(entry -> entry.count() > 0).toList());

        toChunk(alex, 9, 9);
        // The teleport moves Alex into the nether, to the stored spawn position.
        ok(loaded.teleportToSpawn(alex));
        assertEquals(nether, alex.m_9236_());
        assertPosition(alex, 3.5, 70, 4.5);

        ClaimResult blocked = data.addMember(alex, "Gus");
        no(blocked);
        // The refused result must be equal in both stores, message included, so Gus's block
        // survives loading.
        assertEquals(blocked, loaded.addMember(alex, "Gus"));
        // Finn's pending invite survives loading and is used up by the first accept.
        ok(loaded.acceptInvite(finn));
        assertEquals("Gallia", loaded.getSnapshot(finn).countryName());
        no(loaded.acceptInvite(finn));
    }
}
