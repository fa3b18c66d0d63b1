/* The plug-in starts on the stand-in server, and what it stored survives a restart. */
package ua.brabetro.dailyquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.UUID;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

class StartStopTest extends StandInTestBase {

    @Test
    void enablesWithDefaultsAndKeepsProgressAcrossRestart() throws Exception {
        // saveDefaultConfig writes config.yml into the plug-in's DailyQuests data folder.
        assertTrue(new File(pluginsFolder, "DailyQuests/config.yml").isFile());
        assertEquals(6, plugin.getQuestConfig().getQuests().size());
        // The id is given in mixed case and is found through getQuest's lower-casing.
        assertEquals(32, plugin.getQuestConfig().getQuest("Wheat_Delivery").goal());

        UUID uuid = UUID.randomUUID();
        // The random UUID and fixed period key are written straight to storage, apart from any
        // named player and from the service clock.
        plugin.getStorage().addProgress(uuid, "mine_stone", "D-2026-12-18", 3, 3);
        plugin.getStorage().claimAtomically(uuid, "Steve", "mine_stone", "D-2026-12-18", 3);
        // Unloading runs onDisable, which shuts the storage down. The load below then opens the
        // same quests.db, so what it reads proves the rows were kept.
        StandInServer.unload();

        plugin = (DailyQuestsPlugin) StandInServer.load(pluginsFolder);
        assertEquals(3, plugin.getStorage().getProgress(uuid, "mine_stone", "D-2026-12-18").progress());
        assertTrue(plugin.getStorage().getProgress(uuid, "mine_stone", "D-2026-12-18").claimed());
        assertEquals(1, plugin.getStorage().getCompletedTotal(uuid));
    }

    @Test
    void repeatedInitClosesTheEarlierConnection() throws Exception {
        // init runs a second time on storage that is already open.
        plugin.getStorage().init();
        StandInServer.unload();
        // SQLite removes the -wal file when the last connection to the database closes, so its
        // absence shows that no connection stayed open.
        assertFalse(new File(pluginsFolder, "DailyQuests/quests.db-wal").exists());
    }
}
