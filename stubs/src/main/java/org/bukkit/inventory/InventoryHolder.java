package org.bukkit.inventory;

/**
 * Stand-in for Bukkit's InventoryHolder: the owner named when an inventory is created.
 */
public interface InventoryHolder {
}
