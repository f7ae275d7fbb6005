// Stand-in for the game server: an NPC's AI role and its active motion controller.
package com.hypixel.hytale.server.npc.role;

import com.hypixel.hytale.server.npc.movement.controllers.MotionController;

public class Role {
    private final MotionController activeMotionController;

    public Role(MotionController activeMotionController) {
        this.activeMotionController = activeMotionController;
    }

    public MotionController getActiveMotionController() {
        return activeMotionController;
    }
}
