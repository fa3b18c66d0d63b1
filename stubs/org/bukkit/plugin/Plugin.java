/* Stand-in for Paper's Plugin, not the real API: an entry in the plugin manager. */
package org.bukkit.plugin;

public interface Plugin {
}
