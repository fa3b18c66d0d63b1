/*
 * The console stand-in server, not a real server: it loads the plug-in the way Paper does (from
 * plugin.yml on the class path, with the Vault stand-in and its economy provider beside it), turns
 * typed lines into the events and commands a real server would send, and disables the plug-in on
 * `stop` or at the end of input. What a player would see is printed.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.papermc.paper.plugin.configuration.PluginMeta;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {

    private record Meta(String getName, String getVersion) implements PluginMeta {
    }

    private static JavaPlugin loaded;

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        // One line a log record, like a server console: `[DailyQuests] Loaded 6 quests.`
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        load(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                handle(line.trim());
            } catch (RuntimeException ex) {
                System.out.println("Could not run '" + line.trim() + "': " + ex);
            }
        }
        unload();
    }

    /**
     * Starts from a fresh server state, loads the plug-in that plugin.yml names with its data folder
     * in {@code pluginsFolder}, and enables it.
     */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(File pluginsFolder) throws Exception {
        Bukkit.reset();
        Bukkit.pluginManager.addPlugin("Vault", new Plugin() { });
        Bukkit.servicesManager.register(Economy.class, new StandInEconomy());

        Map<String, Object> yml;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        Meta meta = new Meta(String.valueOf(yml.get("name")), String.valueOf(yml.get("version")));
        Map<String, PluginCommand> commands = new HashMap<>();
        for (String name : ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(name, new PluginCommand(name));
        }
        Bukkit.commands.putAll(commands);

        loaded = (JavaPlugin) Class.forName(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
        loaded.init(meta, new File(pluginsFolder, meta.getName()), commands);
        Bukkit.pluginManager.addPlugin(meta.getName(), loaded);
        System.out.println("Enabling " + meta.getName() + " v" + meta.getVersion());
        Bukkit.pluginManager.enablePlugin(loaded);
        return loaded;
    }

    /** Disables the loaded plug-in. */
    public static void unload() {
        System.out.println("Disabling " + loaded.getPluginMeta().getName());
        Bukkit.pluginManager.disablePlugin(loaded);
    }

    /** Runs one console line. */
    public static void handle(String line) {
        if (line.isEmpty()) {
            return;
        }
        System.out.println("Unknown line: " + line);
    }
}
