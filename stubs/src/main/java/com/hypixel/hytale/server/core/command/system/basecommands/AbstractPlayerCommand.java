// Stand-in for the game server: a command typed by a player, run with the player's world.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class AbstractPlayerCommand extends CommandBase {
    protected AbstractPlayerCommand(String name, String description) {
        super(name, description);
    }

    @Override
    protected void executeSync(CommandContext context) {
        PlayerRef player = context.sender;
        execute(context, player.world.store, player.ref, player, player.world);
    }

    protected abstract void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> ref,
                                    PlayerRef playerRef, World world);
}
