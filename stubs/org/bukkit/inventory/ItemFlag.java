/* Stand-in for Paper's ItemFlag, not the real API. */
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES
}
