/*
 * Loads player-facing text from language.yml in the plugin data folder, translates '&' color
 * codes, caches each looked-up key, and sends the text to players with the "prefix" message in
 * front and %name% placeholders filled in. loadLanguage runs from the constructor and again on
 * reload. Each time it swaps in a fresh configuration and empties the cache, so edited text is
 * picked up. The sendMessage overloads turn up to six placeholder/value pairs into a map and go
 * through send, so each of them follows the same prefix-then-format path.
 */
package com.example.dynamicshop.manager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MessageManager {
    private final JavaPlugin plugin;
    /**
     * Replaced as a whole on each loadLanguage call; getMessage reads keys from it only on a cache
     * miss.
     */
    private FileConfiguration langConfig;
    /**
     * Holds color-translated strings keyed by config path, including the fallback text for missing
     * keys; emptied on every load so it never outlives the configuration it came from.
     */
    private final Map<String, String> messageCache = new HashMap<>();
    
    public MessageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        // Loading here lets getMessage be called as soon as the object exists.
        loadLanguage();
    }
    
    public void loadLanguage() {
        // Save the default language file if it doesn't exist
        File langFile = new File(plugin.getDataFolder(), "language.yml");
        if (!langFile.exists()) {
            // Passing false keeps an existing file from being overwritten, so the bundled default
            // is copied only on first run and server edits survive.
            plugin.saveResource("language.yml", false);
        }
        
        // Load language config
        langConfig = YamlConfiguration.loadConfiguration(langFile);
        
        // Clear cache
        messageCache.clear();
    }

    public String getMessage(String key) {
        // Check cache first
        if (messageCache.containsKey(key)) {
            // Cached values are already color-translated, so a hit skips both the config lookup
            // and the translation.
            return messageCache.get(key);
        }
        
        // Get from config
        String message = langConfig.getString(key, "&cMessage not found: " + key);
        // A missing key falls back to red "Message not found" text, which is also translated and
        // cached; adding the key to the file therefore needs a reload before it shows.
        message = ChatColor.translateAlternateColorCodes('&', message);
        
        // Cache the message
        messageCache.put(key, message);
        
        return message;
    }

    public String getMessageWithPrefix(String key) {
        // The prefix goes through the same cache; with prefix "&8[Shop] " the result is the
        // translated prefix directly followed by the translated message.
        String prefix = getMessage("prefix");
        return prefix + getMessage(key);
    }
    
    public String format(String message, Map<String, String> placeholders) {
        String result = message;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Keys are given without percent signs and every occurrence of %key% is replaced, e.g.
            // {"amount"="5"} turns "Bought %amount%" into "Bought 5"; tokens with no entry stay as
            // they are, and an empty map returns the message unchanged.
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return result;
    }
    
    public void send(Player player, String key) {
        player.sendMessage(getMessageWithPrefix(key));
    }
    
    public void send(Player player, String key, Map<String, String> placeholders) {
        String message = getMessageWithPrefix(key);
        // Formatting runs after the prefix is attached, so placeholders inside the prefix are
        // filled too.
        message = format(message, placeholders);
        player.sendMessage(message);
    }
    
    public String getFormatted(String key, Map<String, String> placeholders) {
        // No prefix here; the returned text is meant for use inside other output.
        String message = getMessage(key);
        return format(message, placeholders);
    }
    
    public void reload() {
        // Same as loadLanguage: re-reads the file and clears every cached message.
        loadLanguage();
    }

    // Overloads taking placeholder/value pairs; each placeholder's first and last character (the % signs) are stripped
    public void sendMessage(Player player, String key) {
        send(player, key);
    }
    
    public void sendMessage(Player player, String key, String placeholder1, String value1) {
        Map<String, String> placeholders = new HashMap<>();
        // Each placeholder needs at least two characters, "%max%" becoming "max"; a shorter string
        // makes substring throw. When two pairs strip to the same name, the later value wins.
        placeholders.put(placeholder1.substring(1, placeholder1.length() - 1), value1);
        send(player, key, placeholders);
    }
    
    public void sendMessage(Player player, String key, String placeholder1, String value1, String placeholder2, String value2) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put(placeholder1.substring(1, placeholder1.length() - 1), value1);
        placeholders.put(placeholder2.substring(1, placeholder2.length() - 1), value2);
        send(player, key, placeholders);
    }
    
    public void sendMessage(Player player, String key, String placeholder1, String value1, String placeholder2, String value2, String placeholder3, String value3) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put(placeholder1.substring(1, placeholder1.length() - 1), value1);
        placeholders.put(placeholder2.substring(1, placeholder2.length() - 1), value2);
        placeholders.put(placeholder3.substring(1, placeholder3.length() - 1), value3);
        send(player, key, placeholders);
    }

    public void sendMessage(Player player, String key, String placeholder1, String value1, String placeholder2, String value2, 
        String placeholder3, String value3, String placeholder4, String value4) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put(placeholder1.substring(1, placeholder1.length() - 1), value1);
        placeholders.put(placeholder2.substring(1, placeholder2.length() - 1), value2);
        placeholders.put(placeholder3.substring(1, placeholder3.length() - 1), value3);
        placeholders.put(placeholder4.substring(1, placeholder4.length() - 1), value4);
        send(player, key, placeholders);
    }
    
    public void sendMessage(Player player, String key, String placeholder1, String value1, String placeholder2, String value2, 
        String placeholder3, String value3, String placeholder4, String value4, String placeholder5, String value5) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put(placeholder1.substring(1, placeholder1.length() - 1), value1);
        placeholders.put(placeholder2.substring(1, placeholder2.length() - 1), value2);
        placeholders.put(placeholder3.substring(1, placeholder3.length() - 1), value3);
        placeholders.put(placeholder4.substring(1, placeholder4.length() - 1), value4);
        placeholders.put(placeholder5.substring(1, placeholder5.length() - 1), value5);
        send(player, key, placeholders);
    }
    
    public void sendMessage(Player player, String key, String placeholder1, String value1, String placeholder2, String value2, 
        String placeholder3, String value3, String placeholder4, String value4, String placeholder5, String value5, 
        String placeholder6, String value6) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put(placeholder1.substring(1, placeholder1.length() - 1), value1);
        placeholders.put(placeholder2.substring(1, placeholder2.length() - 1), value2);
        placeholders.put(placeholder3.substring(1, placeholder3.length() - 1), value3);
        placeholders.put(placeholder4.substring(1, placeholder4.length() - 1), value4);
        placeholders.put(placeholder5.substring(1, placeholder5.length() - 1), value5);
        placeholders.put(placeholder6.substring(1, placeholder6.length() - 1), value6);
        send(player, key, placeholders);
    }
}
