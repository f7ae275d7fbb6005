// Stand-in for the game server: present on an entity that can't be hurt.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class Invulnerable {
    private static final ComponentType<EntityStore, Invulnerable> TYPE = new ComponentType<>(Invulnerable::new);

    public static ComponentType<EntityStore, Invulnerable> getComponentType() {
        return TYPE;
    }
}
