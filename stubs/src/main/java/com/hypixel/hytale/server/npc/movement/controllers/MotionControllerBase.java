// Stand-in for the game server: a motion controller with a top horizontal speed.
package com.hypixel.hytale.server.npc.movement.controllers;

public class MotionControllerBase implements MotionController {
    public double maxHorizontalSpeed;

    public MotionControllerBase(double maxHorizontalSpeed) {
        this.maxHorizontalSpeed = maxHorizontalSpeed;
    }
}
