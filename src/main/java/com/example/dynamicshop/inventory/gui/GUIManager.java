/*
 * Routes inventory events to the screen that owns the inventory. openGUI records the GUI under its
 * inventory before showing it. Click and open events look their inventory up in that map. A close
 * removes the entry, so a screen gets events only between openGUI and its close. Events from
 * inventories not opened through openGUI find no handler and are dropped.
 */
package com.example.dynamicshop.inventory.gui;

import com.example.dynamicshop.inventory.InventoryGUI;
import com.example.dynamicshop.inventory.InventoryHandler;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;

/**
 * Hands the events of each open GUI's inventory to that GUI
 */
public class GUIManager {

    private final Map<Inventory, InventoryHandler> activeInventories = new HashMap<>();

    public void openGUI(InventoryGUI gui, Player player) {
        // The GUI is recorded before openInventory so that the open event fired while opening
        // finds it and decorates the slots.
        activeInventories.put(gui.getInventory(), gui);
        player.openInventory(gui.getInventory());
    }

    public void handleClick(InventoryClickEvent event) {
        InventoryHandler handler = activeInventories.get(event.getInventory());
        if (handler != null) {
            handler.onClick(event);
        }
    }

    public void handleOpen(InventoryOpenEvent event) {
        InventoryHandler handler = activeInventories.get(event.getInventory());
        if (handler != null) {
            handler.onOpen(event);
        }
    }

    public void handleClose(InventoryCloseEvent event) {
        // This removes rather than gets, so a closed screen must go through openGUI again to
        // receive events.
        InventoryHandler handler = activeInventories.remove(event.getInventory());
        if (handler != null) {
            handler.onClose(event);
        }
    }
}
