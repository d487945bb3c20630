/*
 * Holds the fixed settings of one shop category: its id, display name, icon material, GUI slot and
 * filler material. A negative slot means no fixed position and a null filler means no filler,
 * which hasCustomSlot and hasFillerItem report.
 */
package com.example.dynamicshop.model;

import com.cryptomorin.xseries.XMaterial;

/**
 * 商品分类
 */
public class ShopCategory {
    private final String id;
    private final String name;
    private final XMaterial icon;
    private final int slot;         // 商店GUI中的格子位置 (-1=自动排列)
    private final XMaterial fillerItem; // 空位填充物

    public ShopCategory(String id, String name, XMaterial icon, int slot, XMaterial fillerItem) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.slot = slot;
        this.fillerItem = fillerItem;
    }

    /**
     * Short form for categories with neither a fixed slot nor a filler, so both has-checks return
     * false.
     */
    public ShopCategory(String id, String name, XMaterial icon) {
        this(id, name, icon, -1, null);
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public XMaterial getIcon() { return icon; }
    public int getSlot() { return slot; }

    /**
     * 获取空位填充物
     */
    public XMaterial getFillerItem() { return fillerItem; }

    /**
     * 是否指定了固定格子位置
     */
    public boolean hasCustomSlot() { return slot >= 0; }

    /**
     * 是否设置了空位填充物
     */
    public boolean hasFillerItem() { return fillerItem != null; }
}
