/*
 * Turns config.yml's `messages` section into chat components. A message's `{name}` placeholders
 * are filled from the given map, and `&` colour codes are read by Adventure's legacy serializer,
 * the same way `parseGui` reads the quest board's texts.
 */
package ua.brabetro.dailyquests.util;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Sends the configured messages to players and the console.
 */
public class MessageUtil {

    private final ConfigurationSection config;

    public MessageUtil(ConfigurationSection config) {
        this.config = config;
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    /** Sends {@code messages.<key>} with each {@code {name}} replaced; a missing key is sent as the key itself. */
    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        String text = config.getString("messages." + key, key);
        for (Map.Entry<String, String> e : placeholders.entrySet()) {
            text = text.replace("{" + e.getKey() + "}", e.getValue());
        }
        sender.sendMessage(parseGui(text));
    }

    /** Reads `&` colour and format codes into a component. */
    public Component parseGui(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
