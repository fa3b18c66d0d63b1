/*
 * Holds the immutable data types for quests: period, action type, reward item, a parsed quest
 * definition, per-player progress and leaderboard rows. `QuestPeriod` turns a clock into the
 * string key that separates one day's or one week's progress from the next. Services and storage
 * pass these records around instead of raw config values.
 */
package ua.brabetro.dailyquests.model;

import java.time.Clock;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;

/**
 * Immutable value objects describing a parsed quest config entry and its per-player state.
 * Kept as plain records so they are trivially thread-safe and can be cached freely.
 */
public final class QuestModels {

    private QuestModels() {
    }

    public enum QuestPeriod {
        DAILY,
        WEEKLY;

        /**
         * Stable storage key for the current {@code this} period in the given clock's time zone.
         */
        public String currentPeriodKey(Clock clock) {
            // The date is taken in the clock's own zone, so the reset moment follows that zone;
            // `QuestService` defaults to UTC.
            LocalDate today = LocalDate.now(clock);
            if (this == DAILY) {
                // `LocalDate.toString` gives the ISO `yyyy-MM-dd` form, so the key changes exactly
                // once per calendar day.
                return "D-" + today;
            }
            WeekFields iso = WeekFields.ISO;
            // The week-based year is used instead of the calendar year because ISO week 1 can
            // begin in late December and week 52 or 53 can reach into January. Pairing the week
            // with the calendar year would split one week across two keys.
            int weekYear = today.get(iso.weekBasedYear());
            int week = today.get(iso.weekOfWeekBasedYear());
            // The year is zero-padded to four digits and the week to two, e.g. week 3 becomes
            // `-03`, so keys stay a fixed length and sort in order.
            return String.format(Locale.ROOT, "W-%04d-%02d", weekYear, week);
        }
    }

    public enum QuestType {
        BLOCK_BREAK,
        MOB_KILL,
        CRAFT,
        FISH,
        COLLECT
    }

    public record RewardItem(Material material, int amount) {
    }

    public record QuestDefinition(
            String id,
            QuestPeriod period,
            QuestType type,
            String target,
            int goal,
            Material icon,
            String displayName,
            String description,
            double rewardMoney,
            List<RewardItem> rewardItems,
            List<String> rewardCommands) {

        public boolean matchesTarget(String candidate) {
            // "ANY" in any case matches every candidate, including null. Otherwise `target` must
            // be non-null, and a null candidate never matches.
            if ("ANY".equalsIgnoreCase(target)) {
                return true;
            }
            return candidate != null && target.equalsIgnoreCase(candidate);
        }
    }

    public record QuestProgress(int progress, boolean claimed) {
        /**
         * A shared zero-progress, unclaimed value. Because records are immutable, one instance can
         * be reused.
         */
        public static final QuestProgress EMPTY = new QuestProgress(0, false);
    }

    public record LeaderboardEntry(String playerName, int completedCount) {
    }
}
