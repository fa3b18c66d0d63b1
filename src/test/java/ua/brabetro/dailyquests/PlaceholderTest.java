/* The %dailyquests_...% placeholders answer through PlaceholderAPI. */
package ua.brabetro.dailyquests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlaceholderTest extends StandInTestBase {

    @Test
    void placeholdersShowProgressGoalAndCompletedCount() {
        // Three natural stones finish mine_stone, and click 1 claims it, which gives a completed
        // count of 1. One ZOMBIE kill puts zombie_hunter at 1 of its goal of 2.
        run("Steve break STONE 1 64 1", "Steve break STONE 1 64 2", "Steve break STONE 1 64 3", "Steve /quests",
                "Steve click 1", "Steve kill ZOMBIE");
        // Quest ids in placeholders match in any case. An unknown quest gives 0 for progress and
        // goal. An unknown parameter and another identifier are left as written.
        assertEquals("[Steve] 3/3 1/2 done:1 0 0 %dailyquests_nosuch% %other_thing%\n",
                run("Steve papi %dailyquests_progress_mine_stone%/%dailyquests_goal_mine_stone% "
                        + "%dailyquests_progress_Zombie_Hunter%/%dailyquests_goal_zombie_hunter% done:%dailyquests_completed% "
                        + "%dailyquests_progress_nosuch% %dailyquests_goal_nosuch% %dailyquests_nosuch% %other_thing%"));
    }
}
