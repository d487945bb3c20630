/*
 * Opens the shop menu for /shop: console senders are refused, players need dynamicshop.use, and
 * each call builds a new MainShopGUI with the shared DataManager, ShopManager and GUIManager and
 * hands it to GUIManager to show.
 */
package com.example.dynamicshop.command;

import com.example.dynamicshop.inventory.gui.GUIManager;
import com.example.dynamicshop.inventory.impl.MainShopGUI;
import com.example.dynamicshop.manager.DataManager;
import com.example.dynamicshop.manager.ShopManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShopCommand implements CommandExecutor {

    private final DataManager dataManager;
    private final ShopManager shopManager;
    private final GUIManager guiManager;

    public ShopCommand(DataManager dataManager, ShopManager shopManager, GUIManager guiManager) {
        this.dataManager = dataManager;
        this.shopManager = shopManager;
        this.guiManager = guiManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a Player has an inventory view the menu can be opened in.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command!");
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("dynamicshop.use")) {
            player.sendMessage("§cYou don't have permission to use the shop!");
            return true;
        }

        // A fresh menu per call, so players never share one GUI instance.
        MainShopGUI gui = new MainShopGUI(dataManager, shopManager, guiManager);
        guiManager.openGUI(gui, player);
        return true;
    }
}
