/*
 * Asks the player to type a confirmation word before deleting their country. m_7856_ builds a text
 * box with confirm and cancel buttons. m_6305_ draws the panel, an instruction that names the
 * expected word, and a grey hint while the box is empty. Confirm sends the box's text in a
 * DeleteCountryC2SPacket and opens a new WarMenuScreen, while cancel returns to the parent without
 * sending.
 */
package com.vellavik.client;

import com.vellavik.network.DeleteCountryC2SPacket;
import com.vellavik.network.ModNetwork;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DeleteCountryScreen extends Screen {
    private static final Component TITLE = Component.m_237115_("screen.vellavik.delete_country.title");
    private final Screen parent;
    private EditBox confirmationInput;

    public DeleteCountryScreen(Screen parent) {
        super(TITLE);
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int panelX = this.f_96543_ / 2 - 150;
        int panelY = this.f_96544_ / 2 - 70;

        this.confirmationInput = new EditBox(this.f_96547_, panelX + 24, panelY + 66, 252, 20,
                Component.m_237115_("screen.vellavik.delete_country.placeholder"));
        // Sets the box's length limit to 16, which bounds the text the confirm button can send.
        this.confirmationInput.m_94199_(16);
        this.m_142416_(this.confirmationInput);

        this.m_142416_(new Button(panelX + 24, panelY + 100, 122, 20,
                Component.m_237115_("screen.vellavik.delete_country.confirm"), button -> {
                    // The text is sent exactly as typed, and nothing on this screen compares it
                    // with the expected word first.
                    ModNetwork.sendToServer(new DeleteCountryC2SPacket(this.confirmationInput.m_94155_()));
                    // After sending, a fresh WarMenuScreen opens instead of the parent, so the
                    // previous screen is not restored.
                    this.f_96541_.m_91152_(new WarMenuScreen());
                }));
        this.m_142416_(new Button(panelX + 154, panelY + 100, 122, 20, Component.m_237115_("gui.cancel"),
                button -> this.f_96541_.m_91152_(this.parent)));
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        this.renderPanel(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);

        // The hint is drawn after super so it overlays the empty box, 4 and 6 pixels in from its
        // corner. It stops showing as soon as any text is entered.
        if (this.confirmationInput.m_94155_().isEmpty()) {
            m_93243_(poseStack, this.f_96547_,
                    Component.m_237115_("screen.vellavik.delete_country.placeholder"),
                    this.confirmationInput.f_93620_ + 4, this.confirmationInput.f_93621_ + 6, 0xFF777777);
        }
    }

    private void renderPanel(PoseStack poseStack) {
        int panelWidth = 300;
        int panelHeight = 150;
        // The panel is 300 by 150 and centred on the screen, with a 36-pixel header strip that
        // holds the title at panelY + 14.
        int panelX = this.f_96543_ / 2 - panelWidth / 2;
        int panelY = this.f_96544_ / 2 - panelHeight / 2;

        m_93172_(poseStack, panelX - 3, panelY - 3, panelX + panelWidth + 3, panelY + panelHeight + 3, 0xAA101820);
        m_93172_(poseStack, panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xEE17202A);
        m_93172_(poseStack, panelX, panelY, panelX + panelWidth, panelY + 36, 0xFF7A1E25);
        m_93215_(poseStack, this.f_96547_, TITLE, this.f_96543_ / 2, panelY + 14, 0xFFFFFF);
        // The instruction key receives the translated confirmation word as its argument, so the
        // word shown comes from the language entries rather than from this code.
        m_93215_(poseStack, this.f_96547_,
                Component.m_237110_("screen.vellavik.delete_country.instruction",
                        Component.m_237115_("screen.vellavik.delete_country.word")),
                this.f_96543_ / 2, panelY + 48, 0xFFFFD36B);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
