/* Stand-in for Paper's PlayerInventory, not the real API: the 36 storage slots of a player. */
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36);
    }

    public ItemStack[] getStorageContents() {
        return slots.clone();
    }

    public void setStorageContents(ItemStack[] items) {
        slots = items.clone();
    }
}
