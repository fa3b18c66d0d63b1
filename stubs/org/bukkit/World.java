/* Stand-in for Paper's World, not the real API: a named world that prints what is dropped in it. */
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        System.out.println("[" + name + "] dropped " + item + " at " + location);
        return new Item(this, location, item);
    }
}
