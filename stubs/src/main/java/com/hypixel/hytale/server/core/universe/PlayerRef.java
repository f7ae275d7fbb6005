// Stand-in for the game server: a connected player, its entity and its world.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public class PlayerRef {
    private final UUID uuid = UUID.randomUUID();
    public final Ref<EntityStore> ref;
    public final World world;

    public PlayerRef(Ref<EntityStore> ref, World world) {
        this.ref = ref;
        this.world = world;
    }

    public UUID getUuid() {
        return uuid;
    }
}
