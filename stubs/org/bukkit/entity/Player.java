/*
 * Stand-in for Paper's Player, not the real API: an offline-mode player of the console stand-in
 * server. What the player would see (messages, sounds, an opened inventory) is printed.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {

    private final String name;
    private final UUID uuid;
    private boolean op;
    private Inventory openInventory;

    public Player(String name, World world) {
        super(world, new Location(world, 0, 64, 0));
        this.name = name;
        // The UUID an offline-mode server gives this name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Operators hold every permission; other players hold none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(Component message) {
        System.out.println("[" + name + "] " + plain(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + "] sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    /** Prints each slot that shows a tooltip: slot, item, name and lore. */
    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        System.out.println("[" + name + "] opened an inventory of " + inventory.getSize() + " slots");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            ItemMeta meta = item != null ? item.getItemMeta() : null;
            if (meta == null || meta.isHideTooltip()) {
                continue;
            }
            StringBuilder line = new StringBuilder("  " + slot + ": " + item);
            if (meta.displayName() != null) {
                line.append(" \"").append(plain(meta.displayName())).append('"');
            }
            for (Component lore : meta.lore()) {
                line.append(" | ").append(plain(lore));
            }
            System.out.println(line);
        }
    }

    /** The inventory this player last opened, where the console's clicks land. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
