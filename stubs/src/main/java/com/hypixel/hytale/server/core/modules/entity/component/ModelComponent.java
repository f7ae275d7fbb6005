// Stand-in for the game server: the model an entity shows.
package com.hypixel.hytale.server.core.modules.entity.component;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class ModelComponent {
    private static final ComponentType<EntityStore, ModelComponent> TYPE = new ComponentType<>(null);

    private final Model model;
    public boolean isNetworkOutdated;

    public ModelComponent(Model model) {
        this.model = model;
    }

    public static ComponentType<EntityStore, ModelComponent> getComponentType() {
        return TYPE;
    }

    public Model getModel() {
        return model;
    }
}
