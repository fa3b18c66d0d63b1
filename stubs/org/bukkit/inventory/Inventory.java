/* Stand-in for Paper's Inventory, not the real API: slots that hold what is put in them. */
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    /** Every stand-in material stacks up to this many. */
    private static final int MAX_STACK = 64;

    private final InventoryHolder holder;
    protected ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * Tops up similar stacks, then fills empty slots, each up to a full stack.
     *
     * @return what did not fit, by the index of the argument it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int s = 0; s < slots.length && amount > 0; s++) {
                    if (pass == 0 ? slots[s] == null || !slots[s].isSimilar(items[i]) : slots[s] != null) {
                        continue;
                    }
                    if (slots[s] == null) {
                        slots[s] = new ItemStack(items[i].getType(), 0);
                        slots[s].setItemMeta(items[i].getItemMeta());
                    }
                    int moved = Math.min(amount, MAX_STACK - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = new ItemStack(items[i].getType(), amount);
                rest.setItemMeta(items[i].getItemMeta());
                left.put(i, rest);
            }
        }
        return left;
    }
}
