/*
 * Shows the country's level, member and claim counts, and the next level's caps and price, all
 * read from ClientCountryState. Opening it requests fresh data and builds the buttons from
 * whatever is stored. ClientCountryState.apply later calls refreshFromServer, which rebuilds them.
 * The caps and price shown are computed locally from the tables here. Only the owner gets the
 * upgrade button, which sends one action string; Escape and Retour return to the parent screen.
 */
package com.vellavik.client;

import com.vellavik.network.CountryActionC2SPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.RequestCountryDataC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class CountryLevelScreen extends Screen {
    // Plafonds pour les niveaux 0 a 5; au-dela, +4 par niveau.
    private static final int[] MEMBER_LIMITS = {3, 5, 8, 12, 16, 20};
    /**
     * Claim caps for levels 0 to 5; past level 5 they grow by 4 per level from 18.
     */
    private static final int[] CLAIM_LIMITS = {4, 6, 8, 11, 14, 18};

    /**
     * Negative levels clamp to index 0. Above 5 the formula runs in long and is capped at
     * Integer.MAX_VALUE, so level 7 gives 20 + 2 * 4 = 28 and huge levels can't overflow.
     */
    private static int memberLimitForLevel(int level) {
        if (level <= 5) return MEMBER_LIMITS[Math.max(0, level)];
        return (int) Math.min(Integer.MAX_VALUE, 20L + (level - 5L) * 4L);
    }

    /**
     * Same shape as the member caps: level 7 gives 18 + 2 * 4 = 26.
     */
    private static int claimLimitForLevel(int level) {
        if (level <= 5) return CLAIM_LIMITS[Math.max(0, level)];
        return (int) Math.min(Integer.MAX_VALUE, 18L + (level - 5L) * 4L);
    }

    /**
     * 32 iron per level, clamped to 32..160: next level 1 costs 32, level 3 costs 96, and level 5
     * and above cost 160. The long multiply avoids overflow.
     */
    private static int upgradeCost(int nextLevel) {
        return (int) Math.min(160L, Math.max(32L, nextLevel * 32L));
    }
    /**
     * Restored by both the Retour button and Escape.
     */
    private final Screen parent;

    public CountryLevelScreen(Screen parent) {
        super(Component.m_237113_("Gestion"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The request goes out first, but the buttons are built at once from the current, possibly
        // stale, state; the reply's refresh rebuilds them.
        ModNetwork.sendToServer(new RequestCountryDataC2SPacket());
        m_232761_();
    }

    protected void m_232761_() {
        // Called both on open and on each refresh, so it starts with m_169413_ before adding the
        // buttons again.
        m_169413_();
        int panelX = f_96543_ / 2 - 115, panelY = f_96544_ / 2 - 75;
        // Negative levels count as 0. The MAX_VALUE check keeps level + 1 from overflowing, and
        // the label's cost is the local estimate for the next level.
        int level = Math.max(0, ClientCountryState.countryLevel());
        if (ClientCountryState.owner() && level < Integer.MAX_VALUE) {
            int nextLevel = level + 1;
            int cost = upgradeCost(nextLevel);
            m_142416_(new Button(panelX + 10, panelY + 130, 210, 20,
                    Component.m_237113_("Ameliorer le pays - " + cost + " fer"), b ->
                    ModNetwork.sendToServer(new CountryActionC2SPacket("UPGRADE_COUNTRY_LEVEL"))
            ));
        }
        // Retour is added for everyone, owner or not.
        m_142416_(new Button(panelX + 65, panelY + 160, 100, 20,
                Component.m_237113_("Retour"), b -> f_96541_.m_91152_(parent)));
    }

    /** Reconstruit les boutons apres reception des donnees du pays. */
    public void refreshFromServer() {
        m_232761_();
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        m_7333_(poseStack);
        int x = f_96543_ / 2 - 125, y = f_96544_ / 2 - 100;
        m_93172_(poseStack, x, y, x + 250, y + 220, 0xEE17202A);
        m_93172_(poseStack, x, y, x + 250, y + 32, 0xFF7A1E25);
        m_93215_(poseStack, f_96547_, f_96539_, f_96543_ / 2, y + 11, 0xFFFFFF);

        // The same clamp as the buttons, so the text and the button label agree on the level.
        int level = Math.max(0, ClientCountryState.countryLevel());
        m_93215_(poseStack, f_96547_, Component.m_237113_("Niveau du pays : " + level), f_96543_ / 2, y + 48, 0xFFFFD36B);
        m_93215_(poseStack, f_96547_, Component.m_237113_("Habitants : " + ClientCountryState.members().size() + "/" + ClientCountryState.memberLimit()), f_96543_ / 2, y + 75, 0xFFD8D8D8);
        // Shows the server's claimLimit next to the local cap for this level; the two come from
        // different sources and can differ.
        m_93215_(poseStack, f_96547_, Component.m_237113_("Claims : " + ClientCountryState.claimCount() + "/" + ClientCountryState.claimLimit() + " (plafond du niveau : " + claimLimitForLevel(level) + ")"), f_96543_ / 2, y + 94, 0xFFD8D8D8);

        // At Integer.MAX_VALUE there is no next level to show, so a warning line takes its place.
        if (level < Integer.MAX_VALUE) {
            int nextLevel = level + 1;
            m_93215_(poseStack, f_96547_, Component.m_237113_("Prochain niveau : " + nextLevel), f_96543_ / 2, y + 115, 0xFFB8C0CC);
            m_93215_(poseStack, f_96547_, Component.m_237113_("Max " + memberLimitForLevel(nextLevel) + " habitants / " + claimLimitForLevel(nextLevel) + " claims"), f_96543_ / 2, y + 127, 0xFFB8C0CC);
            m_93215_(poseStack, f_96547_, Component.m_237113_("Prix : " + upgradeCost(nextLevel) + " fers"), f_96543_ / 2, y + 139, 0xFFB8C0CC);
        } else {
            m_93215_(poseStack, f_96547_, Component.m_237113_("Limite technique du compteur atteinte"), f_96543_ / 2, y + 120, 0xFFFF7777);
        }

        // A server message is drawn under the level, clear of the buttons, and replaces the
        // non-owner hint.
        if (!ClientCountryState.message().isBlank()) {
            // A server message takes priority, and the non-owner hint shows only when no message
            // is set.
            m_93215_(poseStack, f_96547_, Component.m_237113_(ClientCountryState.message()), f_96543_ / 2, y + 62, 0xFFFFD36B);
        } else if (!ClientCountryState.owner()) {
            m_93215_(poseStack, f_96547_, Component.m_237113_("Seul le chef peut ameliorer le pays"), f_96543_ / 2, y + 158, 0xFFB8C0CC);
        }
        // Calling super last draws the buttons over the panel.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape returns to parent instead of closing every screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { f_96541_.m_91152_(parent); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override public boolean m_7043_() { return false; }
}
