/* Stand-in for Paper's HumanEntity, not the real API: a living entity with an inventory. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {

    private final PlayerInventory inventory = new PlayerInventory();

    public HumanEntity(World world, Location location) {
        super(EntityType.PLAYER, world, location, null);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
