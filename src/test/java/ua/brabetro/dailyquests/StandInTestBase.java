/*
 * Base of the tests: loads the plug-in on the console stand-in server with its data folder in a
 * temporary folder, runs console lines and returns what they printed, and reads stored progress.
 */
package ua.brabetro.dailyquests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import ua.brabetro.dailyquests.model.QuestModels.QuestDefinition;

abstract class StandInTestBase {

    @TempDir
    File pluginsFolder;
    DailyQuestsPlugin plugin;

    @BeforeEach
    void enable() throws Exception {
        plugin = (DailyQuestsPlugin) StandInServer.load(pluginsFolder);
    }

    @AfterEach
    void disable() {
        if (plugin.isEnabled()) {
            StandInServer.unload();
        }
    }

    /** The player's stored progress on the quest in its current period by the service clock. */
    int progress(String player, String questId) {
        QuestDefinition quest = plugin.getQuestConfig().getQuest(questId);
        String periodKey = quest.period().currentPeriodKey(plugin.getQuestService().getClock());
        return plugin.getStorage().getProgress(Bukkit.getOfflinePlayer(player).getUniqueId(), questId, periodKey).progress();
    }

    /** How many times {@code part} stands in {@code text}. */
    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** Runs the lines as typed at the console and returns what they printed. */
    String run(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                StandInServer.handle(line);
            }
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
