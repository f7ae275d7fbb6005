// Stand-in for the game server: an entity's stats, by stat type index.
package com.hypixel.hytale.server.core.modules.entitystats;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class EntityStatMap {
    private static final ComponentType<EntityStore, EntityStatMap> TYPE = new ComponentType<>(null);

    private final EntityStatValue[] values = new EntityStatValue[EntityStatType.getAssetMap().getAssetMap().size()];

    /** Every stat starts full at the given amount. */
    public EntityStatMap(float amount) {
        for (int i = 0; i < values.length; i++) {
            values[i] = new EntityStatValue(amount, amount);
        }
    }

    public static ComponentType<EntityStore, EntityStatMap> getComponentType() {
        return TYPE;
    }

    public EntityStatValue get(int index) {
        return values[index];
    }

    public void setStatValue(int index, float value) {
        values[index].value = value;
    }
}
