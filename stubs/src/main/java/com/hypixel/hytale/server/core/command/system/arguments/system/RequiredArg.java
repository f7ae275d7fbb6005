// Stand-in for the game server: an argument a command must be given.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;

import java.util.function.Function;

public class RequiredArg<T> {
    public final String name;
    private final Function<String, T> type;

    public RequiredArg(String name, Function<String, T> type) {
        this.name = name;
        this.type = type;
    }

    public T get(CommandContext context) {
        return type.apply(context.arguments.get(this));
    }
}
