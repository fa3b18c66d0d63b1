/* Stand-in for Paper's ItemStack, not the real API: a material, an amount and item meta. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy of this stack's meta (empty when none was set); null for air, which has none. */
    public ItemMeta getItemMeta() {
        return type.isAir() ? null : new ItemMeta(meta);
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta != null ? new ItemMeta(meta) : null;
    }

    /** Same type and same meta; the amount is not compared. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && new ItemMeta(meta).equals(new ItemMeta(other.meta));
    }

    @Override
    public String toString() {
        return type + " x" + amount;
    }
}
