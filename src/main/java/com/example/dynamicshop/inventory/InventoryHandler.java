package com.example.dynamicshop.inventory;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;

/**
 * Hàm xử lí sự kiện của Inventory
 */
public interface InventoryHandler {

    /**
     * Hàm hạ đình hàm xử lí sự kiện InventoryClickEvent
     */
    void onClick(InventoryClickEvent event);

    /**
     * Hàm hạ định hàm xử lí sự kiện InventoryOpenEvent
     */
    void onOpen(InventoryOpenEvent event);

    /**
     * Hàm hạ định hàm xử lí sự kiện InventoryCloseEvent
     */
    void onClose(InventoryCloseEvent event);
}
