// Stand-in for the game server: the base of a plugin the server loads.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public abstract class JavaPlugin {
    private final JavaPluginInit init;
    private final CommandRegistry commandRegistry = new CommandRegistry();

    public JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    protected void setup() {
    }

    protected void start() {
    }

    protected void shutdown() {
    }

    public Path getDataDirectory() {
        return init.dataDirectory();
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public static class CommandRegistry {
        final Map<String, CommandBase> commands = new HashMap<>();

        /**
         * Here registering only stores the command in a map; the game's registry also makes it a
         * command players can type.
         */
        public void registerCommand(CommandBase command) {
            commands.put(command.name, command);
        }
    }
}
