/* Stand-in for Paper's Item entity, not the real API: an item stack lying in the world. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

    private final ItemStack itemStack;

    public Item(World world, Location location, ItemStack itemStack) {
        super(EntityType.ITEM, world, location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }
}
