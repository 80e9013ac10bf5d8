/*
 * Drives the mod end to end through ExampleHost, feeding it scripted lines (keys, clicks, typed
 * text, walks, chat clicks, commands, ticks, restarts) and checking the View it returns. The
 * checks cover screen text, chat, overlay and particles, and also the server-side
 * ClaimedChunksData read back for the acting player. Each test boots a fresh host with Alex logged
 * in. "login NAME" switches the acting player and "as NAME ..." runs one line as someone else.
 * Packets sent through ModNetwork only take effect after host.frame(), which returns the updated
 * view.
 */
package com.vellavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellavik.claim.ClaimedChunksData;
import com.vellavik.client.TerritoryBorderState;
import com.vellavik.config.ModSettingsData;
import com.vellavik.example.ExampleHost;
import com.vellavik.example.ExampleHost.View;
import com.vellavik.network.CountryVaultActionC2SPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.RoleActionC2SPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JobsTest {
    private ExampleHost host;

    @BeforeEach
    void boot() {
        host = ExampleHost.boot();
        host.login("Alex");
    }

    /**
     * Only the view after the last line is returned and earlier ones are dropped; with no lines
     * the result is null.
     */
    private View run(String... lines) {
        View view = null;
        for (String line : lines) {
            view = host.run(line);
        }
        return view;
    }

    private View found(String name) {
        // Reopening the menu after Escape makes the returned view the main menu of the new country
        // rather than the creation screen. The name is retyped into field 1, so this also works
        // after an earlier attempt left text there.
        return run("key G", "retype 1 " + name, "click CREER UN PAYS", "key ESCAPE", "key G");
    }

    private void recruit(String name) {
        // Expects the main country menu to be open and the named player to be logged in. It
        // invites through the first INVITER button, has that player accept via the chat link, then
        // goes back.
        run("click Joueurs de la map", "click INVITER", "as " + name + " chatclick [ACCEPTER]", "click Retour");
    }

    private ClaimedChunksData data() {
        return ClaimedChunksData.get(host.player().m_9236_());
    }

    private ClaimedChunksData.CountrySnapshot snapshot() {
        return data().getSnapshot(host.player());
    }

    private String relation(String country) {
        // orElseThrow fails the test when the country is missing from the acting player's list.
        return data().getCountryList(host.player()).stream().filter(c -> c.name().equals(country)).findFirst().orElseThrow().relation();
    }

    private int vaultCount(String key) {
        return data().getVault(host.player()).stream().filter(e -> e.itemKey().equals(key)).findFirst().orElseThrow().count();
    }

    private int count(String id) {
        return ExampleHost.count(host.player().m_150109_(), Items.byId(id));
    }

    private List<Object> savedState() {
        ClaimedChunksData data = data();
        ServerPlayer player = host.player();
        // Seven server-side reads, compared with equals before and after a restart; getMapChunks
        // is read with argument 8.
        return List.of(data.getSnapshot(player), data.getMembers(player), data.getRoleDefinitions(player), data.getVault(player),
                data.getVaultLevel(player), data.getMapChunks(player, 8), data.getCountryList(player));
    }

    @Test
    void job01OpenCountryMenu() {
        View view = run("key G");
        assertEquals("Gestion pays", view.screenTitle());
        assertTrue(view.shows("Fonde ton pays"));
        // Escape closes the screen, so no title remains; the command reopens the same menu.
        assertNull(run("key ESCAPE").screenTitle());
        assertEquals("Gestion pays", run("command /opencontry").screenTitle());
    }

    @Test
    void job02CreateCountry() {
        // "Fran" has four letters, below the five-to-ten rule, so nothing is saved; retype then
        // replaces the field text.
        View view = run("key G", "type 1 Fran", "click CREER UN PAYS");
        assertTrue(view.shows("Le nom doit faire 5 a 10 lettres."));
        assertFalse(snapshot().hasCountry());
        view = run("retype 1 Francia", "click CREER UN PAYS");
        assertTrue(view.shows("Pays Francia cree."));
        assertTrue(view.shows("Claims : 0/4"));
        assertEquals("Francia", snapshot().countryName());
        assertTrue(snapshot().owner());
    }

    @Test
    void job03ClaimAndUnclaim() {
        assertTrue(found("Francia").buttons().contains("Claim"));
        assertTrue(run("click Claim").shows("Chunk claim pour Francia en X 0 / Z 0."));
        // x = 24, 40 and 56 lie in chunks 1, 2 and 3, so together with chunk 0 they fill the
        // starting limit of 4. x = 72 is chunk 4 and is refused.
        run("walk 24 64 8", "click Claim", "walk 40 64 8", "click Claim", "walk 56 64 8", "click Claim");
        View view = run("walk 72 64 8", "click Claim");
        assertTrue(view.shows("Limite de claims atteinte. Achete un claim avec 5 lingots de fer."));
        assertEquals(4, snapshot().claimCount());
        // Back in chunk 3 the claim is released, and claim info for that chunk then has an empty
        // country name.
        view = run("walk 56 64 8", "click Unclaim");
        assertTrue(view.shows("Chunk unclaim."));
        assertTrue(view.shows("Claims : 3/4"));
        assertEquals("", data().getClaimInfo(host.player()).countryName());
    }

    @Test
    void job04WelcomeFarewellAndOverlay() {
        found("Francia");
        // Field 1 holds the welcome text and field 2 the farewell; "OK #2" confirms the farewell.
        run("click Claim", "retype 1 Bienvenue", "click OK", "retype 2 Au revoir");
        assertTrue(run("click OK #2").shows("Message d'au revoir mis a jour."));
        // x = -40 falls in chunk -3 (floor of -40/16), outside the territory. Walking to x = 8
        // (chunk 0) therefore shows the welcome, and walking back shows the farewell.
        run("key ESCAPE", "walk -40 64 8");
        assertEquals("Bienvenue", run("walk 8 64 8").overlay());
        assertEquals("Francia", data().getClaimedCountryName(host.player()));
        assertEquals("Au revoir", run("walk -40 64 8").overlay());
        // A claim packet pushed straight to the client replaces the overlay without any movement.
        ModNetwork.sendChunkClaim(host.player(), "Germania");
        assertEquals("Territoire : Germania", host.frame().overlay());
    }

    @Test
    void job05CountryColour() {
        found("Francia");
        View view = run("click Claim");
        assertEquals("Territoire : Francia", view.overlay());
        // 0xFFD36B is the overlay colour before a colour is chosen. The click at 388,248 picks
        // 0xE53935, returns to the main menu, and updates both the overlay and the saved colour.
        assertEquals(0xFFD36B, view.overlayColor());
        assertEquals("Couleur du pays", run("click Couleur pays").screenTitle());
        view = run("mouse 388 248");
        assertEquals("Gestion pays", view.screenTitle());
        assertEquals(0xE53935, view.overlayColor());
        assertEquals(0xE53935, snapshot().countryColor());
    }

    @Test
    void job06LevelUpgradeAndBuyClaim() {
        found("Francia");
        // 64 ingots go in and the upgrade takes 32.
        View view = run("give iron_ingot 64", "click Gestion", "click Ameliorer le pays - 32 fer");
        assertTrue(view.shows("Niveau du pays : 1"));
        assertTrue(view.shows("Pays ameliore au niveau 1 : 5 habitants et 6 claims maximum."));
        assertEquals(1, snapshot().countryLevel());
        // Buying raises the limit from 4 to 5 (level 1 allows up to 6) and costs 5 ingots, leaving
        // 64 - 32 - 5 = 27.
        view = run("key ESCAPE", "click Inventaire", "click Acheter un claim - 5 lingots de fer");
        assertTrue(view.chat().contains("Alex a achete 1 claim supplementaire pour le pays."));
        assertEquals(5, snapshot().claimLimit());
        assertEquals(64 - 32 - 5, count("iron_ingot"));
    }

    @Test
    void job07InviteAnswerBlockAndExclude() {
        // Bob and Carl must be online to be listed; logging Alex in last makes him the actor
        // again.
        run("login Bob", "login Carl", "login Alex");
        found("Francia");
        // Carl turns invites off, so "INVITER #2" must not reach him; the plain INVITER then
        // reaches Bob.
        run("as Carl command /refusecountryinvite");
        View view = run("click Joueurs de la map", "click INVITER #2");
        assertTrue(view.chat().stream().noneMatch(line -> line.startsWith("Carl sees: Invitation")));
        view = run("click INVITER");
        assertTrue(view.chat().contains("Bob sees: Invitation pour rejoindre Francia [ACCEPTER] [REFUSER]"));
        assertTrue(run("as Bob chatclick [ACCEPTER]").chat().contains("Bob sees: Tu as rejoint Francia."));
        // Carl turns invites back on, is invited again and this time declines through the chat
        // link.
        run("as Carl command /acceptcountryinvite", "click Retour", "click Joueurs de la map", "click INVITER");
        assertTrue(run("as Carl chatclick [REFUSER]").chat().contains("Carl sees: Invitation de Francia refusee."));
        assertEquals(List.of("Alex", "Bob"), snapshot().members());
        // Bob gets a custom role with the MEMBERS permission, yet he still cannot remove the
        // owner. Alex then removes Bob with "EXCLURE #2".
        data().createRole(host.player(), "GARDE");
        data().updateRolePermission(host.player(), "GARDE", "MEMBERS", true);
        data().updateMemberRole(host.player(), "Bob", "GARDE");
        assertFalse(data().removeMember(host.player("Bob"), "Alex").success());
        run("click EXCLURE #2");
        assertEquals(List.of("Alex"), snapshot().members());
    }

    @Test
    void job08GiveMemberRole() {
        run("login Bob", "login Alex");
        found("Francia");
        recruit("Bob");
        // A right-click at 360,250 on the grades screen opens Bob's role panel. After assignment
        // Bob is the second member entry, index 1.
        View view = run("click Joueurs de la map", "click Gestion des grades", "mouse 360 250 right");
        assertTrue(view.shows("Grade de Bob"));
        view = run("click Attribuer : OFFICIER");
        assertEquals("Citoyens", view.screenTitle());
        assertTrue(view.shows("OFFICIER"));
        assertEquals(new ClaimedChunksData.MemberSnapshot("Bob", "OFFICIER"), data().getMembers(host.player()).get(1));
    }

    @Test
    void job09CreateEditDeleteRoles() {
        found("Francia");
        // Role packets bypass the screens. The bare frame call is still needed so the PERMISSION
        // packet is handled before the definitions are read.
        ModNetwork.sendToServer(new RoleActionC2SPacket("CREATE", "GARDE", "", false));
        assertTrue(host.frame().shows("Grade GARDE cree."));
        ModNetwork.sendToServer(new RoleActionC2SPacket("PERMISSION", "GARDE", "CLAIM", true));
        host.frame();
        assertTrue(data().getRoleDefinitions(host.player()).stream().anyMatch(r -> r.name().equals("GARDE") && r.claim()));
        ModNetwork.sendToServer(new RoleActionC2SPacket("DELETE", "GARDE", "", false));
        assertTrue(host.frame().shows("Grade GARDE supprime."));
        assertTrue(data().getRoleDefinitions(host.player()).stream().noneMatch(r -> r.name().equals("GARDE")));
    }

    @Test
    void job10DiplomacyAndConquest() {
        // Carl founds Germania standing at x = 88, which is chunk 5, and claims it; Alex then
        // returns to chunk 0.
        run("login Carl", "walk 88 64 8");
        found("Germania");
        run("click Claim", "login Alex", "walk 8 64 8");
        found("Francia");
        // Leaving and reopening Diplomatie shows the list refreshed with the alliance.
        View view = run("click Diplomatie", "click Alliance", "click Retour", "click Diplomatie");
        assertTrue(view.shows("Germania - ALLY"));
        // A right-click at 560,270 on the map hits Germania's chunk and opens its action panel,
        // whose Guerre button declares war.
        view = run("click Retour", "click Carte", "mouse 560 270 right");
        assertTrue(view.shows("Action: Germania"));
        run("click Guerre");
        assertEquals("WAR", relation("Germania"));
        // At war, claiming Germania's chunk 5 takes it over for Francia; Paix then resets the
        // relation to NEUTRAL.
        view = run("key ESCAPE", "walk 88 64 8", "key G", "click Claim");
        assertTrue(view.shows("Territoire de Germania conquis pour Francia en X 5 / Z 0."));
        assertEquals("Francia", data().getClaimInfo(host.player()).countryName());
        run("click Diplomatie", "click Paix");
        assertEquals("NEUTRAL", relation("Germania"));
    }

    @Test
    void job11ClaimMap() {
        found("Francia");
        View view = run("click Claim", "click Carte");
        assertTrue(view.shows("Zoom x2"));
        assertTrue(view.shows("1 chunks claims"));
        // Hovering 488,279 shows chunk 0/0 and its owner. A scroll at the same point sets zoom x1,
        // and the "-" button brings back x2.
        view = run("mouse 488 279");
        assertTrue(view.shows("Francia"));
        assertTrue(view.shows("Chunk 0 / 0"));
        assertTrue(run("scroll 488 279 1").shows("Zoom x1"));
        assertTrue(run("click -").shows("Zoom x2"));
        // After RIGHT, chunk 0/0 is no longer under that point; the Joueur button brings it back.
        assertFalse(run("mouse 488 279", "key RIGHT").shows("Chunk 0 / 0"));
        assertTrue(run("click Joueur", "mouse 488 279").shows("Chunk 0 / 0"));
    }

    @Test
    void job12CountryVault() {
        run("login Bob", "login Alex");
        found("Francia");
        recruit("Bob");
        // Bob is made OFFICIER so that he is allowed to open the vault.
        data().updateMemberRole(host.player(), "Bob", "OFFICIER");
        // Three of the five diamonds go into page 1, leaving 2 in Alex's inventory.
        run("give iron_ingot 10", "give diamond 5", "click Inventaire", "click Ouvrir page 1 - Petit coffre", "put diamond 3", "closemenu");
        View view = run("click Ouvrir page 1 - Petit coffre");
        assertEquals("Inventaire du pays - Page 1 (27 slots, 3 rows): 0=3 minecraft:diamond", view.menu());
        // Bob has page 1 open when the vault is upgraded, and afterwards his f_36096_ must be
        // null. The page grows from 27 to 54 slots and keeps the diamonds in slot 0.
        data().openCountryVault(host.player("Bob"), 0);
        view = run("closemenu", "click Ameliorer l'inventaire - 10 fer");
        assertTrue(view.shows("Niveau 1/5 - 54 emplacements"));
        assertNull(host.player("Bob").f_36096_);
        assertEquals(1, data().getVaultLevel(host.player()));
        view = run("click Ouvrir page 1 - Grand coffre");
        assertEquals("Inventaire du pays - Page 1 (54 slots, 6 rows): 0=3 minecraft:diamond", view.menu());
        run("closemenu");
        // DEPOSIT and TAKE change the vault item counts, not the chest page. One diamond goes 2 →
        // 1 in the inventory and 0 → 1 in the vault, then back again.
        ModNetwork.sendToServer(new CountryVaultActionC2SPacket("DEPOSIT", "diamond"));
        host.frame();
        assertEquals(1, vaultCount("diamond"));
        assertEquals(1, count("diamond"));
        ModNetwork.sendToServer(new CountryVaultActionC2SPacket("TAKE", "diamond"));
        host.frame();
        assertEquals(0, vaultCount("diamond"));
        assertEquals(2, count("diamond"));
    }

    @Test
    void job13CountrySpawn() {
        found("Francia");
        assertTrue(run("click Claim", "click Definir spawn").shows("Spawn du pays defini."));
        View view = run("walk 300 64 300", "click Spawn");
        assertTrue(view.shows("Teleportation au spawn du pays."));
        // The teleport lands Alex at x = 0.5, z = 0.5.
        assertEquals(0.5, host.player().m_20185_());
        assertEquals(0.5, host.player().m_20189_());
        // Unclaiming the chunk that holds the spawn also deletes the spawn, so Spawn then fails
        // and x stays at 300.
        assertTrue(run("click Unclaim").shows("Chunk unclaim. Spawn du pays supprime."));
        assertTrue(run("walk 300 64 300", "click Spawn").shows("Le spawn du pays n'est pas defini."));
        assertEquals(300.0, host.player().m_20185_());
    }

    @Test
    void job14LeaveCountryInTwoSteps() {
        run("login Bob", "login Alex");
        found("Francia");
        recruit("Bob");
        // The first command only asks for confirmation, so membership does not change until [OUI]
        // is clicked.
        assertTrue(run("as Bob command /leavecontry").chat().contains("Bob sees: Tu veux vraiment quitter ton pays ? [OUI]"));
        assertEquals(List.of("Alex", "Bob"), snapshot().members());
        assertTrue(run("as Bob chatclick [OUI]").chat().contains("Bob sees: Tu as quitte Francia."));
        assertEquals(List.of("Alex"), snapshot().members());
        // The owner is refused even through the confirm command, and the country remains.
        assertTrue(run("command /leavecontry_confirm").chat().contains("Tu es dirigeant. Supprime le pays pour le quitter."));
        assertTrue(snapshot().hasCountry());
    }

    @Test
    void job15DeleteCountry() {
        run("login Carl");
        found("Germania");
        run("login Alex");
        found("Francia");
        // War is declared first so that the relation can be checked after the country is
        // refounded.
        run("click Diplomatie", "click Guerre", "click Retour");
        // "SUPPRIME" does not match the confirmation word, so the country and its screen stay;
        // "SUPRIMMER" deletes it.
        View view = run("click Supprimer pays", "type 1 SUPPRIME", "click Supprimer");
        assertTrue(view.shows("Francia"));
        assertTrue(snapshot().hasCountry());
        view = run("click Supprimer pays", "type 1 SUPRIMMER", "click Supprimer");
        assertTrue(view.chat().contains("Le pays Francia a ete supprime."));
        assertTrue(view.shows("Fonde ton pays"));
        assertFalse(snapshot().hasCountry());
        // A new Francia starts NEUTRAL for Carl, so the earlier war does not carry over to a
        // country with the same name.
        found("Francia");
        run("login Carl");
        assertEquals("NEUTRAL", relation("Francia"));
    }

    @Test
    void job16TerritoryBorders() {
        found("Francia");
        run("click Claim", "click Couleur pays", "mouse 388 248", "key ESCAPE");
        // TerritoryBorderState is static and can still be on from an earlier test, so B is pressed
        // until it is off and then once more to turn it on from a known state.
        while (TerritoryBorderState.isActive()) {
            run("key B");
        }
        run("key B");
        assertTrue(TerritoryBorderState.isActive());
        List<String> particles = run("ticks 4").particles();
        // With one claimed chunk, four ticks give 108 particles, all in the chosen colour, and the
        // server reports 4 boundary edges.
        assertEquals(108, particles.size());
        assertTrue(particles.stream().allMatch("#E53935"::equals));
        assertEquals(4, data().getBoundarySnapshot(host.player()).edges().size());
        run("key B");
        assertFalse(TerritoryBorderState.isActive());
        assertTrue(run("ticks 4").particles().isEmpty());
    }

    @Test
    void job17ClaimProtection() {
        found("Francia");
        run("click Claim", "login Carl", "login Alex");
        // Chunk 0 is Francia's, so the outsider Carl cannot break, place or use there. x = 40
        // (chunk 2) is unclaimed and open to him, and the owner can still break.
        View view = run("as Carl break 8 64 8");
        assertEquals("break 8 64 8: cancelled", view.event());
        assertTrue(view.chat().contains("Carl sees in the action bar: Ce territoire appartient a Francia."));
        assertEquals("place 8 64 8: cancelled", run("as Carl place 8 64 8").event());
        assertEquals("use 8 64 8: cancelled", run("as Carl use 8 64 8").event());
        assertEquals("place 40 64 8: done", run("as Carl place 40 64 8").event());
        assertEquals("break 8 64 8: done", run("break 8 64 8").event());
        // The blast is centred in chunk 1, next to the claim, and only 15 of 25 blocks are
        // destroyed.
        assertEquals("explosion 16 64 8: 15 of 25 blocks destroyed", run("explode 16 64 8").event());
        // x = 16 is the first block of chunk 1. Pushing west would enter chunk 0 and is cancelled,
        // while pushing east goes through; a westward push from x = 24 is cancelled as well.
        assertEquals("piston 16 64 8 WEST: cancelled", run("piston 16 64 8 west").event());
        assertEquals("piston 16 64 8 EAST: pushed", run("piston 16 64 8 east").event());
        assertEquals("piston 24 64 8 WEST: cancelled", run("piston 24 64 8 west").event());
        // Fluid is stopped at the claimed chunk but flows into unclaimed chunk 2.
        assertEquals("fluid into 8 64 8: stopped", run("fluid 8 64 8").event());
        assertEquals("fluid into 40 64 8: flows", run("fluid 40 64 8").event());
    }

    @Test
    void job18EverythingSurvivesRestart() {
        run("login Bob", "login Carl");
        found("Germania");
        run("login Alex");
        found("Francia");
        // The click at 424,248 picks colour 0xD81B60, which is checked below; war with Germania is
        // stored alongside it.
        run("click Claim", "click Definir spawn", "retype 1 Bienvenue", "click OK", "click Couleur pays", "mouse 424 248",
                "click Diplomatie", "click Guerre", "click Retour");
        recruit("Bob");
        run("give iron_ingot 10", "give diamond 5", "click Inventaire", "click Ameliorer l'inventaire - 10 fer",
                "click Ouvrir page 1 - Grand coffre", "put diamond 3", "closemenu");
        // A role and one deposited diamond are added through packets so that packet-made changes
        // are part of the saved state too.
        ModNetwork.sendToServer(new RoleActionC2SPacket("CREATE", "GARDE", "", false));
        ModNetwork.sendToServer(new CountryVaultActionC2SPacket("DEPOSIT", "diamond"));
        host.frame();
        ClaimedChunksData before = data();
        List<Object> saved = savedState();
        assertEquals(0xD81B60, snapshot().countryColor());
        assertEquals("WAR", relation("Germania"));
        // The restart must produce a new ClaimedChunksData instance whose seven reads equal the
        // ones taken before.
        run("restart");
        assertNotSame(before, data());
        assertEquals(saved, savedState());
        View view = run("walk 300 64 300", "key G", "click Spawn");
        assertTrue(view.shows("Teleportation au spawn du pays."));
        assertEquals(0.5, host.player().m_20185_());
        // The welcome text comes back into the menu's text box, and the large page 1 still holds
        // the 3 diamonds.
        assertTrue(view.boxes().contains("Bienvenue"));
        view = run("click Inventaire", "click Ouvrir page 1 - Grand coffre");
        assertEquals("Inventaire du pays - Page 1 (54 slots, 6 rows): 0=3 minecraft:diamond", view.menu());
    }

    @Test
    void job19ServerSettingsSaved() {
        ModSettingsData settings = ModSettingsData.get(host.player().m_9236_());
        // Starting claims are 4 (as "Claims : 0/4" shows), so +2 must load as 6; lowering the
        // diamond price by 5 must load as 0.
        settings.adjustStartingClaimLimit(2);
        settings.adjustClaimPriceDiamonds(-5);
        run("restart");
        ModSettingsData loaded = ModSettingsData.get(host.player().m_9236_());
        assertNotSame(settings, loaded);
        assertEquals(6, loaded.startingClaimLimit());
        assertEquals(0, loaded.claimPriceDiamonds());
    }
}
