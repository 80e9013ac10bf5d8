// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    private final PoseStack poseStack;
    private final NamedGuiOverlay overlay;

    protected RenderGuiOverlayEvent(PoseStack poseStack, NamedGuiOverlay overlay) {
        this.poseStack = poseStack;
        this.overlay = overlay;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public NamedGuiOverlay getOverlay() {
        return overlay;
    }

    /** Fired after each part of the game's overlay is drawn. */
    public static class Post extends RenderGuiOverlayEvent {
        public Post(PoseStack poseStack, NamedGuiOverlay overlay) {
            super(poseStack, overlay);
        }
    }
}
