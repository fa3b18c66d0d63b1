/* Gameplay on the stand-in server advances quests, per day and per ISO week. */
package ua.brabetro.dailyquests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;

import ua.brabetro.dailyquests.model.QuestModels.QuestPeriod;

class GameplayTest extends StandInTestBase {

    /**
     * The clock is fixed at noon UTC, so the period keys depend only on the given date.
     */
    private void setDate(String date) {
        plugin.getQuestService().setClock(Clock.fixed(Instant.parse(date + "T12:00:00Z"), ZoneOffset.UTC));
    }

    @Test
    void onlyNaturalBlocksCountAlsoAfterAPistonMovedThem() {
        // DIRT does not match mine_stone, so only the STONE break counts.
        run("Steve break STONE 1 64 1", "Steve break DIRT 2 64 1");
        assertEquals(1, progress("Steve", "mine_stone"));

        // The placed block's mark is used up when it breaks, so progress stays at 1.
        run("Steve place STONE 5 64 5", "Steve break STONE 5 64 5");
        assertEquals(1, progress("Steve", "mine_stone"));

        // Two placed blocks pushed east land on 6 and 7; 5 is left empty for a natural block.
        run("Steve place STONE 5 64 5", "Steve place STONE 6 64 5", "push EAST 5 64 5 6 64 5",
                "Steve break STONE 6 64 5", "Steve break STONE 7 64 5");
        // Both pushed blocks are still marked at their new spots, so neither break counts.
        assertEquals(1, progress("Steve", "mine_stone"));
        // Pulling DOWN moves the mark from y=64 to y=63, so that break does not count. The block
        // later broken at 5 64 5 has no mark and counts, which brings progress to 2.
        run("Steve place STONE 9 64 9", "pull DOWN 9 64 9", "Steve break STONE 9 63 9", "Steve break STONE 5 64 5");
        assertEquals(2, progress("Steve", "mine_stone"));
    }

    @Test
    void killsCraftsAndCatchesAdvanceTheirQuests() {
        // weekly_slayer gains from both the ZOMBIE and the COW kill. A craft adds the result's
        // amount, here 2 BREAD, and the DIAMOND craft matches no quest.
        run("Steve kill ZOMBIE", "Steve kill COW", "Steve craft BREAD 2", "Steve craft DIAMOND 1", "Steve fish COD");
        assertEquals(1, progress("Steve", "zombie_hunter"));
        assertEquals(2, progress("Steve", "weekly_slayer"));
        assertEquals(2, progress("Steve", "bake_bread"));
        assertEquals(1, progress("Steve", "fisher"));
        // Progress is kept per player, so Alex's catch count stays at 0.
        assertEquals(0, progress("Alex", "fisher"));
    }

    @Test
    void crossingTheGoalNotifiesOnce() {
        // 2 + 5 crosses the goal of 3 once. The last craft comes after the goal is reached, so it
        // sends no second message or sound, and the stored progress stays at 3.
        String out = run("Steve craft BREAD 2", "Steve craft BREAD 5", "Steve craft BREAD 1");
        assertEquals(1, count(out, "[Steve] Quest completed: Baker!"));
        assertEquals(1, count(out, "[Steve] sound ENTITY_PLAYER_LEVELUP"));
        assertEquals(3, progress("Steve", "bake_bread"));
    }

    @Test
    void progressIsKeptPerDayAndPerIsoWeek() {
        // 2026-12-14 is a Monday and 2026-12-20 the Sunday of the same ISO week.
        setDate("2026-12-14");
        run("Steve kill ZOMBIE");
        setDate("2026-12-20");
        // The daily quest starts from zero on the new day, but the weekly one keeps the Monday
        // kill, so it reaches 2.
        assertEquals(0, progress("Steve", "zombie_hunter"));
        run("Steve kill ZOMBIE");
        assertEquals(2, progress("Steve", "weekly_slayer"));
        setDate("2026-12-21");
        // Monday 2026-12-21 starts a new ISO week, so the weekly progress is back to 0.
        assertEquals(0, progress("Steve", "weekly_slayer"));

        // ISO week 1 of 2025 starts on 2024-12-30; 2027-01-01 still lies in week 53 of 2026.
        assertEquals("W-2025-01", QuestPeriod.WEEKLY.currentPeriodKey(Clock.fixed(Instant.parse("2024-12-30T00:00:00Z"), ZoneOffset.UTC)));
        assertEquals("W-2026-53", QuestPeriod.WEEKLY.currentPeriodKey(Clock.fixed(Instant.parse("2027-01-01T00:00:00Z"), ZoneOffset.UTC)));
    }
}
