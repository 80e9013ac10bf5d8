// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package com.mojang.math;

public record Vector3f(float x, float y, float z) {
}
