/*
 * Keeps per-player quest progress and completion totals in SQLite, but answers every read from two
 * in-memory maps filled once at init(). Each write call first updates the maps under the lifecycle
 * read lock. It then queues the matching SQL onto one writer thread, so the database applies
 * changes in the order they were queued and lags slightly behind memory. init() must run before
 * any write is accepted. shutdown() stops new writes, drains the queue and closes the connection;
 * after that, writes are ignored while reads still return the last cached values.
 */
package ua.brabetro.dailyquests.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import ua.brabetro.dailyquests.model.QuestModels.LeaderboardEntry;
import ua.brabetro.dailyquests.model.QuestModels.QuestProgress;

/**
 * Storage backend on a SQLite database in WAL mode.
 *
 * Reads (progress lookups, leaderboard) are served from a ConcurrentHashMap mirror of the
 * database, so callers never wait on disk for a read. Writes are queued onto a single daemon
 * writer thread, so statements on the one JDBC connection never interleave. On shutdown() the
 * writer is drained (up to a timeout) before the connection is checkpointed and closed.
 */
public class SqliteQuestStorage {
    private final File dbFile;
    private final Logger logger;
    /**
     * Used under the exclusive lifecycle lock in init() and shutdown(), and otherwise only by
     * tasks running on the writer thread.
     */
    private Connection connection;
    /**
     * Null before init() and after shutdown(); enqueueWrite() drops tasks when it is null or
     * already shut down.
     */
    private ExecutorService writer;

    /**
     * Record equality covers all three fields. questId is always lowercased before a key is built,
     * so "Mine" and "mine" address the same entry.
     */
    private record ProgressKey(UUID uuid, String questId, String periodKey) {}

    /**
     * playerName holds whatever name was passed on the most recent successful claim, or the UUID
     * string when that name was null.
     */
    private record StatsRecord(String playerName, int completedTotal) {}

    /**
     * Mirrors quest_progress rows. A missing key means no progress, which readers report as
     * QuestProgress.EMPTY.
     */
    private final ConcurrentHashMap<ProgressKey, QuestProgress> progressCache = new ConcurrentHashMap<>();
    /**
     * Mirrors quest_stats rows; it is changed only by claimAtomically() and by the load in init().
     */
    private final ConcurrentHashMap<UUID, StatsRecord> statsCache = new ConcurrentHashMap<>();

    /**
     * Write-path lifecycle gate: separates init()/shutdown() (exclusive) from every write
     * entry point (shared), so no write reaches the cache or the writer queue while the
     * storage is being opened or closed.
     */
    private final ReentrantReadWriteLock lifecycleLock = new ReentrantReadWriteLock();
    /**
     * Set true only after the writer exists, and set false first in shutdown(). Write calls check
     * it while holding the read lock.
     */
    private volatile boolean acceptingWrites = false;

    public SqliteQuestStorage(File dbFile, Logger logger) {
        this.dbFile = dbFile;
        this.logger = logger;
    }

    /**
     * Takes the exclusive lock, so no write call can run while the connection, caches and writer
     * are being replaced.
     */
    public void init() throws SQLException {
        lifecycleLock.writeLock().lock();
        try {
            // A repeated init() first drains the earlier writer and closes the earlier connection;
            // the write lock is reentrant, so shutdown() can take it again here.
            shutdown();
            File parent = dbFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                // Loads the driver class explicitly so that a missing driver becomes a clear
                // SQLException instead of a failed URL lookup.
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException ex) {
                throw new SQLException("SQLite JDBC driver missing", ex);
            }

            // WAL mode lets readers and the single writer proceed concurrently;
            // synchronous=NORMAL trades a small durability window for write throughput.
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
            try (Statement st = connection.createStatement()) {
                st.execute("PRAGMA journal_mode=WAL;");
                st.execute("PRAGMA synchronous=NORMAL;");
                // Makes a locked database wait up to 5000 ms before a statement fails.
                st.execute("PRAGMA busy_timeout=5000;");
                // The composite primary key is the conflict target for the upsert in
                // upsertProgressSql().
                st.execute(
                        "CREATE TABLE IF NOT EXISTS quest_progress (\n"
                                + "    player_uuid TEXT NOT NULL,\n"
                                + "    quest_id TEXT NOT NULL,\n"
                                + "    period_key TEXT NOT NULL,\n"
                                + "    progress INTEGER NOT NULL DEFAULT 0,\n"
                                + "    claimed INTEGER NOT NULL DEFAULT 0,\n"
                                + "    PRIMARY KEY (player_uuid, quest_id, period_key)\n"
                                + ");\n");
                st.execute(
                        "CREATE TABLE IF NOT EXISTS quest_stats (\n"
                                + "    player_uuid TEXT PRIMARY KEY,\n"
                                + "    player_name TEXT NOT NULL,\n"
                                + "    completed_total INTEGER NOT NULL DEFAULT 0\n"
                                + ");\n");
            }

            // Clearing before the reload means a repeated init() leaves only rows that are
            // actually on disk.
            progressCache.clear();
            statsCache.clear();
            loadAllIntoCache();

            // A single thread runs queued SQL strictly in submission order. It is a daemon thread,
            // so it does not keep the JVM alive.
            writer =
                    Executors.newSingleThreadExecutor(
                            r -> {
                                Thread t = new Thread(r, "DailyQuests-SQLite-Writer");
                                t.setDaemon(true);
                                return t;
                            });
            // Enabled last, so no write can pass the gate before the writer it enqueues onto
            // exists.
            acceptingWrites = true;
        } finally {
            lifecycleLock.writeLock().unlock();
        }
    }

    private void loadAllIntoCache() throws SQLException {
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT player_uuid, quest_id, period_key, progress, claimed FROM quest_progress;")) {
            while (rs.next()) {
                try {
                    UUID uuid = UUID.fromString(rs.getString(1));
                    // Lowercased to match the keys that the public methods build.
                    String questId = rs.getString(2).toLowerCase(Locale.ROOT);
                    String periodKey = rs.getString(3);
                    // Negative stored progress is clamped; for example, -3 loads as 0. Any nonzero
                    // claimed value loads as true.
                    int progress = Math.max(0, rs.getInt(4));
                    boolean claimed = rs.getInt(5) != 0;
                    progressCache.put(new ProgressKey(uuid, questId, periodKey), new QuestProgress(progress, claimed));
                } catch (IllegalArgumentException ignored) {
                    // Skip malformed rows rather than failing the whole load on a single bad key.
                }
            }
        }
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT player_uuid, player_name, completed_total FROM quest_stats;")) {
            while (rs.next()) {
                try {
                    UUID uuid = UUID.fromString(rs.getString(1));
                    // Completed totals are clamped at 0 in the same way as progress.
                    statsCache.put(uuid, new StatsRecord(rs.getString(2), Math.max(0, rs.getInt(3))));
                } catch (IllegalArgumentException ignored) {
                    // Skip rows whose key is not a valid UUID.
                }
            }
        }
    }

    public QuestProgress getProgress(UUID uuid, String questId, String periodKey) {
        if (uuid == null || questId == null || periodKey == null) {
            return QuestProgress.EMPTY;
        }
        // Lookup is case-insensitive on questId but exact on periodKey.
        return progressCache.getOrDefault(new ProgressKey(uuid, questId.toLowerCase(Locale.ROOT), periodKey), QuestProgress.EMPTY);
    }

    public int addProgress(UUID uuid, String questId, String periodKey, int delta, int goal) {
        // Null arguments or a non-positive delta leave everything unchanged and report the current
        // progress; a null argument reports 0.
        if (uuid == null || questId == null || periodKey == null || delta <= 0) {
            return getProgress(uuid, questId, periodKey).progress();
        }
        String normId = questId.toLowerCase(Locale.ROOT);
        ProgressKey key = new ProgressKey(uuid, normId, periodKey);
        lifecycleLock.readLock().lock();
        try {
            if (!acceptingWrites) {
                return getProgress(uuid, normId, periodKey).progress();
            }
            QuestProgress updated = progressCache.compute(key, (k, existing) -> {
                QuestProgress cur = existing != null ? existing : QuestProgress.EMPTY;
                // Summing in long avoids int overflow before the cap. For example, progress 8 with
                // delta 5 and goal 10 gives 10. Stored progress above goal is pulled down to goal,
                // and the claimed flag is kept.
                int next = (int) Math.min(goal, (long) cur.progress() + delta);
                return new QuestProgress(next, cur.claimed());
            });
            // Captures the computed value, so the queued upsert writes exactly what the cache now
            // holds.
            int finalVal = updated.progress();
            enqueueWrite(() -> upsertProgressSql(uuid, normId, periodKey, finalVal));
            return finalVal;
        } finally {
            lifecycleLock.readLock().unlock();
        }
    }

    public boolean claimAtomically(UUID uuid, String playerName, String questId, String periodKey, int goal) {
        if (uuid == null || questId == null || periodKey == null) {
            return false;
        }
        String normId = questId.toLowerCase(Locale.ROOT);
        ProgressKey key = new ProgressKey(uuid, normId, periodKey);
        String safeName = playerName != null ? playerName : uuid.toString();
        lifecycleLock.readLock().lock();
        try {
            if (!acceptingWrites) {
                return false;
            }
            // The compute lambda cannot assign a local variable, so the success flag travels out
            // through an AtomicBoolean.
            AtomicBoolean succeeded = new AtomicBoolean(false);
            progressCache.compute(key, (k, existing) -> {
                // A claim needs an existing entry that is unclaimed and has reached goal.
                // Otherwise the entry is returned unchanged, and a missing entry stays missing.
                if (existing == null || existing.claimed() || existing.progress() < goal) {
                    return existing;
                }
                succeeded.set(true);
                return new QuestProgress(existing.progress(), true);
            });
            if (!succeeded.get()) {
                return false;
            }
            // Adds one to the in-memory total and refreshes the stored name. A player with no
            // record starts at 1.
            statsCache.compute(uuid, (u, existing) -> new StatsRecord(safeName, (existing != null ? existing.completedTotal() : 0) + 1));
            // Queued behind any earlier progress upsert for the same key, so the WHERE clause in
            // claimSql() sees the progress that justified the claim.
            enqueueWrite(() -> claimSql(uuid, safeName, normId, periodKey, goal));
            return true;
        } finally {
            lifecycleLock.readLock().unlock();
        }
    }

    public void resetPlayer(UUID uuid, String questIdOrNull) {
        if (uuid == null) {
            return;
        }
        String normId = questIdOrNull != null ? questIdOrNull.toLowerCase(Locale.ROOT) : null;
        lifecycleLock.readLock().lock();
        try {
            if (!acceptingWrites) {
                return;
            }
            // Removing through the keySet view deletes map entries. A null quest id clears every
            // quest and period for the player; completed totals are untouched.
            progressCache.keySet().removeIf(k -> k.uuid().equals(uuid)
                    && (normId == null || k.questId().equals(normId)));
            enqueueWrite(() -> resetSql(uuid, normId));
        } finally {
            lifecycleLock.readLock().unlock();
        }
    }

    public int getCompletedTotal(UUID uuid) {
        if (uuid == null) {
            return 0;
        }
        StatsRecord rec = statsCache.get(uuid);
        return rec != null ? rec.completedTotal() : 0;
    }

    /** Reads from the in-memory mirror, so no table scan is needed here. */
    public List<LeaderboardEntry> getTopCompleters(int limit) {
        // A limit of zero or below is treated as 1.
        int safeLimit = Math.max(1, limit);
        List<LeaderboardEntry> all = new ArrayList<>();
        for (StatsRecord rec : statsCache.values()) {
            // Players with a zero total are left off the leaderboard.
            if (rec.completedTotal() > 0) {
                all.add(new LeaderboardEntry(rec.playerName(), rec.completedTotal()));
            }
        }
        // Sorts by count descending and breaks ties by name ignoring case; for example, (bob, 5),
        // (Alice, 5), (cid, 7) becomes cid, Alice, bob.
        all.sort(Comparator.comparingInt(LeaderboardEntry::completedCount).reversed()
                .thenComparing(LeaderboardEntry::playerName, String.CASE_INSENSITIVE_ORDER));
        // Copies the sublist so the caller gets an independent list rather than a view of the full
        // one.
        return all.size() <= safeLimit ? all : new ArrayList<>(all.subList(0, safeLimit));
    }

    private void enqueueWrite(Runnable task) {
        // Callers hold the lifecycle read lock, so shutdown() cannot shut this executor down
        // between the check and execute().
        ExecutorService exec = writer;
        if (exec != null && !exec.isShutdown()) {
            exec.execute(task);
        }
    }

    /**
     * Runs on the writer thread. A new row starts unclaimed. A failure is only logged, and the
     * cache keeps the value anyway.
     */
    private void upsertProgressSql(UUID uuid, String questId, String periodKey, int progress) {
        if (connection == null) {
            return;
        }
        // On conflict only progress is updated; an existing claimed flag is left untouched.
        String sql =
                "INSERT INTO quest_progress (player_uuid, quest_id, period_key, progress, claimed)\n"
                        + "VALUES (?, ?, ?, ?, 0)\n"
                        + "ON CONFLICT(player_uuid, quest_id, period_key)\n"
                        + "DO UPDATE SET progress = excluded.progress;\n";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            ps.setString(2, questId);
            ps.setString(3, periodKey);
            ps.setInt(4, progress);
            ps.executeUpdate();
        } catch (SQLException ex) {
            logger.severe("Failed to persist quest progress: " + ex.getMessage());
        }
    }

    /**
     * Runs on the writer thread, after any earlier queued progress writes. Marks the quest as
     * claimed (re-checking progress >= goal and claimed = 0 in the WHERE clause) and increments
     * the player's completed total, both in one transaction with autocommit temporarily off.
     */
    private void claimSql(UUID uuid, String playerName, String questId, String periodKey, int goal) {
        // Null after shutdown(), so a task that runs late does nothing.
        if (connection == null) {
            return;
        }
        String sql =
                "UPDATE quest_progress\n"
                        + "SET claimed = 1\n"
                        + "WHERE player_uuid = ? AND quest_id = ? AND period_key = ? AND progress >= ? AND claimed = 0;\n";
        // A first claim inserts a total of 1. Later claims add 1 and overwrite the stored name.
        String statsSql =
                "INSERT INTO quest_stats (player_uuid, player_name, completed_total)\n"
                        + "VALUES (?, ?, 1)\n"
                        + "ON CONFLICT(player_uuid)\n"
                        + "DO UPDATE SET player_name = excluded.player_name, completed_total = completed_total + 1;\n";
        try {
            // With autocommit off, the claim flag and the total increment commit together or not
            // at all.
            connection.setAutoCommit(false);
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, uuid.toString());
                ps.setString(2, questId);
                ps.setString(3, periodKey);
                ps.setInt(4, goal);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = connection.prepareStatement(statsSql)) {
                ps.setString(1, uuid.toString());
                ps.setString(2, playerName);
                ps.executeUpdate();
            }
            connection.commit();
        } catch (SQLException ex) {
            try {
                // Undoes whichever of the two statements already ran. A rollback failure is
                // ignored so that the original error still gets logged.
                connection.rollback();
            } catch (SQLException ignored) {
            }
            logger.severe("Failed to persist quest claim: " + ex.getMessage());
        } finally {
            try {
                // Restores autocommit so that later single-statement writes commit on their own.
                connection.setAutoCommit(true);
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Mirrors resetPlayer(): a null quest id deletes every row for the player across all periods,
     * and quest_stats is never touched.
     */
    private void resetSql(UUID uuid, String questIdOrNull) {
        if (connection == null) {
            return;
        }
        try {
            if (questIdOrNull == null) {
                try (PreparedStatement ps = connection.prepareStatement("DELETE FROM quest_progress WHERE player_uuid = ?;")) {
                    ps.setString(1, uuid.toString());
                    ps.executeUpdate();
                }
            } else {
                try (PreparedStatement ps = connection.prepareStatement("DELETE FROM quest_progress WHERE player_uuid = ? AND quest_id = ?;")) {
                    ps.setString(1, uuid.toString());
                    ps.setString(2, questIdOrNull);
                    ps.executeUpdate();
                }
            }
        } catch (SQLException ex) {
            logger.severe("Failed to reset quest progress in SQLite: " + ex.getMessage());
        }
    }

    public void shutdown() {
        // Waits until every write call currently holding the read lock has finished enqueuing,
        // then blocks new ones.
        lifecycleLock.writeLock().lock();
        try {
            acceptingWrites = false;
            if (writer != null) {
                writer.shutdown();
                try {
                    // Allows queued SQL up to 15 seconds to finish. After shutdownNow(), tasks
                    // still waiting are discarded, so the database may lag behind the cache.
                    if (!writer.awaitTermination(15, TimeUnit.SECONDS)) {
                        logger.warning("Timed out waiting for DailyQuests SQLite writer to drain.");
                        writer.shutdownNow();
                    }
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag for the caller after abandoning the wait.
                    Thread.currentThread().interrupt();
                    writer.shutdownNow();
                }
                // Clearing the field makes enqueueWrite() drop any later task, even after a new
                // init().
                writer = null;
            }
            if (connection != null) {
                try (Statement st = connection.createStatement()) {
                    // Fold the WAL back into the main database file before closing.
                    st.execute("PRAGMA wal_checkpoint(TRUNCATE);");
                } catch (SQLException ignored) {
                    // Best-effort: close() below still runs if the checkpoint fails.
                }
                try {
                    connection.close();
                } catch (SQLException ex) {
                    logger.warning("Error closing quests.db: " + ex.getMessage());
                }
                // Every SQL helper checks for null and returns, so nothing touches the closed
                // connection.
                connection = null;
            }
        } finally {
            lifecycleLock.writeLock().unlock();
        }
    }
}
