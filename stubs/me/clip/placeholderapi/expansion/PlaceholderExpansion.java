/* Stand-in for PlaceholderAPI's PlaceholderExpansion, not the real API: answers %identifier_params%. */
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** The value of {@code params} for {@code player}, or null when the expansion does not know it. */
    public abstract String onRequest(OfflinePlayer player, String params);
}
