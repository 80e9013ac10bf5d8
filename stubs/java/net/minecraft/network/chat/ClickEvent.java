// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action {
        RUN_COMMAND
    }
}
