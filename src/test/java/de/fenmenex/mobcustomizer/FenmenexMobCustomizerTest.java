/*
 * Drives the mob-customizer plugin end to end through StandInServer: each test may write
 * config.json into the plugin's data folder, then builds a fresh server, whose constructor runs
 * the plugin's setup and start. It then types /cm commands as a player and checks both the chat
 * replies and the entities left in the world's store. Expected numbers come from the server's
 * fixed data: 11 models, 10 roles of which Template_Animal is abstract, a single Health stat at
 * index 0, and role defaults of 100 health and speed 5.0. Entities are found by role name through
 * npcs, so an NPC spawned outside /cm is counted too.
 */
package de.fenmenex.mobcustomizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.modules.entity.component.Invulnerable;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.plugin.StandInServer;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.server.npc.movement.controllers.MotionControllerBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FenmenexMobCustomizerTest {
    /**
     * JUnit gives each test a new empty folder, so config files from one test never reach another.
     */
    @TempDir
    Path run;
    StandInServer server;

    /**
     * Must match the Name in the plugin's manifest, because StandInServer makes the data folder
     * run/<Name>.
     */
    private Path data(String file) {
        return run.resolve("FenmenexMobCustomizer").resolve(file);
    }

    /**
     * Config is written before the server is built, because the constructor already runs setup and
     * start; with null no folder is made, so the plugin has to produce its own defaults.
     */
    private void start(String configJson) throws Exception {
        if (configJson != null) {
            Files.createDirectories(data(""));
            Files.writeString(data("config.json"), configJson);
        }
        server = new StandInServer(getClass().getClassLoader(), run);
    }

    /**
     * Each call also runs one world tick, so work that a command queues with World.execute is done
     * before the replies come back.
     */
    private List<String> type(String line) {
        return server.type(server.operator, line);
    }

    private Store<EntityStore> store() {
        return server.world.store;
    }

    /**
     * Matches on role name only, so any NPC of that role counts, whether spawned by /cm or not;
     * refs collects across calls, so several chunks would also be gathered.
     */
    private List<Ref<EntityStore>> npcs(String role) {
        List<Ref<EntityStore>> refs = new ArrayList<>();
        store().forEachChunk(NPCEntity.getComponentType(), (chunk, buffer) -> {
            for (int i = 0; i < chunk.size(); i++) {
                if (chunk.getComponent(i, NPCEntity.getComponentType()).getRoleName().equals(role)) {
                    refs.add(chunk.getReferenceTo(i));
                }
            }
        });
        return refs;
    }

    @Test
    void startWritesDefaultConfigAndReferenceFile() throws Exception {
        start(null);
        String config = Files.readString(data("config.json"));
        for (String key : List.of("giant_horse", "tiny_wolf", "battle_cow", "boss_spider", "name_of_mob_1", "name_of_mob_50")) {
            assertTrue(config.contains("\"" + key + "\": {"), key);
        }
        String reference = Files.readString(data("read this!.txt"));
        // 11 is the size of StandInServer.MODELS, and Cow is its first entry.
        assertTrue(reference.contains("Total: 11 appearances available\n\n  Cow\n"), reference);
        // ROLES holds 10 names; Template_Animal is the abstract one, which leaves 9.
        assertTrue(reference.contains("Total: 9 spawnable roles\n  (1 abstract templates excluded)"), reference);
        assertTrue(reference.contains("  Wolf_Black\n\n  --- Abstract Templates (NOT spawnable) ---\n\n  Template_Animal\n"));
    }

    @Test
    void startReadsAnExistingConfig() throws Exception {
        String config = "{\"mobs\": {\"my_horse\": {\"health\": 7}}}";
        start(config);
        assertEquals(config, Files.readString(data("config.json")));
        // Fields left out fall back: appearance and AI to Horse, and scale to 1.0.
        assertEquals(List.of("--- Custom Mobs (1) ---", "  my_horse [Horse / Horse] HP:7 Scale:1.0"), type("/cm list"));

        // A second server over the same folder, now with JSON cut short: the plugin falls back to
        // its 60 built-in entries and leaves the broken file as it was.
        start("{\"mobs\": {");
        assertEquals("--- Custom Mobs (60) ---", type("/cm list").get(0));
        assertEquals("{\"mobs\": {", Files.readString(data("config.json")));
    }

    @Test
    void helpListsTheCommands() throws Exception {
        start(null);
        List<String> help = type("/cm");
        assertEquals(6, help.size());
        assertEquals("/cm removeall <key>  - Remove ALL mobs of that type", help.get(4));
    }

    @Test
    void spawnAppliesTheEntryInFrontOfThePlayer() throws Exception {
        start(null);
        // Yaw 90 at (10, 5, 20); the mob is expected 3 blocks off along −x, at (7, 5, 20).
        server.teleport(server.operator, 10, 5, 20, 90);
        // Typed as Battle_Cow yet matched to battle_cow, so key lookup ignores case.
        assertEquals(List.of("Spawned: battle_cow [Cow/Trork_Warrior] HP:300 Scale:2.0 Speed:6.0"), type("/cm spawn Battle_Cow"));
        Ref<EntityStore> cow = npcs("Trork_Warrior").get(0);
        Vector3d position = store().getComponent(cow, TransformComponent.getComponentType()).getPosition();
        assertEquals(7, position.x(), 1e-9);
        assertEquals(5, position.y(), 1e-9);
        assertEquals(20, position.z(), 1e-9);
        ModelComponent model = store().getComponent(cow, ModelComponent.getComponentType());
        assertEquals("Cow", model.getModel().name);
        assertEquals(2.0f, model.getModel().scale);
        // Index 0 is Health, the only entry in StandInServer.STATS; both max and current must
        // carry the configured 300.
        EntityStatValue health = store().getComponent(cow, EntityStatMap.getComponentType()).get(0);
        assertEquals(300f, health.max);
        assertEquals(300f, health.value);
        NPCEntity npc = store().getComponent(cow, NPCEntity.getComponentType());
        assertEquals(6.0, ((MotionControllerBase) npc.getRole().getActiveMotionController()).maxHorizontalSpeed);
        // Only an IMMORTAL entry gets the Invulnerable component.
        assertNull(store().getComponent(cow, Invulnerable.getComponentType()));

        assertEquals(List.of("Spawned: pet_kweebec [Kweebec_Sapling/Kweebec_Sapling] HP:9999 Scale:1.0 Speed:default IMMORTAL"),
            type("/cm spawn pet_kweebec"));
        Ref<EntityStore> kweebec = npcs("Kweebec_Sapling").get(0);
        assertNotNull(store().getComponent(kweebec, Invulnerable.getComponentType()));
        npc = store().getComponent(kweebec, NPCEntity.getComponentType());
        // With Speed:default the role's own ROLE_SPEED of 5.0 stays in place.
        assertEquals(StandInServer.ROLE_SPEED, ((MotionControllerBase) npc.getRole().getActiveMotionController()).maxHorizontalSpeed);
    }

    @Test
    void listShowsEveryMob() throws Exception {
        start(null);
        List<String> list = type("/cm list");
        // One header line plus one line per entry: 1 + 60.
        assertEquals(61, list.size());
        assertEquals("--- Custom Mobs (60) ---", list.get(0));
        assertEquals("  pet_kweebec [Kweebec_Sapling / Kweebec_Sapling] HP:9999 Scale:1.0 IMMORTAL", list.get(4));
    }

    @Test
    void removeTakesTheNearestOfTheRole() throws Exception {
        start(null);
        type("/cm spawn giant_horse");
        // The first horse spawned near the origin; the player then moves to x = 100 and spawns the
        // second one there.
        server.teleport(server.operator, 100, 0, 0, 0);
        type("/cm spawn giant_horse");
        assertEquals(List.of("Removed nearest 'giant_horse'."), type("/cm remove giant_horse"));
        List<Ref<EntityStore>> left = npcs("Horse");
        assertEquals(1, left.size());
        // The one left has x 0, so the horse near x = 100, nearer the player, was removed; at yaw
        // 0 the spawn offset leaves x unchanged.
        assertEquals(0, store().getComponent(left.get(0), TransformComponent.getComponentType()).getPosition().x(), 1e-9);
    }

    @Test
    void removeAllTakesEveryMobOfTheEntry() throws Exception {
        start(null);
        // A plain Horse spawned without /cm: it shares the role but belongs to no entry.
        NPCPlugin.get().spawnEntity(store(), NPCPlugin.get().getIndex("Horse"), new Vector3d(), new Rotation3f(0, 0, 0), null, null);
        type("/cm spawn giant_horse");
        type("/cm spawn giant_horse");
        type("/cm spawn tiny_wolf");
        type("/cm spawn battle_cow");
        assertEquals(List.of("Removed 2 'giant_horse' mob(s)."), type("/cm removeall giant_horse"));
        // Only that plain Horse survives and the wolf is untouched, so removeall goes by entry,
        // not by role alone.
        assertEquals(1, npcs("Horse").size());
        assertEquals(1, npcs("Wolf_Black").size());
        // The reply is not "Unknown custom mob", so mega_trork is a known entry that simply has
        // nothing spawned.
        assertEquals(List.of("No 'mega_trork' mobs found."), type("/cm removeall mega_trork"));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        start(null);
        Files.writeString(data("config.json"), "{\"mobs\": {\"big_mouse\": {\"appearance\": \"Mouse\", \"ai\": \"Mouse\"}}}");
        assertEquals(List.of("Config reloaded. 1 custom mobs loaded."), type("/cm reload"));
        // With only appearance and ai set, HP shows 100, the same as ROLE_HEALTH, and scale stays
        // 1.0.
        assertEquals(List.of("Spawned: big_mouse [Mouse/Mouse] HP:100 Scale:1.0 Speed:default"), type("/cm spawn big_mouse"));
        Files.writeString(data("config.json"), "{\"mobs\": {");
        // Broken JSON on reload also falls back to the 60 built-in entries.
        assertEquals(List.of("Config reloaded. 60 custom mobs loaded."), type("/cm reload"));
    }

    @Test
    void nonOperatorIsRefused() throws Exception {
        start(null);
        // Created without the "*" permission that the operator gets.
        var player = server.addPlayer(false);
        for (String line : List.of("/cm spawn giant_horse", "/cm list", "/cm remove giant_horse", "/cm removeall giant_horse", "/cm reload")) {
            assertEquals(List.of("Only operators can use this command."), server.type(player, line), line);
        }
        // The refused spawn left no horse behind.
        assertEquals(0, npcs("Horse").size());
    }

    @Test
    void spawnErrors() throws Exception {
        // bad_ai names a role absent from ROLES, template names the abstract Template_Animal, and
        // unicorn names a model absent from MODELS.
        start("{\"mobs\": {\"bad_ai\": {\"ai\": \"Nobody\"}, \"template\": {\"ai\": \"Template_Animal\"},"
            + " \"unicorn\": {\"appearance\": \"Unicorn\"}}}");
        assertEquals(List.of("Unknown custom mob: nobody. Use /cm list to see available mobs."), type("/cm spawn nobody"));
        assertEquals(List.of("Invalid AI role: Nobody. Check read this!.txt for valid roles."), type("/cm spawn bad_ai"));
        assertEquals(List.of("Failed to spawn mob. Role may not be spawnable: Template_Animal"), type("/cm spawn template"));
        // A missing appearance only warns; the mob still spawns, and the next assertion shows it
        // keeps the Horse role's model.
        assertEquals(List.of("WARNING: Appearance 'Unicorn' not found.", "Spawned: unicorn [Unicorn/Horse] HP:100 Scale:1.0 Speed:default"),
            type("/cm spawn unicorn"));
        assertEquals("Horse", store().getComponent(npcs("Horse").get(0), ModelComponent.getComponentType()).getModel().name);
    }

    @Test
    void removeErrors() throws Exception {
        start(null);
        type("/cm spawn tiny_wolf");
        assertEquals(List.of("Unknown custom mob: nobody"), type("/cm remove nobody"));
        assertEquals(List.of("Unknown custom mob: nobody"), type("/cm removeall nobody"));
        // Only a tiny_wolf exists, so both remove forms report no giant_horse and the wolf stays.
        assertEquals(List.of("No 'giant_horse' found nearby."), type("/cm remove giant_horse"));
        assertEquals(List.of("No 'giant_horse' mobs found."), type("/cm removeall giant_horse"));
        assertEquals(1, npcs("Wolf_Black").size());
    }
}
