/*
 * Client-side glue for the country features. At the end of each client tick it handles the two key
 * bindings, advances the overlay and border timers, and asks the server about the player's chunk.
 * It does that when the chunk changes, or every 40 ticks as a fallback. After the hotbar is drawn,
 * it renders the entry or exit banner from ClaimedChunkOverlayState. The key mappings are
 * registered by the nested class on the mod event bus.
 */
package com.vellavik.client;

import com.vellavik.network.ModNetwork;
import com.vellavik.network.RequestChunkClaimC2SPacket;
import com.vellavik.network.RequestTerritoryBordersC2SPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Evenements client : raccourcis, resynchro du chunk courant et affichage overlay.
 */
@Mod.EventBusSubscriber(modid = "vellavik", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Translation key for the controls category both mappings are listed under.
     */
    private static final String CATEGORY = "key.categories.vellavik";

    /**
     * Integer.MIN_VALUE start values make the first tick with a player differ from the stored
     * chunk, so a claim request goes out at once.
     */
    private static int lastChunkX = Integer.MIN_VALUE;
    private static int lastChunkZ = Integer.MIN_VALUE;
    // On resynchronise periodiquement le chunk courant.
    private static int chunkRefreshTicks = 0;

    // G : ouvre le menu de guerre.
    public static final KeyMapping OPEN_WAR_MENU = new KeyMapping(
            "key.vellavik.open_war_menu",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            CATEGORY);

    // B : affiche ou masque les bordures de territoire.
    public static final KeyMapping SHOW_TERRITORY_BORDERS = new KeyMapping(
            "key.vellavik.show_territory_borders",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            CATEGORY);

    private ClientEvents() {}

    /**
     * Key registration happens on the mod bus, while the outer class listens on the default bus,
     * so it needs its own subscriber class.
     */
    @Mod.EventBusSubscriber(modid = "vellavik", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        private ModBusEvents() {}

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_WAR_MENU);
            event.register(SHOW_TERRITORY_BORDERS);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases; handling only END makes the work run once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing below runs while f_91074_ is null, including the overlay and border timers,
        // which then pause.
        if (minecraft.f_91074_ == null) {
            return;
        }

        // Looping until m_90859_ returns false handles every press it reports this tick, opening a
        // new WarMenuScreen for each.
        while (OPEN_WAR_MENU.m_90859_()) {
            minecraft.m_91152_(new WarMenuScreen());
        }

        while (SHOW_TERRITORY_BORDERS.m_90859_()) {
            // Hiding acts locally; the other branch only sends a request to the server and changes
            // no local state here.
            if (TerritoryBorderState.isActive()) {
                TerritoryBorderState.hide();
            } else {
                ModNetwork.sendToServer(new RequestTerritoryBordersC2SPacket());
            }
        }

        // Both timers advance once per tick, so the 60-tick exit banner lasts about 3 seconds at
        // 20 ticks per second.
        ClaimedChunkOverlayState.tick();
        TerritoryBorderState.tick(minecraft);

        ChunkPos chunkPos = minecraft.f_91074_.m_146902_();
        // The counter resets on any request, so a chunk change also restarts the 40-tick wait:
        // after a move at tick 10, the next fallback request comes at tick 50.
        chunkRefreshTicks++;
        // Changement de chunk, ou resynchro de secours toutes les 2 secondes.
        if (chunkPos.f_45578_ != lastChunkX || chunkPos.f_45579_ != lastChunkZ || chunkRefreshTicks >= 40) {
            lastChunkX = chunkPos.f_45578_;
            lastChunkZ = chunkPos.f_45579_;
            chunkRefreshTicks = 0;
            ModNetwork.sendToServer(new RequestChunkClaimC2SPacket());
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Post follows each part of the game's overlay; the banner is drawn once, after the hotbar.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // The banner is also skipped whenever f_91066_.f_92062_ is true.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        String country = ClaimedChunkOverlayState.countryName();
        String message;
        String prefix = "";
        String territoryName = "";
        String suffix = "";
        int territoryNameColor = 0xFFFFD36B;
        // Inside a country, a custom welcome text replaces the default "Territoire : " line and is
        // drawn wholly in gold. Outside, the farewell shows only while the exit countdown runs and
        // an exit name is set; otherwise nothing is drawn.
        if (!country.isBlank()) {
            String customMessage = ClaimedChunkOverlayState.welcomeMessage();
            if (customMessage.isBlank()) {
                prefix = "Territoire : ";
                territoryName = country;
                // ORing in 0xFF000000 makes the stored 24-bit color opaque, e.g. 0x3366CC becomes
                // 0xFF3366CC.
                territoryNameColor = 0xFF000000 | ClaimedChunkOverlayState.countryColor();
                message = prefix + territoryName;
            } else {
                message = customMessage;
            }
        } else if (ClaimedChunkOverlayState.exitTicks() > 0 && !ClaimedChunkOverlayState.exitCountryName().isBlank()) {
            String farewell = ClaimedChunkOverlayState.exitFarewellMessage();
            if (!farewell.isBlank()) {
                message = farewell;
            } else {
                prefix = "Vous sortez de: ";
                territoryName = ClaimedChunkOverlayState.exitCountryName();
                suffix = " !";
                territoryNameColor = 0xFF000000 | ClaimedChunkOverlayState.exitCountryColor();
                message = prefix + territoryName + suffix;
            }
        } else {
            return;
        }

        int screenWidth = minecraft.m_91268_().m_85445_();
        int textWidth = minecraft.f_91062_.m_92895_(message);
        // Integer halves center the text: screen width 480 and text width 100 give x = 190.
        int x = screenWidth / 2 - textWidth / 2;
        int y = 12;

        PoseStack poseStack = event.getPoseStack();
        // The backdrop reaches 8 px past the text on each side, from 5 px above to 15 px below the
        // baseline y. The second fill is a 2 px accent strip along its top edge.
        GuiComponent.m_93172_(poseStack, x - 8, y - 5, x + textWidth + 8, y + 15, 0xAA101820);
        GuiComponent.m_93172_(poseStack, x - 8, y - 5, x + textWidth + 8, y - 3, 0xFF7A1E25);
        // A blank territoryName means one plain string. Otherwise three pieces are drawn: the name
        // starts at the prefix's measured width so its color lines up, and the suffix follows the
        // name (it is empty on the welcome line).
        if (territoryName.isBlank()) {
            minecraft.f_91062_.m_92750_(poseStack, message, x, y, 0xFFFFD36B);
        } else {
            minecraft.f_91062_.m_92750_(poseStack, prefix, x, y, 0xFFFFD36B);
            int nameX = x + minecraft.f_91062_.m_92895_(prefix);
            minecraft.f_91062_.m_92750_(poseStack, territoryName, nameX, y, territoryNameColor);
            minecraft.f_91062_.m_92750_(poseStack, suffix, nameX + minecraft.f_91062_.m_92895_(territoryName), y, 0xFFFFD36B);
        }
    }
}
