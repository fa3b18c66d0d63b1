/* Admins add and reset progress with /quests, and /quests top lists the leaderboard. */
package ua.brabetro.dailyquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdminCommandTest extends StandInTestBase {

    @Test
    void addRaisesProgressUpToTheGoalAndResetClearsIt() {
        // The second line spells the id in mixed case, which getQuest lower-cases, so both lines
        // reach mine_stone. 2 + 5 would be 7, but the expected 3/3 shows the progress is held at
        // the goal of 3.
        String out = run("/quests add Steve mine_stone 2", "/quests add Steve Mine_Stone 5", "/quests add Steve fisher 1");
        assertTrue(out.contains("[CONSOLE] Steve now has 2/3 on mine_stone."), out);
        assertTrue(out.contains("[CONSOLE] Steve now has 3/3 on mine_stone."), out);

        // A reset naming a quest clears only that quest, so fisher keeps its 1.
        run("/quests reset Steve mine_stone");
        assertEquals(0, progress("Steve", "mine_stone"));
        assertEquals(1, progress("Steve", "fisher"));
        // With no quest named, resetPlayer gets a null id and clears every quest of Steve.
        run("/quests reset Steve");
        assertEquals(0, progress("Steve", "fisher"));
    }

    @Test
    void topListsCompletersByCount() {
        // No claims exist yet, so the top-empty message goes to Alex alone, with no header and no
        // entries.
        assertTrue(run("Alex /quests top").contains("[Alex] No quest has been claimed yet."));
        // Clicks on slots 1 and 2 claim mine_stone and zombie_hunter. That gives Alex 2 claims and
        // Steve 1, and the list shows the higher count first.
        run("/quests add Steve mine_stone 3", "/quests add Alex mine_stone 3", "/quests add Alex zombie_hunter 2",
                "Steve /quests", "Steve click 1", "Alex /quests", "Alex click 1", "Alex click 2");
        String out = run("Steve /quests top");
        assertTrue(out.contains("[Steve] Top quest completers:\n[Steve] #1 Alex - 2\n[Steve] #2 Steve - 1\n"), out);
    }

    @Test
    void refusesMissingPermissionAndBadArguments() {
        String out = run("Alex /quests add Steve mine_stone 2", "Alex /quests reset Steve", "/quests add Steve nosuch 5",
                "/quests add Steve mine_stone x", "/quests add Steve mine_stone", "/quests reset");
        // Both of Alex's commands fail at the permission check, before their arguments are read.
        assertEquals(2, count(out, "[Alex] You do not have permission to do that."), out);
        assertTrue(out.contains("[CONSOLE] Unknown quest: nosuch"), out);
        assertTrue(out.contains("[CONSOLE] x is not a number."), out);
        // `add` with three arguments and `reset` with one both fall short of the argument count
        // and get the usage message.
        assertEquals(2, count(out, "[CONSOLE] Usage: /quests"), out);
        assertEquals(0, progress("Steve", "mine_stone"));

        // Once Alex is an operator, the same add that was refused before goes through.
        run("Alex op", "Alex /quests add Steve mine_stone 2");
        assertEquals(2, progress("Steve", "mine_stone"));
    }
}
