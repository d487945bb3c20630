/*
 * Base for a chest screen whose slots map to buttons. A subclass supplies the inventory and
 * registers buttons. Opening the screen fills each button's slot with its icon for the viewing
 * player. A click is cancelled, runs the clicked slot's consumer if it has one, and then redraws
 * every icon. The inventory is built on the first getInventory call, and every path in this class
 * reaches it through that getter.
 */
package com.example.dynamicshop.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;

/**
 * A chest screen made of buttons by slot
 */
public abstract class InventoryGUI implements InventoryHandler {

    /**
     * Slot number to button. Adding a button to a slot that already has one replaces the old
     * button.
     */
    private final Map<Integer, InventoryButton> buttonMap = new HashMap<>();
    private Inventory inventory;

    /**
     * Created on first use: subclasses build it from fields set after super()
     */
    public Inventory getInventory() {
        if (inventory == null) {
            inventory = createInventory();
        }
        return inventory;
    }

    protected abstract Inventory createInventory();

    public void addButton(int slot, InventoryButton button) {
        buttonMap.put(slot, button);
    }

    protected void clearButtons() {
        buttonMap.clear();
    }

    public void decorate(Player player) {
        // Each icon creator is called with the viewer, so icons can differ per player. Every added
        // button needs a creator, because it is applied without a check.
        buttonMap.forEach((slot, button) -> getInventory().setItem(slot, button.getIconCreator().apply(player)));
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        // Nothing can be taken out of a shop screen
        event.setCancelled(true);
        // For a chest view, raw slots number the top inventory first, so a click in the player's
        // own inventory below matches only a button registered at that higher slot.
        InventoryButton button = buttonMap.get(event.getRawSlot());
        if (button != null && button.getEventConsumer() != null) {
            button.getEventConsumer().accept(event);
        }
        // This runs after the consumer, even when no button was hit, so the icons show any state
        // the consumer changed.
        decorate((Player) event.getWhoClicked());
    }

    @Override
    public void onOpen(InventoryOpenEvent event) {
        decorate((Player) event.getPlayer());
    }

    @Override
    public void onClose(InventoryCloseEvent event) {
    }
}
