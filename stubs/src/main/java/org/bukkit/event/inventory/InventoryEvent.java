package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for Bukkit's InventoryEvent: something a player did with a screen's (top) inventory.
 */
public abstract class InventoryEvent extends Event {
    protected final HumanEntity player;
    private final Inventory inventory;

    protected InventoryEvent(HumanEntity player, Inventory inventory) {
        this.player = player;
        this.inventory = inventory;
    }

    public Inventory getInventory() { return inventory; }
}
