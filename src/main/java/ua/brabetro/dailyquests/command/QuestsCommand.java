/*
 * The `/quests` command: with no arguments it opens the quest board for the player who typed it.
 */
package ua.brabetro.dailyquests.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ua.brabetro.dailyquests.DailyQuestsPlugin;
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
        // The board is an inventory, so only a player can open it.
        if (sender instanceof Player player) {
            plugin.getQuestService().openQuestBoard(player);
        } else {
            messages.send(sender, "players-only");
        }
        return true;
    }
}
