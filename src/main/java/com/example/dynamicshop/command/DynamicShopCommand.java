/*
 * Handles /dynamicshop for senders with dynamicshop.admin: the single subcommand reload, matched
 * case-insensitively, runs reloadPluginConfig, and any other input gets the usage line.
 */
package com.example.dynamicshop.command;

import com.example.dynamicshop.DynamicShop;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DynamicShopCommand implements CommandExecutor {

    private final DynamicShop plugin;

    public DynamicShopCommand(DynamicShop plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("dynamicshop.admin")) {
            sender.sendMessage("§cYou don't have permission to use this command!");
            // Every branch returns true, so Bukkit never adds the plugin.yml usage text; this
            // method sends its own messages.
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage("§cUsage: /dynamicshop reload");
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadPluginConfig();
            sender.sendMessage("§aConfiguration and data reloaded successfully!");
            return true;
        }

        sender.sendMessage("§cUsage: /dynamicshop reload");
        return true;
    }
}
