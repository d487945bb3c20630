package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for Bukkit's InventoryCloseEvent.
 */
public class InventoryCloseEvent extends InventoryEvent {
    /**
     * Bukkit builds this event from an InventoryView instead.
     */
    public InventoryCloseEvent(HumanEntity player, Inventory inventory) {
        super(player, inventory);
    }

    public HumanEntity getPlayer() { return player; }
}
