/* Stand-in for Paper's Recipe, not the real API. */
package org.bukkit.inventory;

public interface Recipe {

    ItemStack getResult();
}
