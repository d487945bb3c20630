package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's Plugin: a named plugin that the server enables and disables.
 */
public interface Plugin {
    String getName();

    default void onEnable() {
    }

    default void onDisable() {
    }
}
