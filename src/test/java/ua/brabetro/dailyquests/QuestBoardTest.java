/* The quest board opens with /quests, and clicks on it claim and deliver. */
package ua.brabetro.dailyquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class QuestBoardTest extends StandInTestBase {

    /**
     * The named player is cast to Player so the test can read their inventory.
     */
    private PlayerInventory inventory(String player) {
        return ((Player) Bukkit.getOfflinePlayer(player)).getInventory();
    }

    @Test
    void commandOpensTheBoardWithDailyAndWeeklyRows() {
        // The console gets the players-only message, since the board is an inventory.
        String out = run("Steve /quests", "/quests");
        // Slot 0 heads the daily row, with five daily quests in slots 1 to 5, so slot 6 stays
        // empty. Slot 18 heads the weekly row, with its quest in slot 19.
        assertTrue(out.contains("  0: SUNFLOWER x1 \"Daily Quests\""), out);
        assertTrue(out.contains("  1: STONE x1 \"Stone Breaker\" | Break 3 natural stone. | Progress: [||||||||||] 0/3"), out);
        assertTrue(out.contains("  5: WHEAT x1 \"Wheat Delivery\""), out);
        assertTrue(out.contains("  18: NETHER_STAR x1 \"Weekly Quests\""), out);
        assertTrue(out.contains("  19: NETHER_STAR x1 \"Weekly Slayer\""), out);
        assertFalse(out.contains("  6: "), out);
        assertTrue(out.contains("[CONSOLE] Only players can open the quest board."), out);

        Player steve = (Player) Bukkit.getOfflinePlayer("Steve");
        // Raw slot 10 holds no quest, yet the click is still cancelled, because the listener
        // cancels every click on the board.
        InventoryClickEvent filler = new InventoryClickEvent(steve, steve.getOpenInventory(), 10);
        Bukkit.getPluginManager().callEvent(filler);
        assertTrue(filler.isCancelled());
    }

    @Test
    void finishedQuestPaysOnceAndUnfinishedOneIsNotReady() {
        run("Steve break STONE 1 64 1", "Steve break STONE 1 64 2", "Steve break STONE 1 64 3", "Steve /quests");
        // The first click claims, the second is refused as already claimed, and slot 2's quest at
        // 0/2 is not ready.
        String out = run("Steve click 1", "Steve click 1", "Steve click 2", "Steve balance");
        assertTrue(out.contains("CONSOLE issued server command: /say Steve broke their daily stone"), out);
        assertTrue(out.contains("[Steve] Claimed Stone Breaker! (+$50.00)"), out);
        // After the claim, the quest's icon is redrawn as LIME_DYE.
        assertTrue(out.contains("  1: LIME_DYE x1 \"Stone Breaker\""), out);
        assertTrue(out.contains("[Steve] You have already claimed this quest."), out);
        assertTrue(out.contains("[Steve] Not finished yet: 0/2"), out);
        // One claim pays each kind of reward once: the command run by the console, $50 of money,
        // and two iron ingots in the first free slot.
        assertTrue(out.contains("[Steve] balance 50.00"), out);
        assertEquals("IRON_INGOT x2", String.valueOf(inventory("Steve").getItem(0)));
        // The completed total counts claims, so it is 1 after the one successful claim.
        assertEquals(1, plugin.getStorage().getCompletedTotal(Bukkit.getOfflinePlayer("Steve").getUniqueId()));
    }

    @Test
    void collectTakesOnlyWhatTheQuestStillNeeds() {
        // The first click finds no wheat to take. After 20 are given, all 20 are delivered, which
        // makes 20 of 32.
        String out = run("Steve /quests", "Steve click 5", "Steve give WHEAT 20", "Steve click 5");
        assertTrue(out.contains("[Steve] You have no WHEAT to deliver."), out);
        assertTrue(out.contains("[Steve] Delivered 20 WHEAT to Wheat Delivery (20/32)"), out);
        assertEquals(20, progress("Steve", "wheat_delivery"));

        // Only 12 more are needed to reach 32, so 12 of the 40 are taken and 28 remain. Reaching
        // the goal by delivery claims the quest at once.
        out = run("Steve give WHEAT 40", "Steve click 5");
        assertTrue(out.contains("[Steve] Delivered 12 WHEAT to Wheat Delivery (32/32)"), out);
        assertTrue(out.contains("[Steve] Claimed Wheat Delivery!"), out);
        assertEquals("WHEAT x28", String.valueOf(inventory("Steve").getItem(0)));
    }

    @Test
    void rewardThatDoesNotFitIsDropped() {
        // 2304 DIRT is 36 stacks of 64 and fills the 36 storage slots. Three BREAD then finish
        // bake_bread, whose EMERALD reward finds no room.
        run("Steve give DIRT 2304", "Steve craft BREAD 3", "Steve /quests");
        String out = run("Steve click 3");
        // The reward that does not fit is dropped into the world at the player's location instead
        // of being lost.
        assertTrue(out.contains("[world] dropped EMERALD x1 at world 0.0 64.0 0.0"), out);
    }
}
