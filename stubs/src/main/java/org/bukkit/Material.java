package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Bukkit's Material: the materials that DynamicShop's config and screens use.
 * XSeries' XMaterial reads BY_NAME by reflection, as it does on a real server.
 */
public enum Material {
    AIR, STONE, COBBLESTONE, GRASS_BLOCK, OAK_LOG, GLASS, SAND,
    COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD,
    BREAD, APPLE, COOKED_BEEF, CARROT,
    BOOK, ARROW, BARRIER, CHEST, GRAY_STAINED_GLASS_PANE;

    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material material : values()) {
            BY_NAME.put(material.name(), material);
        }
    }
}
