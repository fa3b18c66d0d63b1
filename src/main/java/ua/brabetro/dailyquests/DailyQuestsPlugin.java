/*
 * The plug-in's start class. onEnable saves the default config, reads quests and messages from
 * it, opens the SQLite storage in the data folder, wires the quest service to it and to the Vault
 * economy, and registers the gameplay listener, the `quests` command and, when PlaceholderAPI is
 * present, the placeholders; onDisable drains and closes the storage, so progress and claims
 * survive a restart.
 */
package ua.brabetro.dailyquests;

import java.io.File;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import ua.brabetro.dailyquests.command.QuestsCommand;
import ua.brabetro.dailyquests.config.QuestConfig;
import ua.brabetro.dailyquests.economy.EconomyHook;
import ua.brabetro.dailyquests.hook.QuestPlaceholderExpansion;
import ua.brabetro.dailyquests.listener.QuestListener;
import ua.brabetro.dailyquests.service.QuestService;
import ua.brabetro.dailyquests.storage.SqliteQuestStorage;
import ua.brabetro.dailyquests.util.MessageUtil;

/**
 * Owns the storage, quest config and quest service for as long as the plug-in is enabled.
 */
public class DailyQuestsPlugin extends JavaPlugin {

    private SqliteQuestStorage storage;
    private QuestConfig questConfig;
    private QuestService questService;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        questConfig = new QuestConfig(getConfig());
        MessageUtil messages = new MessageUtil(getConfig());

        storage = new SqliteQuestStorage(new File(getDataFolder(), "quests.db"), getLogger());
        try {
            storage.init();
        } catch (SQLException ex) {
            getLogger().severe("Could not open quests.db: " + ex.getMessage());
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        questService = new QuestService(questConfig, storage, new EconomyHook(this), messages);
        Bukkit.getPluginManager().registerEvents(new QuestListener(questService), this);
        getCommand("quests").setExecutor(new QuestsCommand(this, messages));
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new QuestPlaceholderExpansion(this).register();
        }
        getLogger().info("Loaded " + questConfig.getQuests().size() + " quests.");
    }

    @Override
    public void onDisable() {
        if (storage != null) {
            storage.shutdown();
        }
    }

    public SqliteQuestStorage getStorage() {
        return storage;
    }

    public QuestConfig getQuestConfig() {
        return questConfig;
    }

    public QuestService getQuestService() {
        return questService;
    }
}
