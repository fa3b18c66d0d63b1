/* Stand-in for Paper's LivingEntity, not the real API: a mob that may have been killed by a player. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class LivingEntity extends Entity {

    private final Player killer;

    public LivingEntity(EntityType type, World world, Location location, Player killer) {
        super(type, world, location);
        this.killer = killer;
    }

    public Player getKiller() {
        return killer;
    }
}
