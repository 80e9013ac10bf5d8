// Stand-in for the host's class, not the real one: only what the mod and the example host call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
        return command;
    }

    /**
     * Runs a typed command (without its slash). An unknown command, one the source may not use or
     * one with nothing to execute throws IllegalArgumentException with the game's wording.
     */
    public int execute(String input, S source) {
        LiteralArgumentBuilder<S> command = literals.get(input.trim());
        if (command == null || !command.getRequirement().test(source) || command.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input.trim());
        }
        return command.getCommand().run(new CommandContext<>(source));
    }
}
