package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's World, only as far as items dropped on the ground: the server prints them.
 */
public class World {
    public Item dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getLogger().info(item + " dropped at " + location);
        return new Item();
    }
}
