/*
 * Keeps the server-wide state of player countries: claimed chunks, members and their roles,
 * diplomatic relations, spawn points, level and claim limits, and two kinds of vault. It saves all
 * of it as one saved-data tag. Callers get the one shared instance through get, which stores it on
 * the overworld when that level exists. load rebuilds the maps from a tag and m_7176_ writes them
 * back. Each public action takes the acting ServerPlayer, finds that player's country, checks
 * ownership, role permission or limits, changes the maps, calls m_77762_, and returns a
 * ClaimResult whose message is in French. Countries are keyed by lower-cased name, members by
 * lower-cased player name, and claims map a dimension id plus chunk coordinates to a country key,
 * so these keys must agree across every map.
 */
package com.vellavik.claim;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ClaimedChunksData extends SavedData {
    /**
     * Storage key handed to get; saved state is found again only under this exact name.
     */
    private static final String DATA_NAME = "vellavik_claimed_chunks";
    /**
     * Country names must be 5 to 10 ASCII letters with no digits, spaces or accents; createCountry
     * applies matches() to the trimmed input, so the whole string must fit.
     */
    private static final Pattern COUNTRY_NAME = Pattern.compile("[A-Za-z]{5,10}");
    /**
     * Custom role names are checked after normalizeRole upper-cases them, so an input of "scout"
     * passes and is stored as SCOUT.
     */
    private static final Pattern ROLE_NAME = Pattern.compile("[A-Za-z]{3,12}");
    /**
     * 24-bit RGB used when a country has not chosen a color, and for claims whose country key no
     * longer resolves.
     */
    private static final int DEFAULT_COUNTRY_COLOR = 0xFFD36B;
    /**
     * Equals entry 0 of COUNTRY_LEVEL_CLAIM_LIMITS, so a new level-0 country already sits at its
     * level cap and must upgrade before buyClaim can succeed.
     */
    private static final int STARTING_CLAIM_LIMIT = 4;
    /**
     * Last index of both level tables; levels above it are computed by adding 4 per extra level
     * instead of reading the arrays.
     */
    private static final int FIRST_UNBOUNDED_LEVEL = 5;
    /**
     * Indexed by country level 0 to 5; for example level 3 allows 12 members here and 11 claims in
     * the table below.
     */
    private static final int[] COUNTRY_LEVEL_MEMBER_LIMITS = {3, 5, 8, 12, 16, 20};
    private static final int[] COUNTRY_LEVEL_CLAIM_LIMITS = {4, 6, 8, 11, 14, 18};
    /**
     * These three names are the protected roles: isProtectedRole blocks creating, deleting or
     * editing them, and ensureDefaultRoles rewrites them on every call.
     */
    private static final String ROLE_CHEF = "CHEF";
    private static final String ROLE_OFFICIER = "OFFICIER";
    private static final String ROLE_MEMBRE = "MEMBRE";
    /**
     * Permission names must match the case labels in RoleDefinition.hasPermission and
     * withPermission exactly, or the check falls to the default branch.
     */
    private static final String PERMISSION_BUILD = "BUILD";
    private static final String PERMISSION_INTERACT = "INTERACT";
    private static final String PERMISSION_CLAIM = "CLAIM";
    private static final String PERMISSION_MEMBERS = "MEMBERS";
    private static final String PERMISSION_ROLES = "ROLES";
    private static final String PERMISSION_DIPLOMACY = "DIPLOMACY";
    private static final String PERMISSION_SPAWN = "SPAWN";
    /**
     * Only these keys are accepted by vaultDeposit and vaultTake; any other key fails both.
     * getVault lists the keys sorted alphabetically.
     */
    private static final Map<String, Item> VAULT_ITEMS = Map.of(
            "diamond", Items.f_42415_,
            "iron", Items.f_42416_,
            "gold", Items.f_42417_,
            "emerald", Items.f_42616_,
            "coal", Items.f_42413_,
            "redstone", Items.f_42451_,
            "lapis", Items.f_42534_,
            "copper", Items.f_151052_
    );

    /**
     * Each chunk belongs to at most one country; the value is the lower-cased country name, which
     * is also the key into countries.
     */
    private final Map<ClaimKey, String> claims = new HashMap<>();
    /**
     * Keyed by normalizeCountry(name); the Country keeps the original casing for display.
     */
    private final Map<String, Country> countries = new HashMap<>();
    /**
     * Live vault page containers keyed "countrykey:page", for example "avalon:1". Players opening
     * the same page get the same container. Entries are dropped when the vault level changes or
     * the country is deleted.
     */
    private final Map<String, SimpleContainer> openVaultContainers = new HashMap<>();
    /**
     * Owner UUID to country key; findOwnedCountry reads only this map, so owner-only actions work
     * only for players listed here. load rebuilds it from each country's owner field.
     */
    private final Map<UUID, String> ownedCountryByPlayer = new HashMap<>();
    /**
     * Invited player's lower-cased name to the inviting country key; a player holds at most one
     * invite, and a later invite replaces the earlier one.
     */
    private final Map<String, String> pendingInvites = new HashMap<>();
    /**
     * Lower-cased names of players who refuse invites; setInviteReceiving adds a name only when it
     * is not already present.
     */
    private final List<String> inviteBlockedPlayers = new ArrayList<>();

    /**
     * Looks up the level for Level.f_46428_ and falls back to the given level when that lookup is
     * null, so callers in any dimension share one instance. m_164861_ is passed load and the
     * constructor as the two ways of building it under DATA_NAME.
     */
    public static ClaimedChunksData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
        ServerLevel storageLevel = overworld == null ? level : overworld;
        return storageLevel.m_8895_().m_164861_(ClaimedChunksData::load, ClaimedChunksData::new, DATA_NAME);
    }

    /**
     * Rebuilds state from a tag written by m_7176_. Lists are read as element type 10, compound
     * tags. Countries also rebuild the ownership index and the default roles here, since neither
     * is saved directly.
     */
    public static ClaimedChunksData load(CompoundTag tag) {
        ClaimedChunksData data = new ClaimedChunksData();
        ListTag entries = tag.m_128437_("claims", 10);

        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            String dimension = entry.m_128461_("dimension");
            int x = entry.m_128451_("x");
            int z = entry.m_128451_("z");
            // Claims with no country or a blank one are dropped and not loaded.
            String country = entry.m_128441_("country") ? entry.m_128461_("country") : "";
            if (!country.isBlank()) {
                data.claims.put(new ClaimKey(dimension, x, z), country);
            }
        }

        ListTag countryEntries = tag.m_128437_("countries", 10);
        for (int i = 0; i < countryEntries.size(); i++) {
            CompoundTag entry = countryEntries.m_128728_(i);
            String name = entry.m_128461_("name");
            UUID owner = entry.m_128342_("owner");
            Country country = new Country(name, owner);
            // vaultLevel is clamped to 0..5 so the page math in openCountryVault stays within the
            // 162-slot vaultItems. A save without the key gets level 1, while a freshly created
            // Country starts at 0.
            country.vaultLevel = entry.m_128441_("vaultLevel") ? Math.max(0, Math.min(5, entry.m_128451_("vaultLevel"))) : 1;
            // Negative saved levels are raised to 0; there is no upper bound, since levels above 5
            // are computed rather than read from the tables.
            country.countryLevel = entry.m_128441_("countryLevel") ? Math.max(0, entry.m_128451_("countryLevel")) : 0;
            country.welcomeMessage = entry.m_128441_("welcomeMessage") ? entry.m_128461_("welcomeMessage") : "";
            country.farewellMessage = entry.m_128441_("farewellMessage") ? entry.m_128461_("farewellMessage") : "";
            country.color = entry.m_128441_("color") ? entry.m_128451_("color") : DEFAULT_COUNTRY_COLOR;
            // claimLimit is not clamped here; effectiveClaimLimit caps it against the country
            // level each time it is used.
            country.claimLimit = entry.m_128441_("claimLimit") ? entry.m_128451_("claimLimit") : STARTING_CLAIM_LIMIT;
            country.spawnDimension = entry.m_128461_("spawnDimension");
            country.spawnX = entry.m_128459_("spawnX");
            country.spawnY = entry.m_128459_("spawnY");
            country.spawnZ = entry.m_128459_("spawnZ");
            ListTag memberEntries = entry.m_128437_("members", 10);
            for (int memberIndex = 0; memberIndex < memberEntries.size(); memberIndex++) {
                CompoundTag memberEntry = memberEntries.m_128728_(memberIndex);
                // The member key is the lower-cased name and the value the display name. The saved
                // role defaults to MEMBRE when it is absent.
                country.members.put(memberEntry.m_128461_("key"), memberEntry.m_128461_("name"));
                country.memberRoles.put(memberEntry.m_128461_("key"), memberEntry.m_128441_("role") ? memberEntry.m_128461_("role") : ROLE_MEMBRE);
            }
            ListTag relationEntries = entry.m_128437_("relations", 10);
            for (int relationIndex = 0; relationIndex < relationEntries.size(); relationIndex++) {
                CompoundTag relationEntry = relationEntries.m_128728_(relationIndex);
                country.relations.put(relationEntry.m_128461_("country"), relationEntry.m_128461_("state"));
            }
            ListTag vaultEntries = entry.m_128437_("vault", 10);
            for (int vaultIndex = 0; vaultIndex < vaultEntries.size(); vaultIndex++) {
                CompoundTag vaultEntry = vaultEntries.m_128728_(vaultIndex);
                country.vault.put(vaultEntry.m_128461_("item"), vaultEntry.m_128451_("count"));
            }
            ListTag vaultInventory = entry.m_128437_("vaultInventory", 10);
            for (int vaultIndex = 0; vaultIndex < vaultInventory.size(); vaultIndex++) {
                CompoundTag stackTag = vaultInventory.m_128728_(vaultIndex);
                int slot = stackTag.m_128451_("slot");
                // Entries whose slot lies outside vaultItems are skipped instead of failing the
                // load.
                if (slot >= 0 && slot < country.vaultItems.size()) {
                    country.vaultItems.set(slot, ItemStack.m_41712_(stackTag.m_128469_("stack")));
                }
            }
            ListTag roleEntries = entry.m_128437_("roles", 10);
            for (int roleIndex = 0; roleIndex < roleEntries.size(); roleIndex++) {
                CompoundTag roleEntry = roleEntries.m_128728_(roleIndex);
                // Protected roles found in the save are ignored; ensureDefaultRoles below
                // recreates them with fixed permissions.
                String roleName = normalizeRole(roleEntry.m_128461_("name"));
                if (!isProtectedRole(roleName)) {
                    country.roles.put(roleName, new RoleDefinition(
                            roleName,
                            roleEntry.m_128471_("build"),
                            roleEntry.m_128471_("interact"),
                            roleEntry.m_128471_("claim"),
                            roleEntry.m_128471_("members"),
                            roleEntry.m_128471_("roles"),
                            roleEntry.m_128471_("diplomacy"),
                            roleEntry.m_128471_("spawn")
                    ));
                }
            }
            // Runs after saved roles are read, so saved versions of GENERAL and the other
            // putIfAbsent defaults are kept, while CHEF, OFFICIER and MEMBRE are reset.
            ensureDefaultRoles(country);
            data.countries.put(normalizeCountry(name), country);
            // The ownership index is derived from each country's owner and is not written as its
            // own list.
            data.ownedCountryByPlayer.put(owner, normalizeCountry(name));
        }

        ListTag inviteEntries = tag.m_128437_("pendingInvites", 10);
        for (int i = 0; i < inviteEntries.size(); i++) {
            CompoundTag entry = inviteEntries.m_128728_(i);
            data.pendingInvites.put(entry.m_128461_("player"), entry.m_128461_("country"));
        }
        ListTag blockedEntries = tag.m_128437_("inviteBlockedPlayers", 10);
        for (int i = 0; i < blockedEntries.size(); i++) {
            data.inviteBlockedPlayers.add(blockedEntries.m_128728_(i).m_128461_("player"));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        for (Map.Entry<ClaimKey, String> claim : claims.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("dimension", claim.getKey().dimension());
            entry.m_128405_("x", claim.getKey().x());
            entry.m_128405_("z", claim.getKey().z());
            entry.m_128359_("country", claim.getValue());
            entries.add(entry);
        }

        ListTag countryEntries = new ListTag();
        for (Country country : countries.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("name", country.name());
            entry.m_128362_("owner", country.owner());
            entry.m_128359_("welcomeMessage", country.welcomeMessage());
            entry.m_128359_("farewellMessage", country.farewellMessage());
            entry.m_128405_("color", country.color());
            entry.m_128405_("claimLimit", country.claimLimit());
            entry.m_128405_("countryLevel", country.countryLevel);
            entry.m_128405_("vaultLevel", country.vaultLevel);
            entry.m_128359_("spawnDimension", country.spawnDimension);
            entry.m_128347_("spawnX", country.spawnX);
            entry.m_128347_("spawnY", country.spawnY);
            entry.m_128347_("spawnZ", country.spawnZ);
            ListTag memberEntries = new ListTag();
            for (Map.Entry<String, String> member : country.members().entrySet()) {
                CompoundTag memberEntry = new CompoundTag();
                memberEntry.m_128359_("key", member.getKey());
                memberEntry.m_128359_("name", member.getValue());
                // Falls back to MEMBRE for members without a role entry, matching load's default.
                memberEntry.m_128359_("role", country.memberRoles.getOrDefault(member.getKey(), ROLE_MEMBRE));
                memberEntries.add(memberEntry);
            }
            entry.m_128365_("members", memberEntries);
            ListTag relationEntries = new ListTag();
            for (Map.Entry<String, String> relation : country.relations.entrySet()) {
                CompoundTag relationEntry = new CompoundTag();
                relationEntry.m_128359_("country", relation.getKey());
                relationEntry.m_128359_("state", relation.getValue());
                relationEntries.add(relationEntry);
            }
            entry.m_128365_("relations", relationEntries);
            ListTag roleEntries = new ListTag();
            for (RoleDefinition role : country.roles.values()) {
                // Protected roles are skipped because load rebuilds them through
                // ensureDefaultRoles.
                if (isProtectedRole(role.name())) {
                    continue;
                }
                CompoundTag roleEntry = new CompoundTag();
                roleEntry.m_128359_("name", role.name());
                roleEntry.m_128379_("build", role.build());
                roleEntry.m_128379_("interact", role.interact());
                roleEntry.m_128379_("claim", role.claim());
                roleEntry.m_128379_("members", role.members());
                roleEntry.m_128379_("roles", role.roles());
                roleEntry.m_128379_("diplomacy", role.diplomacy());
                roleEntry.m_128379_("spawn", role.spawn());
                roleEntries.add(roleEntry);
            }
            entry.m_128365_("roles", roleEntries);
            ListTag vaultEntries = new ListTag();
            for (Map.Entry<String, Integer> vaultEntryData : country.vault.entrySet()) {
                CompoundTag vaultEntry = new CompoundTag();
                vaultEntry.m_128359_("item", vaultEntryData.getKey());
                vaultEntry.m_128405_("count", vaultEntryData.getValue());
                vaultEntries.add(vaultEntry);
            }
            entry.m_128365_("vault", vaultEntries);
            ListTag vaultInventory = new ListTag();
            for (int slot = 0; slot < country.vaultItems.size(); slot++) {
                ItemStack stack = country.vaultItems.get(slot);
                // Only non-empty stacks are written, each with its slot index, so load can put
                // them back in place and the gaps stay empty.
                if (!stack.m_41619_()) {
                    CompoundTag stackEntry = new CompoundTag();
                    stackEntry.m_128405_("slot", slot);
                    stackEntry.m_128365_("stack", stack.m_41739_(new CompoundTag()));
                    vaultInventory.add(stackEntry);
                }
            }
            entry.m_128365_("vaultInventory", vaultInventory);
            countryEntries.add(entry);
        }

        tag.m_128365_("claims", entries);
        tag.m_128365_("countries", countryEntries);
        ListTag inviteEntries = new ListTag();
        for (Map.Entry<String, String> invite : pendingInvites.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("player", invite.getKey());
            entry.m_128359_("country", invite.getValue());
            inviteEntries.add(entry);
        }
        tag.m_128365_("pendingInvites", inviteEntries);
        ListTag blockedEntries = new ListTag();
        for (String blockedPlayer : inviteBlockedPlayers) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("player", blockedPlayer);
            blockedEntries.add(entry);
        }
        tag.m_128365_("inviteBlockedPlayers", blockedEntries);
        return tag;
    }

    /**
     * Claims the chunk the player stands in. Checks run in this order: has a country, CLAIM
     * permission, not already owned, not owned by a country that is not at war, then the claim
     * limit. A conquest still counts toward the limit, so a country at 6 of 6 claims cannot
     * conquer even while at war.
     */
    public ClaimResult claim(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return new ClaimResult(false, "Tu dois creer un pays avant de claim.");
        }
        if (!canManageClaims(country, player)) {
            return new ClaimResult(false, "Tu n'as pas la permission de claim.");
        }

        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        ChunkPos chunkPos = player.m_146902_();
        // Claim keys are the dimension id string plus chunk x and z, the same form used by load,
        // the save and every lookup.
        ClaimKey key = new ClaimKey(dimension.toString(), chunkPos.f_45578_, chunkPos.f_45579_);
        String ownerCountry = claims.get(key);

        if (normalizeCountry(country.name()).equals(ownerCountry)) {
            return new ClaimResult(false, "Ce chunk appartient deja a ton pays.");
        }

        Country previousOwner = ownerCountry == null ? null : countries.get(ownerCountry);
        // A conquest needs an existing owner country that the claimer's own relations map marks as
        // WAR; setRelation writes that entry on both sides.
        boolean conquest = previousOwner != null && "WAR".equals(country.relations.get(ownerCountry));
        // A key whose country is gone leaves previousOwner null, so the chunk is still refused and
        // named "un autre pays".
        if (ownerCountry != null && !conquest) {
            String ownerName = previousOwner == null ? "un autre pays" : previousOwner.name();
            return new ClaimResult(false, "Ce chunk est deja claim par " + ownerName + ". Seuls les territoires d'un pays en guerre peuvent etre conquis.");
        }

        // countClaims counts this country's chunks in every dimension. For example, with
        // claimLimit 6 at level 2 (cap 8) the limit is 6, so a seventh claim is refused.
        if (countClaims(normalizeCountry(country.name())) >= effectiveClaimLimit(country)) {
            return new ClaimResult(false, "Limite de claims atteinte. Achete un claim avec 5 lingots de fer.");
        }

        // Runs before the chunk changes hands, so the losing country's spawn never points into
        // land it no longer owns.
        if (conquest && isCountrySpawnInChunk(previousOwner, key)) {
            clearSpawn(previousOwner);
        }

        claims.put(key, normalizeCountry(country.name()));
        m_77762_();
        if (conquest) {
            return new ClaimResult(true, "Territoire de " + previousOwner.name() + " conquis pour " + country.name() + " en X " + chunkPos.f_45578_ + " / Z " + chunkPos.f_45579_ + ".");
        }
        return new ClaimResult(true, "Chunk claim pour " + country.name() + " en X " + chunkPos.f_45578_ + " / Z " + chunkPos.f_45579_ + ".");
    }

    /**
     * Only the chunk under the player, and only when it belongs to the player's own country;
     * allies and the country's enemies cannot be unclaimed from here.
     */
    public ClaimResult unclaim(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return new ClaimResult(false, "Tu dois avoir un pays.");
        }
        if (!canManageClaims(country, player)) {
            return new ClaimResult(false, "Tu n'as pas la permission d'unclaim.");
        }

        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        ChunkPos chunkPos = player.m_146902_();
        ClaimKey key = new ClaimKey(dimension.toString(), chunkPos.f_45578_, chunkPos.f_45579_);
        String countryKey = claims.get(key);

        if (!normalizeCountry(country.name()).equals(countryKey)) {
            return new ClaimResult(false, "Ce chunk n'appartient pas a ton pays.");
        }

        // Checked before the claim is removed because isCountrySpawnInChunk compares against this
        // exact key; it lets the reply tell the player the spawn went with it.
        boolean removedSpawn = isCountrySpawnInChunk(country, key);
        claims.remove(key);
        if (removedSpawn) {
            clearSpawn(country);
        }
        m_77762_();
        return new ClaimResult(true, removedSpawn ? "Chunk unclaim. Spawn du pays supprime." : "Chunk unclaim.");
    }

    /**
     * Any member of the country can buy, with no role permission check. Each purchase raises
     * claimLimit by one for 5 of Items.f_42416_. For example, at level 1 (cap 6) a country at 4
     * can buy twice.
     */
    public ClaimResult buyClaim(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return new ClaimResult(false, "Tu dois avoir un pays.");
        }
        // Checked before payment, so a country already at its level cap is never charged.
        int levelMaximum = countryClaimLimit(country.countryLevel);
        if (country.claimLimit >= levelMaximum) {
            return new ClaimResult(false, "Limite de claims du niveau atteinte. Ameliore le niveau du pays.");
        }
        if (!consumeItems(player, Items.f_42416_, 5)) {
            return new ClaimResult(false, "Il faut 5 lingots de fer pour acheter un claim.");
        }

        // Keeps the limit at or below the level cap.
        country.claimLimit = Math.min(levelMaximum, country.claimLimit + 1);
        m_77762_();
        notifyManagers(player, country, player.m_36316_().getName() + " a achete 1 claim supplementaire pour le pays.");
        return new ClaimResult(true, "Limite de claims augmentee a " + country.claimLimit + ".");
    }

    /**
     * Only the owner, found through ownedCountryByPlayer, can upgrade. The cost comes from
     * countryLevelUpgradeCost for the target level and is paid in Items.f_42416_.
     */
    public ClaimResult upgradeCountryLevel(ServerPlayer player) {
        Country country = findOwnedCountry(player);
        if (country == null) {
            return new ClaimResult(false, "Seul le chef peut ameliorer le niveau du pays.");
        }
        // Stops nextLevel from overflowing past Integer.MAX_VALUE.
        if (country.countryLevel == Integer.MAX_VALUE) {
            return new ClaimResult(false, "Limite technique du compteur de niveau atteinte.");
        }

        int nextLevel = country.countryLevel + 1;
        int cost = countryLevelUpgradeCost(nextLevel);
        if (!consumeItems(player, Items.f_42416_, cost)) {
            return new ClaimResult(false, "Il faut " + cost + " lingots de fer pour ameliorer le pays.");
        }

        country.countryLevel = nextLevel;
        // Upgrading never raises claimLimit, it only caps it, so extra claims are still bought one
        // at a time. For example, going from level 0 to 1 leaves claimLimit at 4 while the cap
        // becomes 6.
        country.claimLimit = Math.min(country.claimLimit, countryClaimLimit(country.countryLevel));
        m_77762_();
        notifyManagers(player, country, "Le pays " + country.name() + " passe au niveau " + nextLevel + " !");
        return new ClaimResult(true, "Pays ameliore au niveau " + nextLevel + " : " + countryMemberLimit(nextLevel) + " habitants et " + countryClaimLimit(nextLevel) + " claims maximum.");
    }

    /**
     * 32 per target level, with a floor of 32 and a ceiling of 160. Level 1 costs 32, level 3
     * costs 96, and level 5 and above cost 160. Long arithmetic keeps huge levels from overflowing
     * before the clamp.
     */
    private static int countryLevelUpgradeCost(int nextLevel) {
        return (int) Math.min(160L, Math.max(32L, nextLevel * 32L));
    }

    /**
     * Levels 0 to 5 read the table; higher levels add 4 per level above 5. For example, level 7
     * gives 20 + 2 * 4 = 28. The long sum is clamped to Integer.MAX_VALUE, and negative levels are
     * treated as 0.
     */
    private static int countryMemberLimit(int level) {
        int safeLevel = Math.max(0, level);
        if (safeLevel <= FIRST_UNBOUNDED_LEVEL) {
            return COUNTRY_LEVEL_MEMBER_LIMITS[safeLevel];
        }
        long limit = COUNTRY_LEVEL_MEMBER_LIMITS[FIRST_UNBOUNDED_LEVEL] + (safeLevel - FIRST_UNBOUNDED_LEVEL) * 4L;
        return (int) Math.min(Integer.MAX_VALUE, limit);
    }

    /**
     * Same shape as countryMemberLimit. For example, level 7 gives 18 + 2 * 4 = 26 claims, while
     * level 4 reads 14 from the table.
     */
    private static int countryClaimLimit(int level) {
        int safeLevel = Math.max(0, level);
        if (safeLevel <= FIRST_UNBOUNDED_LEVEL) {
            return COUNTRY_LEVEL_CLAIM_LIMITS[safeLevel];
        }
        long limit = COUNTRY_LEVEL_CLAIM_LIMITS[FIRST_UNBOUNDED_LEVEL] + (safeLevel - FIRST_UNBOUNDED_LEVEL) * 4L;
        return (int) Math.min(Integer.MAX_VALUE, limit);
    }

    /**
     * The smaller of the purchased limit and the level cap. For example, a loaded claimLimit of 10
     * at level 2 yields 8.
     */
    private static int effectiveClaimLimit(Country country) {
        return Math.min(country.claimLimit, countryClaimLimit(country.countryLevel));
    }

    /**
     * Moves one item of the named kind from the player into the counted vault map. This map is
     * separate from the slot-based vaultItems used by openCountryVault. Only the owner and
     * OFFICIER members pass canUseVault.
     */
    public ClaimResult vaultDeposit(ServerPlayer player, String itemKey) {
        Country country = findCountryFor(player);
        if (country == null || !canUseVault(country, player)) {
            return new ClaimResult(false, "Seuls le chef et les officiers peuvent deposer.");
        }
        Item item = VAULT_ITEMS.get(itemKey);
        // Checks the key first, so an unknown itemKey never reaches consumeItem.
        if (item == null || !consumeItem(player, item)) {
            return new ClaimResult(false, "Tu n'as pas cette ressource.");
        }
        country.vault.put(itemKey, country.vault.getOrDefault(itemKey, 0) + 1);
        m_77762_();
        return new ClaimResult(true, "Ressource deposee.");
    }

    public ClaimResult vaultTake(ServerPlayer player, String itemKey) {
        Country country = findCountryFor(player);
        if (country == null || !canUseVault(country, player)) {
            return new ClaimResult(false, "Seuls le chef et les officiers peuvent prendre.");
        }
        Item item = VAULT_ITEMS.get(itemKey);
        int count = country.vault.getOrDefault(itemKey, 0);
        if (item == null || count <= 0) {
            return new ClaimResult(false, "Ressource indisponible.");
        }
        // The count is lowered only after m_36054_ accepts the stack, so a refused stack leaves
        // the vault unchanged.
        if (!player.m_150109_().m_36054_(new ItemStack(item))) {
            return new ClaimResult(false, "Inventaire plein.");
        }
        country.vault.put(itemKey, count - 1);
        m_77762_();
        return new ClaimResult(true, "Ressource recuperee.");
    }

    /**
     * Returns "" for an unclaimed chunk and for a claim whose country key no longer resolves.
     */
    public String getClaimedCountryName(ServerPlayer player) {
        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        ChunkPos chunkPos = player.m_146902_();
        String countryKey = claims.get(new ClaimKey(dimension.toString(), chunkPos.f_45578_, chunkPos.f_45579_));
        if (countryKey == null) {
            return "";
        }

        Country country = countries.get(countryKey);
        return country == null ? "" : country.name();
    }

    /**
     * The dimension comes from the player but the chunk from the argument. Unclaimed chunks and
     * claims of a missing country allow building. Otherwise hasPermission decides: the owner
     * always passes, members pass if their role has build, and everyone else is refused, including
     * allied countries.
     */
    public ProtectionResult canPlayerBuild(ServerPlayer player, ChunkPos chunkPos) {
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        String countryKey = claims.get(new ClaimKey(dimension, chunkPos.f_45578_, chunkPos.f_45579_));
        if (countryKey == null) {
            return new ProtectionResult(true, "");
        }

        Country country = countries.get(countryKey);
        if (country == null) {
            return new ProtectionResult(true, "");
        }

        if (hasPermission(country, player, PERMISSION_BUILD)) {
            return new ProtectionResult(true, "");
        }

        return new ProtectionResult(false, "Ce territoire appartient a " + country.name() + ".");
    }

    /**
     * Same rules as canPlayerBuild, but checks the INTERACT permission and uses its own refusal
     * message.
     */
    public ProtectionResult canPlayerInteract(ServerPlayer player, ChunkPos chunkPos) {
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        String countryKey = claims.get(new ClaimKey(dimension, chunkPos.f_45578_, chunkPos.f_45579_));
        if (countryKey == null) {
            return new ProtectionResult(true, "");
        }

        Country country = countries.get(countryKey);
        if (country == null) {
            return new ProtectionResult(true, "");
        }

        if (hasPermission(country, player, PERMISSION_INTERACT)) {
            return new ProtectionResult(true, "");
        }

        return new ProtectionResult(false, "Interaction interdite sur le territoire de " + country.name() + ".");
    }

    /**
     * Uses the player's current chunk; unclaimed chunks and orphan claims give empty texts and the
     * default color.
     */
    public ClaimInfo getClaimInfo(ServerPlayer player) {
        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        ChunkPos chunkPos = player.m_146902_();
        String countryKey = claims.get(new ClaimKey(dimension.toString(), chunkPos.f_45578_, chunkPos.f_45579_));
        if (countryKey == null) {
            return new ClaimInfo("", "", "", DEFAULT_COUNTRY_COLOR);
        }

        Country country = countries.get(countryKey);
        return country == null ? new ClaimInfo("", "", "", DEFAULT_COUNTRY_COLOR) : new ClaimInfo(country.name(), country.welcomeMessage(), country.farewellMessage(), country.color());
    }

    /**
     * Same result as getClaimInfo but for an explicit level and chunk, so no player position is
     * needed.
     */
    public ClaimInfo getClaimInfoFor(ServerLevel level, ChunkPos chunkPos) {
        String countryKey = claims.get(new ClaimKey(level.m_46472_().m_135782_().toString(), chunkPos.f_45578_, chunkPos.f_45579_));
        if (countryKey == null) {
            return new ClaimInfo("", "", "", DEFAULT_COUNTRY_COLOR);
        }

        Country country = countries.get(countryKey);
        return country == null ? new ClaimInfo("", "", "", DEFAULT_COUNTRY_COLOR) : new ClaimInfo(country.name(), country.welcomeMessage(), country.farewellMessage(), country.color());
    }

    /**
     * The name is trimmed and must match COUNTRY_NAME. The player must not already own or belong
     * to a country, and the lower-cased name must be free. The founder becomes owner, first member
     * and CHEF.
     */
    public ClaimResult createCountry(ServerPlayer player, String rawName) {
        String name = rawName == null ? "" : rawName.trim();
        if (!COUNTRY_NAME.matcher(name).matches()) {
            return new ClaimResult(false, "Le nom doit faire 5 a 10 lettres.");
        }

        if (findCountryFor(player) != null) {
            return new ClaimResult(false, "Tu as deja un pays.");
        }

        String key = normalizeCountry(name);
        // Uniqueness ignores case: "AVALON" is refused when "avalon" exists.
        if (countries.containsKey(key)) {
            return new ClaimResult(false, "Ce nom de pays existe deja.");
        }

        Country country = new Country(name, player.m_20148_());
        country.members.put(normalizePlayer(player.m_36316_().getName()), player.m_36316_().getName());
        // Default roles are created before the founder's CHEF role is assigned, so the role name
        // resolves at once.
        ensureDefaultRoles(country);
        country.memberRoles.put(normalizePlayer(player.m_36316_().getName()), ROLE_CHEF);
        country.claimLimit = STARTING_CLAIM_LIMIT;
        countries.put(key, country);
        // findOwnedCountry and every owner-only action depend on this index entry.
        ownedCountryByPlayer.put(player.m_20148_(), key);
        m_77762_();
        return new ClaimResult(true, "Pays " + name + " cree.");
    }

    /**
     * Sends an invite rather than adding the player; they join only through acceptInvite. Checks
     * run in order: MEMBERS permission, valid name, member limit, not already in a country, not
     * blocking invites, online.
     */
    public ClaimResult addMember(ServerPlayer player, String username) {
        Country country = findCountryFor(player);
        if (country == null || !hasPermission(country, player, PERMISSION_MEMBERS)) {
            return new ClaimResult(false, "Tu n'as pas la permission de gerer les membres.");
        }

        String memberName = sanitizePlayerName(username);
        if (memberName.isBlank()) {
            return new ClaimResult(false, "Pseudo invalide.");
        }

        String memberKey = normalizePlayer(memberName);
        // Members include the leader, and pending invites are not counted, so acceptInvite checks
        // the limit again.
        if (country.members.size() >= countryMemberLimit(country.countryLevel)) {
            return new ClaimResult(false, "Ton pays a atteint sa limite d'habitants. Ameliore son niveau.");
        }
        Country existingCountry = findCountryByMemberName(memberKey);
        if (existingCountry != null) {
            return new ClaimResult(false, memberName + " a deja un pays.");
        }
        if (inviteBlockedPlayers.contains(memberKey)) {
            return new ClaimResult(false, memberName + " refuse les invitations de pays.");
        }

        // Looks the player up by the sanitized name; a player who is offline cannot be invited.
        ServerPlayer invitedPlayer = player.m_20194_().m_6846_().m_11255_(memberName);
        if (invitedPlayer == null) {
            return new ClaimResult(false, memberName + " doit etre connecte pour recevoir l'invitation.");
        }

        String countryKey = normalizeCountry(country.name());
        // Replaces any earlier invite this player had from another country.
        pendingInvites.put(memberKey, countryKey);
        sendInviteMessage(invitedPlayer, country.name());
        m_77762_();
        return new ClaimResult(true, "Invitation envoyee a " + memberName + ".");
    }

    /**
     * The invite is removed first, so every outcome below uses it up; that is why each failure
     * path also calls m_77762_.
     */
    public ClaimResult acceptInvite(ServerPlayer player) {
        String playerKey = normalizePlayer(player.m_36316_().getName());
        String countryKey = pendingInvites.remove(playerKey);
        if (countryKey == null) {
            return new ClaimResult(false, "Tu n'as aucune invitation de pays.");
        }
        if (findCountryFor(player) != null) {
            m_77762_();
            return new ClaimResult(false, "Tu as deja un pays.");
        }

        Country country = countries.get(countryKey);
        if (country == null) {
            m_77762_();
            return new ClaimResult(false, "Ce pays n'existe plus.");
        }
        // Checked again because the country may have filled up between invite and acceptance.
        if (country.members.size() >= countryMemberLimit(country.countryLevel)) {
            m_77762_();
            return new ClaimResult(false, "Ce pays a atteint sa limite d'habitants.");
        }

        country.members.put(playerKey, player.m_36316_().getName());
        ensureDefaultRoles(country);
        // Newcomers always start as MEMBRE; the leader can change this through updateMemberRole.
        country.memberRoles.put(playerKey, ROLE_MEMBRE);
        m_77762_();
        return new ClaimResult(true, "Tu as rejoint " + country.name() + ".");
    }

    /**
     * Succeeds even when the inviting country has been deleted since; the reply then says "ce
     * pays".
     */
    public ClaimResult declineInvite(ServerPlayer player) {
        String playerKey = normalizePlayer(player.m_36316_().getName());
        String countryKey = pendingInvites.remove(playerKey);
        if (countryKey == null) {
            return new ClaimResult(false, "Tu n'as aucune invitation de pays.");
        }

        Country country = countries.get(countryKey);
        m_77762_();
        String countryName = country == null ? "ce pays" : country.name();
        return new ClaimResult(true, "Invitation de " + countryName + " refusee.");
    }

    /**
     * Turning receiving off also drops any invite already pending, so the player cannot accept it
     * later.
     */
    public ClaimResult setInviteReceiving(ServerPlayer player, boolean receiving) {
        String playerKey = normalizePlayer(player.m_36316_().getName());
        if (receiving) {
            inviteBlockedPlayers.remove(playerKey);
            m_77762_();
            return new ClaimResult(true, "Tu peux maintenant recevoir des invitations de pays.");
        }
        if (!inviteBlockedPlayers.contains(playerKey)) {
            inviteBlockedPlayers.add(playerKey);
        }
        pendingInvites.remove(playerKey);
        m_77762_();
        return new ClaimResult(true, "Tu ne peux plus recevoir d'invitations de pays.");
    }

    /**
     * Needs the MEMBERS permission. An invalid name sanitizes to "" and matches no member, so it
     * ends in the "n'est pas dans ton pays" reply.
     */
    public ClaimResult removeMember(ServerPlayer player, String username) {
        Country country = findCountryFor(player);
        if (country == null || !hasPermission(country, player, PERMISSION_MEMBERS)) {
            return new ClaimResult(false, "Tu n'as pas la permission de gerer les membres.");
        }

        String memberName = sanitizePlayerName(username);
        String memberKey = normalizePlayer(memberName);
        if (normalizePlayer(player.m_36316_().getName()).equals(memberKey)) {
            return new ClaimResult(false, "Tu ne peux pas te retirer de ton propre pays.");
        }
        // The leader is the one member holding CHEF, and only deleting the country removes them.
        if (ROLE_CHEF.equals(country.memberRoles.get(memberKey))) {
            return new ClaimResult(false, "Tu ne peux pas retirer le chef du pays.");
        }
        // remove returns null when the key is absent, which doubles as the membership check.
        if (country.members.remove(memberKey) == null) {
            return new ClaimResult(false, memberName + " n'est pas dans ton pays.");
        }

        country.memberRoles.remove(memberKey);
        m_77762_();
        return new ClaimResult(true, memberName + " a ete retire du pays.");
    }

    /**
     * The owner is matched by UUID and must use deleteCountry instead; everyone else is removed by
     * lower-cased name.
     */
    public ClaimResult leaveCountry(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return new ClaimResult(false, "Tu n'as pas de pays.");
        }
        if (country.owner.equals(player.m_20148_())) {
            return new ClaimResult(false, "Tu es dirigeant. Supprime le pays pour le quitter.");
        }

        String playerKey = normalizePlayer(player.m_36316_().getName());
        country.members.remove(playerKey);
        country.memberRoles.remove(playerKey);
        m_77762_();
        return new ClaimResult(true, "Tu as quitte " + country.name() + ".");
    }

    /**
     * Only the owner can change roles, and not their own. Any existing role except CHEF may be
     * given, including OFFICIER, MEMBRE and custom roles. The username is lower-cased but not
     * sanitized, so it must match a member key exactly apart from case.
     */
    public ClaimResult updateMemberRole(ServerPlayer player, String username, String role) {
        Country country = findOwnedCountry(player);
        if (country == null) {
            return new ClaimResult(false, "Seul le chef peut changer les permissions.");
        }

        String memberKey = normalizePlayer(username);
        if (memberKey.equals(normalizePlayer(player.m_36316_().getName()))) {
            return new ClaimResult(false, "Tu ne peux pas changer ton propre grade.");
        }
        if (!country.members.containsKey(memberKey)) {
            return new ClaimResult(false, "Ce joueur n'est pas dans ton pays.");
        }
        String normalizedRole = normalizeRole(role);
        // Makes sure the default roles exist so containsKey sees them on a fresh country.
        ensureDefaultRoles(country);
        if (ROLE_CHEF.equals(normalizedRole) || !country.roles.containsKey(normalizedRole)) {
            return new ClaimResult(false, "Ce grade n'existe pas ou ne peut pas etre attribue.");
        }

        country.memberRoles.put(memberKey, normalizedRole);
        m_77762_();
        return new ClaimResult(true, username + " est maintenant " + normalizedRole + ".");
    }

    public ClaimResult updateWelcomeMessage(ServerPlayer player, String rawMessage) {
        Country country = findOwnedCountry(player);
        if (country == null) {
            return new ClaimResult(false, "Tu dois etre chef d'un pays.");
        }

        // Trimmed input; blank or null input resets the message to empty.
        String welcomeMessage = rawMessage == null ? "" : rawMessage.trim();
        if (welcomeMessage.isEmpty()) {
            country.welcomeMessage = "";
            m_77762_();
            return new ClaimResult(true, "Message de bienvenue reinitialise.");
        }
        // After trimming, a message longer than 20 characters is refused; for example, 21
        // characters fails.
        if (welcomeMessage.length() < 1 || welcomeMessage.length() > 20) {
            return new ClaimResult(false, "Le message doit faire 1 a 20 lettres.");
        }

        country.welcomeMessage = welcomeMessage;
        m_77762_();
        return new ClaimResult(true, "Message de bienvenue mis a jour.");
    }

    public ClaimResult updateFarewellMessage(ServerPlayer player, String rawMessage) {
        Country country = findOwnedCountry(player);
        if (country == null) {
            return new ClaimResult(false, "Tu dois etre chef d'un pays.");
        }

        String farewellMessage = rawMessage == null ? "" : rawMessage.trim();
        // Same 20-character limit as the welcome message; here an empty result is accepted as a
        // reset by the same path.
        if (farewellMessage.length() > 20) {
            return new ClaimResult(false, "Le message doit faire 20 caracteres maximum.");
        }

        country.farewellMessage = farewellMessage;
        m_77762_();
        return new ClaimResult(true, farewellMessage.isEmpty() ? "Message d'au revoir reinitialise." : "Message d'au revoir mis a jour.");
    }

    public ClaimResult updateCountryColor(ServerPlayer player, int color) {
        Country country = findOwnedCountry(player);
        if (country == null) {
            return new ClaimResult(false, "Tu dois etre chef d'un pays.");
        }

        // Keeps only the low 24 bits; for example 0xFF112233 is stored as 0x112233.
        country.color = color & 0xFFFFFF;
        m_77762_();
        return new ClaimResult(true, "Couleur du pays mise a jour.");
    }

    /**
     * Needs the SPAWN permission and a chunk owned by the player's own country. The exact player
     * position is stored, not the chunk centre.
     */
    public ClaimResult setSpawn(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null || !hasPermission(country, player, PERMISSION_SPAWN)) {
            return new ClaimResult(false, "Tu n'as pas la permission de definir le spawn.");
        }

        ChunkPos chunkPos = player.m_146902_();
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        String claimOwner = claims.get(new ClaimKey(dimension, chunkPos.f_45578_, chunkPos.f_45579_));
        if (!normalizeCountry(country.name()).equals(claimOwner)) {
            return new ClaimResult(false, "Le spawn doit etre dans un chunk de ton pays.");
        }
        country.spawnDimension = player.m_9236_().m_46472_().m_135782_().toString();
        country.spawnX = player.m_20185_();
        country.spawnY = player.m_20186_();
        country.spawnZ = player.m_20189_();
        m_77762_();
        return new ClaimResult(true, "Spawn du pays defini.");
    }

    /**
     * Any member may teleport, with no role permission check. The spawn must still lie in a chunk
     * of this country, otherwise it is cleared and the request fails.
     */
    public ClaimResult teleportToSpawn(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return new ClaimResult(false, "Tu n'as pas de pays.");
        }
        if (country.spawnDimension.isBlank()) {
            return new ClaimResult(false, "Le spawn du pays n'est pas defini.");
        }
        // Clears and reports a spawn whose chunk no longer belongs to this country.
        if (!isCountrySpawnClaimed(country)) {
            clearSpawn(country);
            m_77762_();
            return new ClaimResult(false, "Le spawn du pays n'est plus dans un territoire claim.");
        }

        // An unparsable dimension id falls back to the overworld.
        ResourceLocation spawnLocation = ResourceLocation.m_135820_(country.spawnDimension);
        // A dimension id with no loaded level on this server gives null and the request fails.
        ServerLevel level = player.m_20194_().m_129880_(spawnLocation == null ? Level.f_46428_ : ResourceKey.m_135785_(Registry.f_122819_, spawnLocation));
        if (level == null) {
            return new ClaimResult(false, "Dimension du spawn introuvable.");
        }
        // The player keeps their current m_146908_ and m_146909_ values for rotation.
        player.m_8999_(level, country.spawnX, country.spawnY, country.spawnZ, player.m_146908_(), player.m_146909_());
        return new ClaimResult(true, "Teleportation au spawn du pays.");
    }

    /**
     * Needs the DIPLOMACY permission. Relations are symmetric: both countries' maps are updated
     * together, so either side can later conquer or make peace.
     */
    public ClaimResult setRelation(ServerPlayer player, String targetCountryName, String relation) {
        Country country = findCountryFor(player);
        if (country == null || !hasPermission(country, player, PERMISSION_DIPLOMACY)) {
            return new ClaimResult(false, "Tu n'as pas la permission de gerer la diplomatie.");
        }
        String targetKey = normalizeCountry(targetCountryName);
        if (!countries.containsKey(targetKey)) {
            return new ClaimResult(false, "Pays introuvable.");
        }
        if (targetKey.equals(normalizeCountry(country.name()))) {
            return new ClaimResult(false, "Tu ne peux pas viser ton propre pays.");
        }
        String normalized;
        // The match is case-sensitive; anything else, including "ally" in lower case, becomes
        // NEUTRAL.
        switch (relation) {
            case "ALLY" -> normalized = "ALLY";
            case "WAR" -> normalized = "WAR";
            default -> normalized = "NEUTRAL";
        }
        Country targetCountry = countries.get(targetKey);
        // Neutral is stored as an absent entry; getCountryList and claim treat a missing entry as
        // not at war.
        if ("NEUTRAL".equals(normalized)) {
            country.relations.remove(targetKey);
            targetCountry.relations.remove(normalizeCountry(country.name()));
        } else {
            country.relations.put(targetKey, normalized);
            targetCountry.relations.put(normalizeCountry(country.name()), normalized);
        }
        m_77762_();
        String detail = "WAR".equals(normalized) ? " Les claims ennemis peuvent maintenant etre conquis." : "ALLY".equals(normalized) ? " Les deux pays sont allies." : " Les deux pays sont neutres.";
        return new ClaimResult(true, "Relation avec " + targetCountryName + " : " + normalized + "." + detail);
    }

    /**
     * Only the owner can delete, and only after typing one of the two accepted confirmation words.
     * The country, relations to it, its vault pages, ownership entry, claims and pending invites
     * are removed first. Then online former members get a notice, read from the removed Country
     * object.
     */
    public ClaimResult deleteCountry(ServerPlayer player, String confirmation) {
        Country country = findOwnedCountry(player);
        if (country == null) {
            return new ClaimResult(false, "Seul le dirigeant peut supprimer le pays.");
        }
        String typed = confirmation == null ? "" : confirmation.trim();
        if (!typed.equals("SUPRIMMER") && !typed.equals("DELETE")) {
            return new ClaimResult(false, "Confirmation incorrecte.");
        }

        String countryKey = normalizeCountry(country.name());
        countries.remove(countryKey);
        // Other countries forget their relation to it, so a new country of the same name starts
        // neutral.
        countries.values().forEach(other -> other.relations.remove(countryKey));
        // The prefix includes ":" so deleting "avalon" does not drop the pages of "avalonia",
        // whose keys start "avalonia:".
        openVaultContainers.keySet().removeIf(key -> key.startsWith(countryKey + ":"));
        ownedCountryByPlayer.remove(player.m_20148_());
        claims.entrySet().removeIf(entry -> countryKey.equals(entry.getValue()));
        pendingInvites.entrySet().removeIf(entry -> countryKey.equals(entry.getValue()));
        m_77762_();

        Component message = Component.m_237113_("Le pays " + country.name() + " a ete supprime.");
        // Display names are lower-cased here to compare with the lower-cased names of online
        // players.
        List<String> members = country.members.values().stream().map(ClaimedChunksData::normalizePlayer).toList();
        for (ServerPlayer onlinePlayer : player.m_20194_().m_6846_().m_11314_()) {
            if (members.contains(normalizePlayer(onlinePlayer.m_36316_().getName()))) {
                onlinePlayer.m_213846_(message);
            }
        }
        return new ClaimResult(true, "Pays supprime.");
    }

    /**
     * Players without a country get a placeholder with level-0 limits and the starting claim
     * limit.
     */
    public CountrySnapshot getSnapshot(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return new CountrySnapshot(false, "", false, "", List.of(), "", "", DEFAULT_COUNTRY_COLOR, 0, STARTING_CLAIM_LIMIT, 0, COUNTRY_LEVEL_MEMBER_LIMITS[0]);
        }
        List<String> members = new ArrayList<>(country.members.values());
        // Sorted without regard to case, so "bob" comes before "Carl".
        members.sort(Comparator.comparing(String::toLowerCase));
        return new CountrySnapshot(
                true,
                country.name(),
                country.owner.equals(player.m_20148_()),
                getOwnerName(country),
                members,
                country.welcomeMessage(),
                country.farewellMessage(),
                country.color(),
                countClaims(normalizeCountry(country.name())),
                effectiveClaimLimit(country),
                country.countryLevel,
                countryMemberLimit(country.countryLevel)
        );
    }

    public boolean isInCountry(ServerPlayer player) {
        return findCountryFor(player) != null;
    }

    /**
     * Members sorted by display name without regard to case, each paired with their role or MEMBRE
     * when none is stored.
     */
    public List<MemberSnapshot> getMembers(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return List.of();
        }
        ensureDefaultRoles(country);
        return country.members.entrySet().stream()
                .sorted(Comparator.comparing(entry -> entry.getValue().toLowerCase()))
                .map(entry -> new MemberSnapshot(entry.getValue(), country.memberRoles.getOrDefault(entry.getKey(), ROLE_MEMBRE)))
                .toList();
    }

    /**
     * Includes the protected roles, because ensureDefaultRoles runs first; sorted by role name.
     */
    public List<RoleDefinition> getRoleDefinitions(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return List.of();
        }
        ensureDefaultRoles(country);
        return country.roles.values().stream().sorted(Comparator.comparing(RoleDefinition::name)).toList();
    }

    /**
     * Every flag is false for a player without a country; the owner gets every flag through
     * hasPermission.
     */
    public PermissionSnapshot getPermissionSnapshot(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return new PermissionSnapshot(false, false, false, false, false, false, false);
        }
        return new PermissionSnapshot(
                hasPermission(country, player, PERMISSION_BUILD),
                hasPermission(country, player, PERMISSION_INTERACT),
                hasPermission(country, player, PERMISSION_CLAIM),
                hasPermission(country, player, PERMISSION_MEMBERS),
                hasPermission(country, player, PERMISSION_ROLES),
                hasPermission(country, player, PERMISSION_DIPLOMACY),
                hasPermission(country, player, PERMISSION_SPAWN)
        );
    }

    /**
     * Needs the ROLES permission. A new role gets only build and interact. Protected names are
     * refused with the same message as names of the wrong length.
     */
    public ClaimResult createRole(ServerPlayer player, String rawRoleName) {
        Country country = findCountryFor(player);
        if (country == null || !hasPermission(country, player, PERMISSION_ROLES)) {
            return new ClaimResult(false, "Tu n'as pas la permission de creer un grade.");
        }
        String roleName = normalizeRole(rawRoleName);
        if (!ROLE_NAME.matcher(roleName).matches() || isProtectedRole(roleName)) {
            return new ClaimResult(false, "Le grade doit faire 3 a 12 lettres.");
        }
        ensureDefaultRoles(country);
        if (country.roles.containsKey(roleName)) {
            return new ClaimResult(false, "Ce grade existe deja.");
        }
        country.roles.put(roleName, new RoleDefinition(roleName, true, true, false, false, false, false, false));
        m_77762_();
        return new ClaimResult(true, "Grade " + roleName + " cree.");
    }

    /**
     * Members holding the deleted role fall back to MEMBRE. A default role such as GENERAL can be
     * removed here, and ensureDefaultRoles puts it back with its initial permissions on its next
     * call.
     */
    public ClaimResult deleteRole(ServerPlayer player, String rawRoleName) {
        Country country = findCountryFor(player);
        if (country == null || !hasPermission(country, player, PERMISSION_ROLES)) {
            return new ClaimResult(false, "Tu n'as pas la permission de supprimer un grade.");
        }
        String roleName = normalizeRole(rawRoleName);
        if (isProtectedRole(roleName)) {
            return new ClaimResult(false, "Ce grade ne peut pas etre supprime.");
        }
        if (country.roles.remove(roleName) == null) {
            return new ClaimResult(false, "Grade introuvable.");
        }
        country.memberRoles.replaceAll((playerName, role) -> roleName.equals(role) ? ROLE_MEMBRE : role);
        m_77762_();
        return new ClaimResult(true, "Grade " + roleName + " supprime.");
    }

    /**
     * Needs the ROLES permission and cannot touch protected roles. Since RoleDefinition is
     * immutable, the role is replaced in the map by a changed copy.
     */
    public ClaimResult updateRolePermission(ServerPlayer player, String rawRoleName, String permission, boolean enabled) {
        Country country = findCountryFor(player);
        if (country == null || !hasPermission(country, player, PERMISSION_ROLES)) {
            return new ClaimResult(false, "Tu n'as pas la permission de modifier les grades.");
        }
        String roleName = normalizeRole(rawRoleName);
        if (isProtectedRole(roleName)) {
            return new ClaimResult(false, "Ce grade ne peut pas etre modifie.");
        }
        ensureDefaultRoles(country);
        RoleDefinition role = country.roles.get(roleName);
        if (role == null) {
            return new ClaimResult(false, "Grade introuvable.");
        }
        // withPermission returns the same role when the permission name matches no case.
        country.roles.put(roleName, role.withPermission(permission, enabled));
        m_77762_();
        return new ClaimResult(true, "Permission " + permission + " mise a jour pour " + roleName + ".");
    }

    /**
     * Lists every country sorted by name, with relations seen from the caller's country; the
     * caller's own country is flagged self and shows NEUTRAL, since it has no entry for itself.
     */
    public List<CountryListEntry> getCountryList(ServerPlayer player) {
        Country current = findCountryFor(player);
        String currentKey = current == null ? "" : normalizeCountry(current.name());
        return countries.entrySet().stream()
                .sorted(Comparator.comparing(entry -> entry.getValue().name().toLowerCase()))
                .map(entry -> new CountryListEntry(
                        entry.getValue().name(),
                        entry.getValue().color(),
                        current == null ? "NEUTRAL" : current.relations.getOrDefault(entry.getKey(), "NEUTRAL"),
                        entry.getKey().equals(currentKey)
                ))
                .toList();
    }

    /**
     * Lists each claim in the player's current dimension with its owner's name and color, or an
     * empty name and the default color when the key no longer resolves.
     */
    public List<MapChunk> getMapChunks(ServerPlayer player, int radius) {
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        List<MapChunk> chunks = new ArrayList<>();
        for (Map.Entry<ClaimKey, String> claim : claims.entrySet()) {
            ClaimKey key = claim.getKey();
            if (!dimension.equals(key.dimension())) {
                continue;
            }
            Country country = countries.get(claim.getValue());
            chunks.add(new MapChunk(key.x(), key.z(), country == null ? "" : country.name(), country == null ? DEFAULT_COUNTRY_COLOR : country.color()));
        }
        return chunks;
    }

    /**
     * Only vault users can upgrade, up to level 5. Costs are paid in Items.f_42416_ and read by
     * target level. After payment, cached pages are discarded so they are rebuilt at the new size.
     */
    public ClaimResult upgradeCountryVault(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null || !canUseVault(country, player)) {
            return new ClaimResult(false, "Seuls le chef et les officiers peuvent ameliorer l'inventaire.");
        }
        if (country.vaultLevel >= 5) {
            return new ClaimResult(false, "L'inventaire du pays est deja au niveau maximum.");
        }
        int nextLevel = country.vaultLevel + 1;
        // Indexed by the target level 1 to 5; for example, going from level 2 to 3 costs 30.
        int[] costs = {0, 10, 20, 30, 45, 64};
        int cost = costs[nextLevel];
        if (!consumeItems(player, Items.f_42416_, cost)) {
            return new ClaimResult(false, "Il faut " + cost + " lingots de fer pour passer au niveau " + nextLevel + ".");
        }

        country.vaultLevel = nextLevel;
        String countryPrefix = normalizeCountry(country.name()) + ":";
        // Cached pages keep the slot count they were built with. Dropping them makes the next open
        // rebuild each page at the new size. Whoever still has one of them open is closed out of
        // it first, so an old page never writes into the same slots as its rebuilt one.
        for (ServerPlayer onlinePlayer : player.m_20194_().m_6846_().m_11314_()) {
            if (onlinePlayer.f_36096_ instanceof ChestMenu menu && openVaultContainers.entrySet().stream()
                    .anyMatch(entry -> entry.getKey().startsWith(countryPrefix) && entry.getValue() == menu.m_39261_())) {
                onlinePlayer.m_6915_();
            }
        }
        openVaultContainers.keySet().removeIf(key -> key.startsWith(countryPrefix));
        m_77762_();
        notifyManagers(player, country, player.m_36316_().getName() + " a ameliore l'inventaire du pays au niveau " + nextLevel + ".");
        return new ClaimResult(true, "Inventaire ameliore au niveau " + nextLevel + " !");
    }

    /**
     * The vault shown in chests covers (vaultLevel + 1) * 27 slots of vaultItems, split into
     * 54-slot pages. For example, level 2 gives 81 slots and 2 pages; page 1 starts at offset 54
     * and holds 27 slots. Level 5 gives 162 slots in 3 full pages.
     */
    public ClaimResult openCountryVault(ServerPlayer player, int page) {
        Country country = findCountryFor(player);
        if (country == null || !canUseVault(country, player)) {
            return new ClaimResult(false, "Tu n'as pas la permission d'ouvrir l'inventaire du pays.");
        }
        int totalSlots = (country.vaultLevel + 1) * 27;
        int pageCount = (totalSlots + 53) / 54;
        if (page < 0 || page >= pageCount) {
            return new ClaimResult(false, "Cette page de l'inventaire n'est pas disponible.");
        }
        int offset = page * 54;
        int pageSize = Math.min(54, totalSlots - offset);
        String containerKey = normalizeCountry(country.name()) + ":" + page;
        // Each country page is built once and then reused: it reads vaultItems when built and
        // writes the whole page back on every later change.
        SimpleContainer container = openVaultContainers.computeIfAbsent(containerKey, key -> {
            // Skips writing back to the vault while the page is first filled.
            boolean[] loading = {true};
            SimpleContainer created = new SimpleContainer(pageSize) {
                @Override
                public void m_6596_() {
                    super.m_6596_();
                    if (loading[0]) {
                        return;
                    }
                    for (int slot = 0; slot < m_6643_(); slot++) {
                        // offset + slot maps a page slot onto the shared list; for example, slot 3
                        // of page 1 is vaultItems index 57.
                        country.vaultItems.set(offset + slot, m_8020_(slot).m_41777_());
                    }
                    ClaimedChunksData.this.m_77762_();
                }
            };
            for (int slot = 0; slot < pageSize; slot++) {
                created.m_6836_(slot, country.vaultItems.get(offset + slot).m_41777_());
            }
            loading[0] = false;
            return created;
        });
        Component title = Component.m_237113_("Inventaire du pays - Page " + (page + 1));
        // pageSize is only ever 27 or 54, because totalSlots is a multiple of 27 and offset a
        // multiple of 54; 27-slot pages use m_39237_ and the rest m_39246_.
        player.m_5893_(new SimpleMenuProvider((id, inventory, opener) ->
                pageSize == 27 ? ChestMenu.m_39237_(id, inventory, container) : ChestMenu.m_39246_(id, inventory, container), title));
        return new ClaimResult(true, "Page " + (page + 1) + " de l'inventaire ouverte.");
    }

    /**
     * 0 for players without a country; note a loaded country defaults to 1 but a new one to 0.
     */
    public int getVaultLevel(ServerPlayer player) {
        Country country = findCountryFor(player);
        return country == null ? 0 : country.vaultLevel;
    }

    /**
     * One entry for each key in VAULT_ITEMS, sorted, with 0 for kinds never deposited.
     */
    public List<VaultEntry> getVault(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return List.of();
        }
        return VAULT_ITEMS.keySet().stream()
                .sorted()
                .map(key -> new VaultEntry(key, country.vault.getOrDefault(key, 0)))
                .toList();
    }

    /**
     * Builds the outline of the player's country in the current dimension. A chunk edge is emitted
     * wherever the neighbouring chunk on that side is not owned. For example, chunks (0,0) and
     * (1,0) give 6 edges, and the shared line at x = 16 is left out.
     */
    public BoundarySnapshot getBoundarySnapshot(ServerPlayer player) {
        Country country = findCountryFor(player);
        if (country == null) {
            return new BoundarySnapshot(false, "", DEFAULT_COUNTRY_COLOR, List.of());
        }
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        String countryKey = normalizeCountry(country.name());
        Map<ChunkCoordinate, Boolean> countryChunks = new HashMap<>();
        for (Map.Entry<ClaimKey, String> claim : claims.entrySet()) {
            if (dimension.equals(claim.getKey().dimension()) && countryKey.equals(claim.getValue())) {
                countryChunks.put(new ChunkCoordinate(claim.getKey().x(), claim.getKey().z()), true);
            }
        }
        List<BoundaryEdge> edges = new ArrayList<>();
        for (ChunkCoordinate chunk : countryChunks.keySet()) {
            // Chunk to block coordinates; chunk -1 spans x from -16 to 0.
            int minX = chunk.x() * 16;
            int maxX = minX + 16;
            int minZ = chunk.z() * 16;
            int maxZ = minZ + 16;
            if (!countryChunks.containsKey(new ChunkCoordinate(chunk.x(), chunk.z() - 1))) {
                edges.add(new BoundaryEdge(minX, minZ, maxX, minZ, country.color()));
            }
            if (!countryChunks.containsKey(new ChunkCoordinate(chunk.x(), chunk.z() + 1))) {
                edges.add(new BoundaryEdge(minX, maxZ, maxX, maxZ, country.color()));
            }
            if (!countryChunks.containsKey(new ChunkCoordinate(chunk.x() - 1, chunk.z()))) {
                edges.add(new BoundaryEdge(minX, minZ, minX, maxZ, country.color()));
            }
            if (!countryChunks.containsKey(new ChunkCoordinate(chunk.x() + 1, chunk.z()))) {
                edges.add(new BoundaryEdge(maxX, minZ, maxX, maxZ, country.color()));
            }
        }
        return new BoundarySnapshot(true, country.name(), country.color(), edges);
    }

    /**
     * Outlines every country's claims within a square of chunks around the player in the current
     * dimension. Claims outside the square are ignored, so an edge is drawn where the country
     * continues beyond it.
     */
    public List<BoundaryEdge> getVisibleBoundaryEdges(ServerPlayer player) {
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        ChunkPos playerChunk = player.m_146902_();
        int viewDistance = player.m_20194_().m_6846_().m_11312_();
        // The radius is at least 2 chunks even when the value stored as viewDistance is smaller.
        int radius = Math.max(2, viewDistance);
        Map<String, Map<ChunkCoordinate, Boolean>> visibleChunksByCountry = new HashMap<>();
        for (Map.Entry<ClaimKey, String> claim : claims.entrySet()) {
            ClaimKey key = claim.getKey();
            if (!dimension.equals(key.dimension()) || Math.abs(key.x() - playerChunk.f_45578_) > radius || Math.abs(key.z() - playerChunk.f_45579_) > radius) {
                continue;
            }
            // Chunks are grouped per country, so a border shared by two countries is drawn once
            // for each side in that country's color.
            visibleChunksByCountry.computeIfAbsent(claim.getValue(), ignored -> new HashMap<>()).put(new ChunkCoordinate(key.x(), key.z()), true);
        }

        List<BoundaryEdge> edges = new ArrayList<>();
        for (Map.Entry<String, Map<ChunkCoordinate, Boolean>> countryEntry : visibleChunksByCountry.entrySet()) {
            Country country = countries.get(countryEntry.getKey());
            int color = country == null ? DEFAULT_COUNTRY_COLOR : country.color();
            Map<ChunkCoordinate, Boolean> countryChunks = countryEntry.getValue();
            for (ChunkCoordinate chunk : countryChunks.keySet()) {
                int minX = chunk.x() * 16;
                int maxX = minX + 16;
                int minZ = chunk.z() * 16;
                int maxZ = minZ + 16;
                if (!countryChunks.containsKey(new ChunkCoordinate(chunk.x(), chunk.z() - 1))) {
                    edges.add(new BoundaryEdge(minX, minZ, maxX, minZ, color));
                }
                if (!countryChunks.containsKey(new ChunkCoordinate(chunk.x(), chunk.z() + 1))) {
                    edges.add(new BoundaryEdge(minX, maxZ, maxX, maxZ, color));
                }
                if (!countryChunks.containsKey(new ChunkCoordinate(chunk.x() - 1, chunk.z()))) {
                    edges.add(new BoundaryEdge(minX, minZ, minX, maxZ, color));
                }
                if (!countryChunks.containsKey(new ChunkCoordinate(chunk.x() + 1, chunk.z()))) {
                    edges.add(new BoundaryEdge(maxX, minZ, maxX, maxZ, color));
                }
            }
        }
        return edges;
    }

    /**
     * The owner index is checked first. Otherwise every country is scanned for the lower-cased
     * name, and the first country holding it wins.
     */
    private Country findCountryFor(ServerPlayer player) {
        Country owned = findOwnedCountry(player);
        if (owned != null) {
            return owned;
        }

        String playerKey = normalizePlayer(player.m_36316_().getName());
        for (Country country : countries.values()) {
            if (country.members.containsKey(playerKey)) {
                return country;
            }
        }

        return null;
    }

    /**
     * Only owners are found here; plain members return null.
     */
    private Country findOwnedCountry(ServerPlayer player) {
        String countryKey = ownedCountryByPlayer.get(player.m_20148_());
        return countryKey == null ? null : countries.get(countryKey);
    }

    /**
     * The owner, matched by UUID, has every permission. Non-members have none. Members use their
     * role's flag, with ensureDefaultRoles first so the default roles always exist.
     */
    private boolean hasPermission(Country country, ServerPlayer player, String permission) {
        ensureDefaultRoles(country);
        if (country.owner.equals(player.m_20148_())) {
            return true;
        }
        String playerKey = normalizePlayer(player.m_36316_().getName());
        if (!country.members.containsKey(playerKey)) {
            return false;
        }
        String roleName = country.memberRoles.getOrDefault(playerKey, ROLE_MEMBRE);
        // A member whose role is unknown or was deleted falls back to MEMBRE's permissions.
        RoleDefinition role = country.roles.getOrDefault(roleName, country.roles.get(ROLE_MEMBRE));
        return role != null && role.hasPermission(permission);
    }

    private boolean canManageClaims(Country country, ServerPlayer player) {
        return hasPermission(country, player, PERMISSION_CLAIM);
    }

    /**
     * Not based on role permissions: only the owner and members whose role is exactly OFFICIER
     * pass, so custom roles cannot use the vault.
     */
    private boolean canUseVault(Country country, ServerPlayer player) {
        if (country.owner.equals(player.m_20148_())) {
            return true;
        }
        return ROLE_OFFICIER.equals(country.memberRoles.getOrDefault(normalizePlayer(player.m_36316_().getName()), ROLE_MEMBRE));
    }

    /**
     * Sends the message to online members who are the owner or hold CHEF or OFFICIER, including
     * the source player when they qualify.
     */
    private void notifyManagers(ServerPlayer source, Country country, String message) {
        for (ServerPlayer onlinePlayer : source.m_20194_().m_6846_().m_11314_()) {
            String playerKey = normalizePlayer(onlinePlayer.m_36316_().getName());
            if (!country.members.containsKey(playerKey)) {
                continue;
            }
            String role = country.owner.equals(onlinePlayer.m_20148_()) ? ROLE_CHEF : country.memberRoles.getOrDefault(playerKey, ROLE_MEMBRE);
            if (ROLE_CHEF.equals(role) || ROLE_OFFICIER.equals(role)) {
                onlinePlayer.m_213846_(Component.m_237113_(message));
            }
        }
    }

    /**
     * Returns the display name of the first member in map order holding CHEF, or "Inconnu" when
     * none does.
     */
    private String getOwnerName(Country country) {
        for (Map.Entry<String, String> member : country.members.entrySet()) {
            if (ROLE_CHEF.equals(country.memberRoles.getOrDefault(member.getKey(), ROLE_MEMBRE))) {
                return member.getValue();
            }
        }
        return "Inconnu";
    }

    /**
     * CHEF, OFFICIER and MEMBRE are overwritten on every call, so their permissions cannot change.
     * The other five are added only when absent, which keeps edits made through
     * updateRolePermission.
     */
    private static void ensureDefaultRoles(Country country) {
        country.roles.put(ROLE_CHEF, new RoleDefinition(ROLE_CHEF, true, true, true, true, true, true, true));
        country.roles.put(ROLE_OFFICIER, new RoleDefinition(ROLE_OFFICIER, true, true, true, false, false, false, false));
        country.roles.put(ROLE_MEMBRE, new RoleDefinition(ROLE_MEMBRE, true, true, false, false, false, false, false));
        country.roles.putIfAbsent("GENERAL", new RoleDefinition("GENERAL", true, true, true, false, false, false, true));
        country.roles.putIfAbsent("DIPLOMATE", new RoleDefinition("DIPLOMATE", true, true, false, false, false, true, false));
        country.roles.putIfAbsent("INTENDANT", new RoleDefinition("INTENDANT", true, true, false, false, false, false, true));
        country.roles.putIfAbsent("SOLDAT", new RoleDefinition("SOLDAT", true, true, false, false, false, false, false));
        country.roles.putIfAbsent("RECRUE", new RoleDefinition("RECRUE", true, true, false, false, false, false, false));
    }

    private static boolean isProtectedRole(String roleName) {
        return ROLE_CHEF.equals(roleName) || ROLE_OFFICIER.equals(roleName) || ROLE_MEMBRE.equals(roleName);
    }

    /**
     * A linear scan over every claim in every dimension.
     */
    private int countClaims(String countryKey) {
        int count = 0;
        for (String claimCountry : claims.values()) {
            if (countryKey.equals(claimCountry)) {
                count++;
            }
        }
        return count;
    }

    /**
     * True only when a spawn is set and its chunk is still claimed by this same country.
     */
    private boolean isCountrySpawnClaimed(Country country) {
        if (country.spawnDimension.isBlank()) {
            return false;
        }
        ClaimKey spawnKey = getSpawnClaimKey(country);
        return normalizeCountry(country.name()).equals(claims.get(spawnKey));
    }

    /**
     * False when no spawn is set; otherwise compares the spawn's chunk key with the given key.
     */
    private boolean isCountrySpawnInChunk(Country country, ClaimKey key) {
        if (country.spawnDimension.isBlank()) {
            return false;
        }
        return getSpawnClaimKey(country).equals(key);
    }

    private ClaimKey getSpawnClaimKey(Country country) {
        // Block coordinates to chunk coordinates.
        int chunkX = (int) Math.floor(country.spawnX) >> 4;
        int chunkZ = (int) Math.floor(country.spawnZ) >> 4;
        // For spawnX -0.5, floor gives -1 and -1 >> 4 is -1, so negative positions fall in chunk
        // -1 rather than 0.
        return new ClaimKey(country.spawnDimension, chunkX, chunkZ);
    }

    /**
     * An empty spawnDimension is how every check here recognises an unset spawn.
     */
    private static void clearSpawn(Country country) {
        country.spawnDimension = "";
        country.spawnX = 0.0D;
        country.spawnY = 0.0D;
        country.spawnZ = 0.0D;
    }

    private static boolean consumeItem(ServerPlayer player, Item item) {
        return consumeItems(player, item, 1);
    }

    /**
     * All or nothing: the first pass totals matching stacks across the slots, and if the total is
     * short nothing is taken. The second pass takes from stacks in slot order until the amount is
     * met. When m_7500_ is true for the player the cost is waived and nothing is taken.
     */
    private static boolean consumeItems(ServerPlayer player, Item item, int amount) {
        if (player.m_7500_()) {
            return true;
        }
        int available = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                available += stack.m_41613_();
            }
        }
        if (available < amount) {
            return false;
        }
        int remaining = amount;
        for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                int taken = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(taken);
                remaining -= taken;
            }
        }
        return true;
    }

    /**
     * Scans every country's members by lower-cased name; owners are members too, since
     * createCountry adds them.
     */
    private Country findCountryByMemberName(String playerKey) {
        for (Country country : countries.values()) {
            if (country.members.containsKey(playerKey)) {
                return country;
            }
        }
        return null;
    }

    /**
     * Builds one chat line with two clickable parts that run /countryinvite_accept and
     * /countryinvite_refuse, which lead to acceptInvite and declineInvite.
     */
    private static void sendInviteMessage(ServerPlayer invitedPlayer, String countryName) {
        Component acceptButton = Component.m_237113_("[ACCEPTER]").m_130938_(style -> style
                .m_131140_(ChatFormatting.GREEN)
                .m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/countryinvite_accept"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Accepter l'invitation"))));
        Component refuseButton = Component.m_237113_("[REFUSER]").m_130938_(style -> style
                .m_131140_(ChatFormatting.RED)
                .m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/countryinvite_refuse"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Refuser l'invitation"))));
        invitedPlayer.m_213846_(Component.m_237113_("Invitation pour rejoindre " + countryName + " ").m_7220_(acceptButton).m_7220_(Component.m_237113_(" ")).m_7220_(refuseButton));
    }

    /**
     * Returns the trimmed name when it is 3 to 16 letters, digits or underscores, otherwise "",
     * which callers treat as invalid.
     */
    private static String sanitizePlayerName(String username) {
        if (username == null) {
            return "";
        }
        String trimmed = username.trim();
        return trimmed.matches("[A-Za-z0-9_]{3,16}") ? trimmed : "";
    }

    /**
     * Country keys ignore case; every map keyed by country relies on this same form.
     */
    private static String normalizeCountry(String name) {
        return name.toLowerCase();
    }

    private static String normalizePlayer(String name) {
        return name.toLowerCase();
    }

    /**
     * Roles are trimmed and upper-cased, and null becomes "", which matches no role.
     */
    private static String normalizeRole(String name) {
        return name == null ? "" : name.trim().toUpperCase();
    }

    /**
     * Record equality on all three fields makes it usable as a HashMap key; x and z are chunk, not
     * block, coordinates.
     */
    private record ClaimKey(String dimension, int x, int z) {
    }

    /**
     * Chunk coordinates within one dimension, used as set keys for the edge checks.
     */
    private record ChunkCoordinate(int x, int z) {
    }

    /**
     * Mutable state of one country; only this class's code reads and writes its fields directly,
     * and the accessors exist mainly for display and saving.
     */
    private static final class Country {
        private final String name;
        private final UUID owner;
        /**
         * Lower-cased player name to display name, including the owner.
         */
        private final Map<String, String> members;
        private final Map<String, String> memberRoles = new HashMap<>();
        private final Map<String, RoleDefinition> roles = new HashMap<>();
        /**
         * Other country key to "ALLY" or "WAR"; neutral countries have no entry.
         */
        private final Map<String, String> relations = new HashMap<>();
        /**
         * Counted vault per VAULT_ITEMS key, kept apart from the slot list below.
         */
        private final Map<String, Integer> vault = new HashMap<>();
        /**
         * 162 slots is (5 + 1) * 27, the size reached at the highest vault level.
         */
        private final NonNullList<ItemStack> vaultItems = NonNullList.m_122780_(54 * 3, ItemStack.f_41583_);
        /**
         * Kept between 0 and 5 by load and upgradeCountryVault.
         */
        private int vaultLevel = 0;
        /**
         * Not bounded above; the limit functions compute values for levels past the tables.
         */
        private int countryLevel = 0;
        private String welcomeMessage = "";
        private String farewellMessage = "";
        private int color = DEFAULT_COUNTRY_COLOR;
        private int claimLimit = STARTING_CLAIM_LIMIT;
        /**
         * "" means no spawn is set; see clearSpawn.
         */
        private String spawnDimension = "";
        private double spawnX;
        private double spawnY;
        private double spawnZ;

        private Country(String name, UUID owner) {
            this.name = name;
            this.owner = owner;
            this.members = new HashMap<>();
        }

        private String name() {
            return name;
        }

        private UUID owner() {
            return owner;
        }

        private Map<String, String> members() {
            return members;
        }

        private String welcomeMessage() {
            return welcomeMessage;
        }

        private String farewellMessage() {
            return farewellMessage;
        }

        private int color() {
            return color;
        }

        private int claimLimit() {
            return claimLimit;
        }
    }

    /**
     * success tells the caller whether state changed; message is the text meant for the player.
     */
    public record ClaimResult(boolean success, String message) {
    }

    /**
     * Read-only view for the country screen; claimLimit here is the effective limit, not the
     * purchased one.
     */
    public record CountrySnapshot(boolean hasCountry, String countryName, boolean owner, String ownerName, List<String> members, String welcomeMessage, String farewellMessage, int countryColor, int claimCount, int claimLimit, int countryLevel, int memberLimit) {
    }

    /**
     * Empty countryName signals an unclaimed chunk.
     */
    public record ClaimInfo(String countryName, String welcomeMessage, String farewellMessage, int countryColor) {
    }

    public record BoundarySnapshot(boolean hasCountry, String countryName, int countryColor, List<BoundaryEdge> edges) {
    }

    /**
     * Block-coordinate line segment; x1 equals x2 for north-south edges and z1 equals z2 for
     * east-west edges.
     */
    public record BoundaryEdge(int x1, int z1, int x2, int z2, int color) {
    }

    /**
     * allowed is true with an empty message; when refused, the message names the country.
     */
    public record ProtectionResult(boolean allowed, String message) {
    }

    public record MemberSnapshot(String name, String role) {
    }

    public record PermissionSnapshot(boolean build, boolean interact, boolean claim, boolean members, boolean roles, boolean diplomacy, boolean spawn) {
    }

    /**
     * Immutable permission set of one role; changes go through withPermission, which returns a new
     * instance.
     */
    public record RoleDefinition(String name, boolean build, boolean interact, boolean claim, boolean members, boolean roles, boolean diplomacy, boolean spawn) {
        private boolean hasPermission(String permission) {
            // Unknown permission names grant nothing.
            return switch (permission) {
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

        /**
         * Returns a copy with one flag replaced; an unknown permission name returns this role
         * unchanged.
         */
        private RoleDefinition withPermission(String permission, boolean enabled) {
            return switch (permission) {
                case "BUILD" -> new RoleDefinition(name, enabled, interact, claim, members, roles, diplomacy, spawn);
                case "INTERACT" -> new RoleDefinition(name, build, enabled, claim, members, roles, diplomacy, spawn);
                case "CLAIM" -> new RoleDefinition(name, build, interact, enabled, members, roles, diplomacy, spawn);
                case "MEMBERS" -> new RoleDefinition(name, build, interact, claim, enabled, roles, diplomacy, spawn);
                case "ROLES" -> new RoleDefinition(name, build, interact, claim, members, enabled, diplomacy, spawn);
                case "DIPLOMACY" -> new RoleDefinition(name, build, interact, claim, members, roles, enabled, spawn);
                case "SPAWN" -> new RoleDefinition(name, build, interact, claim, members, roles, diplomacy, enabled);
                default -> this;
            };
        }
    }

    /**
     * relation is "ALLY", "WAR" or "NEUTRAL" as seen from the caller's country; self marks the
     * caller's own country.
     */
    public record CountryListEntry(String name, int color, String relation, boolean self) {
    }

    /**
     * Chunk coordinates of one claim in the caller's dimension, with its owner's name and color.
     */
    public record MapChunk(int x, int z, String countryName, int color) {
    }

    /**
     * count is how many of the kind sit in the counted vault, 0 when none.
     */
    public record VaultEntry(String itemKey, int count) {
    }
}
