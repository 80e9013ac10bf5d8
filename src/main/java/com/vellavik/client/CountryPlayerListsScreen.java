/*
 * Two side-by-side lists of eight visible rows: online players not already in the country, and
 * country members with their roles. Each list scrolls on its own with the mouse wheel. Data comes
 * from ExtraCountryState and is requested on open. Each invite or exclude click sends the change
 * and then a fresh request. Invite and exclude buttons appear only for the owner or a player with
 * the members permission, and only the owner gets the rank-management button.
 */
package com.vellavik.client;

import com.vellavik.network.ExtraCountryDataS2CPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.RequestExtraCountryDataC2SPacket;
import com.vellavik.network.UpdateMemberC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Deux listes scrollables : joueurs en ligne et membres du pays.
 */
public class CountryPlayerListsScreen extends Screen {
    private final Screen parent;
    /**
     * Index of the first visible row in each list, kept within 0..size-8 by the wheel handler and
     * refreshFromServer.
     */
    private int onlineScroll;
    private int countryScroll;

    public CountryPlayerListsScreen(Screen parent) {
        super(Component.m_237113_("Joueurs de la map et du pays"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        ModNetwork.sendToServer(new RequestExtraCountryDataC2SPacket());
        // Built at once from the stored lists; the request's answer will refresh them.
        rebuildButtons();
    }

    private void rebuildButtons() {
        // Buttons are tied to the visible rows, so this runs again whenever a scroll offset or the
        // data changes, starting with m_169413_.
        m_169413_();
        int panelX = f_96543_ / 2 - 220, panelY = f_96544_ / 2 - 120;
        boolean canManage = ClientCountryState.owner() || ExtraCountryState.permissions().members();

        if (canManage) {
            List<String> online = filteredOnlinePlayers();
            // Only rows onlineScroll to onlineScroll+7 get buttons. With scroll 2, entry 4 sits in
            // visible row 2, at panelY + 67 + 2 * 19 = panelY + 105.
            for (int i = onlineScroll; i < Math.min(online.size(), onlineScroll + 8); i++) {
                String name = online.get(i);
                int row = panelY + 67 + (i - onlineScroll) * 19;
                // Each button captures its own row's name, then asks for the data again so both
                // lists update after the change.
                m_142416_(new Button(panelX + 143, row - 3, 61, 17, Component.m_237113_("INVITER"), b -> {
                    ModNetwork.sendToServer(new UpdateMemberC2SPacket(name, true));
                    ModNetwork.sendToServer(new RequestExtraCountryDataC2SPacket());
                }));
            }
            List<ExtraCountryDataS2CPacket.MemberEntry> members = ExtraCountryState.members();
            for (int i = countryScroll; i < Math.min(members.size(), countryScroll + 8); i++) {
                String name = members.get(i).name();
                int row = panelY + 67 + (i - countryScroll) * 19;
                // Same pattern as invite, with the false flag and the member's name.
                m_142416_(new Button(panelX + 354, row - 3, 66, 17, Component.m_237113_("EXCLURE"), b -> {
                    ModNetwork.sendToServer(new UpdateMemberC2SPacket(name, false));
                    ModNetwork.sendToServer(new RequestExtraCountryDataC2SPacket());
                }));
            }
        }

        // Rank management depends on owner() only, not on the members permission.
        if (ClientCountryState.owner()) {
            m_142416_(new Button(f_96543_ / 2 - 165, f_96544_ / 2 + 116, 190, 20,
                    Component.m_237113_("Gestion des grades"), b ->
                    f_96541_.m_91152_(new CountryMembersScreen(this))
            ));
        }
        m_142416_(new Button(f_96543_ / 2 + 75, f_96544_ / 2 + 116, 90, 20,
                Component.m_237113_("Retour"), b -> f_96541_.m_91152_(parent)));
    }

    private List<String> filteredOnlinePlayers() {
        // Names are compared in lower case with Locale.ROOT, so online "PlayerOne" is hidden when
        // member "playerone" exists. The list is rebuilt on every call, including each frame.
        Set<String> alreadyInCountry = ExtraCountryState.members().stream()
                .map(member -> member.name().toLowerCase(Locale.ROOT))
                .collect(Collectors.toSet());
        return ExtraCountryState.onlinePlayers().stream()
                .filter(name -> !alreadyInCountry.contains(name.toLowerCase(Locale.ROOT)))
                .toList();
    }

    /**
     * Clamps the offsets to the new sizes without resetting them. With 10 members and scroll 2,
     * dropping to 9 members gives a maximum of 1, so scroll becomes 1.
     */
    public void refreshFromServer() {
        int onlineCount = filteredOnlinePlayers().size();
        int memberCount = ExtraCountryState.members().size();
        onlineScroll = Math.min(onlineScroll, Math.max(0, onlineCount - 8));
        countryScroll = Math.min(countryScroll, Math.max(0, memberCount - 8));
        rebuildButtons();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int panelX = f_96543_ / 2 - 220, panelY = f_96544_ / 2 - 120;
        // The wheel counts only inside the list area. The left column spans x from 12 up to 214
        // and the right from 226 to 428; inside either, the event is consumed even when the offset
        // doesn't move.
        if (mouseY >= panelY + 48 && mouseY <= panelY + 224) {
            if (mouseX >= panelX + 12 && mouseX < panelX + 214) {
                // A positive delta moves toward the top. (int) truncates, so a delta of 0.5 does
                // nothing, and with 12 online at scroll 4, a delta of -1 stays at the maximum 4.
                int next = Math.max(0, Math.min(Math.max(0, filteredOnlinePlayers().size() - 8), onlineScroll - (int) delta));
                if (next != onlineScroll) { onlineScroll = next; rebuildButtons(); }
                return true;
            }
            if (mouseX >= panelX + 226 && mouseX <= panelX + 428) {
                int next = Math.max(0, Math.min(Math.max(0, ExtraCountryState.members().size() - 8), countryScroll - (int) delta));
                if (next != countryScroll) { countryScroll = next; rebuildButtons(); }
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        m_7333_(poseStack);
        int panelX = f_96543_ / 2 - 220, panelY = f_96544_ / 2 - 120;
        m_93172_(poseStack, panelX, panelY, panelX + 440, panelY + 260, 0xEE17202A);
        m_93172_(poseStack, panelX, panelY, panelX + 440, panelY + 32, 0xFF7A1E25);
        m_93215_(poseStack, f_96547_, f_96539_, f_96543_ / 2, panelY + 11, 0xFFFFFF);
        m_93172_(poseStack, panelX + 12, panelY + 42, panelX + 214, panelY + 230, 0x66101820);
        m_93172_(poseStack, panelX + 226, panelY + 42, panelX + 428, panelY + 230, 0x66101820);
        m_93215_(poseStack, f_96547_, Component.m_237113_("Joueurs de la map"), panelX + 113, panelY + 48, 0xFFFFD36B);
        m_93215_(poseStack, f_96547_, Component.m_237113_("Membres du pays"), panelX + 327, panelY + 48, 0xFFFFD36B);

        // Draws the same window as the buttons. Text rows start at +70, 3 px below the buttons'
        // +67, so each name sits inside its button row.
        List<String> online = filteredOnlinePlayers();
        for (int i = onlineScroll; i < Math.min(online.size(), onlineScroll + 8); i++) {
            int row = panelY + 70 + (i - onlineScroll) * 19;
            m_93172_(poseStack, panelX + 20, row - 3, panelX + 206, row + 14, 0x55101820);
            m_93243_(poseStack, f_96547_, Component.m_237113_(online.get(i)), panelX + 27, row, 0xFFD8D8D8);
        }
        if (online.isEmpty()) m_93243_(poseStack, f_96547_, Component.m_237113_("Aucun joueur à inviter"), panelX + 28, panelY + 82, 0xFFB8C0CC);

        List<ExtraCountryDataS2CPacket.MemberEntry> members = ExtraCountryState.members();
        for (int i = countryScroll; i < Math.min(members.size(), countryScroll + 8); i++) {
            ExtraCountryDataS2CPacket.MemberEntry member = members.get(i);
            int row = panelY + 70 + (i - countryScroll) * 19;
            m_93172_(poseStack, panelX + 234, row - 3, panelX + 420, row + 14, 0x55101820);
            m_93243_(poseStack, f_96547_, Component.m_237113_(member.name()), panelX + 240, row, 0xFFD8D8D8);
            // Roles are drawn at a fixed x offset from the name, colored by roleColor.
            m_93243_(poseStack, f_96547_, Component.m_237113_(member.role()), panelX + 307, row, roleColor(member.role()));
        }
        if (members.isEmpty()) m_93243_(poseStack, f_96547_, Component.m_237113_("Aucun membre"), panelX + 242, panelY + 82, 0xFFB8C0CC);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    /**
     * Matches exact upper-case role strings. OFFICIER and GENERAL share gold, and any other role
     * falls back to gray.
     */
    private static int roleColor(String role) {
        return switch (role) {
            case "CHEF" -> 0xFFFF5555;
            case "OFFICIER", "GENERAL" -> 0xFFFFD36B;
            case "DIPLOMATE" -> 0xFF55FFFF;
            case "INTENDANT" -> 0xFF55FF55;
            default -> 0xFFB8C0CC;
        };
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Like the level screen, Escape returns to the parent rather than closing.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { f_96541_.m_91152_(parent); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override public boolean m_7043_() { return false; }
}
