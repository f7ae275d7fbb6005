// Stand-in for the game server: the entities of a world and their components.
package com.hypixel.hytale.component;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public class Store<ECS> {
    private final Map<Ref<ECS>, Map<ComponentType<ECS, ?>, Object>> entities = new LinkedHashMap<>();

    public Ref<ECS> addEntity() {
        Ref<ECS> ref = new Ref<>();
        entities.put(ref, new HashMap<>());
        return ref;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        return (T) entities.get(ref).get(type);
    }

    public <T> void putComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component) {
        entities.get(ref).put(type, component);
    }

    @SuppressWarnings("unchecked")
    public <T> T ensureComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        return (T) entities.get(ref).computeIfAbsent(type, t -> type.factory.get());
    }

    /**
     * The reason is ignored in this stub; in the game's Store it reaches removal handlers, which
     * tell an entity removed for good from one unloaded with its chunk.
     */
    public void removeEntity(Ref<ECS> ref, RemoveReason reason) {
        entities.remove(ref);
    }

    /** Hands the entities that have the given component to the action, as one chunk. */
    public void forEachChunk(ComponentType<ECS, ?> type, BiConsumer<Chunk, Store<ECS>> action) {
        action.accept(new Chunk(entities.keySet().stream()
            .filter(ref -> entities.get(ref).containsKey(type))
            .collect(Collectors.toList())), this);
    }

    public class Chunk {
        private final List<Ref<ECS>> refs;

        Chunk(List<Ref<ECS>> refs) {
            this.refs = refs;
        }

        public int size() {
            return refs.size();
        }

        public <T> T getComponent(int index, ComponentType<ECS, T> type) {
            return Store.this.getComponent(refs.get(index), type);
        }

        public Ref<ECS> getReferenceTo(int index) {
            return refs.get(index);
        }
    }
}
