package de.fenmenex.mobcustomizer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.RemoveReason;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.modules.entity.component.Invulnerable;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.server.npc.movement.controllers.MotionController;
import com.hypixel.hytale.server.npc.role.Role;

import it.unimi.dsi.fastutil.Pair;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.joml.Vector3d;

public class FenmenexMobCustomizer extends JavaPlugin {

    private static class MobConfig {
        String _README = "All available values for appearance and ai are listed in the file: read this!.txt";
        Map<String, CustomMobEntry> mobs = new LinkedHashMap<>();
    }

    private static class CustomMobEntry {
        String appearance = "Horse";
        String ai = "Horse";
        int health = 100;
        float scale = 1.0f;
        float speed = -1; // -1 = use role default
        boolean immortal = false;
    }

    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private MobConfig config;
    private int healthStatIndex = -1;

    public FenmenexMobCustomizer(@Nonnull JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        loadConfig();
        getCommandRegistry().registerCommand(new CmCommand(this));
    }

    @Override
    protected void start() {
        try { healthStatIndex = EntityStatType.getAssetMap().getIndex("Health"); } catch (Exception ignored) {}
        initReflection();
        generateReferenceFile();
    }

    @Override
    protected void shutdown() {
    }

    // ========== Reflection Cache ==========

    private Field modelScaleField;
    private Field modelComponentOutdatedField;
    private Field maxHorizontalSpeedField;
    private Field statValueField;
    private Field statMaxField;

    private void initReflection() {
        try {
            // Model.scale field
            Class<?> clazz = Class.forName("com.hypixel.hytale.server.core.asset.type.model.config.Model");
            modelScaleField = clazz.getDeclaredField("scale");
            modelScaleField.setAccessible(true);

            // ModelComponent.isNetworkOutdated field
            clazz = Class.forName("com.hypixel.hytale.server.core.modules.entity.component.ModelComponent");
            modelComponentOutdatedField = clazz.getDeclaredField("isNetworkOutdated");
            modelComponentOutdatedField.setAccessible(true);

            // MotionControllerBase.maxHorizontalSpeed field
            clazz = Class.forName("com.hypixel.hytale.server.npc.movement.controllers.MotionControllerBase");
            maxHorizontalSpeedField = clazz.getDeclaredField("maxHorizontalSpeed");
            maxHorizontalSpeedField.setAccessible(true);

            // EntityStatValue value/max fields
            statValueField = EntityStatValue.class.getDeclaredField("value");
            statValueField.setAccessible(true);
            statMaxField = EntityStatValue.class.getDeclaredField("max");
            statMaxField.setAccessible(true);
        } catch (Exception ignored) {
            // Reflection not available — scale/speed/health adjustments won't work
        }
    }

    // ========== Config ==========

    private void loadConfig() {
        Path dataDirectory = this.getDataDirectory();
        Path configPath = dataDirectory.resolve("config.json");
        try {
            if (Files.exists(configPath)) {
                String json = new String(Files.readAllBytes(configPath));
                config = gson.fromJson(json, MobConfig.class);
                if (config == null) config = new MobConfig();
                if (config.mobs == null) config.mobs = new LinkedHashMap<>();
            } else {
                config = new MobConfig();
                createDefaultMobs();
                Files.createDirectories(dataDirectory);
                Files.write(configPath, gson.toJson(config).getBytes());
            }
        } catch (IOException | JsonParseException e) {
            config = new MobConfig();
            createDefaultMobs();
        }
    }

    private void createDefaultMobs() {
        CustomMobEntry entry = new CustomMobEntry();
        entry.appearance = "Horse";
        entry.ai = "Horse";
        entry.health = 500;
        entry.scale = 3.0f;
        entry.speed = 12.0f;
        entry.immortal = false;
        config.mobs.put("giant_horse", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Wolf_Black";
        entry.ai = "Wolf_Black";
        entry.health = 50;
        entry.scale = 0.3f;
        entry.speed = 8.0f;
        entry.immortal = false;
        config.mobs.put("tiny_wolf", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Trork_Warrior";
        entry.ai = "Trork_Warrior";
        entry.health = 2000;
        entry.scale = 5.0f;
        entry.speed = 4.0f;
        entry.immortal = false;
        config.mobs.put("mega_trork", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Kweebec_Sapling";
        entry.ai = "Kweebec_Sapling";
        entry.health = 9999;
        entry.scale = 1.0f;
        entry.speed = -1;
        entry.immortal = true;
        config.mobs.put("pet_kweebec", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Cow";
        entry.ai = "Trork_Warrior";
        entry.health = 300;
        entry.scale = 2.0f;
        entry.speed = 6.0f;
        entry.immortal = false;
        config.mobs.put("battle_cow", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Skeleton_Scout";
        entry.ai = "Skeleton_Scout";
        entry.health = 100;
        entry.scale = 1.5f;
        entry.speed = 10.0f;
        entry.immortal = true;
        config.mobs.put("ghost_skeleton", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Dragon_Fire";
        entry.ai = "Hawk";
        entry.health = 5000;
        entry.scale = 0.5f;
        entry.speed = -1;
        entry.immortal = false;
        config.mobs.put("mini_dragon", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Golem_Crystal_Earth";
        entry.ai = "Golem_Crystal_Earth";
        entry.health = 3000;
        entry.scale = 2.0f;
        entry.speed = 2.0f;
        entry.immortal = true;
        config.mobs.put("guard_golem", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Mouse";
        entry.ai = "Mouse";
        entry.health = 10;
        entry.scale = 0.5f;
        entry.speed = 20.0f;
        entry.immortal = false;
        config.mobs.put("speed_mouse", entry);

        entry = new CustomMobEntry();
        entry.appearance = "Spider";
        entry.ai = "Spider";
        entry.health = 8000;
        entry.scale = 8.0f;
        entry.speed = 5.0f;
        entry.immortal = false;
        config.mobs.put("boss_spider", entry);

        for (int i = 1; i <= 50; i++) {
            entry = new CustomMobEntry();
            entry.appearance = "enter appearance - see read this!.txt";
            entry.ai = "enter ai - see read this!.txt";
            entry.health = 100;
            entry.scale = 1.0f;
            entry.speed = -1;
            entry.immortal = false;
            config.mobs.put("name_of_mob_" + i, entry);
        }
    }

    // ========== Reference File ==========

    private void generateReferenceFile() {
        Path refPath = this.getDataDirectory().resolve("read this!.txt");
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("========================================================\n");
            sb.append("  FenmenexMobCustomizer v1.2.0 - Reference Guide\n");
            sb.append("  Auto-generated on server start - DO NOT EDIT\n");
            sb.append("========================================================\n\n");

            sb.append("--- CONFIG OPTIONS ---\n\n");
            sb.append("Each mob entry in config.json has these properties:\n\n");
            sb.append("  appearance  : Visual model/skin of the mob\n");
            sb.append("                See 'APPEARANCES' section below for all options.\n\n");
            sb.append("  ai          : Behavior/AI of the mob (how it acts, attacks, moves)\n");
            sb.append("                See 'AI ROLES' section below for all options.\n\n");
            sb.append("  health      : Maximum HP (1-10000, default: 100)\n\n");
            sb.append("  scale       : Size multiplier (0.1-10.0, default: 1.0)\n");
            sb.append("                1.0 = normal, 2.0 = double, 0.5 = half\n\n");
            sb.append("  speed       : Movement speed (0.1-50.0, default from role)\n");
            sb.append("                Set to -1 to use the default speed from the AI role.\n");
            sb.append("                Normal walk ~3.0, horse ~10.0\n\n");
            sb.append("  immortal    : true/false (default: false)\n\n");
            sb.append("NOTES:\n");
            sb.append("  - appearance and ai are independent! Mix any look with any behavior.\n");
            sb.append("  - Mobs survive server restarts (Hytale saves them automatically).\n");
            sb.append("  - All /cm commands require OP permissions.\n\n");

            sb.append("========================================================\n");
            sb.append("  APPEARANCES (Visual Models)\n");
            sb.append("  Use these values for the 'appearance' field\n");
            sb.append("========================================================\n\n");

            List<String> appearances = new ArrayList<>();
            try {
                Map<?, ?> assetMap = ModelAsset.getAssetMap().getAssetMap();
                for (Object key : assetMap.keySet()) {
                    appearances.add(key.toString());
                }
                Collections.sort(appearances, String.CASE_INSENSITIVE_ORDER);
            } catch (Exception ignored) { }

            sb.append("  Total: ").append(appearances.size()).append(" appearances available\n\n");
            for (String appearance : appearances) {
                sb.append("  ").append(appearance).append("\n");
            }

            sb.append("\n========================================================\n");
            sb.append("  AI ROLES (Behavior/AI)\n");
            sb.append("  Use these values for the 'ai' field\n");
            sb.append("========================================================\n\n");

            List<String> roles = new ArrayList<>();
            try {
                NPCPlugin npcPlugin = NPCPlugin.get();
                try {
                    Method method = npcPlugin.getClass().getMethod("getRoleTemplateNames", boolean.class);
                    @SuppressWarnings("unchecked") List<String> names = (List<String>) method.invoke(npcPlugin, false);
                    roles.addAll(names);
                } catch (NoSuchMethodException e) {
                    // Fall back to probing role indices until the lookup fails
                    for (int i = 0; i < 2000; i++) {
                        try {
                            String name = npcPlugin.getName(i);
                            if (name != null && !name.isEmpty()) roles.add(name);
                        } catch (Exception ex) { break; }
                    }
                }
                Collections.sort(roles, String.CASE_INSENSITIVE_ORDER);
            } catch (Exception ignored) { }

            List<String> spawnable = roles.stream()
                .filter(r -> !r.startsWith("Template_"))
                .collect(Collectors.toList());
            List<String> templates = roles.stream()
                .filter(r -> r.startsWith("Template_"))
                .collect(Collectors.toList());

            sb.append("  Total: ").append(spawnable.size()).append(" spawnable roles\n");
            sb.append("  (").append(templates.size()).append(" abstract templates excluded)\n\n");
            sb.append("  --- Spawnable Roles ---\n\n");
            for (String role : spawnable) {
                sb.append("  ").append(role).append("\n");
            }

            if (!templates.isEmpty()) {
                sb.append("\n  --- Abstract Templates (NOT spawnable) ---\n\n");
                for (String template : templates) {
                    sb.append("  ").append(template).append("\n");
                }
            }

            sb.append("\n========================================================\n");
            sb.append("  END OF REFERENCE\n");
            sb.append("========================================================\n");

            Files.createDirectories(refPath.getParent());
            Files.write(refPath, sb.toString().getBytes());

        } catch (Exception ignored) { }
    }

    // ========== Commands ==========

    public static class CmCommand extends CommandBase {
        public CmCommand(FenmenexMobCustomizer plugin) {
            super("cm", "FenmenexMobCustomizer - Custom Mob Creator");
            addSubCommand(new SpawnCommand(plugin));
            addSubCommand(new ListCommand(plugin));
            addSubCommand(new RemoveCommand(plugin));
            addSubCommand(new RemoveAllCommand(plugin));
            addSubCommand(new ReloadCommand(plugin));
        }

        @Override
        protected void executeSync(@Nonnull CommandContext context) {
            context.sendMessage(Message.raw("--- FenmenexMobCustomizer (OP only) ---"));
            context.sendMessage(Message.raw("/cm spawn <name>     - Spawn a custom mob"));
            context.sendMessage(Message.raw("/cm list             - List all custom mobs"));
            context.sendMessage(Message.raw("/cm remove <key>     - Remove nearest mob of that type"));
            context.sendMessage(Message.raw("/cm removeall <key>  - Remove ALL mobs of that type"));
            context.sendMessage(Message.raw("/cm reload           - Reload config"));
        }
    }

    public static class SpawnCommand extends AbstractPlayerCommand {
        private final FenmenexMobCustomizer plugin;
        private final RequiredArg<String> nameArg;

        public SpawnCommand(FenmenexMobCustomizer plugin) {
            super("spawn", "Spawn a custom mob by name");
            this.plugin = plugin;
            this.nameArg = withRequiredArg("name", "Name of the custom mob", ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext context,
                          @Nonnull Store<EntityStore> store,
                          @Nonnull Ref<EntityStore> ref,
                          @Nonnull PlayerRef playerRef,
                          @Nonnull World world) {
            if (!isOp(playerRef)) {
                context.sendMessage(Message.raw("Only operators can use this command."));
                return;
            }
            String name = nameArg.get(context).toLowerCase();
            plugin.spawnCustomMob(context, ref, store, world, name);
        }

    }

    public static class ListCommand extends AbstractPlayerCommand {
        private final FenmenexMobCustomizer plugin;

        public ListCommand(FenmenexMobCustomizer plugin) {
            super("list", "List all configured custom mobs");
            this.plugin = plugin;
        }

        @Override
        protected void execute(@Nonnull CommandContext context,
                          @Nonnull Store<EntityStore> store,
                          @Nonnull Ref<EntityStore> ref,
                          @Nonnull PlayerRef playerRef,
                          @Nonnull World world) {
            if (!isOp(playerRef)) {
                context.sendMessage(Message.raw("Only operators can use this command."));
                return;
            }
            if (plugin.config.mobs.isEmpty()) {
                context.sendMessage(Message.raw("No custom mobs configured."));
            } else {
                context.sendMessage(Message.raw("--- Custom Mobs (" + plugin.config.mobs.size() + ") ---"));
                for (Map.Entry<String, CustomMobEntry> mob : plugin.config.mobs.entrySet()) {
                    CustomMobEntry entry = mob.getValue();
                    context.sendMessage(Message.raw("  " + mob.getKey()
                        + " [" + entry.appearance + " / " + entry.ai + "]"
                        + " HP:" + entry.health
                        + " Scale:" + entry.scale
                        + (entry.immortal ? " IMMORTAL" : "")));
                }
            }
        }

    }

    public static class RemoveCommand extends AbstractPlayerCommand {
        private final FenmenexMobCustomizer plugin;
        private final RequiredArg<String> nameArg;

        public RemoveCommand(FenmenexMobCustomizer plugin) {
            super("remove", "Remove nearest mob of the given type");
            this.plugin = plugin;
            this.nameArg = withRequiredArg("key", "Config key of the mob", ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext context,
                          @Nonnull Store<EntityStore> store,
                          @Nonnull Ref<EntityStore> ref,
                          @Nonnull PlayerRef playerRef,
                          @Nonnull World world) {
            if (!isOp(playerRef)) {
                context.sendMessage(Message.raw("Only operators can use this command."));
                return;
            }
            String key = nameArg.get(context).toLowerCase();
            plugin.removeNearest(context, ref, store, world, key);
        }

    }

    public static class RemoveAllCommand extends AbstractPlayerCommand {
        private final FenmenexMobCustomizer plugin;
        private final RequiredArg<String> nameArg;

        public RemoveAllCommand(FenmenexMobCustomizer plugin) {
            super("removeall", "Remove ALL mobs of the given type");
            this.plugin = plugin;
            this.nameArg = withRequiredArg("key", "Config key of the mob", ArgTypes.STRING);
        }

        @Override
        protected void execute(@Nonnull CommandContext context,
                          @Nonnull Store<EntityStore> store,
                          @Nonnull Ref<EntityStore> ref,
                          @Nonnull PlayerRef playerRef,
                          @Nonnull World world) {
            if (!isOp(playerRef)) {
                context.sendMessage(Message.raw("Only operators can use this command."));
                return;
            }
            String key = nameArg.get(context).toLowerCase();
            plugin.removeAll(context, store, world, key);
        }

    }

    public static class ReloadCommand extends AbstractPlayerCommand {
        private final FenmenexMobCustomizer plugin;

        public ReloadCommand(FenmenexMobCustomizer plugin) {
            super("reload", "Reload config and reference file");
            this.plugin = plugin;
        }

        @Override
        protected void execute(@Nonnull CommandContext context,
                          @Nonnull Store<EntityStore> store,
                          @Nonnull Ref<EntityStore> ref,
                          @Nonnull PlayerRef playerRef,
                          @Nonnull World world) {
            if (!isOp(playerRef)) {
                context.sendMessage(Message.raw("Only operators can use this command."));
                return;
            }
            plugin.loadConfig();
            plugin.generateReferenceFile();
            context.sendMessage(Message.raw("Config reloaded. " + plugin.config.mobs.size() + " custom mobs loaded."));
        }

    }

    // ========== Operations (accessed by inner command classes) ==========

    private void spawnCustomMob(CommandContext context, Ref<EntityStore> ref,
                              Store<EntityStore> store, World world, String name) {
        CustomMobEntry entry = config.mobs.get(name);
        if (entry == null) {
            context.sendMessage(Message.raw("Unknown custom mob: " + name + ". Use /cm list to see available mobs."));
            return;
        }

        // Resolve AI role index
        NPCPlugin npcPlugin = NPCPlugin.get();
        int roleIndex;
        try {
            roleIndex = npcPlugin.getIndex(entry.ai);
        } catch (Exception e) {
            context.sendMessage(Message.raw("Invalid AI role: " + entry.ai + ". Check read this!.txt for valid roles."));
            return;
        }

        // Get player position for spawn
        TransformComponent transform = store.getComponent(ref, TransformComponent.getComponentType());
        if (transform == null) {
            context.sendMessage(Message.raw("Could not determine your position!"));
            return;
        }
        Vector3d playerPos = transform.getPosition();
        float yaw = transform.getRotation().yaw();
        double spawnX = playerPos.x() - Math.sin(Math.toRadians(yaw)) * 3.0;
        double spawnZ = playerPos.z() + Math.cos(Math.toRadians(yaw)) * 3.0;
        Vector3d spawnPos = new Vector3d(spawnX, playerPos.y(), spawnZ);

        // Spawn inside world thread
        world.execute(() -> {
            try {
                Pair<Ref<EntityStore>, NPCEntity> result = npcPlugin.spawnEntity(
                    store, roleIndex, spawnPos, new Rotation3f(0f, yaw, 0f), null, null);

                if (result == null) {
                    context.sendMessage(Message.raw("Failed to spawn mob. Role may not be spawnable: " + entry.ai));
                    return;
                }

                Ref<EntityStore> npcRef = result.first();
                NPCEntity npc = result.second();

                // Apply appearance
                if (!entry.appearance.equals(entry.ai)) {
                    try {
                        NPCEntity.setAppearance(npcRef, entry.appearance, store);
                    } catch (Exception e) {
                        context.sendMessage(Message.raw("WARNING: Appearance '" + entry.appearance + "' not found."));
                    }
                }

                // Apply scale via reflection
                if (entry.scale != 1.0f) {
                    applyScale(npcRef, store, entry.scale);
                }

                // Apply max health
                applyHealth(npcRef, store, entry.health);

                // Apply speed
                if (entry.speed > 0) {
                    applySpeed(npc, entry.speed);
                }

                // Apply immortality
                if (entry.immortal) {
                    store.ensureComponent(npcRef, Invulnerable.getComponentType());
                }

                context.sendMessage(Message.raw("Spawned: " + name
                    + " [" + entry.appearance + "/" + entry.ai + "]"
                    + " HP:" + entry.health
                    + " Scale:" + entry.scale
                    + " Speed:" + (entry.speed > 0 ? entry.speed : "default")
                    + (entry.immortal ? " IMMORTAL" : "")));

            } catch (Exception e) {
                context.sendMessage(Message.raw("Error spawning mob: " + e.getMessage()));
            }
        });
    }

    private void applyScale(Ref<EntityStore> ref, Store<EntityStore> store, float scale) {
        try {
            ModelComponent modelComponent = store.getComponent(ref, ModelComponent.getComponentType());
            if (modelComponent != null && modelScaleField != null) {
                Model model = modelComponent.getModel();
                modelScaleField.setFloat(model, scale);
                modelComponentOutdatedField.setBoolean(modelComponent, true);
                store.putComponent(ref, ModelComponent.getComponentType(), modelComponent);
            }
        } catch (Exception ignored) { }
    }

    private void applyHealth(Ref<EntityStore> ref, Store<EntityStore> store, int health) {
        if (healthStatIndex < 0) return;
        try {
            EntityStatMap statMap = store.getComponent(ref, EntityStatMap.getComponentType());
            if (statMap != null) {
                EntityStatValue healthValue = statMap.get(healthStatIndex);
                if (healthValue != null && statMaxField != null && statValueField != null) {
                    statMaxField.setFloat(healthValue, health);
                    statValueField.setFloat(healthValue, health);
                    statMap.setStatValue(healthStatIndex, health);
                }
            }
        } catch (Exception ignored) { }
    }

    private void applySpeed(NPCEntity npc, float speed) {
        try {
            Role role = npc.getRole();
            if (role != null && maxHorizontalSpeedField != null) {
                MotionController controller = role.getActiveMotionController();
                if (controller != null) {
                    maxHorizontalSpeedField.setDouble(controller, speed);
                }
            }
        } catch (Exception ignored) { }
    }

    // A mob spawned from the entry carries its health and, unless 1.0, its scale
    private boolean isCustomMob(Ref<EntityStore> ref, Store<EntityStore> store, CustomMobEntry entry) {
        try {
            ModelComponent modelComponent = store.getComponent(ref, ModelComponent.getComponentType());
            EntityStatMap statMap = store.getComponent(ref, EntityStatMap.getComponentType());
            return (entry.scale == 1.0f || modelScaleField.getFloat(modelComponent.getModel()) == entry.scale)
                && statMaxField.getFloat(statMap.get(healthStatIndex)) == entry.health;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isOp(PlayerRef playerRef) {
        try {
            return PermissionsModule.get().hasPermission(playerRef.getUuid(), "*");
        } catch (Exception e) {
            return false;
        }
    }

    private void removeNearest(CommandContext context,
                                Ref<EntityStore> ref,
                                Store<EntityStore> store,
                                World world, String key) {
        CustomMobEntry entry = config.mobs.get(key);
        if (entry == null) {
            context.sendMessage(Message.raw("Unknown custom mob: " + key));
            return;
        }

        // Get player position
        TransformComponent playerTransform = store.getComponent(ref, TransformComponent.getComponentType());
        if (playerTransform == null) {
            context.sendMessage(Message.raw("Could not determine your position!"));
            return;
        }
        Vector3d playerPos = playerTransform.getPosition();

        // Find nearest NPC spawned from this entry
        ComponentType<EntityStore, NPCEntity> npcType = NPCEntity.getComponentType();
        ComponentType<EntityStore, TransformComponent> transformType = TransformComponent.getComponentType();

        @SuppressWarnings("unchecked")
        Ref<EntityStore>[] nearest = new Ref[]{null};
        double[] nearestDistSq = {Double.MAX_VALUE};

        store.forEachChunk(npcType, (chunk, buf) -> {
            for (int i = 0; i < chunk.size(); i++) {
                NPCEntity npc = chunk.getComponent(i, npcType);
                if (npc == null) continue;
                String roleName = npc.getRoleName();
                if (roleName == null || !roleName.equals(entry.ai)) continue;

                Ref<EntityStore> npcRef = chunk.getReferenceTo(i);
                if (!isCustomMob(npcRef, store, entry)) continue;
                TransformComponent npcTransform = store.getComponent(npcRef, transformType);
                if (npcTransform == null) continue;

                Vector3d npcPos = npcTransform.getPosition();
                double dx = npcPos.x() - playerPos.x();
                double dz = npcPos.z() - playerPos.z();
                double distSq = dx * dx + dz * dz;
                if (distSq < nearestDistSq[0]) {
                    nearestDistSq[0] = distSq;
                    nearest[0] = npcRef;
                }
            }
        });

        if (nearest[0] != null) {
            world.execute(() -> {
                try {
                    store.removeEntity(nearest[0], RemoveReason.REMOVE);
                    context.sendMessage(Message.raw("Removed nearest '" + key + "'."));
                } catch (Exception e) {
                    context.sendMessage(Message.raw("Error removing mob: " + e.getMessage()));
                }
            });
        } else {
            context.sendMessage(Message.raw("No '" + key + "' found nearby."));
        }
    }

    private void removeAll(CommandContext context,
                              Store<EntityStore> store,
                              World world, String key) {
        CustomMobEntry entry = config.mobs.get(key);
        if (entry == null) {
            context.sendMessage(Message.raw("Unknown custom mob: " + key));
            return;
        }

        ComponentType<EntityStore, NPCEntity> npcType = NPCEntity.getComponentType();

        List<Ref<EntityStore>> toRemove = new ArrayList<>();

        store.forEachChunk(npcType, (chunk, buf) -> {
            for (int i = 0; i < chunk.size(); i++) {
                NPCEntity npc = chunk.getComponent(i, npcType);
                if (npc == null) continue;
                String roleName = npc.getRoleName();
                if (roleName == null || !roleName.equals(entry.ai)) continue;
                if (!isCustomMob(chunk.getReferenceTo(i), store, entry)) continue;
                toRemove.add(chunk.getReferenceTo(i));
            }
        });

        if (toRemove.isEmpty()) {
            context.sendMessage(Message.raw("No '" + key + "' mobs found."));
            return;
        }

        world.execute(() -> {
            int removed = 0;
            for (Ref<EntityStore> npcRef : toRemove) {
                try {
                    store.removeEntity(npcRef, RemoveReason.REMOVE);
                    removed++;
                } catch (Exception e) {
                }
            }
            context.sendMessage(Message.raw("Removed " + removed + " '" + key + "' mob(s)."));
        });
    }
}
