package org.bukkit.entity;

/**
 * Stand-in for Bukkit's Item, a stack lying on the ground: the stand-in world only prints it.
 */
public class Item {
}
