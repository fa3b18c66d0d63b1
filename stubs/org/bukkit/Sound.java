/* Stand-in for Paper's Sound, not the real API: the sounds config.yml names. */
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP
}
