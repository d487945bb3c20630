/*
 * Formats buy, sell and price-change notices and posts each one as a JSON message to a Discord
 * webhook. Each notify method checks its own flag. send then also requires the master switch and a
 * non-empty URL. It builds the body on the calling thread and hands the HTTP POST to a Bukkit
 * async task, so the caller never waits on the network. Errors and answers of 300 or above are
 * only logged, never retried or passed back to the caller.
 */
package com.example.dynamicshop.manager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Trade and price notices, posted to a Discord webhook off the main thread
 */
public class DiscordWebhookManager {
    private final JavaPlugin plugin;
    private final boolean enabled;
    private final String webhookUrl;
    private final boolean notifyPriceChange;
    private final boolean notifyBuy;
    private final boolean notifySell;

    public DiscordWebhookManager(JavaPlugin plugin, boolean enabled, String webhookUrl,
                                 boolean notifyPriceChange, boolean notifyBuy, boolean notifySell) {
        this.plugin = plugin;
        this.enabled = enabled;
        this.webhookUrl = webhookUrl;
        this.notifyPriceChange = notifyPriceChange;
        this.notifyBuy = notifyBuy;
        this.notifySell = notifySell;
    }

    public void notifyBuy(Player player, String itemName, int amount, double total) {
        if (notifyBuy) {
            // String.format uses the default locale, so the decimal separator follows the server
            // locale. For a total of 840 it prints 840.00.
            send(String.format("🛒 %s bought %dx %s for %.2f", player.getName(), amount, itemName, total));
        }
    }

    public void notifySell(Player player, String itemName, int amount, double total) {
        if (notifySell) {
            send(String.format("💰 %s sold %dx %s for %.2f", player.getName(), amount, itemName, total));
        }
    }

    public void notifyPriceIncrease(String itemName, double oldPrice, double newPrice, double percent) {
        if (notifyPriceChange) {
            // The format itself adds the plus sign, so a percent of 20 prints (+20.0%).
            send(String.format("📈 %s price rose from %.2f to %.2f (+%.1f%%)", itemName, oldPrice, newPrice, percent));
        }
    }

    public void notifyPriceDecrease(String itemName, double oldPrice, double newPrice, double percent) {
        if (notifyPriceChange) {
            // No sign is added here, so the caller's value appears as given. A percent of -5
            // prints (-5.0%).
            send(String.format("📉 %s price fell from %.2f to %.2f (%.1f%%)", itemName, oldPrice, newPrice, percent));
        }
    }

    private void send(String content) {
        if (!enabled || webhookUrl == null || webhookUrl.isEmpty()) {
            return;
        }
        // Backslashes are escaped first, so the backslashes added later for quotes and newlines
        // are not doubled. This keeps the message a valid JSON string.
        String json = "{\"content\": \"" + content.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}";
        // Only the network work runs on the async task. The JSON is already built, so the task
        // captures only fixed strings.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // A malformed URL throws IllegalArgumentException from URI.create. It is caught
                // below together with I/O errors, so a bad config value only logs a warning.
                HttpURLConnection connection = (HttpURLConnection) URI.create(webhookUrl).toURL().openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode sends the request and waits for the answer's status line.
                int status = connection.getResponseCode();
                if (status >= 300) {
                    plugin.getLogger().warning("Discord webhook answered HTTP " + status);
                }
                connection.disconnect();
            } catch (IOException | IllegalArgumentException e) {
                plugin.getLogger().warning("Discord webhook failed: " + e.getMessage());
            }
        });
    }
}
