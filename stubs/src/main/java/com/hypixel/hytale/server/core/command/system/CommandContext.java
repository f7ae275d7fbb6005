// Stand-in for the game server: one typed command, its arguments and the messages it sends back.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandContext {
    public final PlayerRef sender;
    public final Map<RequiredArg<?>, String> arguments = new HashMap<>();
    public final List<String> messages = new ArrayList<>();

    public CommandContext(PlayerRef sender) {
        this.sender = sender;
    }

    public void sendMessage(Message message) {
        messages.add(message.text());
    }
}
