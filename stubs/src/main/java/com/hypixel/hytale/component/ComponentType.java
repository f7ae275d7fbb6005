// Stand-in for the game server: the key of one kind of component.
package com.hypixel.hytale.component;

import java.util.function.Supplier;

public final class ComponentType<ECS, T> {
    final Supplier<T> factory;

    public ComponentType(Supplier<T> factory) {
        this.factory = factory;
    }
}
