/*
 * Serves quest data to PlaceholderAPI under the `dailyquests` prefix: the player's total completed
 * count, their progress on one quest in the current period, and one quest's goal. Quest ids are
 * read from the placeholder text after `progress_` or `goal_`. The lookups go through the plugin's
 * storage, quest config and the quest service's clock, so the values match what the quest board
 * shows.
 */
package ua.brabetro.dailyquests.hook;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

import ua.brabetro.dailyquests.DailyQuestsPlugin;
import ua.brabetro.dailyquests.model.QuestModels;

/**
 * PlaceholderAPI expansion exposing quest state for use in scoreboards/menus from other
 * plugins.
 */
public class QuestPlaceholderExpansion extends PlaceholderExpansion {

    private final DailyQuestsPlugin plugin;

    public QuestPlaceholderExpansion(DailyQuestsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "dailyquests";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        // Reports the plugin's own version from its plugin metadata.
        return plugin.getPluginMeta().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps PlaceholderAPI from unregistering this expansion when
        // PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null || params == null) {
            return "";
        }

        // Matching is case-insensitive because the whole parameter is lowercased. As a side
        // effect, the quest id passed to `getQuest` is also lowercase; for example,
        // `progress_Mine_Stone` looks up `mine_stone`.
        String lower = params.toLowerCase(Locale.ROOT);
        if (lower.equals("completed")) {
            return String.valueOf(plugin.getStorage().getCompletedTotal(player.getUniqueId()));
        }

        if (lower.startsWith("progress_")) {
            String questId = lower.substring("progress_".length());
            QuestModels.QuestDefinition q = plugin.getQuestConfig().getQuest(questId);
            // Unknown quest ids render as "0" instead of being left unresolved.
            if (q == null) {
                return "0";
            }
            // Uses the quest's own period (daily or weekly) with the service clock, so it reads
            // the same row that `QuestService` writes. The result is dereferenced directly, so
            // storage must return a non-null progress for players who have no record.
            QuestModels.QuestProgress p = plugin.getStorage().getProgress(player.getUniqueId(), q.id(),
                    q.period().currentPeriodKey(plugin.getQuestService().getClock()));
            return String.valueOf(p.progress());
        }

        if (lower.startsWith("goal_")) {
            String questId = lower.substring("goal_".length());
            QuestModels.QuestDefinition q = plugin.getQuestConfig().getQuest(questId);
            return q != null ? String.valueOf(q.goal()) : "0";
        }

        // Null tells PlaceholderAPI that the placeholder is not recognized.
        return null;
    }
}
