/*
 * Computes and updates ShopItem prices from stock levels: a full recalculation from base price, a
 * gradual pull back toward base price, and incremental changes after each buy or sell, plus total
 * quotes for trades. Per-item demand and supply multipliers are scaled by global ones fixed at
 * construction, and an optional shared Random adds small jitter.
 */
package com.example.dynamicshop.manager;

import com.example.dynamicshop.model.ShopItem;

import java.util.Map;
import java.util.Random;

public class PriceManager {
    private final double normalizationRate;
    private final boolean enableRandomVariation;
    private final double globalDemandMultiplier;
    private final double globalSupplyMultiplier;

    private final Random random = new Random();

    public PriceManager(double normalizationRate, boolean enableRandomVariation,
                      double globalDemandMultiplier, double globalSupplyMultiplier) {
        this.normalizationRate = normalizationRate;
        this.enableRandomVariation = enableRandomVariation;
        this.globalDemandMultiplier = globalDemandMultiplier;
        this.globalSupplyMultiplier = globalSupplyMultiplier;
    }

    public void recalculatePrice(ShopItem item) {
        // Example: base 100, stock 25 of 100, all multipliers 1 gives ratio 0.25, demand 0.75,
        // supply 0.25, so price 100 × 1.5 = 150; a full shop pushes the price below base, an empty
        // one above.
        double stockRatio = (double) item.getCurrentStock() / item.getMaxStock();
        double demandFactor = item.getDemandMultiplier() * globalDemandMultiplier * (1.0 - stockRatio);
        double supplyFactor = item.getSupplyMultiplier() * globalSupplyMultiplier * stockRatio;

        double newPrice = item.getBasePrice() * (1 + demandFactor - supplyFactor);

        if (enableRandomVariation) {
            // Uniform jitter within plus or minus 2 percent.
            double variation = 1.0 + (random.nextDouble() * 0.04 - 0.02);
            newPrice *= variation;
        }

        item.setCurrentPrice(newPrice);
    }

    public Map<String, ShopItem> getAllItems() {
        // Always throws; item lookup is not served here.
        throw new UnsupportedOperationException("getAllItems should be called on DataManager");
    }

    public void normalizePrice(ShopItem item) {
        double currentPrice = item.getCurrentPrice();
        double basePrice = item.getBasePrice();

        double priceDiff = basePrice - currentPrice;
        // Moves the price a fixed fraction of the gap each call, e.g. rate 0.1, price 150, base
        // 100 gives 145.
        double adjustment = priceDiff * normalizationRate;

        item.setCurrentPrice(currentPrice + adjustment);
    }

    public void applyBuyImpact(ShopItem item, int quantity) {
        // Stock changes before the size check, so trades under 0.5 percent of max stock move stock
        // but leave the price alone.
        item.setCurrentStock(item.getCurrentStock() - quantity);

        double transactionRatio = (double) quantity / item.getMaxStock();
        if (transactionRatio < 0.005) return;

        // Reaches full strength at 5 percent of max stock; e.g. 20 of 1000 gives 0.4, and with
        // stock now 500, price 10 and multipliers 1 the increase is 10 × 0.4 × 0.5 = 2.
        double impactFactor = Math.min(1.0, transactionRatio * 20);

        double currentPrice = item.getCurrentPrice();
        double stockRatio = (double) item.getCurrentStock() / item.getMaxStock();

        double priceIncrease = currentPrice * (item.getDemandMultiplier() * globalDemandMultiplier * impactFactor) * (1 - stockRatio);

        if (enableRandomVariation && transactionRatio > 0.01) {
            // Jitter of plus or minus 0.5 percent, applied only to trades above 1 percent of max
            // stock.
            double smallVariation = 0.995 + (random.nextDouble() * 0.01);
            priceIncrease *= smallVariation;
        }

        item.setCurrentPrice(currentPrice + priceIncrease);
    }

    public void applySellImpact(ShopItem item, int quantity) {
        item.setCurrentStock(item.getCurrentStock() + quantity);

        double transactionRatio = (double) quantity / item.getMaxStock();
        if (transactionRatio < 0.005) return;

        double impactFactor = Math.min(1.0, transactionRatio * 20);

        double currentPrice = item.getCurrentPrice();
        // Uses stock after the sale, so the fuller the shop becomes, the larger the drop.
        double stockRatio = (double) item.getCurrentStock() / item.getMaxStock();

        double priceDecrease = currentPrice * (item.getSupplyMultiplier() * globalSupplyMultiplier * impactFactor) * stockRatio;

        if (enableRandomVariation && transactionRatio > 0.01) {
            double smallVariation = 0.995 + (random.nextDouble() * 0.01);
            priceDecrease *= smallVariation;
        }

        item.setCurrentPrice(currentPrice - priceDecrease);
    }

    public double calculateBuyPrice(ShopItem item, int quantity, double buyFee) {
        double basePrice = item.getCurrentPrice() * quantity;
        double fee = basePrice * buyFee;
        return basePrice + fee;
    }

    public double calculateSellPrice(ShopItem item, int quantity, double sellFee) {
        // Sellers get 70 percent of the current price, minus the fee; e.g. price 10, 5 items, fee
        // 0.05 gives 35 − 1.75 = 33.25.
        double basePrice = item.getCurrentPrice() * 0.7 * quantity;
        double fee = basePrice * sellFee;
        return basePrice - fee;
    }
}
