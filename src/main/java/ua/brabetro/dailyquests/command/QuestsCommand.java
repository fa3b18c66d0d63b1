/*
 * The `/quests` command: with no arguments it opens the quest board for the player who typed it;
 * `top` lists the leaderboard for everyone; `add <player> <quest> <amount>` and
 * `reset <player> [quest]` change a player's progress for holders of `dailyquests.admin`. Players
 * are found by name, so offline players can be changed too.
 */
package ua.brabetro.dailyquests.command;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ua.brabetro.dailyquests.DailyQuestsPlugin;
import ua.brabetro.dailyquests.model.QuestModels.LeaderboardEntry;
import ua.brabetro.dailyquests.model.QuestModels.QuestDefinition;
import ua.brabetro.dailyquests.util.MessageUtil;

/**
 * Executor of the `quests` command from plugin.yml.
 */
public class QuestsCommand implements CommandExecutor {

    private final DailyQuestsPlugin plugin;
    private final MessageUtil messages;

    public QuestsCommand(DailyQuestsPlugin plugin, MessageUtil messages) {
        this.plugin = plugin;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String sub = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        if (sub.isEmpty()) {
            // The board is an inventory, so only a player can open it.
            if (sender instanceof Player player) {
                plugin.getQuestService().openQuestBoard(player);
            } else {
                messages.send(sender, "players-only");
            }
        } else if (sub.equals("top")) {
            showTop(sender);
        } else if (!sub.equals("add") && !sub.equals("reset")) {
            messages.send(sender, "usage");
        } else if (!sender.hasPermission("dailyquests.admin")) {
            messages.send(sender, "no-permission");
        } else if (args.length < (sub.equals("add") ? 4 : 2)) {
            messages.send(sender, "usage");
        } else {
            changeProgress(sender, sub, args);
        }
        return true;
    }

    private void showTop(CommandSender sender) {
        List<LeaderboardEntry> top = plugin.getStorage().getTopCompleters(10);
        messages.send(sender, top.isEmpty() ? "top-empty" : "top-header");
        for (int i = 0; i < top.size(); i++) {
            messages.send(sender, "top-entry", Map.of("rank", String.valueOf(i + 1),
                    "player", top.get(i).playerName(), "count", String.valueOf(top.get(i).completedCount())));
        }
    }

    /** Runs `add` or `reset` once the sender's permission and the argument count are checked. */
    private void changeProgress(CommandSender sender, String sub, String[] args) {
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        QuestDefinition quest = args.length > 2 ? plugin.getQuestConfig().getQuest(args[2]) : null;
        if (args.length > 2 && quest == null) {
            messages.send(sender, "unknown-quest", Map.of("quest", args[2]));
            return;
        }
        if (sub.equals("reset")) {
            // Without a quest, every quest of the player is cleared.
            plugin.getStorage().resetPlayer(target.getUniqueId(), quest != null ? quest.id() : null);
            messages.send(sender, "reset-done", Map.of("player", args[1], "quest", quest != null ? quest.id() : "all quests"));
            return;
        }
        int amount;
        try {
            amount = Integer.parseInt(args[3]);
        } catch (NumberFormatException ex) {
            messages.send(sender, "not-a-number", Map.of("amount", args[3]));
            return;
        }
        int progress = plugin.getQuestService().addManualProgress(target.getUniqueId(), quest, amount);
        messages.send(sender, "progress-added", Map.of("player", args[1], "quest", quest.id(),
                "progress", String.valueOf(progress), "goal", String.valueOf(quest.goal())));
    }
}
