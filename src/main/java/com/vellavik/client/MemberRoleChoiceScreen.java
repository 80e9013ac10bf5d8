/*
 * Picks a new role for one named member. Roles come from ExtraCountryState without CHEF, sorted by
 * name ignoring case, and up to seven appear as buttons in a scrollable window. Opening the screen
 * requests fresh data and builds from the cached roles; the reply comes back through
 * refreshFromServer. Choosing a role sends the member and role name in an
 * UpdateMemberRoleC2SPacket and returns to parent at once.
 */
package com.vellavik.client;

import com.vellavik.network.ExtraCountryDataS2CPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.RequestExtraCountryDataC2SPacket;
import com.vellavik.network.UpdateMemberRoleC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MemberRoleChoiceScreen extends Screen {
    private final Screen parent;
    private final String memberName;
    private int scroll = 0;

    public MemberRoleChoiceScreen(Screen parent, String memberName) {
        super(Component.m_237113_("Choisir un grade"));
        this.parent = parent;
        this.memberName = memberName;
    }

    @Override
    protected void m_7856_() {
        ModNetwork.sendToServer(new RequestExtraCountryDataC2SPacket());
        rebuildButtons();
    }

    private void rebuildButtons() {
        m_169413_();
        List<ExtraCountryDataS2CPacket.RoleEntry> availableRoles = assignableRoles();
        int visibleRows = 7;
        // Clamped here because a refresh can shrink the list. With 10 roles the highest scroll is
        // 3, and if the list drops to 8 it falls to 1.
        scroll = Math.min(scroll, Math.max(0, availableRoles.size() - visibleRows));
        int left = f_96543_ / 2 - 95;
        int top = f_96544_ / 2 - 105;
        for (int row = scroll; row < Math.min(availableRoles.size(), scroll + visibleRows); row++) {
            String roleName = availableRoles.get(row).name();
            int y = top + 38 + (row - scroll) * 23;
            m_142416_(new Button(left + 10, y, 170, 20, Component.m_237113_("Attribuer : " + roleName),
                    b -> {
                        ModNetwork.sendToServer(new UpdateMemberRoleC2SPacket(memberName, roleName));
                        // The screen closes without waiting for the server's answer, so nothing
                        // here shows whether the change was accepted.
                        f_96541_.m_91152_(parent);
                    }));
        }
        m_142416_(new Button(left + 50, top + 207, 90, 20, Component.m_237113_("Annuler"), b -> f_96541_.m_91152_(parent)));
    }

    private List<ExtraCountryDataS2CPacket.RoleEntry> assignableRoles() {
        // Recomputed on every call, so the wheel handler and the layout both work from the latest
        // roles in the same order.
        return ExtraCountryState.roles().stream()
                .filter(role -> !"CHEF".equals(role.name()))
                .sorted((a, b) -> a.name().compareToIgnoreCase(b.name()))
                .toList();
    }

    public void refreshFromServer() { rebuildButtons(); }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int max = Math.max(0, assignableRoles().size() - 7);
        int next = Math.max(0, Math.min(max, scroll - (int) delta));
        // Rebuilding only on a real move means wheel ticks at either end of the list do not lay
        // the buttons out again.
        if (next != scroll) {
            scroll = next;
            rebuildButtons();
        }
        return true;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        m_7333_(poseStack);
        int left = f_96543_ / 2 - 95;
        int top = f_96544_ / 2 - 105;
        m_93172_(poseStack, left, top, left + 190, top + 238, 0xEE17202A);
        m_93172_(poseStack, left, top, left + 190, top + 30, 0xFF7A1E25);
        m_93215_(poseStack, f_96547_, Component.m_237113_("Grade de " + memberName), f_96543_ / 2, top + 11, 0xFFFFFF);
        m_93215_(poseStack, f_96547_, Component.m_237113_("Choisis son nouveau rang"), f_96543_ / 2, top + 28, 0xFFB8C0CC);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_7043_() { return false; }
}
