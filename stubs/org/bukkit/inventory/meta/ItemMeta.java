/* Stand-in for Paper's ItemMeta, not the real API: an item's name, lore, glint, tooltip and flags. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;

/**
 * Holds an item's name, lore, glint override, tooltip flag and item flags, copied and compared by
 * value.
 */
public class ItemMeta {

    private Component displayName;
    private List<Component> lore = new ArrayList<>();
    private Boolean glintOverride;
    private boolean hideTooltip;
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    /** A copy of {@code other}, or empty meta when it is null. */
    public ItemMeta(ItemMeta other) {
        if (other != null) {
            displayName = other.displayName;
            lore = new ArrayList<>(other.lore);
            glintOverride = other.glintOverride;
            hideTooltip = other.hideTooltip;
            flags.addAll(other.flags);
        }
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the stored list itself, which is empty when no lore was set, whereas Paper returns
     * null for an item without lore.
     */
    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = new ArrayList<>(lore);
    }

    public void setEnchantmentGlintOverride(Boolean glintOverride) {
        this.glintOverride = glintOverride;
    }

    public boolean isHideTooltip() {
        return hideTooltip;
    }

    public void setHideTooltip(boolean hideTooltip) {
        this.hideTooltip = hideTooltip;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && lore.equals(m.lore)
                && Objects.equals(glintOverride, m.glintOverride) && hideTooltip == m.hideTooltip && flags.equals(m.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, glintOverride, hideTooltip, flags);
    }
}
