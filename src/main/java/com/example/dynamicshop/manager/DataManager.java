/*
 * Loads shop categories and items from the plugin config, then lays the saved current price and
 * stock from data.yml over them, matched by item key. When items are already loaded,
 * loadFromConfig first saves their live values and then rebuilds both maps, so a reload keeps the
 * trading state. saveData writes every loaded item's price and stock. Both maps keep config order,
 * and the getters hand out these live maps rather than copies.
 */
package com.example.dynamicshop.manager;

import com.cryptomorin.xseries.XMaterial;
import com.example.dynamicshop.model.ShopCategory;
import com.example.dynamicshop.model.ShopItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Categories and items from config.yml; current prices and stock kept in data.yml
 */
public class DataManager {
    private final JavaPlugin plugin;
    private final File dataFile;
    private final Map<String, ShopCategory> categories = new LinkedHashMap<>();
    private final Map<String, ShopItem> items = new LinkedHashMap<>();

    public DataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
    }

    public void loadFromConfig(FileConfiguration config) {
        // A reload keeps the trades made since the last save
        if (!items.isEmpty()) {
            saveData();
        }
        categories.clear();
        items.clear();

        ConfigurationSection categorySection = config.getConfigurationSection("categories");
        if (categorySection != null) {
            for (String id : categorySection.getKeys(false)) {
                ConfigurationSection section = categorySection.getConfigurationSection(id);
                // An icon name that XMaterial can't match falls back to CHEST. The slot is -1 when
                // the category sets none.
                XMaterial icon = XMaterial.matchXMaterial(section.getString("icon", "CHEST")).orElse(XMaterial.CHEST);
                String filler = section.getString("filler-item");
                // An unmatched filler-item name gives null, the same as having no filler-item.
                categories.put(id, new ShopCategory(id, section.getString("name", id), icon, section.getInt("slot", -1),
                        filler != null ? XMaterial.matchXMaterial(filler).orElse(null) : null));
            }
        }

        ConfigurationSection itemSection = config.getConfigurationSection("items");
        if (itemSection != null) {
            for (String key : itemSection.getKeys(false)) {
                // The config key is also the item's key in data.yml.
                items.put(key, new ShopItem(key, itemSection.getConfigurationSection(key)));
            }
        }

        FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
        for (ShopItem item : items.values()) {
            // Only items with an entry in data.yml take saved values. Items new to the config keep
            // the start values their constructor set.
            if (data.contains(item.getKey())) {
                item.setCurrentPrice(data.getDouble(item.getKey() + ".price"));
                item.setCurrentStock(data.getInt(item.getKey() + ".stock"));
            }
        }
    }

    public void saveData() {
        // A fresh configuration is used, so the file holds exactly the loaded items. Saved entries
        // for items that are gone from config are dropped here.
        YamlConfiguration data = new YamlConfiguration();
        for (ShopItem item : items.values()) {
            data.set(item.getKey() + ".price", item.getCurrentPrice());
            data.set(item.getKey() + ".stock", item.getCurrentStock());
        }
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save data.yml: " + e.getMessage());
        }
    }

    public Map<String, ShopItem> getItems() {
        return items;
    }

    /**
     * Returns the same live map as getItems.
     */
    public Map<String, ShopItem> getAllItems() {
        return items;
    }

    public Map<String, ShopCategory> getCategories() {
        return categories;
    }

    /**
     * A linear scan in config order. categoryId must not be null, and items whose category is null
     * never match.
     */
    public List<ShopItem> getItemsByCategory(String categoryId) {
        List<ShopItem> result = new ArrayList<>();
        for (ShopItem item : items.values()) {
            if (categoryId.equals(item.getCategory())) {
                result.add(item);
            }
        }
        return result;
    }
}
