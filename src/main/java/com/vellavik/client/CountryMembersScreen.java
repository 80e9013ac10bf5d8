/*
 * Shows a scrollable list of country members and their roles, read from ExtraCountryState, and
 * asks the server for fresh data each time m_7856_ runs. Up to seven rows are drawn from the
 * current scroll offset. m_6050_ moves that offset, refreshFromServer clamps it after new data
 * arrives, and m_6375_ maps a right click by the owner to a row and opens MemberRoleChoiceScreen
 * for that member. The panel origin formula is repeated in three methods, so any layout change
 * must be made in all of them.
 */
package com.vellavik.client;

import com.vellavik.network.ExtraCountryDataS2CPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.RequestExtraCountryDataC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CountryMembersScreen extends Screen {
    private final Screen parent;
    private int scroll;

    public CountryMembersScreen(Screen parent) {
        super(Component.m_237113_("Citoyens"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The request goes out before the layout is built, and its reply comes later, so until
        // then the rows show whatever ExtraCountryState already holds.
        ModNetwork.sendToServer(new RequestExtraCountryDataC2SPacket());
        m_169413_();
        int x = f_96543_ / 2 - 150, y = f_96544_ / 2 - 106;
        m_142416_(new Button(x + 100, y + 218, 100, 20, Component.m_237113_("Retour"), button -> f_96541_.m_91152_(parent)));
    }

    /**
     * Rows are read from ExtraCountryState on every frame and every click; only the scroll is
     * clamped again, since a refresh can shrink the list.
     */
    public void refreshFromServer() {
        // For example, if the list shrinks to 8 entries while scroll is 5, scroll becomes min(5,
        // 1) = 1; a list of 7 or fewer resets it to 0.
        scroll = Math.min(scroll, Math.max(0, ExtraCountryState.members().size() - 7));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // With 10 members the offset stays within 0..3. A positive amount lowers the offset toward
        // the top, and the cast truncates fractional amounts, so a delta below 1 does not move the
        // list.
        int total = ExtraCountryState.members().size();
        // At most 7 rows are visible at once
        scroll = Math.max(0, Math.min(Math.max(0, total - 7), scroll - (int) amount));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Right click on a member row lets the owner change that member's role
        if (button == 1 && ClientCountryState.owner()) {
            int x = f_96543_ / 2 - 150, y = f_96544_ / 2 - 106;
            List<ExtraCountryDataS2CPacket.MemberEntry> members = ExtraCountryState.members();
            for (int i = scroll; i < Math.min(members.size(), scroll + 7); i++) {
                // Rows are 24 apart starting 58 below the panel top, matching the drawing loop;
                // for example, the third visible row sits at y + 106.
                int rowY = y + 58 + (i - scroll) * 24;
                // The hit box runs from rowY - 4 to rowY + 16 and stays within the row's 24-pixel
                // slot, so at most one row matches.
                if (mouseX >= x + 18 && mouseX <= x + 282 && mouseY >= rowY - 4 && mouseY <= rowY + 16) {
                    f_96541_.m_91152_(new MemberRoleChoiceScreen(this, members.get(i).name()));
                    return true;
                }
            }
        }
        // Clicks that hit no row, or that are not owner right clicks, fall through so the Retour
        // button still responds.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        m_7333_(poseStack);
        int x = f_96543_ / 2 - 150, y = f_96544_ / 2 - 106;
        m_93172_(poseStack, x, y, x + 300, y + 250, 0xEE171F2A);
        m_93172_(poseStack, x, y, x + 300, y + 32, 0xFF7A1E25);
        m_93215_(poseStack, f_96547_, f_96539_, f_96543_ / 2, y + 12, 0xFFFFFF);
        m_93243_(poseStack, f_96547_, Component.m_237113_("Clic droit sur un pseudo pour changer son grade"), x + 18, y + 36, 0xFFB8C0CC);
        List<ExtraCountryDataS2CPacket.MemberEntry> members = ExtraCountryState.members();
        int max = Math.min(members.size(), scroll + 7);
        for (int i = scroll; i < max; i++) {
            ExtraCountryDataS2CPacket.MemberEntry member = members.get(i);
            int rowY = y + 58 + (i - scroll) * 24;
            m_93172_(poseStack, x + 14, rowY - 5, x + 286, rowY + 15, 0x66101820);
            m_93243_(poseStack, f_96547_, Component.m_237113_(member.name()), x + 22, rowY, 0xFFD8D8D8);
            m_93243_(poseStack, f_96547_, Component.m_237113_(member.role()), x + 196, rowY, roleColor(member.role()));
        }
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    /**
     * The constant is compared first, so a null role gets the grey colour too, as does any role
     * other than exactly OFFICIER.
     */
    private static int roleColor(String role) { return "OFFICIER".equals(role) ? 0xFFFFD36B : 0xFFB8C0CC; }
}
