/*
 * Runs a player's buy or sell against a shop item: checks economy state, per-trade limit, per-item
 * cooldown, stock and funds or held items, then moves money and items, updates stock and price
 * through the price manager, messages the player, starts the cooldown and sends webhook notices.
 * Each failed check sends a language message and returns false before any stock or price changes.
 * The charge uses the price from before the trade's impact is applied. normalizeAllPrices pulls
 * every stored item toward its base price.
 */
package com.example.dynamicshop.manager;

import com.example.dynamicshop.model.ShopItem;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShopManager {
    private final EconomyManager economyManager;
    private final PriceManager priceManager;
    private final DataManager dataManager;
    private final CooldownManager cooldownManager;
    private final DiscordWebhookManager discordManager;
    private final MessageManager messageManager;
    
    /**
     * Fees are fractions applied to the trade total by PriceManager, e.g. 0.05 adds 5 percent to
     * buys and takes 5 percent from sells.
     */
    private final double buyFee;
    private final double sellFee;
    private final int maxBuyPerTransaction;
    private final int maxSellPerTransaction;
    
    public ShopManager(EconomyManager economyManager, PriceManager priceManager, DataManager dataManager,
                      CooldownManager cooldownManager, DiscordWebhookManager discordManager,
                      MessageManager messageManager, double buyFee, double sellFee,
                      int maxBuyPerTransaction, int maxSellPerTransaction) {
        this.economyManager = economyManager;
        this.priceManager = priceManager;
        this.dataManager = dataManager;
        this.cooldownManager = cooldownManager;
        this.discordManager = discordManager;
        this.messageManager = messageManager;
        this.buyFee = buyFee;
        this.sellFee = sellFee;
        this.maxBuyPerTransaction = maxBuyPerTransaction;
        this.maxSellPerTransaction = maxSellPerTransaction;
    }

    public boolean handleBuy(Player player, ShopItem item, int quantity) {
        // Both handle methods pass straight through to buyItem and sellItem.
        return buyItem(player, item, quantity);
    }

    public boolean handleSell(Player player, ShopItem item, int quantity) {
        return sellItem(player, item, quantity);
    }

    public boolean buyItem(Player player, ShopItem item, int quantity) {
        if (!economyManager.isEnabled()) {
            messageManager.sendMessage(player, "economy-disabled");
            return false;
        }

        // Check quantity limits
        if (quantity > maxBuyPerTransaction) {
            // Only the upper bound is checked here.
            messageManager.sendMessage(player, "buy-quantity-exceeded", "%max%", String.valueOf(maxBuyPerTransaction));
            return false;
        }

        // Check cooldown
        if (cooldownManager.hasCooldown(player, item.getId())) {
            // Cooldowns are keyed by player and item id, so other items stay tradeable.
            long remainingTime = cooldownManager.getRemainingCooldown(player, item.getId());
            messageManager.sendMessage(player, "cooldown-active", "%time%", String.valueOf(remainingTime));
            return false;
        }

        // Check stock
        if (!item.canBuy(quantity)) {
            messageManager.sendMessage(player, "buy-insufficient-stock", "%stock%", String.valueOf(item.getCurrentStock()));
            return false;
        }

        // Calculate price
        double totalPrice = priceManager.calculateBuyPrice(item, quantity, player.hasPermission("dynamicshop.bypass.fee") ? 0 : buyFee);

        // Check economy
        if (!economyManager.hasBalance(player, totalPrice)) {
            // The cost was computed with zero fee for holders of dynamicshop.bypass.fee; both
            // figures are shown with two decimals.
            messageManager.sendMessage(player, "buy-insufficient-funds", "%cost%", String.format("%.2f", totalPrice), "%balance%", String.format("%.2f", economyManager.getBalance(player)));
            return false;
        }

        // Process transaction
        if (!economyManager.withdraw(player, totalPrice)) {
            // Withdraw can still fail after the balance check; nothing has changed yet at this
            // point.
            messageManager.sendMessage(player, "transaction-failed");
            return false;
        }

        // Give item
        ItemStack itemStack = item.getMaterial().parseItem();
        if (itemStack == null) {
            // The item is parsed after payment, so the money just withdrawn is deposited back.
            economyManager.deposit(player, totalPrice); // Refund
            messageManager.sendMessage(player, "invalid-item");
            return false;
        }

        // What does not fit in the inventory drops at the player's feet
        itemStack.setAmount(quantity);
        // addItem returns the amounts that did not fit; each is dropped, so the player receives
        // the full quantity whatever space is left.
        player.getInventory().addItem(itemStack).values()
                .forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));

        // Captured before the impact so the change can be measured against it.
        double oldPrice = item.getCurrentPrice();
        priceManager.applyBuyImpact(item, quantity);
        double newPrice = item.getCurrentPrice();

        // Notify player
        String itemName = item.getKey().replace("_", " ");
        // Underscores in the item key become spaces for both the player message and the webhook.
        messageManager.sendMessage(player, "buy-success", 
            "%amount%", String.valueOf(quantity),
            "%item%", itemName, 
            "%cost%", String.format("%.2f", totalPrice));

        // Set cooldown
        cooldownManager.setCooldown(player, item.getId());

        // Discord notifications
        discordManager.notifyBuy(player, itemName, quantity, totalPrice);

        // Only moves of 5 percent or more are announced, e.g. 10 to 10.6 is +6 percent and sends
        // an increase notice, while 10 to 10.4 sends none.
        double priceChangePercent = ((newPrice - oldPrice) / oldPrice) * 100;
        if (Math.abs(priceChangePercent) >= 5) {
            if (priceChangePercent > 0) {
                discordManager.notifyPriceIncrease(itemName, oldPrice, newPrice, priceChangePercent);
            } else {
                discordManager.notifyPriceDecrease(itemName, oldPrice, newPrice, priceChangePercent);
            }
        }

        return true;
    }

    public boolean sellItem(Player player, ShopItem item, int quantity) {
        if (!economyManager.isEnabled()) {
            messageManager.sendMessage(player, "economy-disabled");
            return false;
        }

        // Check quantity limits
        if (quantity > maxSellPerTransaction) {
            messageManager.sendMessage(player, "sell-quantity-exceeded", "%max%", String.valueOf(maxSellPerTransaction));
            return false;
        }

        // Check cooldown
        if (cooldownManager.hasCooldown(player, item.getId())) {
            long remainingTime = cooldownManager.getRemainingCooldown(player, item.getId());
            messageManager.sendMessage(player, "cooldown-active", "%time%", String.valueOf(remainingTime));
            return false;
        }

        // Check if item exists
        ItemStack itemStack = item.getMaterial().parseItem();
        // Parsed before counting because isSimilar compares each slot against this template stack.
        if (itemStack == null) {
            messageManager.sendMessage(player, "invalid-item");
            return false;
        }

        // Check player has enough items
        int playerHas = 0;
        ItemStack[] contents = player.getInventory().getContents();
        for (ItemStack content : contents) {
            // isSimilar ignores stack size, so matching stacks across all slots are summed.
            if (content != null && content.isSimilar(itemStack)) {
                playerHas += content.getAmount();
            }
        }

        if (playerHas < quantity) {
            messageManager.sendMessage(player, "sell-insufficient-items", "%amount%", String.valueOf(playerHas));
            return false;
        }

        // Check if shop can receive items
        if (item.getCurrentStock() >= item.getMaxStock()) {
            // A full shop rejects the sale before any items are taken.
            messageManager.sendMessage(player, "sell-shop-full");
            return false;
        }

        // The sale is capped at free shop space, e.g. max 1000, stock 990, request 64 sells and
        // pays for 10, and only 10 items are removed.
        int actualQuantity = Math.min(quantity, item.getMaxStock() - item.getCurrentStock());
        double totalPrice = priceManager.calculateSellPrice(item, actualQuantity, player.hasPermission("dynamicshop.bypass.fee") ? 0 : sellFee);

        // Remove items from player
        itemStack.setAmount(actualQuantity);
        // Takes from matching stacks up to the set amount.
        player.getInventory().removeItem(itemStack);

        // Give money to player
        economyManager.deposit(player, totalPrice);

        double oldPrice = item.getCurrentPrice();
        // The price impact uses the capped quantity, matching what was actually sold.
        priceManager.applySellImpact(item, actualQuantity);
        double newPrice = item.getCurrentPrice();

        // Notify player
        String itemName = item.getKey().replace("_", " ");
        messageManager.sendMessage(player, "sell-success", 
            "%amount%", String.valueOf(actualQuantity), 
            "%item%", itemName, 
            "%cost%", String.format("%.2f", totalPrice));

        // Set cooldown
        cooldownManager.setCooldown(player, item.getId());

        // Discord notifications
        discordManager.notifySell(player, itemName, actualQuantity, totalPrice);

        double priceChangePercent = ((newPrice - oldPrice) / oldPrice) * 100;
        if (Math.abs(priceChangePercent) >= 5) {
            if (priceChangePercent > 0) {
                discordManager.notifyPriceIncrease(itemName, oldPrice, newPrice, priceChangePercent);
            } else {
                discordManager.notifyPriceDecrease(itemName, oldPrice, newPrice, priceChangePercent);
            }
        }

        return true;
    }

    public void normalizeAllPrices() {
        // Each stored item is updated in place through PriceManager.normalizePrice.
        for (ShopItem item : dataManager.getItems().values()) {
            priceManager.normalizePrice(item);
        }
    }
}
