// Stand-in for the game server: the model an entity shows.
package com.hypixel.hytale.server.core.asset.type.model.config;

public class Model {
    public final String name;
    public float scale = 1.0f;

    public Model(String name) {
        this.name = name;
    }
}
