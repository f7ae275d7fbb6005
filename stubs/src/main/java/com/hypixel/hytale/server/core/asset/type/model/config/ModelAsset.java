// Stand-in for the game server: a model the server knows.
package com.hypixel.hytale.server.core.asset.type.model.config;

import com.hypixel.hytale.server.core.asset.AssetMap;
import com.hypixel.hytale.server.core.plugin.StandInServer;

public class ModelAsset {
    /**
     * Built from a fixed name list here, not from loaded model assets.
     */
    private static final AssetMap<ModelAsset> ASSETS = new AssetMap<>(StandInServer.MODELS, ModelAsset::new);

    public final String id;

    private ModelAsset(String id) {
        this.id = id;
    }

    public static AssetMap<ModelAsset> getAssetMap() {
        return ASSETS;
    }
}
