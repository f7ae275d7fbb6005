// Stand-in for the game server: a command with its sub-commands and required arguments.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class CommandBase {
    public final String name;
    private final Map<String, CommandBase> subCommands = new HashMap<>();
    private final List<RequiredArg<?>> requiredArgs = new ArrayList<>();

    /**
     * The description is dropped in this stub; the game's commands keep it for their help text.
     */
    protected CommandBase(String name, String description) {
        this.name = name;
    }

    public void addSubCommand(CommandBase command) {
        subCommands.put(command.name, command);
    }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, Function<String, T> type) {
        RequiredArg<T> arg = new RequiredArg<>(name, type);
        requiredArgs.add(arg);
        return arg;
    }

    protected abstract void executeSync(CommandContext context);

    /** Runs the sub-command the first word names, else this command with the words as its required arguments. */
    public void dispatch(CommandContext context, List<String> words) {
        if (!words.isEmpty() && subCommands.containsKey(words.get(0))) {
            subCommands.get(words.get(0)).dispatch(context, words.subList(1, words.size()));
        } else if (words.size() != requiredArgs.size()) {
            StringBuilder usage = new StringBuilder("Usage: ").append(name);
            requiredArgs.forEach(arg -> usage.append(" <").append(arg.name).append(">"));
            context.sendMessage(Message.raw(usage.toString()));
        } else {
            for (int i = 0; i < words.size(); i++) {
                context.arguments.put(requiredArgs.get(i), words.get(i));
            }
            executeSync(context);
        }
    }
}
