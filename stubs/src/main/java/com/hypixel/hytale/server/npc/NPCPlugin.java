// Stand-in for the game server: the AI roles it knows, and the spawning of NPCs.
package com.hypixel.hytale.server.npc;

import static com.hypixel.hytale.server.core.plugin.StandInServer.ROLES;
import static com.hypixel.hytale.server.core.plugin.StandInServer.ROLE_HEALTH;
import static com.hypixel.hytale.server.core.plugin.StandInServer.ROLE_SPEED;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.server.npc.movement.controllers.MotionControllerBase;
import com.hypixel.hytale.server.npc.role.Role;

import it.unimi.dsi.fastutil.Pair;

import org.joml.Vector3d;

public class NPCPlugin {
    private static final NPCPlugin INSTANCE = new NPCPlugin();

    public static NPCPlugin get() {
        return INSTANCE;
    }

    public int getIndex(String role) {
        int index = ROLES.indexOf(role);
        if (index < 0) {
            throw new IllegalArgumentException("Unknown role: " + role);
        }
        return index;
    }

    public String getName(int index) {
        return ROLES.get(index);
    }

    /** Spawns an NPC of the role, showing the role's own model; null for an abstract Template_ role. */
    public Pair<Ref<EntityStore>, NPCEntity> spawnEntity(Store<EntityStore> store, int roleIndex, Vector3d position,
                                                          Rotation3f rotation, Object model, Object callback) {
        String roleName = getName(roleIndex);
        if (roleName.startsWith("Template_")) {
            return null;
        }
        Ref<EntityStore> ref = store.addEntity();
        NPCEntity npc = new NPCEntity(roleName, new Role(new MotionControllerBase(ROLE_SPEED)));
        store.putComponent(ref, NPCEntity.getComponentType(), npc);
        store.putComponent(ref, TransformComponent.getComponentType(), new TransformComponent(position, rotation));
        store.putComponent(ref, ModelComponent.getComponentType(), new ModelComponent(new Model(roleName)));
        store.putComponent(ref, EntityStatMap.getComponentType(), new EntityStatMap(ROLE_HEALTH));
        return Pair.of(ref, npc);
    }
}
