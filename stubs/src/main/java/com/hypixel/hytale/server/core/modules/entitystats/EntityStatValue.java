// Stand-in for the game server: the current and maximum amount of one stat.
package com.hypixel.hytale.server.core.modules.entitystats;

public class EntityStatValue {
    public float value;
    public float max;

    EntityStatValue(float value, float max) {
        this.value = value;
        this.max = max;
    }
}
