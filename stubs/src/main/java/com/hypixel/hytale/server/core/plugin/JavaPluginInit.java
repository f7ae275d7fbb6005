// Stand-in for the game server: what the server hands a plugin's constructor.
package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

public record JavaPluginInit(Path dataDirectory) {
}
