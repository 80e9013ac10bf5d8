// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package com.mojang.blaze3d.vertex;

/** The stand-in draws nothing, so there is no transform to keep. */
public class PoseStack {
}
