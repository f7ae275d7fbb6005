// Stand-in for the game server: loads a plugin, holds one world with players and runs the commands they type.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.Gson;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joml.Vector3d;

public class StandInServer {
    // The host's data: the models, AI roles and stats it knows, and what a role's NPC starts with.
    public static final List<String> MODELS = List.of("Cow", "Dragon_Fire", "Golem_Crystal_Earth", "Hawk", "Horse",
        "Kweebec_Sapling", "Mouse", "Skeleton_Scout", "Spider", "Trork_Warrior", "Wolf_Black");
    public static final List<String> ROLES = List.of("Golem_Crystal_Earth", "Hawk", "Horse", "Kweebec_Sapling",
        "Mouse", "Skeleton_Scout", "Spider", "Template_Animal", "Trork_Warrior", "Wolf_Black");
    public static final List<String> STATS = List.of("Health");
    public static final float ROLE_HEALTH = 100f;
    public static final double ROLE_SPEED = 5.0;

    public final World world = new World();
    public final PlayerRef operator = addPlayer(true);
    private final JavaPlugin plugin;

    /** Loads the plugin whose manifest.json the loader holds, with a data directory named after it in runFolder. */
    public StandInServer(ClassLoader loader, Path runFolder) throws Exception {
        Map<?, ?> manifest;
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream("manifest.json"))) {
            manifest = new Gson().fromJson(reader, Map.class);
        }
        plugin = (JavaPlugin) Class.forName((String) manifest.get("Main"), true, loader)
            .getConstructor(JavaPluginInit.class)
            .newInstance(new JavaPluginInit(runFolder.resolve((String) manifest.get("Name"))));
        plugin.setup();
        plugin.start();
    }

    public PlayerRef addPlayer(boolean isOperator) {
        PlayerRef player = new PlayerRef(world.store.addEntity(), world);
        teleport(player, 0, 0, 0, 0);
        if (isOperator) {
            PermissionsModule.get().addPermission(player.getUuid(), "*");
        }
        return player;
    }

    public void teleport(PlayerRef player, double x, double y, double z, float yaw) {
        world.store.putComponent(player.ref, TransformComponent.getComponentType(),
            new TransformComponent(new Vector3d(x, y, z), new Rotation3f(0f, yaw, 0f)));
    }

    /** Runs a line such as "/cm spawn x" as the player typed it, then a world tick; returns the messages sent back. */
    public List<String> type(PlayerRef player, String line) {
        CommandContext context = new CommandContext(player);
        List<String> words = Arrays.asList(line.trim().substring(1).split("\\s+"));
        CommandBase command = plugin.getCommandRegistry().commands.get(words.get(0));
        if (command == null) {
            context.sendMessage(Message.raw("Unknown command: " + words.get(0)));
        } else {
            command.dispatch(context, words.subList(1, words.size()));
        }
        // The world ticks only here, once per typed line, whereas the game server ticks its worlds
        // continuously on its own.
        world.tick();
        return context.messages;
    }

    public void stop() {
        plugin.shutdown();
    }

    /** Loads the plugin jar given, with its data in run/, and reads console lines: /cm …, tp x y z [yaw], stop. */
    public static void main(String[] args) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{Path.of(args[0]).toUri().toURL()},
            StandInServer.class.getClassLoader());
        StandInServer server = new StandInServer(loader, Path.of("run"));
        System.out.println("Loaded " + args[0] + "; data in run/. Type /cm …, tp x y z [yaw] or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            if (line.trim().startsWith("/")) {
                server.type(server.operator, line).forEach(System.out::println);
            } else if (words[0].equals("tp") && words.length >= 4) {
                Ref<EntityStore> ref = server.operator.ref;
                float yaw = words.length > 4 ? Float.parseFloat(words[4])
                    : server.world.store.getComponent(ref, TransformComponent.getComponentType()).getRotation().yaw();
                server.teleport(server.operator, Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), yaw);
                System.out.println("Teleported to " + words[1] + " " + words[2] + " " + words[3] + ", yaw " + yaw);
            } else if (!words[0].isEmpty()) {
                System.out.println("Unknown console command: " + line.trim());
            }
        }
        server.stop();
    }
}
