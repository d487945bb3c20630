/*
 * Wraps one ItemStack made from a material so chained calls can set its display name, lore and
 * amount. Name and lore text have every ampersand turned into a section sign.
 */
package com.example.dynamicshop.util;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 物品构建器 - 辅助创建GUI物品
 * 使用XMaterial支持跨版本物品名称
 */
public class ItemBuilder {

    private final ItemStack item;

    public ItemBuilder(XMaterial material) {
        ItemStack parsed = material.parseItem();
        // If the material gives no item on this server, a stone item is used instead.
        this.item = parsed != null ? parsed : XMaterial.STONE.parseItem();
    }

    public ItemBuilder name(String name) {
        ItemMeta meta = item.getItemMeta();
        // Without item meta the name is skipped and the builder is still returned.
        if (meta != null) {
            meta.setDisplayName(name.replace("&", "§"));
            item.setItemMeta(meta);
        }
        return this;
    }

    /**
     * Each call replaces the whole lore rather than adding to it.
     */
    public ItemBuilder lore(String... lines) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            List<String> loreList = new ArrayList<>();
            for (String line : lines) {
                loreList.add(line.replace("&", "§"));
            }
            meta.setLore(loreList);
            item.setItemMeta(meta);
        }
        return this;
    }

    public ItemBuilder lore(List<String> lines) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            List<String> coloredLore = new ArrayList<>();
            for (String line : lines) {
                coloredLore.add(line.replace("&", "§"));
            }
            meta.setLore(coloredLore);
            item.setItemMeta(meta);
        }
        return this;
    }

    public ItemBuilder amount(int amount) {
        item.setAmount(amount);
        return this;
    }

    public ItemStack build() {
        // Returns the builder's own stack, not a copy, so later calls on this builder still change
        // it.
        return item;
    }
}
