/*
 * Bootstraps the shop plugin: onEnable reads config.yml, builds the managers in dependency order
 * (messages, economy, cooldowns, webhook, prices, data, then the ShopManager that takes them all),
 * registers the GUI listener and both commands, and starts two repeating tasks that normalise
 * prices and persist data. reloadPluginConfig rebuilds the cooldown, webhook, price and shop
 * managers from freshly read config, reloads the existing DataManager and language in place, and
 * rebinds /shop. onDisable writes data one last time.
 */
package com.example.dynamicshop;

import com.example.dynamicshop.command.DynamicShopCommand;
import com.example.dynamicshop.command.ShopCommand;
import com.example.dynamicshop.inventory.gui.GUIListener;
import com.example.dynamicshop.inventory.gui.GUIManager;
import com.example.dynamicshop.manager.CooldownManager;
import com.example.dynamicshop.manager.DataManager;
import com.example.dynamicshop.manager.DiscordWebhookManager;
import com.example.dynamicshop.manager.EconomyManager;
import com.example.dynamicshop.manager.MessageManager;
import com.example.dynamicshop.manager.PriceManager;
import com.example.dynamicshop.manager.ShopManager;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class DynamicShop extends JavaPlugin {

    /**
     * Reload replaces the cooldown, discord, price and shop manager fields, so code that reads
     * them through these getters at use time sees the new instances, while anything holding an
     * earlier reference keeps the old one.
     */
    @Getter
    private EconomyManager economyManager;
    @Getter
    private CooldownManager cooldownManager;
    @Getter
    private DiscordWebhookManager discordManager;
    @Getter
    private PriceManager priceManager;
    /**
     * Created once and only reloaded in place, never replaced; its getter is written out by hand
     * below.
     */
    private DataManager dataManager;
    @Getter
    private ShopManager shopManager;
    @Getter
    private GUIManager guiManager;
    @Getter
    private MessageManager messageManager;

    @Override
    public void onEnable() {
        // 1. 初始化配置
        saveDefaultConfig();
        if (!getDataFolder().exists())
            getDataFolder().mkdirs();
        // Created first because ShopManager receives it and reloadPluginConfig calls loadLanguage
        // on this same instance.
        messageManager = new MessageManager(this);

        // 2. 初始化Manager
        economyManager = new EconomyManager();
        // A missing economy only logs a warning; startup continues, and the buy and sell handlers
        // in ShopGUI return early while isEnabled is false.
        if (!economyManager.isEnabled()) {
            getLogger().warning("Vault not found! Economy features disabled.");
        }

        boolean cooldownEnabled = getConfig().getBoolean("cooldown.enabled", true);
        long cooldownDuration = getConfig().getLong("cooldown.duration", 60);

        cooldownManager = new CooldownManager(cooldownEnabled, cooldownDuration);

        boolean discordEnabled = getConfig().getBoolean("discord.enabled", false);
        String webhookUrl = getConfig().getString("discord.webhook-url", "");
        boolean notifyPriceChange = getConfig().getBoolean("discord.notify.price-change", true);
        boolean notifyBuy = getConfig().getBoolean("discord.notify.buy", true);
        boolean notifySell = getConfig().getBoolean("discord.notify.sell", true);
        discordManager = new DiscordWebhookManager(this, discordEnabled, webhookUrl, notifyPriceChange, notifyBuy, notifySell);

        // PriceManagerを初期化
        double normalizationRate = getConfig().getDouble("price-update.normalization-rate", 0.02);
        boolean enableRandomVariation = getConfig().getBoolean("price-update.enable-random-variation", true);
        double globalDemandMultiplier = getConfig().getDouble("economy.global-demand-multiplier", 1.0);
        double globalSupplyMultiplier = getConfig().getDouble("economy.global-supply-multiplier", 1.0);
        priceManager = new PriceManager(normalizationRate, enableRandomVariation, globalDemandMultiplier,
                globalSupplyMultiplier);

        // Loaded before ShopManager is built, so the shop starts with its data in place.
        dataManager = new DataManager(this);
        dataManager.loadFromConfig(getConfig());

        double buyFee = getConfig().getDouble("economy.buy-fee", 0.05);
        double sellFee = getConfig().getDouble("economy.sell-fee", 0.03);
        int maxBuyPerTransaction = getConfig().getInt("economy.max-buy-per-transaction", 64);
        int maxSellPerTransaction = getConfig().getInt("economy.max-sell-per-transaction", 64);
        // Built last because it takes six of the managers above plus the fees and per-transaction
        // limits.
        shopManager = new ShopManager(economyManager, priceManager, dataManager, cooldownManager, discordManager,
                messageManager, buyFee, sellFee, maxBuyPerTransaction, maxSellPerTransaction);
        guiManager = new GUIManager();
        Bukkit.getPluginManager().registerEvents(new GUIListener(guiManager), this);
        getCommand("shop").setExecutor(new ShopCommand(dataManager, shopManager, guiManager));
        getCommand("dynamicshop").setExecutor(new DynamicShopCommand(this));

        // price-update.interval is in seconds and Bukkit runs 20 ticks per second; the default 300
        // gives 6000 ticks, used as both the first delay and the period.
        long updateIntervalTicks = getConfig().getLong("price-update.interval", 300) * 20L;
        // The lambda reads the shopManager field on each run, so after a reload it normalises
        // through the new ShopManager; saving right after persists the normalised prices.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            shopManager.normalizeAllPrices();
            dataManager.saveData();
        }, updateIntervalTicks, updateIntervalTicks);
        // A separate save every 6000 ticks, five minutes at 20 ticks per second, whatever the
        // price interval is.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            dataManager.saveData();
        }, 6000L, 6000L);

        getLogger().info("DynamicShop enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before creating the DataManager, leaving nothing to save.
        if (dataManager != null) {
            dataManager.saveData();
        }
        getLogger().info("DynamicShop disabled. Data saved.");
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * reloadConfig must come first so that every getConfig call below sees the values now on disk.
     */
    public void reloadPluginConfig() {
        reloadConfig();
        messageManager.loadLanguage();

        // マネージャーの再設定
        boolean cooldownEnabled = getConfig().getBoolean("cooldown.enabled", true);
        long cooldownDuration = getConfig().getLong("cooldown.duration", 60);
        // ShopGUI looks this up through getCooldownManager on every click, so open menus switch to
        // the new instance.
        cooldownManager = new CooldownManager(cooldownEnabled, cooldownDuration);

        boolean discordEnabled = getConfig().getBoolean("discord.enabled", false);
        String webhookUrl = getConfig().getString("discord.webhook-url", "");
        boolean notifyPriceChange = getConfig().getBoolean("discord.notify.price-change", true);
        boolean notifyBuy = getConfig().getBoolean("discord.notify.buy", true);
        boolean notifySell = getConfig().getBoolean("discord.notify.sell", true);
        discordManager = new DiscordWebhookManager(this, discordEnabled, webhookUrl, notifyPriceChange, notifyBuy, notifySell);

        // PriceManagerを再設定
        double normalizationRate = getConfig().getDouble("price-update.normalization-rate", 0.02);
        boolean enableRandomVariation = getConfig().getBoolean("price-update.enable-random-variation", true);
        double globalDemandMultiplier = getConfig().getDouble("economy.global-demand-multiplier", 1.0);
        double globalSupplyMultiplier = getConfig().getDouble("economy.global-supply-multiplier", 1.0);
        priceManager = new PriceManager(normalizationRate, enableRandomVariation, globalDemandMultiplier,
                globalSupplyMultiplier);

        // Reloaded rather than replaced, so the commands and GUIs holding this DataManager keep a
        // valid reference.
        dataManager.loadFromConfig(getConfig());

        double buyFee = getConfig().getDouble("economy.buy-fee", 0.05);
        double sellFee = getConfig().getDouble("economy.sell-fee", 0.03);
        int maxBuyPerTransaction = getConfig().getInt("economy.max-buy-per-transaction", 64);
        int maxSellPerTransaction = getConfig().getInt("economy.max-sell-per-transaction", 64);
        shopManager = new ShopManager(economyManager, priceManager, dataManager, cooldownManager, discordManager,
                messageManager, buyFee, sellFee, maxBuyPerTransaction, maxSellPerTransaction);
        // Replacing the executor makes later /shop calls pass the rebuilt ShopManager to
        // MainShopGUI.
        getCommand("shop").setExecutor(new ShopCommand(dataManager, shopManager, guiManager));
    }
}
