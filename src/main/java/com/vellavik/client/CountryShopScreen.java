/*
 * Shows the country vault pages and sells upgrades. The layout method reads the vault level from
 * ExtraCountryState and turns it into a slot count. It then adds one button per 54-slot page, an
 * upgrade button while the level is below 5, a claim button and a back button. Each button only
 * sends a packet, and the screen changes only when new server data reaches ExtraCountryState,
 * which calls refreshFromServer.
 */
package com.vellavik.client;

import com.vellavik.network.CountryVaultActionC2SPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.OpenCountryVaultC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CountryShopScreen extends Screen {
    private final Screen parent;
    private int left;
    private int top;

    public CountryShopScreen(Screen parent) {
        super(Component.m_237113_("Inventaire du pays"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        left = f_96543_ / 2 - 165;
        top = f_96544_ / 2 - 110;
        // Clamped to 0..5 so costs[level + 1] stays in bounds and at most three pages are built.
        int level = Math.max(0, Math.min(5, ExtraCountryState.vaultLevel()));
        int slots = (level + 1) * 27;
        // Rounds up to whole 54-slot pages. Level 2 gives 81 slots and (81 + 53) / 54 = 2 pages:
        // the first has 54 slots, and the second has min(54, 81 - 54) = 27 and gets the
        // small-chest label.
        int pages = (slots + 53) / 54;
        for (int page = 0; page < pages; page++) {
            final int finalPage = page;
            int pageSlots = Math.min(54, slots - page * 54);
            String label = pageSlots == 27 ? "Petit coffre" : "Grand coffre";
            m_142416_(new Button(left + 25, top + 58 + page * 27, 280, 20, Component.m_237113_("Ouvrir page " + (page + 1) + " - " + label),
                    b -> ModNetwork.sendToServer(new OpenCountryVaultC2SPacket(finalPage))));
        }
        if (level < 5) {
            // costs[n] is the iron price of reaching level n, so from level 0 the next upgrade
            // costs 10. The render method holds the same table for its footer, and both must
            // change together.
            int[] costs = {0, 10, 20, 30, 45, 64};
            int cost = costs[level + 1];
            // Placed 7 px below the last page button, so at level 4 (three pages) it sits at top +
            // 146, above the claim button at top + 184.
            m_142416_(new Button(left + 25, top + 58 + pages * 27 + 7, 280, 20, Component.m_237113_("Ameliorer l'inventaire - " + cost + " fer"),
                    b -> ModNetwork.sendToServer(new CountryVaultActionC2SPacket("UPGRADE_INVENTORY", "iron"))));
        }
        m_142416_(new Button(left + 25, top + 184, 280, 20, Component.m_237113_("Acheter un claim - 5 lingots de fer"),
                b -> ModNetwork.sendToServer(new CountryVaultActionC2SPacket("BUY_CLAIM", "iron"))));
        m_142416_(new Button(left + 105, top + 216, 120, 20, Component.m_237113_("Retour"), b -> f_96541_.m_91152_(parent)));
    }

    public void refreshFromServer() {
        // Lays the buttons out again so the page count and price follow the vault level just
        // received.
        this.m_169413_();
        m_7856_();
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        m_7333_(poseStack);
        m_93172_(poseStack, left, top, left + 330, top + 250, 0xEE17202A);
        m_93172_(poseStack, left, top, left + 330, top + 32, 0xFF7A1E25);
        m_93215_(poseStack, f_96547_, this.f_96539_, f_96543_ / 2, top + 11, 0xFFFFFF);
        int level = Math.max(0, Math.min(5, ExtraCountryState.vaultLevel()));
        int slots = (level + 1) * 27;
        m_93215_(poseStack, f_96547_, Component.m_237113_("Niveau " + level + "/5 - " + slots + " emplacements"), f_96543_ / 2, top + 39, 0xFFFFD36B);
        // The footer matches the upgrade button: at level 5 no button is added, and a max-level
        // notice is drawn instead.
        if (level == 5) {
            m_93215_(poseStack, f_96547_, Component.m_237113_("Niveau maximum atteint"), f_96543_ / 2, top + 241, 0xFF75E08A);
        } else {
            int[] costs = {0, 10, 20, 30, 45, 64};
            m_93215_(poseStack, f_96547_, Component.m_237113_("Prochain niveau : " + (level + 1) + " (" + costs[level + 1] + " lingots de fer)"), f_96543_ / 2, top + 241, 0xFFB8C0CC);
        }
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_7043_() { return false; }
}
