/*
 * Country menu screen. In m_7856_ it asks the server for country data and extra country data, then
 * builds its widgets from the client state it already holds. With no country it shows a name field
 * and a create button; with a country it shows a management panel whose buttons depend on
 * ownership and the permission flags from ExtraCountryState. Every render reads ClientCountryState
 * again to size the panel and choose its text, so the widget offsets and the drawn panel must
 * agree on the same origin. Buttons either send packets through ModNetwork or open a sub-screen
 * that receives this screen.
 */
package com.vellavik.client;

import com.vellavik.network.ClaimChunkC2SPacket;
import com.vellavik.network.CountryActionC2SPacket;
import com.vellavik.network.CreateCountryC2SPacket;
import com.vellavik.network.ExtraCountryDataS2CPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.RequestCountryDataC2SPacket;
import com.vellavik.network.RequestExtraCountryDataC2SPacket;
import com.vellavik.network.UpdateFarewellMessageC2SPacket;
import com.vellavik.network.UpdateWelcomeMessageC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class WarMenuScreen extends Screen {
    /**
     * Shared by the constructor and by renderPanel, which draws it in the header band.
     */
    private static final Component TITLE = Component.m_237113_("Gestion pays");
    /**
     * Kept as fields so renderPlaceholders can test them. Each is null whenever the current layout
     * did not create that box.
     */
    private EditBox countryNameInput;
    private EditBox welcomeInput;
    private EditBox farewellInput;

    public WarMenuScreen() {
        super(TITLE);
    }

    @Override
    protected void m_7856_() {
        // Neither request is waited on. The widgets below are built from ClientCountryState as it
        // stands at this moment.
        ModNetwork.sendToServer(new RequestCountryDataC2SPacket());
        ModNetwork.sendToServer(new RequestExtraCountryDataC2SPacket());
        buildMenuWidgets();
    }

    /**
     * Rebuilds every widget from current client state. The boxes are recreated, so unsaved text is
     * replaced: the welcome and farewell boxes go back to the stored messages and the name box
     * starts empty.
     */
    public void refreshFromServer() {
        buildMenuWidgets();
    }

    private void buildMenuWidgets() {
        m_169413_();
        // After the m_169413_ call these are reset, so a box from the other layout cannot be left
        // behind for renderPlaceholders to draw a hint over.
        countryNameInput = null;
        welcomeInput = null;
        farewellInput = null;
        if (ClientCountryState.hasCountry()) {
            initCountryManagement();
        } else {
            initCountryCreation();
        }
    }

    private void initCountryCreation() {
        // Matches renderPanel's 360-wide panel. With width 800, panelX = 220 and the panel runs
        // from 220 to 580. panelY sits 14 below the panel top (82 - 68), and
        // renderCountryCreationText uses the same panelY.
        int panelX = this.f_96543_ / 2 - 180;
        int panelY = this.f_96544_ / 2 - 68;
        countryNameInput = new EditBox(this.f_96547_, panelX + 40, panelY + 62, 280, 20, Component.m_237113_("Nom du pays"));
        countryNameInput.m_94199_(10);
        m_142416_(countryNameInput);
        // The lambda reads countryNameInput at click time and sends its text as is, with no length
        // check in this class.
        m_142416_(new Button(panelX + 90, panelY + 100, 180, 20, Component.m_237113_("CREER UN PAYS"),
                b -> ModNetwork.sendToServer(new CreateCountryC2SPacket(countryNameInput.m_94155_()))));
    }

    private void initCountryManagement() {
        // Matches the 460-wide management panel: both use width/2 - 230. panelY is h/2 - 108,
        // which is 47 below the panel top of h/2 - 155.
        int panelX = this.f_96543_ / 2 - 230;
        int panelY = this.f_96544_ / 2 - 108;
        // Read once per build, so permission changes take effect only after buildMenuWidgets runs
        // again.
        ExtraCountryDataS2CPacket.PermissionEntry permissions = ExtraCountryState.permissions();

        if (ClientCountryState.owner() || permissions.members()) {
            m_142416_(new Button(panelX + 284, panelY + 62, 136, 20, Component.m_237113_("Joueurs de la map"),
                    b -> this.f_96541_.m_91152_(new CountryPlayerListsScreen(this))));
        }

        // Created even for non-owners, who never get it added as a widget. It stays non-null, so
        // renderPlaceholders still draws "Bienvenue" at its position when the stored message is
        // empty.
        welcomeInput = new EditBox(this.f_96547_, panelX + 38, panelY + 126, 102, 20, Component.m_237113_("Message"));
        welcomeInput.m_94199_(20);
        welcomeInput.m_94144_(ClientCountryState.welcomeMessage());
        if (ClientCountryState.owner()) {
            m_142416_(welcomeInput);
        }
        Button editWelcome = new Button(panelX + 146, panelY + 126, 42, 20, Component.m_237113_("OK"),
                b -> ModNetwork.sendToServer(new UpdateWelcomeMessageC2SPacket(welcomeInput.m_94155_())));
        if (ClientCountryState.owner()) {
            m_142416_(editWelcome);
        }
        // Clears the local box first so it matches the empty string sent to the server.
        Button resetWelcome = new Button(panelX + 194, panelY + 126, 50, 20, Component.m_237113_("Reset"), b -> {
            welcomeInput.m_94144_("");
            ModNetwork.sendToServer(new UpdateWelcomeMessageC2SPacket(""));
        });
        if (ClientCountryState.owner()) {
            m_142416_(resetWelcome);
        }

        farewellInput = new EditBox(this.f_96547_, panelX + 38, panelY + 166, 102, 20, Component.m_237113_("Message"));
        farewellInput.m_94199_(20);
        farewellInput.m_94144_(ClientCountryState.farewellMessage());
        if (ClientCountryState.owner()) {
            m_142416_(farewellInput);
        }
        // Unlike the welcome buttons, both farewell buttons are added for every viewer. Ownership
        // only sets their f_93623_ flag, while the farewell box itself is added only for owners.
        Button editFarewell = new Button(panelX + 146, panelY + 166, 42, 20, Component.m_237113_("OK"),
                b -> ModNetwork.sendToServer(new UpdateFarewellMessageC2SPacket(farewellInput.m_94155_())));
        Button resetFarewell = new Button(panelX + 194, panelY + 166, 50, 20, Component.m_237113_("Reset"), b -> {
            farewellInput.m_94144_("");
            ModNetwork.sendToServer(new UpdateFarewellMessageC2SPacket(""));
        });
        editFarewell.f_93623_ = ClientCountryState.owner();
        resetFarewell.f_93623_ = ClientCountryState.owner();
        m_142416_(editFarewell);
        m_142416_(resetFarewell);

        Button countryColor = new Button(panelX + 284, panelY + 136, 136, 20, Component.m_237113_("Couleur pays"),
                b -> this.f_96541_.m_91152_(new CountryColorScreen(this)));
        if (ClientCountryState.owner()) {
            m_142416_(countryColor);
        }
        // Claim and Unclaim share the single claim flag. Unclaim goes through the generic action
        // packet with the "UNCLAIM" key.
        if (permissions.claim()) {
            m_142416_(new Button(panelX + 284, panelY + 218, 64, 20, Component.m_237113_("Claim"),
                    b -> ModNetwork.sendToServer(new ClaimChunkC2SPacket())));
            m_142416_(new Button(panelX + 356, panelY + 218, 64, 20, Component.m_237113_("Unclaim"),
                    b -> ModNetwork.sendToServer(new CountryActionC2SPacket("UNCLAIM"))));
        }
        // Spawn, Gestion, Carte and Inventaire are added regardless of owner or permission flags.
        m_142416_(new Button(panelX + 356, panelY + 242, 64, 20, Component.m_237113_("Spawn"),
                b -> ModNetwork.sendToServer(new CountryActionC2SPacket("TP_SPAWN"))));
        m_142416_(new Button(panelX + 38, panelY + 218, 64, 20, Component.m_237113_("Gestion"),
                b -> this.f_96541_.m_91152_(new CountryLevelScreen(this))));
        if (permissions.diplomacy()) {
            m_142416_(new Button(panelX + 110, panelY + 218, 64, 20, Component.m_237113_("Diplomatie"),
                    b -> this.f_96541_.m_91152_(new DiplomacyScreen(this))));
        }
        m_142416_(new Button(panelX + 182, panelY + 218, 62, 20, Component.m_237113_("Carte"),
                b -> this.f_96541_.m_91152_(new CountryMapScreen(this))));
        m_142416_(new Button(panelX + 284, panelY + 242, 64, 20, Component.m_237113_("Inventaire"),
                b -> this.f_96541_.m_91152_(new CountryShopScreen(this))));
        // Only the spawn flag decides whether this is added; ownership alone does not.
        Button setSpawn = new Button(panelX + 146, panelY + 244, 98, 20, Component.m_237113_("Definir spawn"),
                b -> ModNetwork.sendToServer(new CountryActionC2SPacket("SET_SPAWN")));
        if (permissions.spawn()) {
            m_142416_(setSpawn);
        }
        // Opens DeleteCountryScreen instead of sending a packet from here.
        Button deleteCountry = new Button(panelX + 284, panelY + 274, 136, 20,
                Component.m_237113_("Supprimer pays").m_130940_(ChatFormatting.RED),
                b -> this.f_96541_.m_91152_(new DeleteCountryScreen(this)));
        if (ClientCountryState.owner()) {
            m_142416_(deleteCountry);
        }
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // The background and panel are drawn first, then text, then the superclass render.
        // Placeholders come last so they are painted over whatever that call draws, including the
        // edit boxes.
        m_7333_(poseStack);
        renderPanel(poseStack);
        if (ClientCountryState.hasCountry()) {
            renderCountryManagementText(poseStack);
        } else {
            renderCountryCreationText(poseStack);
        }
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        renderPlaceholders(poseStack);
    }

    private void renderPanel(PoseStack poseStack) {
        // 460x310 and 360x164 are the panel sizes that the panelX/panelY offsets in both init
        // methods are derived from.
        int panelWidth = ClientCountryState.hasCountry() ? 460 : 360;
        int panelHeight = ClientCountryState.hasCountry() ? 310 : 164;
        int x = this.f_96543_ / 2 - panelWidth / 2;
        int y = this.f_96544_ / 2 - panelHeight / 2;
        m_93172_(poseStack, x - 3, y - 3, x + panelWidth + 3, y + panelHeight + 3, 0xAA101820);
        m_93172_(poseStack, x, y, x + panelWidth, y + panelHeight, 0xEE17202A);
        m_93172_(poseStack, x, y, x + panelWidth, y + 44, 0xFF7A1E25);
        if (ClientCountryState.hasCountry()) {
            // Two inner columns: the left one holds citizens and messages, the right one holds the
            // player-management buttons. Both stop at y + 286, above the delete button's lower
            // edge of y + 47 + 294.
            m_93172_(poseStack, x + 22, y + 54, x + 258, y + 286, 0x66101820);
            m_93172_(poseStack, x + 270, y + 54, x + 438, y + 286, 0x66101820);
            m_93215_(poseStack, this.f_96547_, TITLE, this.f_96543_ / 2, y + 9, 0xFFFFFF);
            m_93215_(poseStack, this.f_96547_, Component.m_237113_(ClientCountryState.countryName()),
                    this.f_96543_ / 2, y + 25, 0xFFFFD36B);
        } else {
            m_93215_(poseStack, this.f_96547_, TITLE, this.f_96543_ / 2, y + 14, 0xFFFFFF);
        }
    }

    private void renderCountryCreationText(PoseStack poseStack) {
        int centerX = this.f_96543_ / 2;
        // Same panelY as initCountryCreation, so the hint text lines up under the name box and the
        // button.
        int panelY = this.f_96544_ / 2 - 68;
        m_93215_(poseStack, this.f_96547_, Component.m_237113_("Fonde ton pays"), centerX, panelY + 46, 0xFFD8D8D8);
        m_93215_(poseStack, this.f_96547_, Component.m_237113_("5 a 10 lettres"), centerX, panelY + 128, 0xFFB8C0CC);
        drawMessage(poseStack, panelY + 142);
    }

    private void renderCountryManagementText(PoseStack poseStack) {
        int panelX = this.f_96543_ / 2 - 230;
        int panelY = this.f_96544_ / 2 - 108;
        m_93243_(poseStack, this.f_96547_, Component.m_237113_("Citoyens"), panelX + 38, panelY + 64, 0xFFFFD36B);
        String role = ClientCountryState.owner() ? "Chef du pays" : "Membre du pays";
        m_93243_(poseStack, this.f_96547_, Component.m_237113_(role), panelX + 38, panelY + 188, 0xFFB8C0CC);
        m_93243_(poseStack, this.f_96547_,
                Component.m_237113_("Claims : " + ClientCountryState.claimCount() + "/" + ClientCountryState.claimLimit()),
                panelX + 38, panelY + 202, 0xFFB8C0CC);
        List<String> members = ClientCountryState.members();
        // An empty member list shows "Aucun membre" instead of an empty line.
        String memberText = members.isEmpty() ? "Aucun membre" : String.join(", ", members);
        // Caps the line at 34 characters: a 40-character join keeps its first 31 characters plus
        // "..." to give 34. A join of exactly 34 is left whole.
        if (memberText.length() > 34) {
            memberText = memberText.substring(0, 31) + "...";
        }
        m_93243_(poseStack, this.f_96547_, Component.m_237113_(memberText), panelX + 38, panelY + 82, 0xFFD8D8D8);
        m_93243_(poseStack, this.f_96547_, Component.m_237113_("Message d'accueil"), panelX + 38, panelY + 110, 0xFFFFD36B);
        m_93243_(poseStack, this.f_96547_, Component.m_237113_("Message d'au revoir"), panelX + 38, panelY + 150, 0xFFFFD36B);
        m_93243_(poseStack, this.f_96547_, Component.m_237113_("Gestion des joueurs"), panelX + 284, panelY + 50, 0xFFFFD36B);
        // The message sits in the header band, under the country name, clear of the buttons.
        drawMessage(poseStack, panelY - 12);
    }

    private void renderPlaceholders(PoseStack poseStack) {
        if (countryNameInput != null && countryNameInput.m_94155_().isEmpty()) {
            m_93243_(poseStack, this.f_96547_, Component.m_237113_("Nom du pays"),
                    countryNameInput.f_93620_ + 4, countryNameInput.f_93621_ + 6, 0xFF777777);
        }
        if (welcomeInput != null && welcomeInput.m_94155_().isEmpty()) {
            m_93243_(poseStack, this.f_96547_, Component.m_237113_("Bienvenue"),
                    welcomeInput.f_93620_ + 4, welcomeInput.f_93621_ + 6, 0xFF777777);
        }
        if (farewellInput != null && farewellInput.m_94155_().isEmpty()) {
            m_93243_(poseStack, this.f_96547_, Component.m_237113_("Au revoir"),
                    farewellInput.f_93620_ + 4, farewellInput.f_93621_ + 6, 0xFF777777);
        }
    }

    private void drawMessage(PoseStack poseStack, int y) {
        // Shared by both layouts; only the y position differs. A blank or whitespace-only message
        // draws nothing.
        String message = ClientCountryState.message();
        if (!message.isBlank()) {
            m_93215_(poseStack, this.f_96547_, Component.m_237113_(message), this.f_96543_ / 2, y, 0xFFFFD36B);
        }
    }

    /**
     * Returns a constant false, independent of ClientCountryState.
     */
    @Override
    public boolean m_7043_() { return false; }
}
