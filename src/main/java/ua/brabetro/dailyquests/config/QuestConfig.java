/*
 * Reads config.yml once into quest definitions and GUI and sound settings. Quest ids are
 * lower-cased, because storage and the placeholders look them up lower-cased, and quests keep
 * the order of the file, which is the order the board shows them in.
 */
package ua.brabetro.dailyquests.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

import ua.brabetro.dailyquests.model.QuestModels.QuestDefinition;
import ua.brabetro.dailyquests.model.QuestModels.QuestPeriod;
import ua.brabetro.dailyquests.model.QuestModels.QuestType;
import ua.brabetro.dailyquests.model.QuestModels.RewardItem;

/**
 * Parsed view of the plugin configuration: quests by id, the board's title and size, and the
 * completion and claim sounds.
 */
public class QuestConfig {

    private final Map<String, QuestDefinition> quests = new LinkedHashMap<>();
    private final String guiTitle;
    private final int guiSize;
    private final String completeSound;
    private final String claimSound;

    public QuestConfig(ConfigurationSection config) {
        guiTitle = config.getString("gui.title", "Quests");
        guiSize = config.getInt("gui.size", 27);
        completeSound = config.getString("sounds.complete", "");
        claimSound = config.getString("sounds.claim", "");

        ConfigurationSection section = config.getConfigurationSection("quests");
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            ConfigurationSection q = section.getConfigurationSection(key);
            String id = key.toLowerCase(Locale.ROOT);
            // Reward items are written `MATERIAL:amount`; the amount defaults to 1.
            List<RewardItem> items = new ArrayList<>();
            for (String entry : q.getStringList("reward.items")) {
                String[] parts = entry.split(":");
                items.add(new RewardItem(Material.matchMaterial(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1));
            }
            quests.put(id, new QuestDefinition(
                    id,
                    QuestPeriod.valueOf(q.getString("period", "DAILY").toUpperCase(Locale.ROOT)),
                    QuestType.valueOf(q.getString("type", "").toUpperCase(Locale.ROOT)),
                    q.getString("target", "ANY"),
                    q.getInt("goal", 1),
                    Material.matchMaterial(q.getString("icon", "PAPER")),
                    q.getString("name", id),
                    q.getString("description", ""),
                    q.getDouble("reward.money", 0),
                    items,
                    q.getStringList("reward.commands")));
        }
    }

    public List<QuestDefinition> getQuests() {
        return List.copyOf(quests.values());
    }

    public List<QuestDefinition> getQuestsByPeriod(QuestPeriod period) {
        return quests.values().stream().filter(q -> q.period() == period).toList();
    }

    /** The quest with this id in any case, or null. */
    public QuestDefinition getQuest(String id) {
        return id != null ? quests.get(id.toLowerCase(Locale.ROOT)) : null;
    }

    public int getGuiSize() {
        return guiSize;
    }

    public String getGuiTitle() {
        return guiTitle;
    }

    public String getCompleteSound() {
        return completeSound;
    }

    public String getClaimSound() {
        return claimSound;
    }
}
