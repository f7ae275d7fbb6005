// Stand-in for the game server: why an entity leaves its Store.
package com.hypixel.hytale.component;

public enum RemoveReason {
    UNLOAD
}
