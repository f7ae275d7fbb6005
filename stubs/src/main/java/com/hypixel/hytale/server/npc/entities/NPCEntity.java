// Stand-in for the game server: the NPC component of an entity, with its AI role.
package com.hypixel.hytale.server.npc.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.role.Role;

public class NPCEntity {
    private static final ComponentType<EntityStore, NPCEntity> TYPE = new ComponentType<>(null);

    private final String roleName;
    private final Role role;

    public NPCEntity(String roleName, Role role) {
        this.roleName = roleName;
        this.role = role;
    }

    public static ComponentType<EntityStore, NPCEntity> getComponentType() {
        return TYPE;
    }

    /** Gives the entity the named model; throws for a model the server doesn't know. */
    public static void setAppearance(Ref<EntityStore> ref, String model, Store<EntityStore> store) {
        if (!ModelAsset.getAssetMap().getAssetMap().containsKey(model)) {
            throw new IllegalArgumentException("Unknown model: " + model);
        }
        store.putComponent(ref, ModelComponent.getComponentType(), new ModelComponent(new Model(model)));
    }

    public Role getRole() {
        return role;
    }

    public String getRoleName() {
        return roleName;
    }
}
