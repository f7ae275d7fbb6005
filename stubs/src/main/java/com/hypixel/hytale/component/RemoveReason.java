// Stand-in for the game server: why an entity leaves its Store.
package com.hypixel.hytale.component;

public enum RemoveReason {
    /** Gone for good. */
    REMOVE,
    /** Saved with its chunk, back when the chunk loads. */
    UNLOAD
}
