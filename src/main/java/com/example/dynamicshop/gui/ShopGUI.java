/*
 * Drives a 54-slot, paginated buy and sell menu. populateInventory rebuilds everything from
 * scratch: up to nine category books in the top row, up to 36 item buttons in slots 9 to 44 for
 * the current page and category, and previous, close and next controls in slots 45, 49 and 53.
 * Category and page clicks change currentCategory and currentPage, then rebuild. Left or right
 * clicks on an item run handleBuy or handleSell, which move one unit and the money, apply the
 * price impact, start the cooldown, save and rebuild so the lore shows the new price.
 */
package com.example.dynamicshop.gui;

import com.example.dynamicshop.DynamicShop;
import com.example.dynamicshop.inventory.InventoryButton;
import com.example.dynamicshop.inventory.InventoryGUI;
import com.cryptomorin.xseries.XMaterial;
import com.example.dynamicshop.inventory.gui.GUIManager;
import com.example.dynamicshop.manager.DataManager;
import com.example.dynamicshop.manager.EconomyManager;
import com.example.dynamicshop.manager.PriceManager;
import com.example.dynamicshop.model.ShopItem;
import com.example.dynamicshop.util.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShopGUI extends InventoryGUI {
    private final DynamicShop plugin;
    private final GUIManager guiManager;
    private final PriceManager priceManager;
    private final DataManager dataManager;
    private int currentPage = 0;
    /**
     * null means no category filter, so every item is listed until a category book is clicked.
     */
    private String currentCategory = null;

    public ShopGUI(DynamicShop plugin, GUIManager guiManager, PriceManager priceManager, DataManager dataManager) {
        this.plugin = plugin;
        this.guiManager = guiManager;
        this.priceManager = priceManager;
        this.dataManager = dataManager;
        populateInventory();
    }

    @Override
    protected Inventory createInventory() {
        return Bukkit.createInventory(null, 54, plugin.getConfig().getString("shop.title", "Dynamic Shop"));
    }

    private void populateInventory() {
        // Clearing items and buttons first means slots the new page does not fill end up empty
        // instead of keeping the previous page's entries.
        getInventory().clear();
        clearButtons();

        // カテゴリボタン
        List<String> categories = plugin.getConfig().getStringList("shop.categories");
        // Only the first nine configured categories fit in slots 0 to 8; further ones get no
        // button.
        for (int i = 0; i < Math.min(categories.size(), 9); i++) {
            String category = categories.get(i);
            addButton(i, new InventoryButton()
                    .creator(player -> new ItemBuilder(XMaterial.BOOK)
                            .name("§6" + category)
                            .build())
                    .consumer(event -> {
                        // Switching category returns to page 0, since the old page number may lie
                        // past the end of the smaller filtered list.
                        currentCategory = category;
                        currentPage = 0;
                        populateInventory();
                    }));
        }

        // ナビゲーションボタン
        addButton(45, new InventoryButton()
                .creator(player -> new ItemBuilder(XMaterial.ARROW)
                        .name("§aPrevious Page")
                        .build())
                .consumer(event -> {
                    if (currentPage > 0) {
                        currentPage--;
                        populateInventory();
                    }
                }));
        addButton(49, new InventoryButton()
                .creator(player -> new ItemBuilder(XMaterial.BARRIER)
                        .name("§cClose")
                        .build())
                .consumer(event -> event.getWhoClicked().closeInventory()));
        addButton(53, new InventoryButton()
                .creator(player -> new ItemBuilder(XMaterial.ARROW)
                        .name("§aNext Page")
                        .build())
                .consumer(event -> {
                    // Paging past the last page leaves the item area empty, because
                    // getItemsForPage clamps the start index to the list size.
                    currentPage++;
                    populateInventory();
                }));

        // アイテムボタン
        List<ShopItem> items = getItemsForPage();
        // Item i of the page goes to slot 9 + i, so 36 items fill slots 9 to 44 and never reach
        // the navigation row.
        for (int i = 0; i < Math.min(items.size(), 36); i++) {
            final ShopItem item = items.get(i);
            addButton(9 + i, new InventoryButton()
                    .creator(player -> createItemDisplay(item))
                    .consumer(event -> {
                        Player player = (Player) event.getWhoClicked();
                        // Left click buys one and right click sells one; other click types, such
                        // as middle click, do nothing.
                        if (event.isLeftClick()) {
                            handleBuy(player, item);
                        } else if (event.isRightClick()) {
                            handleSell(player, item);
                        }
                    }));
        }
    }

    /**
     * Filters DataManager's items by currentCategory in the map's iteration order, then takes a
     * 36-item window. With 80 matching items, page 2 starts at 72 and shows items 72 to 79; page 3
     * gets start min(108, 80) = 80 and an empty subList(80, 80).
     */
    private List<ShopItem> getItemsForPage() {
        List<ShopItem> allItems = new ArrayList<>();
        for (ShopItem item : dataManager.getAllItems().values()) {
            if (currentCategory == null || currentCategory.equals(item.getCategory())) {
                allItems.add(item);
            }
        }
        int start = Math.min(currentPage * 36, allItems.size());
        return allItems.subList(start, Math.min(start + 36, allItems.size()));
    }

    private ItemStack createItemDisplay(ShopItem item) {
        // A key with no matching material is still shown, as stone; underscores in the key become
        // spaces in the name.
        XMaterial xMaterial = XMaterial.matchXMaterial(item.getKey()).orElse(XMaterial.STONE);
        String trendArrow = getTrendIndicator(item);
        double changePercent = calculateChangePercent(item);

        return new ItemBuilder(xMaterial)
                .name("§e" + item.getKey().replace("_", " "))
                .lore(
                        "§7Price: §f" + String.format("%.2f", item.getCurrentPrice()),
                        "§7Stock: §f" + item.getCurrentStock() + "/" + item.getMaxStock(),
                        "§7Trend: " + trendArrow + " §f(" + String.format("%.1f", changePercent) + "%)",
                        "",
                        "§aLeft-click to buy",
                        "§cRight-click to sell")
                .build();
    }

    private String getTrendIndicator(ShopItem item) {
        return item.getTrendSymbol();
    }

    private double calculateChangePercent(ShopItem item) {
        return item.getPriceChangePercent();
    }

    /**
     * Checks cooldown, then economy, then balance and stock. The fee is read from
     * economy.buy-fee-percent on each click as a percentage: price 100 with 5 gives a fee of 5 and
     * a total of 105, and the default 0 charges the bare price.
     */
    private void handleBuy(Player player, ShopItem item) {
        if (plugin.getCooldownManager().isOnCooldown(player, item.getId())) {
            player.sendMessage("§cCooldown remaining: " +
                    plugin.getCooldownManager().getRemainingCooldown(player, item.getId()) + " seconds");
            return;
        }

        EconomyManager econ = plugin.getEconomyManager();
        if (!econ.isEnabled())
            return;

        double price = item.getCurrentPrice();
        double fee = price * (plugin.getConfig().getDouble("economy.buy-fee-percent", 0.0) / 100.0);
        double totalCost = price + fee;

        if (econ.getBalance(player) >= totalCost && item.getCurrentStock() > 0) {
            // The item is handed over only if the withdrawal succeeds; whatever a full inventory
            // cannot take is dropped at the player's feet.
            if (econ.withdrawPlayer(player, totalCost)) {
                player.getInventory().addItem(item.getMaterial().parseItem()).values()
                        .forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));
                // Price impact, cooldown and save follow only a successful purchase, and the save
                // persists the new price at once rather than waiting for the timer.
                plugin.getPriceManager().applyBuyImpact(item, 1);
                plugin.getCooldownManager().setCooldown(player, item.getId());
                plugin.getDataManager().saveData();
                player.sendMessage("§aBought 1 " + item.getKey() + " for " + econ.format(totalCost));
                populateInventory(); // 価格表示を更新
            }
        } else {
            player.sendMessage("§cNot enough money or item out of stock!");
        }
    }

    /**
     * Sells from the main hand only, matched against the material named by the item's key; a key
     * with no material match refuses the sale. With price 100 and economy.sell-fee-percent 3 the
     * player receives 97.
     */
    private void handleSell(Player player, ShopItem item) {
        if (plugin.getCooldownManager().isOnCooldown(player, item.getId())) {
            player.sendMessage("§cCooldown remaining: " +
                    plugin.getCooldownManager().getRemainingCooldown(player, item.getId()) + " seconds");
            return;
        }

        EconomyManager econ = plugin.getEconomyManager();
        if (!econ.isEnabled())
            return;

        ItemStack handItem = player.getInventory().getItemInMainHand();
        XMaterial xMaterial = XMaterial.matchXMaterial(item.getKey()).orElse(null);

        if (xMaterial != null && xMaterial.parseMaterial() == handItem.getType() && handItem.getAmount() > 0) {
            double price = item.getCurrentPrice();
            double fee = price * (plugin.getConfig().getDouble("economy.sell-fee-percent", 0.0) / 100.0);
            double receive = price - fee;

            // One unit is removed before the money is deposited; at amount 1 this empties the hand
            // slot.
            handItem.setAmount(handItem.getAmount() - 1);
            econ.depositPlayer(player, receive);
            plugin.getPriceManager().applySellImpact(item, 1);
            plugin.getCooldownManager().setCooldown(player, item.getId());
            plugin.getDataManager().saveData();
            player.sendMessage("§aSold 1 " + item.getKey() + " for " + econ.format(receive));
            populateInventory(); // 価格表示を更新
        } else {
            player.sendMessage("§cYou must hold the item in your main hand to sell!");
        }
    }

    @Override
    public void onOpen(InventoryOpenEvent event) {
        // Rebuilding on open refreshes prices and stock that changed while the menu was closed,
        // before the base class handles the event.
        populateInventory();
        super.onOpen(event);
    }

    /**
     * Nothing is reset here, so reopening this same instance resumes at its last category and
     * page.
     */
    @Override
    public void onClose(InventoryCloseEvent event) {
        super.onClose(event);
    }
}
