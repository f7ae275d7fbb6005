// Stand-in for the game server: the ECS type of a world's entity Store.
package com.hypixel.hytale.server.core.universe.world.storage;

public final class EntityStore {
}
