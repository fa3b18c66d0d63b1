/* Stand-in for Paper's EntityType, not the real API: the entity types this project names. */
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ZOMBIE, COW
}
