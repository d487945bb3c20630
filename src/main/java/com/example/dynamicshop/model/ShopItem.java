/*
 * Models one tradeable shop entry: fixed bounds and multipliers read once from a configuration
 * section, plus mutable price, stock and trade-volume state. The price and target setters clamp
 * into minPrice..maxPrice, stock changes clamp into 0..maxStock, and volumes never go below zero.
 * Each price change shifts the old price into previousPrice, which the trend symbol and change
 * percentage compare against.
 */
package com.example.dynamicshop.model;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.configuration.ConfigurationSection;

public class ShopItem {
    private final String key;
    private final XMaterial material;
    private final double basePrice;
    private final double minPrice;
    private final double maxPrice;
    private final int maxStock;
    private final double demandMultiplier;
    private final double supplyMultiplier;
    private final String category;
    private final int slot;
    private final XMaterial fillerItem;

    private double currentPrice;
    private double previousPrice;
    private int currentStock;

    // === 交易量相关字段 ===
    private double buyVolume;       // 累积买入价值
    private double sellVolume;      // 累积卖出价值
    private long lastDecay;         // 上次衰减时间戳 (毫秒)
    private double targetPrice;     // 目标价格

    public ShopItem(String key, ConfigurationSection section) {
        this.key = key;
        // With no material entry the key itself is matched, so key "oak_log" tries OAK_LOG; an
        // unmatched name falls back to STONE.
        this.material = XMaterial.matchXMaterial(section.getString("material", key.toUpperCase()))
            .orElse(XMaterial.STONE);
        this.basePrice = section.getDouble("basePrice");
        this.minPrice = section.getDouble("minPrice");
        this.maxPrice = section.getDouble("maxPrice");
        this.maxStock = section.getInt("maxStock");
        this.demandMultiplier = section.getDouble("demandMultiplier");
        this.supplyMultiplier = section.getDouble("supplyMultiplier");
        this.category = section.getString("category");
        // A missing slot gives -1, which hasCustomSlot treats as no fixed position.
        this.slot = section.getInt("slot", -1);

        String fillerStr = section.getString("filler-item", null);
        // An absent and an unmatched filler name both leave fillerItem null.
        this.fillerItem = fillerStr != null ? XMaterial.matchXMaterial(fillerStr).orElse(null) : null;

        this.currentPrice = basePrice;
        this.previousPrice = basePrice;
        // Stock starts full at maxStock unless initialStock is set.
        this.currentStock = section.getInt("initialStock", maxStock);

        this.buyVolume = 0;
        this.sellVolume = 0;
        // Volume tracking starts empty, with the decay clock at construction time and the target
        // at the base price.
        this.lastDecay = System.currentTimeMillis();
        this.targetPrice = basePrice;
    }

    public String getKey() { return key; }
    public String getId() { return key; }
    public XMaterial getMaterial() { return material; }
    public double getBasePrice() { return basePrice; }
    public double getMinPrice() { return minPrice; }
    public double getMaxPrice() { return maxPrice; }
    public int getMaxStock() { return maxStock; }
    public double getDemandMultiplier() { return demandMultiplier; }
    public double getSupplyMultiplier() { return supplyMultiplier; }
    public String getCategory() { return category; }
    public double getCurrentPrice() { return currentPrice; }
    public double getPreviousPrice() { return previousPrice; }
    public int getCurrentStock() { return currentStock; }
    public int getSlot() { return slot; }
    public boolean hasCustomSlot() { return slot >= 0; }
    public XMaterial getFillerItem() { return fillerItem; }
    public boolean hasFillerItem() { return fillerItem != null; }

    public void setCurrentPrice(double price) {
        // The old price is saved first, even if the new one is then clamped; with bounds 5..20 and
        // price 12, setting 25 gives previousPrice 12 and currentPrice 20.
        this.previousPrice = this.currentPrice;
        this.currentPrice = Math.max(minPrice, Math.min(maxPrice, price));
    }

    public void setCurrentStock(int stock) {
        this.currentStock = Math.max(0, Math.min(maxStock, stock));
    }

    /**
     * 趋势符号（变化超过 0.5% 时显示涨跌）
     */
    public String getTrendSymbol() {
        // Half-percent dead band: with previousPrice 100, above 100.5 shows a rise, below 99.5 a
        // fall, and anything between shows the neutral mark.
        if (currentPrice > previousPrice * 1.005) {
            return "§a▲";
        }
        if (currentPrice < previousPrice * 0.995) {
            return "§c▼";
        }
        return "§7◆";
    }

    /**
     * 价格变化百分比
     */
    public double getPriceChangePercent() {
        // Guards the division; a zero previous price reports no change.
        if (previousPrice == 0) return 0;
        // Moving from 100 to 110 gives 10.0, a percentage rather than a fraction.
        return ((currentPrice - previousPrice) / previousPrice) * 100.0;
    }

    /**
     * 增减库存
     */
    public void adjustStock(int delta) {
        // Clamped at both ends, so overflow past maxStock or below zero is absorbed without error;
        // stock 3 with delta -5 gives 0.
        this.currentStock = Math.max(0, Math.min(maxStock, currentStock + delta));
    }

    /**
     * 判断库存是否足够购买指定数量
     */
    public boolean canBuy(int amount) {
        return currentStock >= amount;
    }

    // === 交易量 Getter/Setter ===

    public double getBuyVolume() { return buyVolume; }
    public double getSellVolume() { return sellVolume; }
    public long getLastDecay() { return lastDecay; }
    public double getTargetPrice() { return targetPrice; }

    public void setBuyVolume(double v) { this.buyVolume = Math.max(0, v); }
    public void setSellVolume(double v) { this.sellVolume = Math.max(0, v); }
    public void setLastDecay(long lastDecay) { this.lastDecay = lastDecay; }
    /**
     * The target price follows the same min/max clamp as currentPrice but leaves previousPrice
     * untouched.
     */
    public void setTargetPrice(double p) { this.targetPrice = Math.max(minPrice, Math.min(maxPrice, p)); }

    /**
     * 累加买入价值
     */
    public void accumulateBuyVolume(double value) {
        // A negative value subtracts but never drops the total below zero: 30 plus -50 gives 0.
        this.buyVolume = Math.max(0, this.buyVolume + value);
    }

    /**
     * 累加卖出价值
     */
    public void accumulateSellVolume(double value) {
        this.sellVolume = Math.max(0, this.sellVolume + value);
    }
}
