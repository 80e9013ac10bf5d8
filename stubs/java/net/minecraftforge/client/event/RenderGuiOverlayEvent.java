// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    private final PoseStack poseStack;

    protected RenderGuiOverlayEvent(PoseStack poseStack) {
        this.poseStack = poseStack;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    /** Fired after the game's own overlay is drawn. */
    public static class Post extends RenderGuiOverlayEvent {
        public Post(PoseStack poseStack) {
            super(poseStack);
        }
    }
}
