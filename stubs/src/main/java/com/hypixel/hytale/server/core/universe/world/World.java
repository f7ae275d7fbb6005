// Stand-in for the game server: a world, its entities and the tasks queued for its thread.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayDeque;
import java.util.Queue;

public class World {
    public final Store<EntityStore> store = new Store<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick of the world's thread: runs the queued tasks. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
