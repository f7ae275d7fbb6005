// Stand-in for the game server: a kind of stat the server knows.
package com.hypixel.hytale.server.core.modules.entitystats.asset;

import com.hypixel.hytale.server.core.asset.AssetMap;
import com.hypixel.hytale.server.core.plugin.StandInServer;

public class EntityStatType {
    private static final AssetMap<EntityStatType> ASSETS = new AssetMap<>(StandInServer.STATS, EntityStatType::new);

    public final String id;

    private EntityStatType(String id) {
        this.id = id;
    }

    public static AssetMap<EntityStatType> getAssetMap() {
        return ASSETS;
    }
}
