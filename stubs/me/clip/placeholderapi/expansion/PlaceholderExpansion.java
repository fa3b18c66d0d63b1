/* Stand-in for PlaceholderAPI's PlaceholderExpansion, not the real API: answers %identifier_params%. */
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** Registers with the PlaceholderAPI plug-in; false when it is absent or the identifier is taken. */
    public boolean register() {
        return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPI api && api.registerExpansion(this);
    }

    /** The value of {@code params} for {@code player}, or null when the expansion does not know it. */
    public abstract String onRequest(OfflinePlayer player, String params);
}
