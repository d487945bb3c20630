package com.example.dynamicshop.manager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Per player and item: the time before the next trade
 */
public class CooldownManager {
    private final boolean enabled;
    private final long durationSeconds;
    // player UUID + item id -> end of the cooldown (millis)
    private final Map<String, Long> cooldowns = new HashMap<>();

    public CooldownManager(boolean enabled, long durationSeconds) {
        this.enabled = enabled;
        this.durationSeconds = durationSeconds;
    }

    public void setCooldown(Player player, String itemId) {
        if (enabled) {
            cooldowns.put(player.getUniqueId() + ":" + itemId, System.currentTimeMillis() + durationSeconds * 1000);
        }
    }

    public boolean hasCooldown(Player player, String itemId) {
        return getRemainingCooldown(player, itemId) > 0;
    }

    public boolean isOnCooldown(Player player, String itemId) {
        return hasCooldown(player, itemId);
    }

    /**
     * Seconds left, rounded up; 0 when none
     */
    public long getRemainingCooldown(Player player, String itemId) {
        Long end = cooldowns.get(player.getUniqueId() + ":" + itemId);
        long left = end == null ? 0 : end - System.currentTimeMillis();
        return left > 0 ? (left + 999) / 1000 : 0;
    }
}
