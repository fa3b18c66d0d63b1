/*
 * Turns gameplay events into quest progress through `QuestService`: natural blocks broken, mobs
 * killed by a player, items crafted and fish caught. Placed blocks are marked when placed, moved
 * along with pistons, and consumed when broken, so breaking them does not count. A click on the
 * quest board is cancelled and, on a quest's slot, handed to the service as that quest's id.
 */
package ua.brabetro.dailyquests.listener;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

import ua.brabetro.dailyquests.model.QuestModels.QuestType;
import ua.brabetro.dailyquests.service.QuestService;

/**
 * Bukkit listener feeding the quest service.
 */
public class QuestListener implements Listener {

    private final QuestService service;

    public QuestListener(QuestService service) {
        this.service = service;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Block b = event.getBlock();
        service.markBlockPlaced(b.getWorld().getName(), b.getX(), b.getY(), b.getZ());
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block b = event.getBlock();
        // Consuming the mark also forgets it, so a natural block later at the same spot counts.
        if (!service.consumePlacedBlock(b.getWorld().getName(), b.getX(), b.getY(), b.getZ())) {
            service.recordAction(event.getPlayer(), QuestType.BLOCK_BREAK, b.getType().name(), 1);
        }
    }

    @EventHandler
    public void onPistonExtend(BlockPistonExtendEvent event) {
        service.shiftPlacedBlocks(event.getBlocks(), event.getDirection());
    }

    @EventHandler
    public void onPistonRetract(BlockPistonRetractEvent event) {
        service.shiftPlacedBlocks(event.getBlocks(), event.getDirection());
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer != null) {
            service.recordAction(killer, QuestType.MOB_KILL, event.getEntity().getType().name(), 1);
        }
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        if (event.getWhoClicked() instanceof Player player) {
            ItemStack result = event.getRecipe().getResult();
            service.recordAction(player, QuestType.CRAFT, result.getType().name(), result.getAmount());
        }
    }

    @EventHandler
    public void onFish(PlayerFishEvent event) {
        if (event.getState() == PlayerFishEvent.State.CAUGHT_FISH && event.getCaught() instanceof Item item) {
            ItemStack caught = item.getItemStack();
            service.recordAction(event.getPlayer(), QuestType.FISH, caught.getType().name(), caught.getAmount());
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof QuestService.QuestBoardHolder holder) {
            // No icon may be taken out of the board, whatever slot was clicked.
            event.setCancelled(true);
            String questId = holder.getQuestId(event.getRawSlot());
            if (questId != null && event.getWhoClicked() instanceof Player player) {
                service.handleQuestClick(player, questId);
            }
        }
    }
}
