/*
 * Stand-in for Paper's Bukkit, not the real API: the console stand-in server's state (plug-ins,
 * services, commands, players and the one world) and the static calls the plug-in makes.
 */
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {

    static final World WORLD = new World("world");

    /** The console: holds every permission and prints what it is told. */
    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(Component message) {
            System.out.println("[CONSOLE] " + PlainTextComponentSerializer.plainText().serialize(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    static PluginManager pluginManager;
    static ServicesManager servicesManager;
    static Map<String, PluginCommand> commands;
    static Map<String, Player> players;

    private Bukkit() {
    }

    /** Starts over with no plug-ins, services, commands or players. */
    static void reset() {
        pluginManager = new PluginManager();
        servicesManager = new ServicesManager();
        commands = new HashMap<>();
        players = new HashMap<>();
    }

    /** The player of that name, made in the world on first mention. */
    static Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, WORLD));
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static ServicesManager getServicesManager() {
        return servicesManager;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size);
    }

    public static CommandSender getConsoleSender() {
        return CONSOLE;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return player(name);
    }

    /** Prints the command line, then runs it when it is a plug-in's command. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        System.out.println(sender.getName() + " issued server command: /" + commandLine);
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
