/*
 * Shows a palette of 30 fixed colours as a six-column grid of blank buttons. Clicking one sends
 * that colour to the server in an UpdateCountryColorC2SPacket and returns to the parent screen,
 * while the lower button returns without sending. m_7856_ places the buttons and m_6305_ paints
 * the swatches over them using the same grid formula, so the two must change together.
 */
package com.vellavik.client;

import com.vellavik.network.ModNetwork;
import com.vellavik.network.UpdateCountryColorC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CountryColorScreen extends Screen {
    private static final Component TITLE = Component.m_237113_("Couleur du pays");

    /**
     * Entries are 24-bit RGB with no alpha byte, so m_6305_ ORs in 0xFF000000 to make each swatch
     * opaque. Thirty entries fill five rows of six.
     */
    private static final int[] COLORS = {
            0xE53935, 0xD81B60, 0x8E24AA, 0x5E35B1, 0x3949AB, 0x1E88E5,
            0x039BE5, 0x00ACC1, 0x00897B, 0x43A047, 0x7CB342, 0xC0CA33,
            0xFDD835, 0xFFB300, 0xFB8C00, 0xF4511E, 0x6D4C41, 0x757575,
            0x546E7A, 0xFFFFFF, 0xFF80AB, 0xB388FF, 0x80D8FF, 0xA7FF83,
            0xFFFF8D, 0xFFD180, 0xFF8A80, 0x18FFFF, 0x69F0AE, 0xEA80FC
    };

    private final Screen parent;

    public CountryColorScreen(Screen parent) {
        super(TITLE);
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int panelX = this.f_96543_ / 2 - 122;
        int panelY = this.f_96544_ / 2 - 72;

        for (int index = 0; index < COLORS.length; index++) {
            // The lambda can only capture an effectively final local, so the entry is copied out
            // of the array here.
            int color = COLORS[index];
            // The column is index % 6 at a 36-pixel pitch and the row is index / 6 at 24; for
            // index 13 that is column 1, row 2, giving panelX + 54 and panelY + 88.
            int buttonX = panelX + 18 + (index % 6) * 36;
            int buttonY = panelY + 40 + (index / 6) * 24;
            this.m_142416_(new Button(buttonX, buttonY, 24, 20, Component.m_237113_(""), button -> {
                ModNetwork.sendToServer(new UpdateCountryColorC2SPacket(color));
                this.f_96541_.m_91152_(this.parent);
            }));
        }

        // The last grid row starts at panelY + 136 and ends at panelY + 156, so this button at
        // panelY + 164 sits just below it.
        this.m_142416_(new Button(panelX + 72, panelY + 164, 100, 20, Component.m_237113_("Retour"),
                button -> this.f_96541_.m_91152_(this.parent)));
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);

        int panelX = this.f_96543_ / 2 - 122;
        int panelY = this.f_96544_ / 2 - 72;
        int panelRight = panelX + 244;
        int panelBottom = panelY + 188;

        m_93172_(poseStack, panelX - 3, panelY - 3, panelRight + 3, panelBottom + 3, 0xAA101820);
        m_93172_(poseStack, panelX, panelY, panelRight, panelBottom, 0xEE17202A);
        m_93172_(poseStack, panelX, panelY, panelRight, panelY + 32, 0xFF7A1E25);

        // Widgets are drawn before the title and swatches, so those paint on top of the buttons.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        m_93215_(poseStack, this.f_96547_, TITLE, this.f_96543_ / 2, panelY + 12, 0xFFFFFF);

        for (int index = 0; index < COLORS.length; index++) {
            int buttonX = panelX + 18 + (index % 6) * 36;
            int buttonY = panelY + 40 + (index / 6) * 24;
            // The swatch is inset 3 pixels on each side, 18 by 14 inside the 24 by 20 button, so
            // the button's edge stays visible around it.
            m_93172_(poseStack, buttonX + 3, buttonY + 3, buttonX + 21, buttonY + 17, 0xFF000000 | COLORS[index]);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
