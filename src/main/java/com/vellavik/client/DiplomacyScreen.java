/*
 * Lets the player set a relation with each other country. Opening the screen asks the server for
 * fresh data and builds buttons at once from what ExtraCountryState already holds; the reply
 * arrives later through refreshFromServer. A five-row window, moved by the scroll wheel, decides
 * which countries get Alliance, War and Peace buttons. Each button sends the country name with
 * ALLY, WAR or NEUTRAL. The render method draws names and relations for the same window, so both
 * must use the same scroll and row count.
 */
package com.vellavik.client;

import com.vellavik.network.ExtraCountryDataS2CPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.RequestExtraCountryDataC2SPacket;
import com.vellavik.network.SetRelationC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DiplomacyScreen extends Screen {
    private final Screen parent;
    private int scroll = 0;

    public DiplomacyScreen(Screen parent) {
        super(Component.m_237113_("Diplomatie"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        ModNetwork.sendToServer(new RequestExtraCountryDataC2SPacket());
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        int left = f_96543_ / 2 - 190;
        int top = f_96544_ / 2 - 100;
        List<ExtraCountryDataS2CPacket.CountryEntry> countries = ExtraCountryState.countries();
        // Five rows of 28 px fit between the header and the back button. m_6050_,
        // refreshFromServer and the render method each hard-code the same 5.
        int visible = 5;
        int end = Math.min(countries.size(), scroll + visible);
        for (int index = scroll; index < end; index++) {
            ExtraCountryDataS2CPacket.CountryEntry entry = countries.get(index);
            // The player's own country keeps its row, because the render method still draws its
            // name, but it gets no buttons; later rows do not shift up.
            if (entry.self()) continue;
            // Buttons sit 6 px above the text that the render method draws at top + 48 for the
            // same row.
            int y = top + 42 + (index - scroll) * 28;
            m_142416_(new Button(left + 160, y, 54, 20, Component.m_237113_("Alliance"), b -> ModNetwork.sendToServer(new SetRelationC2SPacket(entry.name(), "ALLY"))));
            m_142416_(new Button(left + 220, y, 54, 20, Component.m_237113_("Guerre"), b -> ModNetwork.sendToServer(new SetRelationC2SPacket(entry.name(), "WAR"))));
            m_142416_(new Button(left + 280, y, 54, 20, Component.m_237113_("Paix"), b -> ModNetwork.sendToServer(new SetRelationC2SPacket(entry.name(), "NEUTRAL"))));
        }
        m_142416_(new Button(left + 140, top + 198, 100, 20, Component.m_237113_("Retour"), b -> f_96541_.m_91152_(parent)));
    }

    public void refreshFromServer() {
        // A refresh can shrink the list, so the scroll is clamped again first.
        scroll = Math.min(scroll, Math.max(0, ExtraCountryState.countries().size() - 5));
        rebuild();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int max = Math.max(0, ExtraCountryState.countries().size() - 5);
        // A positive delta moves the window up. The cast truncates, so a delta of 0.5 leaves
        // scroll unchanged. With 8 countries, max is 3 and the last window shows entries 3 to 7.
        scroll = Math.max(0, Math.min(max, scroll - (int) delta));
        rebuild();
        return true;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        m_7333_(poseStack);
        int left = f_96543_ / 2 - 190;
        int top = f_96544_ / 2 - 100;
        m_93172_(poseStack, left, top, left + 380, top + 230, 0xEE17202A);
        m_93172_(poseStack, left, top, left + 380, top + 32, 0xFF7A1E25);
        m_93215_(poseStack, f_96547_, this.f_96539_, f_96543_ / 2, top + 12, 0xFFFFFF);
        m_93243_(poseStack, f_96547_, Component.m_237113_("Guerre : les claims ennemis peuvent etre conquis."), left + 14, top + 34, 0xFFFFD36B);
        List<ExtraCountryDataS2CPacket.CountryEntry> countries = ExtraCountryState.countries();
        int end = Math.min(countries.size(), scroll + 5);
        for (int i = scroll; i < end; i++) {
            ExtraCountryDataS2CPacket.CountryEntry entry = countries.get(i);
            // OR-ing in 0xFF000000 makes the entry's color opaque whatever alpha bits it carries.
            m_93243_(poseStack, f_96547_, Component.m_237113_(entry.name() + " - " + entry.relation()), left + 18, top + 48 + (i - scroll) * 28, 0xFF000000 | entry.color());
        }
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }
}
