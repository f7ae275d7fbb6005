// Stand-in for the game server: the loaded assets of one type, by name.
package com.hypixel.hytale.server.core.asset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class AssetMap<T> {
    private final Map<String, T> assets = new LinkedHashMap<>();

    public AssetMap(List<String> names, Function<String, T> factory) {
        names.forEach(name -> assets.put(name, factory.apply(name)));
    }

    public Map<String, T> getAssetMap() {
        return assets;
    }

    public int getIndex(String name) {
        return new ArrayList<>(assets.keySet()).indexOf(name);
    }
}
