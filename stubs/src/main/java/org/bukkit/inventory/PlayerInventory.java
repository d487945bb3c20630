package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for Bukkit's PlayerInventory: 36 slots, the first of which is the held one.
 */
public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(36, "Inventory");
    }

    /** The held stack itself, so a change to it changes the inventory; air when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(0);
        return held != null ? held : new ItemStack(Material.AIR, 0);
    }
}
