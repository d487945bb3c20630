/*
 * Shows a three-row dialog for choosing a fixed amount to buy or sell of one shop item. Each of
 * six amount buttons shows the total and unit price. Clicking one passes its amount to ShopManager
 * and then reopens the GUI this dialog was started from. A back button reopens that GUI without
 * trading. The buying flag set at construction decides the title, prices, lore and which
 * ShopManager method runs.
 */
package com.example.dynamicshop.inventory.impl;

import com.example.dynamicshop.inventory.InventoryButton;
import com.example.dynamicshop.inventory.InventoryGUI;
import com.example.dynamicshop.inventory.gui.GUIManager;
import com.cryptomorin.xseries.XMaterial;
import com.example.dynamicshop.manager.ShopManager;
import com.example.dynamicshop.model.ShopItem;
import com.example.dynamicshop.util.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Dialog chọn số lượng cho Buy/Sell
 */
public class QuantityGUI extends InventoryGUI {

    private final ShopItem item;
    /**
     * True for a buy dialog and false for a sell dialog; fixed for the dialog's lifetime.
     */
    private final boolean buying;
    private final ShopManager shopManager;
    private final GUIManager guiManager;
    /**
     * The screen reopened after a trade or on back; the same object passed in is reused, not
     * rebuilt.
     */
    private final InventoryGUI previousGUI;

    public QuantityGUI(ShopItem item, boolean buying, ShopManager shopManager,
                       GUIManager guiManager, InventoryGUI previousGUI) {
        this.item = item;
        this.buying = buying;
        this.shopManager = shopManager;
        this.guiManager = guiManager;
        this.previousGUI = previousGUI;
    }

    @Override
    protected Inventory createInventory() {
        // 27 slots make three rows; underscores in the item key become spaces in the title.
        return Bukkit.createInventory(null, 27, "§6" + (buying ? "Buy" : "Sell") + ": " + item.getKey().replace("_", " "));
    }

    @Override
    public void decorate(Player player) {
        // amounts and slots are parallel arrays: amount i goes in slot i, so 1 sits in slot 10 and
        // 64 in slot 15. Both arrays must keep the same length.
        int[] amounts = {1, 4, 8, 16, 32, 64};
        int[] slots = {10, 11, 12, 13, 14, 15};

        for (int i = 0; i < amounts.length; i++) {
            // Copied into a local variable so each lambda captures its own amount.
            int amount = amounts[i];
            addButton(slots[i], new InventoryButton()
                    .creator(p -> {
                        // Sell totals use 70 percent of the current price: at 2.50 each, buying 16
                        // shows 40.00 and selling 16 shows 28.00.
                        double price = buying ?
                                item.getCurrentPrice() * amount :
                                item.getCurrentPrice() * 0.7 * amount;

                        // The icon comes only from matching the item key, ignoring any filler
                        // material, with stone as the fallback.
                        return new ItemBuilder(XMaterial.matchXMaterial(item.getKey())
                                .orElse(XMaterial.STONE))
                                .name("§6" + amount + "x")
                                .lore(
                                        "§7Price: §a$" + String.format("%.2f", price),
                                        "§7Unit Price: §a$" + String.format("%.2f",
                                                buying ? item.getCurrentPrice() : item.getCurrentPrice() * 0.7),
                                        "",
                                        "§eClick to " + (buying ? "buy" : "sell")
                                )
                                .amount(Math.min(amount, 64))
                                .build();
                    })
                    .consumer(event -> {
                        Player p = (Player) event.getWhoClicked();

                        // The trade runs before the previous screen is reopened.
                        if (buying) {
                            shopManager.handleBuy(p, item, amount);
                        } else {
                            shopManager.handleSell(p, item, amount);
                        }

                        // Quay về màn hình trước
                        guiManager.openGUI(previousGUI, p);
                    }));
        }

        // Back button
        addButton(22, new InventoryButton()
                .creator(p -> new ItemBuilder(XMaterial.BARRIER)
                        .name("§cBack")
                        .build())
                .consumer(event -> {
                    Player p = (Player) event.getWhoClicked();
                    guiManager.openGUI(previousGUI, p);
                }));

        // Runs last so all seven buttons are registered first.
        super.decorate(player);
    }
}
