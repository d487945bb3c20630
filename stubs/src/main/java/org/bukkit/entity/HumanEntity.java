package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for Bukkit's HumanEntity: its own inventory, the one screen it has open and its place
 * in the server's one world. Opening and closing a screen fire the events a server fires.
 */
public class HumanEntity {
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;

    public HumanEntity(String name) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public PlayerInventory getInventory() { return inventory; }
    public World getWorld() { return Bukkit.getServer().getWorlds().get(0); }
    public Location getLocation() { return new Location(name + "'s feet"); }

    /** The open screen's inventory, or null; a real server gives an InventoryView here. */
    public Inventory getOpenInventory() { return openInventory; }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        Bukkit.getPluginManager().callEvent(new InventoryOpenEvent(this, inventory));
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }
}
