/*
 * Builds the 54-slot main shop menu with one button per category; clicking a button opens that
 * category's CategoryGUI. Categories with their own slot are placed first and their slots
 * reserved. The rest then take free positions from a fixed grid, in the order the data manager's
 * category map yields them. A close button sits in the bottom row.
 */
package com.example.dynamicshop.inventory.impl;

import com.example.dynamicshop.inventory.InventoryButton;
import com.example.dynamicshop.inventory.InventoryGUI;
import com.example.dynamicshop.inventory.gui.GUIManager;
import com.cryptomorin.xseries.XMaterial;
import com.example.dynamicshop.manager.DataManager;
import com.example.dynamicshop.manager.ShopManager;
import com.example.dynamicshop.model.ShopCategory;
import com.example.dynamicshop.util.ItemBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Main Shop GUI - hiển thị các category
 */
public class MainShopGUI extends InventoryGUI {

    private final DataManager dataManager;
    private final ShopManager shopManager;
    private final GUIManager guiManager;

    /**
     * Three rows of seven in the middle of the chest, leaving the outer columns and the bottom row
     * empty: 21 positions in all.
     */
    private static final int[] DEFAULT_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34
    };

    public MainShopGUI(DataManager dataManager, ShopManager shopManager, GUIManager guiManager) {
        this.dataManager = dataManager;
        this.shopManager = shopManager;
        this.guiManager = guiManager;
    }

    @Override
    protected Inventory createInventory() {
        return Bukkit.createInventory(null, 54, "§6§lDynamic Shop");
    }

    @Override
    public void decorate(Player player) {
        List<ShopCategory> categories = new ArrayList<>(dataManager.getCategories().values());

        // Tập các slot đã dùng
        Set<Integer> usedSlots = new HashSet<>();

        // Đặt các category có custom slot trước
        for (ShopCategory cat : categories) {
            if (cat.hasCustomSlot()) {
                // Custom slots are used as given, with no range check. They are also reserved so
                // the default fill skips them.
                int slot = cat.getSlot();
                usedSlots.add(slot);

                // Xử lý filler item (nếu có)
                XMaterial material = cat.hasFillerItem() ?
                        cat.getFillerItem() : cat.getIcon();

                addButton(slot, new InventoryButton()
                        .creator(p -> new ItemBuilder(material)
                                .name(cat.getName())
                                .lore("§7Click to browse")
                                .build())
                        .consumer(event -> {
                            Player p = (Player) event.getWhoClicked();
                            // Each click builds a new CategoryGUI through the four-argument
                            // constructor, so it always starts at page zero.
                            CategoryGUI categoryGUI = new CategoryGUI(cat, dataManager, shopManager, guiManager);
                            guiManager.openGUI(categoryGUI, p);
                        }));
            }
        }

        // Đặt các category còn lại vào default slots
        int currentSlot = 0;
        // currentSlot only moves forward through DEFAULT_SLOTS, so each grid position is handed
        // out at most once.
        for (ShopCategory cat : categories) {
            if (cat.hasCustomSlot()) continue;

            // Tìm slot trống
            while (currentSlot < DEFAULT_SLOTS.length && usedSlots.contains(DEFAULT_SLOTS[currentSlot])) {
                currentSlot++;
            }

            // Once all 21 grid positions are taken, the remaining non-custom categories get no
            // button.
            if (currentSlot >= DEFAULT_SLOTS.length) break;

            int slot = DEFAULT_SLOTS[currentSlot++];
            usedSlots.add(slot);

            XMaterial material = cat.hasFillerItem() ?
                    cat.getFillerItem() : cat.getIcon();

            addButton(slot, new InventoryButton()
                    .creator(p -> new ItemBuilder(material)
                            .name(cat.getName())
                            .lore("§7Click to browse")
                            .build())
                    .consumer(event -> {
                        Player p = (Player) event.getWhoClicked();
                        CategoryGUI categoryGUI = new CategoryGUI(cat, dataManager, shopManager, guiManager);
                        guiManager.openGUI(categoryGUI, p);
                    }));
        }

        // Nút đóng
        addButton(49, new InventoryButton()
                .creator(p -> new ItemBuilder(XMaterial.BARRIER)
                        .name("§cClose")
                        .build())
                .consumer(event -> event.getWhoClicked().closeInventory()));

        // Runs after all buttons are added, including the close button.
        super.decorate(player);
    }
}
