// Stand-in for the game server: the handle of one entity of a Store.
package com.hypixel.hytale.component;

public final class Ref<ECS> {
}
