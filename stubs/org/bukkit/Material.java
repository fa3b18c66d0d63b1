/* Stand-in for Paper's Material, not the real API: only the materials this project names. */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, DIRT, WHEAT, BREAD, COD, SALMON, DIAMOND, EMERALD, IRON_INGOT, GOLD_INGOT,
    ROTTEN_FLESH, FISHING_ROD, PAPER, GRAY_STAINED_GLASS_PANE, SUNFLOWER, NETHER_STAR, LIME_DYE;

    public boolean isAir() {
        return this == AIR;
    }

    /** Looks a material up by name, ignoring case and a {@code minecraft:} prefix; null when none matches. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").trim());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
