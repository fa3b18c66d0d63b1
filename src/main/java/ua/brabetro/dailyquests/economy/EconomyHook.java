/*
 * Wraps Vault's economy service so quest rewards can be paid as money. The constructor resolves
 * the provider once, `refresh` can resolve it again, and `deposit` resolves lazily whenever
 * nothing is cached. The cached provider is the only shared state. It is volatile, so a refresh on
 * one thread is seen by deposits on another.
 */
package ua.brabetro.dailyquests.economy;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Single owner of the Vault API's {@code Economy} service for the whole plugin.
 *
 * <p>The provider reference can be re-resolved on demand, so a provider that registers after
 * this hook was constructed is still picked up on the first payout attempt.</p>
 */
public class EconomyHook {

    private final JavaPlugin plugin;
    /**
     * Null whenever Vault is not loaded or has no registered Economy provider. Once it is
     * non-null, `deposit` keeps using it and does not resolve it again.
     */
    private volatile Economy economy;

    public EconomyHook(JavaPlugin plugin) {
        this.plugin = plugin;
        refresh();
    }

    /**
     * Re-resolves the {@code Economy} service provider from Bukkit's services manager.
     *
     * @return {@code true} when a provider is currently registered and cached.
     */
    public boolean refresh() {
        // With Vault absent, any cached provider is cleared and the services manager is not
        // queried at all.
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            this.economy = null;
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
        // `getRegistration` returns null when no plugin has registered an Economy, so that case
        // leaves the cache empty.
        this.economy = rsp != null ? rsp.getProvider() : null;
        return this.economy != null;
    }

    /**
     * Deposits {@code amount} into the given player's economy account.
     *
     * <p>Non-positive or non-finite amounts are refused. If no provider can be resolved, a
     * warning is logged and nothing is paid.</p>
     *
     * @return {@code true} only when a provider exists <em>and</em> accepted the deposit.
     */
    public boolean deposit(OfflinePlayer player, double amount) {
        // NaN fails `<= 0` because every comparison with NaN is false, so the `isFinite` check is
        // what rejects it; positive infinity is rejected the same way.
        if (amount <= 0 || !Double.isFinite(amount)) {
            return false;
        }
        // Short-circuits, so `refresh` only runs when nothing is cached; a provider that registers
        // late is picked up here.
        // The field is read once into a local, so a refresh on another thread that clears it
        // cannot turn the provider into null between the check and the deposit.
        Economy eco = economy;
        if (eco == null && (!refresh() || (eco = economy) == null)) {
            plugin.getLogger().warning("Vault economy provider unavailable; skipped quest cash reward of " + amount);
            return false;
        }

        EconomyResponse resp = eco.depositPlayer(player, amount);
        // A null response from the provider counts as a failed deposit.
        return resp != null && resp.transactionSuccess();
    }
}
