/*
 * Registers seven player commands when Forge fires its command-registration event and routes each
 * to a helper that acts on the calling ServerPlayer. The leave flow takes two steps: leavecontry
 * only sends a clickable prompt, and its button runs leavecontry_confirm, which is where the
 * player actually leaves. State changes go through the ClaimedChunksData of the player's level,
 * and its ClaimResult message is echoed in chat. After leaving or accepting an invite, country and
 * claim info are also pushed to the client. Every helper returns 1 whatever the result says.
 */
package com.vellavik.command;

import com.vellavik.claim.ClaimedChunksData;
import com.vellavik.network.ModNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation subscribes the static register method to the Forge event bus for the "vellavik"
 * mod.
 */
@Mod.EventBusSubscriber(modid = "vellavik")
public final class ModCommands {
    /**
     * Only static members exist, so the class is never instantiated.
     */
    private ModCommands() {
    }

    /**
     * Each command is a literal with a requirement predicate and an executor that takes the
     * source's ServerPlayer and returns the helper's int as the command result.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("opencontry")
                .requires(source -> source.m_6761_(0))
                .executes(context -> openCountryMenu(context.getSource().m_81375_())));
        event.getDispatcher().register(Commands.m_82127_("leavecontry")
                .requires(source -> source.m_6761_(0))
                .executes(context -> askLeaveConfirmation(context.getSource().m_81375_())));
        // The [OUI] button runs this command, but it is also registered like the others, so typing
        // it directly leaves without the prompt.
        event.getDispatcher().register(Commands.m_82127_("leavecontry_confirm")
                .requires(source -> source.m_6761_(0))
                .executes(context -> confirmLeave(context.getSource().m_81375_())));
        // These two commands set whether the player receives invites, through one helper with a
        // boolean flag; countryinvite_accept and countryinvite_refuse below call acceptInvite and
        // declineInvite instead.
        event.getDispatcher().register(Commands.m_82127_("acceptcountryinvite")
                .requires(source -> source.m_6761_(0))
                .executes(context -> setInviteReceiving(context.getSource().m_81375_(), true)));
        event.getDispatcher().register(Commands.m_82127_("refusecountryinvite")
                .requires(source -> source.m_6761_(0))
                .executes(context -> setInviteReceiving(context.getSource().m_81375_(), false)));
        event.getDispatcher().register(Commands.m_82127_("countryinvite_accept")
                .requires(source -> source.m_6761_(0))
                .executes(context -> acceptInvite(context.getSource().m_81375_())));
        event.getDispatcher().register(Commands.m_82127_("countryinvite_refuse")
                .requires(source -> source.m_6761_(0))
                .executes(context -> refuseInvite(context.getSource().m_81375_())));
    }

    private static int openCountryMenu(ServerPlayer player) {
        ModNetwork.openCountryScreen(player);
        return 1;
    }

    /**
     * Only sends a question with a green, bold, clickable button that runs "/leavecontry_confirm";
     * no claim data changes here.
     */
    private static int askLeaveConfirmation(ServerPlayer player) {
        Component yesButton = Component.m_237113_("[OUI]")
                .m_130938_(style -> style
                        .m_131140_(ChatFormatting.GREEN)
                        .m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/leavecontry_confirm"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Clique pour quitter ton pays"))));

        // The button is appended after the question text so both arrive as one chat message.
        player.m_213846_(Component.m_237113_("Tu veux vraiment quitter ton pays ? ").m_7220_(yesButton));
        return 1;
    }

    /**
     * getClaimInfo is read only after leaveCountry has run, so the claim info sent to the client
     * shows the state after leaving; the same result message goes to chat and to syncCountry.
     */
    private static int confirmLeave(ServerPlayer player) {
        ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
        ClaimedChunksData.ClaimResult result = data.leaveCountry(player);
        player.m_213846_(Component.m_237113_(result.message()));
        ModNetwork.syncCountry(player, result.message());
        ModNetwork.sendChunkClaim(player, data.getClaimInfo(player));
        return 1;
    }

    /**
     * Reports the outcome only in chat; unlike leave and accept, nothing is synced over the
     * network.
     */
    private static int setInviteReceiving(ServerPlayer player, boolean receiving) {
        ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
        ClaimedChunksData.ClaimResult result = data.setInviteReceiving(player, receiving);
        player.m_213846_(Component.m_237113_(result.message()));
        return 1;
    }

    /**
     * Follows the same order as confirmLeave: change the data, show the message, sync the country,
     * then send claim info read after the change.
     */
    private static int acceptInvite(ServerPlayer player) {
        ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
        ClaimedChunksData.ClaimResult result = data.acceptInvite(player);
        player.m_213846_(Component.m_237113_(result.message()));
        ModNetwork.syncCountry(player, result.message());
        ModNetwork.sendChunkClaim(player, data.getClaimInfo(player));
        return 1;
    }

    /**
     * Declining only shows the result message; no country or claim sync follows.
     */
    private static int refuseInvite(ServerPlayer player) {
        ClaimedChunksData data = ClaimedChunksData.get(player.m_9236_());
        ClaimedChunksData.ClaimResult result = data.declineInvite(player);
        player.m_213846_(Component.m_237113_(result.message()));
        return 1;
    }
}
