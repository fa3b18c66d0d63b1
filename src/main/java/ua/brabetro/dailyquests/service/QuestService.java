/*
 * Runs the quest loop for players: recording progress from gameplay actions, building the
 * quest-board GUI, and handling a click on a quest icon. `recordAction` and `handleQuestClick`
 * read and write per-player progress through the storage, keyed by player, quest id and a period
 * key derived from one shared clock. The board's `QuestBoardHolder` records which slot shows which
 * quest, so callers can turn a clicked slot back into a quest id for `handleQuestClick`. That
 * method delivers items for COLLECT quests, claims atomically, then grants money, items and
 * console commands and reopens the board. A bounded set of player-placed block coordinates, which
 * moves with pistons, lets callers tell placed blocks from natural ones.
 */
package ua.brabetro.dailyquests.service;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import ua.brabetro.dailyquests.config.QuestConfig;
import ua.brabetro.dailyquests.economy.EconomyHook;
import ua.brabetro.dailyquests.model.QuestModels.QuestDefinition;
import ua.brabetro.dailyquests.model.QuestModels.QuestPeriod;
import ua.brabetro.dailyquests.model.QuestModels.QuestProgress;
import ua.brabetro.dailyquests.model.QuestModels.QuestType;
import ua.brabetro.dailyquests.model.QuestModels.RewardItem;
import ua.brabetro.dailyquests.storage.SqliteQuestStorage;
import ua.brabetro.dailyquests.util.MessageUtil;

/**
 * Orchestrates the quest loop: recording progress, manual collection, and opening/interacting
 * with the GUI.
 */
public class QuestService {

    /** Caps the in-memory record of player-placed blocks so it can never grow without bound. */
    private static final int MAX_TRACKED_PLACED_BLOCKS = 50_000;

    private final QuestConfig config;
    private final SqliteQuestStorage storage;
    private final EconomyHook economy;
    private final MessageUtil messages;
    /**
     * Every period key is derived from this clock, so replacing it through `setClock` changes
     * which stored progress rows are read and written.
     */
    private Clock clock = Clock.systemUTC();

    /**
     * Tracks block locations explicitly placed by a player, so breaking them can be told apart
     * from breaking naturally-generated blocks.
     *
     * <p>Blocks moved by pistons are re-keyed along the piston direction via
     * {@link #shiftPlacedBlocks}, so a player-placed block stays recognized after it moves.</p>
     *
     * <p>Bounded: entries are only removed when consumed, so an access-ordered map with a hard
     * cap evicts the least recently used positions once {@link #MAX_TRACKED_PLACED_BLOCKS} is
     * exceeded.</p>
     */
    private final Set<String> placedBlocks = Collections.newSetFromMap(Collections.synchronizedMap(
            new LinkedHashMap<String, Boolean>(4096, 0.75f, true) {
                // Called after every insertion. Once the size passes the cap, the head of the
                // access-ordered list is dropped, e.g. the insert that would make 50,001 entries
                // evicts one old position.
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                    return size() > MAX_TRACKED_PLACED_BLOCKS;
                }
            }));

    public QuestService(QuestConfig config, SqliteQuestStorage storage, EconomyHook economy, MessageUtil messages) {
        this.config = config;
        this.storage = storage;
        this.economy = economy;
        this.messages = messages;
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public Clock getClock() {
        return clock;
    }

    /** Marks a block location as placed by a player. */
    public void markBlockPlaced(String world, int x, int y, int z) {
        // Adding a key that is already tracked creates no duplicate; because the map is
        // access-ordered, it moves that key to the most recent end.
        placedBlocks.add(blockKey(world, x, y, z));
    }

    /** Consumes (removes) a player-placed marker; returns whether one was present. */
    public boolean consumePlacedBlock(String world, int x, int y, int z) {
        // Returns true at most once per placement, so breaking the same spot again later no longer
        // counts as a placed block.
        return placedBlocks.remove(blockKey(world, x, y, z));
    }

    /** Peeks at the marker without consuming it. */
    public boolean isBlockPlaced(String world, int x, int y, int z) {
        // Unlike `consumePlacedBlock`, this leaves the entry in place for a later consume.
        return placedBlocks.contains(blockKey(world, x, y, z));
    }

    /**
     * Re-keys the tracking entry of every player-placed block in {@code blocks} by one step in
     * {@code direction}. Any block not already tracked is ignored.
     */
    public void shiftPlacedBlocks(List<Block> blocks, BlockFace direction) {
        if (blocks == null || blocks.isEmpty() || direction == null) {
            return;
        }
        // Snapshot sources first, then re-key, so a block moving INTO a position another
        // tracked block is vacating this same tick cannot be clobbered before its own turn.
        List<String> toAdd = new ArrayList<>();
        // Example: a piston pushes tracked blocks A at x=5 and B at x=6 one step east. Re-keying
        // in a single pass would add A at 6, and then B's removal of 6 would erase A. Removing 5
        // and 6 first and then adding 6 and 7 keeps both.
        for (Block b : blocks) {
            String key = blockKey(b.getWorld().getName(), b.getX(), b.getY(), b.getZ());
            // Only tracked blocks are moved; untracked ones in the list are skipped, so they never
            // become "placed".
            if (placedBlocks.remove(key)) {
                Block dest = b.getRelative(direction);
                toAdd.add(blockKey(dest.getWorld().getName(), dest.getX(), dest.getY(), dest.getZ()));
            }
        }
        placedBlocks.addAll(toAdd);
    }

    /**
     * Keys have the form `world:x:y:z`; all methods must build keys here so that adds and lookups
     * agree.
     */
    private static String blockKey(String world, int x, int y, int z) {
        return world + ":" + x + ":" + y + ":" + z;
    }

    /**
     * Adds {@code amount} progress to every unclaimed, unfinished quest of this type whose
     * target matches, persists it, then notifies the player of any quest that crossed its goal.
     *
     * @param targetName name matched against each quest's target.
     */
    public void recordAction(Player player, QuestType type, String targetName, int amount) {
        // Null players and non-positive amounts are ignored, so progress never goes down through
        // this path.
        if (player == null || amount <= 0) {
            return;
        }

        UUID uuid = player.getUniqueId();
        // Every quest is checked, so one action can advance several quests that share the same
        // type and target.
        for (QuestDefinition quest : config.getQuests()) {
            if (quest.type() != type || !quest.matchesTarget(targetName)) {
                continue;
            }

            // The key is computed per quest because daily and weekly quests use different keys for
            // the same moment.
            String periodKey = quest.period().currentPeriodKey(clock);
            QuestProgress before = storage.getProgress(uuid, quest.id(), periodKey);
            // Finished or claimed quests are skipped before writing, which also prevents the
            // completion message from repeating.
            if (before.claimed() || before.progress() >= quest.goal()) {
                continue;
            }

            // The storage's returned total is used instead of `before + amount`, so the check
            // below reflects what was actually persisted.
            int after = storage.addProgress(uuid, quest.id(), periodKey, amount, quest.goal());
            // Fires only on the call that crosses the goal. Example: goal 10, progress 8, amount 3
            // gives 11, which sends one message; later calls stop at the earlier skip.
            if (before.progress() < quest.goal() && after >= quest.goal()) {
                messages.send(player, "quest-completed", Map.of("quest", quest.displayName()));
                playSound(player, config.getCompleteSound(), 1f, 1f);
            }
        }
    }

    /** Adds progress to a quest for the current period. Returns the new progress. */
    public int addManualProgress(UUID uuid, QuestDefinition quest, int amount) {
        // Unlike `recordAction`, this does not skip claimed quests, check the amount or notify the
        // player; it only writes.
        String periodKey = quest.period().currentPeriodKey(clock);
        return storage.addProgress(uuid, quest.id(), periodKey, amount, quest.goal());
    }

    /** Opens the quest-board GUI, rebuilding icons from live progress each time it opens. */
    public void openQuestBoard(Player player) {
        // The holder must exist before the inventory, because `createInventory` takes it. The
        // inventory is attached to it afterwards so the holder can return it.
        QuestBoardHolder holder = new QuestBoardHolder();
        Inventory inv = Bukkit.createInventory(holder, config.getGuiSize(), messages.parseGui(config.getGuiTitle()));
        holder.setInventory(inv);

        // Every slot gets filler first; quest icons then overwrite their slots. The blank name
        // makes `simpleIcon` hide the filler's tooltip.
        ItemStack filler = simpleIcon(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, filler);
        }

        inv.setItem(0, simpleIcon(Material.SUNFLOWER, "&e&lDaily Quests",
                List.of("&7Resets every day (UTC)", "&7Period: &f" + QuestPeriod.DAILY.currentPeriodKey(clock))));

        // Daily quests fill slots 1 to 8 after the header in slot 0; any beyond the eighth are not
        // shown.
        int slot = 1;
        for (QuestDefinition q : config.getQuestsByPeriod(QuestPeriod.DAILY)) {
            if (slot >= 9) {
                break;
            }
            inv.setItem(slot, buildQuestIcon(player.getUniqueId(), q));
            // Only slots recorded here map to a quest, so clicks on filler or headers resolve to
            // no quest id.
            holder.putSlot(slot, q.id());
            slot++;
        }

        // The weekly row needs a third row: header in slot 18 and up to 8 weekly quests in slots
        // 19 to 26. Smaller boards show only the daily row.
        if (inv.getSize() >= 27) {
            inv.setItem(18, simpleIcon(Material.NETHER_STAR, "&d&lWeekly Quests",
                    List.of("&7Resets every ISO week", "&7Period: &f" + QuestPeriod.WEEKLY.currentPeriodKey(clock))));

            int wSlot = 19;
            for (QuestDefinition q : config.getQuestsByPeriod(QuestPeriod.WEEKLY)) {
                if (wSlot >= 27) {
                    break;
                }
                inv.setItem(wSlot, buildQuestIcon(player.getUniqueId(), q));
                holder.putSlot(wSlot, q.id());
                wSlot++;
            }
        }

        player.openInventory(inv);
    }

    public void handleQuestClick(Player player, String questId) {
        // Unknown quest ids are ignored without a message.
        QuestDefinition quest = config.getQuest(questId);
        if (quest == null) {
            return;
        }

        String periodKey = quest.period().currentPeriodKey(clock);
        QuestProgress cur = storage.getProgress(player.getUniqueId(), quest.id(), periodKey);
        // This is an early exit for the common case; the claim below is what actually prevents
        // paying twice.
        if (cur.claimed()) {
            messages.send(player, "quest-already-claimed");
            return;
        }

        // For COLLECT quests, delivering items closes the gap right before the completion check.
        if (quest.type() == QuestType.COLLECT && cur.progress() < quest.goal()) {
            // A target that is not a material name (such as "ANY") or that resolves to air skips
            // delivery and falls through to the normal readiness check.
            Material needed = Material.matchMaterial(quest.target());
            if (needed != null && !needed.isAir()) {
                // Caps removal at what the quest still needs. Example: goal 64, progress 40,
                // player holding 30 gives remaining 24; 24 are removed and 6 stay in the
                // inventory.
                int remaining = quest.goal() - cur.progress();
                int removed = removeMatchingItems(player.getInventory(), needed, remaining);
                if (removed <= 0) {
                    messages.send(player, "collect-none", Map.of("item", needed.name()));
                    return;
                }

                int newProg = storage.addProgress(player.getUniqueId(), quest.id(), periodKey, removed, quest.goal());
                messages.send(player, "collect-delivered", Map.of(
                        "amount", String.valueOf(removed),
                        "item", needed.name(),
                        "quest", quest.displayName(),
                        "progress", String.valueOf(newProg),
                        "goal", String.valueOf(quest.goal())));

                // Still short of the goal: the board is reopened so the icon shows the new
                // progress, and no claim is attempted.
                if (newProg < quest.goal()) {
                    openQuestBoard(player);
                    return;
                }
                // The goal has been reached, so the local copy is updated and the same click goes
                // on to claim without reading storage again.
                cur = new QuestProgress(newProg, false);
            }
        }

        if (cur.progress() < quest.goal()) {
            messages.send(player, "quest-not-ready", Map.of(
                    "progress", String.valueOf(cur.progress()),
                    "goal", String.valueOf(quest.goal())));
            return;
        }

        // Returns false if the quest was already claimed, so rewards are handed out only once.
        boolean claimed = storage.claimAtomically(player.getUniqueId(), player.getName(), quest.id(), periodKey, quest.goal());
        if (!claimed) {
            messages.send(player, "quest-already-claimed");
            return;
        }

        if (quest.rewardMoney() > 0) {
            // `deposit` logs and returns false on its own when no provider is available; the claim
            // is already recorded at this point either way.
            economy.deposit(player, quest.rewardMoney());
        }

        for (RewardItem rewardItem : quest.rewardItems()) {
            // `addItem` returns the stacks that did not fit. These are dropped at the player's
            // location, so a full inventory still receives the whole reward.
            var overflow = player.getInventory().addItem(new ItemStack(rewardItem.material(), rewardItem.amount()));
            for (ItemStack drop : overflow.values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), drop);
            }
        }

        for (String cmd : quest.rewardCommands()) {
            // Runs as the console. `String.replace` substitutes every `{player}` occurrence with
            // the player's name.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("{player}", player.getName()));
        }

        playSound(player, config.getClaimSound(), 1f, 1.2f);
        // Locale.US fixes the decimal point and two decimals, e.g. 12.5 becomes "12.50".
        messages.send(player, "quest-claimed", Map.of(
                "quest", quest.displayName(),
                "money", String.format(Locale.US, "%.2f", quest.rewardMoney())));
        // Reopening replaces the icon with the claimed version.
        openQuestBoard(player);
    }

    private int removeMatchingItems(PlayerInventory inv, Material target, int maxToRemove) {
        // `isSimilar` compares type and item meta and ignores amount, so renamed, enchanted or
        // otherwise customized items of that material are not taken.
        ItemStack vanillaTemplate = new ItemStack(target, 1);
        // Storage contents exclude armor and off-hand slots, so only the main and hotbar slots are
        // searched.
        ItemStack[] contents = inv.getStorageContents();
        int removed = 0;

        for (int i = 0; i < contents.length && removed < maxToRemove; i++) {
            ItemStack item = contents[i];
            if (item == null || !item.isSimilar(vanillaTemplate)) {
                continue;
            }

            // Example: a need of 24 against a stack of 30 shrinks the stack to 6; against a stack
            // of 10 it clears the slot and counts 10.
            int take = Math.min(item.getAmount(), maxToRemove - removed);
            if (take == item.getAmount()) {
                contents[i] = null;
            } else {
                item.setAmount(item.getAmount() - take);
            }
            removed += take;
        }

        // The array is written back only when something changed, leaving the inventory untouched
        // when nothing matched.
        if (removed > 0) {
            inv.setStorageContents(contents);
        }
        return removed;
    }

    private ItemStack buildQuestIcon(UUID playerUuid, QuestDefinition q) {
        String periodKey = q.period().currentPeriodKey(clock);
        QuestProgress prog = storage.getProgress(playerUuid, q.id(), periodKey);

        // Claimed quests always show lime dye in place of their configured icon.
        Material mat = prog.claimed() ? Material.LIME_DYE : q.icon();
        ItemStack stack = new ItemStack(mat, 1);
        ItemMeta meta = stack.getItemMeta();
        // Material types that have no item meta get a bare stack with no name or lore.
        if (meta == null) {
            return stack;
        }

        meta.displayName(messages.parseGui(q.displayName()));

        List<Component> lore = new ArrayList<>();
        if (!q.description().isBlank()) {
            lore.add(messages.parseGui("&7" + q.description()));
        }
        lore.add(messages.parseGui("&7Progress: " + renderBar(prog.progress(), q.goal()) + " &f" + prog.progress() + "/" + q.goal()));

        if (q.rewardMoney() > 0) {
            lore.add(messages.parseGui("&7Reward: &a$" + String.format(Locale.US, "%.2f", q.rewardMoney())));
        }
        // Status lines take priority in this order: claimed, then ready to claim, then the COLLECT
        // delivery hint, then in progress.
        if (prog.claimed()) {
            lore.add(messages.parseGui("&a✔ CLAIMED"));
        } else if (prog.progress() >= q.goal()) {
            lore.add(messages.parseGui("&e&l► CLICK TO CLAIM REWARD"));
            // The enchantment glint marks only quests that are ready to claim.
            meta.setEnchantmentGlintOverride(true);
        } else if (q.type() == QuestType.COLLECT) {
            lore.add(messages.parseGui("&b► Click to deliver " + q.target()));
        } else {
            lore.add(messages.parseGui("&8In progress..."));
        }
        meta.lore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        stack.setItemMeta(meta);
        return stack;
    }

    public static String renderBar(int current, int goal) {
        int segments = 10;
        // Example: 7 of 20 gives 3.5, floored to 3 filled and 7 gray segments. Progress above the
        // goal is capped at 10, and a goal of zero or less shows a full bar.
        int filled = goal <= 0 ? segments : Math.min(segments, (int) Math.floor((double) current / goal * segments));
        // Returns legacy `&` color codes, which callers pass through `parseGui`.
        StringBuilder sb = new StringBuilder("&8[&a");
        for (int i = 0; i < filled; i++) {
            sb.append("|");
        }
        sb.append("&7");
        for (int i = filled; i < segments; i++) {
            sb.append("|");
        }
        sb.append("&8]");
        return sb.toString();
    }

    private ItemStack simpleIcon(Material material, String name, List<String> loreLines) {
        ItemStack stack = new ItemStack(material, 1);
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) {
            return stack;
        }

        // Only set a display name when one was supplied; otherwise hide the tooltip entirely.
        if (name != null && !name.isBlank()) {
            meta.displayName(messages.parseGui(name));
        } else {
            meta.setHideTooltip(true);
        }

        // Lore is set only when lines were supplied, leaving it unset for filler and plain icons.
        if (!loreLines.isEmpty()) {
            List<Component> lore = new ArrayList<>();
            for (String l : loreLines) {
                lore.add(messages.parseGui(l));
            }
            meta.lore(lore);
        }

        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        stack.setItemMeta(meta);
        return stack;
    }

    private void playSound(Player player, String soundKey, float volume, float pitch) {
        if (soundKey == null || soundKey.isBlank()) {
            return;
        }
        // Trimmed and lowercased to match registry keys. `NamespacedKey.fromString` returns null
        // for malformed text and assumes the `minecraft` namespace when none is given.
        var key = NamespacedKey.fromString(soundKey.trim().toLowerCase(Locale.ROOT));
        if (key == null) {
            return;
        }
        // Keys that are not registered sounds are skipped silently, so a wrong config value only
        // mutes the effect.
        Sound sound = Registry.SOUND_EVENT.get(key);
        if (sound != null) {
            player.playSound(player.getLocation(), sound, volume, pitch);
        }
    }

    /** Inventory holder tracking which icon slot maps to which quest id. */
    public static final class QuestBoardHolder implements InventoryHolder {

        /**
         * Holds only the slots that show quests; `getQuestId` returns null for every other slot.
         */
        private final Map<Integer, String> slotToQuestId = new HashMap<>();
        private Inventory inventory;

        /**
         * Package-private; only `QuestService` fills the holder while building a board.
         */
        void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        void putSlot(int slot, String questId) {
            slotToQuestId.put(slot, questId);
        }

        public String getQuestId(int slot) {
            return slotToQuestId.get(slot);
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
