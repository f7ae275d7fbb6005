// Stand-in for the game server: how an NPC moves.
package com.hypixel.hytale.server.npc.movement.controllers;

public interface MotionController {
}
