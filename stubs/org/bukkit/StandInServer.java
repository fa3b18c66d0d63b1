/*
 * The console stand-in server, not a real server: it loads the plug-in the way Paper does (from
 * plugin.yml on the class path, with the Vault stand-in and its economy provider and the
 * PlaceholderAPI stand-in beside it), turns typed lines into the events and commands a real
 * server would send, and disables the plug-in on `stop` or at the end of input. What a player
 * would see is printed.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.papermc.paper.plugin.configuration.PluginMeta;
import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads console lines from standard input until `stop` or end of input and turns each into a call
 * on the shared static state in Bukkit, after load has reset that state and enabled the plug-in;
 * load must therefore run before handle or unload, which uses the plug-in that load stored. In
 * handle, a line starting with "/" runs as a console command, and `push` or `pull` builds a piston
 * event from coordinate triples. Any other line names a player, made on first mention, and its
 * second word picks the event or action. A runtime exception from one line is printed, and reading
 * goes on.
 */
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
                if (!line.isBlank()) {
                    handle(line.trim());
                }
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
        Bukkit.pluginManager.addPlugin("PlaceholderAPI", new PlaceholderAPI());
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
        String[] w = line.split("\\s+");
        PluginManager events = Bukkit.pluginManager;
        if (line.startsWith("/")) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line.substring(1));
            return;
        }
        if (w[0].equals("push") || w[0].equals("pull")) {
            List<Block> blocks = new ArrayList<>();
            for (int i = 2; i + 2 < w.length; i += 3) {
                // The console does not know what the moved blocks are.
                blocks.add(block(null, w, i));
            }
            BlockFace face = BlockFace.valueOf(w[1].toUpperCase(Locale.ROOT));
            events.callEvent(w[0].equals("push") ? new BlockPistonExtendEvent(blocks, face) : new BlockPistonRetractEvent(blocks, face));
            return;
        }
        Player player = Bukkit.player(w[0]);
        switch (w.length > 1 ? w[1] : "") {
            case "place" -> events.callEvent(new BlockPlaceEvent(block(material(w[2]), w, 3), player));
            case "break" -> events.callEvent(new BlockBreakEvent(block(material(w[2]), w, 3), player));
            case "kill" -> events.callEvent(new EntityDeathEvent(new LivingEntity(
                    EntityType.valueOf(w[2].toUpperCase(Locale.ROOT)), Bukkit.WORLD, player.getLocation(), player)));
            case "craft" -> {
                ItemStack result = new ItemStack(material(w[2]), Integer.parseInt(w[3]));
                events.callEvent(new CraftItemEvent(() -> result, player));
            }
            case "fish" -> events.callEvent(new PlayerFishEvent(player,
                    new Item(Bukkit.WORLD, player.getLocation(), new ItemStack(material(w[2]), 1)), PlayerFishEvent.State.CAUGHT_FISH));
            case "give" -> player.getInventory().addItem(new ItemStack(material(w[2]), Integer.parseInt(w[3])));
            case "inv" -> {
                System.out.println("[" + player.getName() + "] inventory:");
                for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
                    if (player.getInventory().getItem(slot) != null) {
                        System.out.println("  " + slot + ": " + player.getInventory().getItem(slot));
                    }
                }
            }
            case "papi" -> System.out.println("[" + player.getName() + "] " + PlaceholderAPI.setPlaceholders(player, line.split("\\s+", 3)[2]));
            case "op" -> {
                player.setOp(true);
                System.out.println(player.getName() + " is now an operator");
            }
            case "balance" -> System.out.printf(Locale.ROOT, "[%s] balance %.2f%n", player.getName(),
                    Bukkit.servicesManager.getRegistration(Economy.class).getProvider().getBalance(player));
            case "click" -> {
                if (player.getOpenInventory() == null) {
                    System.out.println(player.getName() + " has no inventory open");
                } else {
                    events.callEvent(new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(w[2])));
                }
            }
            default -> {
                if (w.length > 1 && w[1].startsWith("/")) {
                    Bukkit.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
                } else {
                    System.out.println("Unknown line: " + line);
                }
            }
        }
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    /** The block of that type at the coordinates in {@code w[i]}, {@code w[i + 1]} and {@code w[i + 2]}. */
    private static Block block(Material type, String[] w, int i) {
        return new Block(Bukkit.WORLD, Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]), type);
    }
}
