/*
 * Renders one shop category as a paged 54-slot chest menu and turns clicks into buy or sell
 * actions. decorate first pins items that have their own slot into the top 45 slots. It then fills
 * the remaining free top slots with a page-sized slice of the other items and puts the previous,
 * back and next controls in the bottom row. Each item button opens a QuantityGUI on a plain click
 * or trades one stack directly on a shift click. Navigation never changes this object; every page
 * change or refresh builds a new CategoryGUI with its own page and opens it through the
 * GUIManager.
 */
package com.example.dynamicshop.inventory.impl;

import com.example.dynamicshop.inventory.InventoryButton;
import com.example.dynamicshop.inventory.InventoryGUI;
import com.example.dynamicshop.inventory.gui.GUIManager;
import com.cryptomorin.xseries.XMaterial;
import com.example.dynamicshop.manager.DataManager;
import com.example.dynamicshop.manager.ShopManager;
import com.example.dynamicshop.model.ShopCategory;
import com.example.dynamicshop.model.ShopItem;
import com.example.dynamicshop.util.ItemBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

/**
 * GUI hiển thị vật phẩm trong 1 category
 */
public class CategoryGUI extends InventoryGUI {

    private final ShopCategory category;
    private final DataManager dataManager;
    private final ShopManager shopManager;
    private final GUIManager guiManager;
    /**
     * Zero-based page index, fixed after construction; the title shows it plus one.
     */
    private int page;

    /**
     * The top five rows (slots 0 to 44) hold items, and the sixth row is kept for the controls.
     */
    private static final int ITEMS_PER_PAGE = 45;

    public CategoryGUI(ShopCategory category, DataManager dataManager,
                       ShopManager shopManager, GUIManager guiManager) {
        this(category, dataManager, shopManager, guiManager, 0);
    }

    public CategoryGUI(ShopCategory category, DataManager dataManager,
                       ShopManager shopManager, GUIManager guiManager, int page) {
        this.category = category;
        this.dataManager = dataManager;
        this.shopManager = shopManager;
        this.guiManager = guiManager;
        this.page = page;
    }

    @Override
    protected Inventory createInventory() {
        // Six rows of nine slots; the one-based page number follows the colour-translated category
        // name.
        return Bukkit.createInventory(null, 54,
                ChatColor.translateAlternateColorCodes('&',
                        category.getName()) + " §7(Page " + (page + 1) + ")");
    }

    @Override
    public void decorate(Player player) {
        // The full category list is also passed to each item button along with the item itself.
        List<ShopItem> items = dataManager.getItemsByCategory(category.getId());

        List<ShopItem> customSlots = new ArrayList<>();
        List<ShopItem> defaultSlots = new ArrayList<>();

        // Phân chia items
        for (ShopItem item : items) {
            // Custom-slot items are pulled out so they are laid down before the paged fill and are
            // never counted in pagination.
            if (item.hasCustomSlot()) {
                customSlots.add(item);
            } else {
                defaultSlots.add(item);
            }
        }

        Set<Integer> occupiedSlots = new HashSet<>();

        // Đặt items có custom slot trước
        for (ShopItem item : customSlots) {
            int slot = item.getSlot();
            // An item whose custom slot is outside 0 to 44 is not placed at all. Slots in range
            // are reserved on every page, because this loop ignores the page number.
            if (slot >= 0 && slot <= 44) {
                occupiedSlots.add(slot);
                placeItemButton(slot, item, items);
            }
        }

        // Đặt items còn lại (phân trang), as many a page as the custom-slot items leave slots free
        int perPage = ITEMS_PER_PAGE - occupiedSlots.size();
        // perPage shrinks by the number of reserved slots: with items pinned at 0 and 3, perPage
        // is 43 and page 1 starts at index 43.
        int startIndex = page * perPage;
        // Example: with no custom slots, page 2 with 100 default items gives startIndex 90 and
        // endIndex min(135, 100) = 100.
        int endIndex = Math.min(startIndex + perPage, defaultSlots.size());

        List<ShopItem> pageItems = defaultSlots.subList(startIndex, endIndex);

        int currentSlot = 0;
        for (ShopItem item : pageItems) {
            // Skips reserved slots: with 0 and 3 occupied, the first three paged items land in
            // slots 1, 2 and 4.
            while (currentSlot < ITEMS_PER_PAGE && occupiedSlots.contains(currentSlot)) {
                currentSlot++;
            }

            // Stops once the top area is full, so no item spills into the control row.
            if (currentSlot >= ITEMS_PER_PAGE) break;

            occupiedSlots.add(currentSlot);
            placeItemButton(currentSlot, item, items);
            currentSlot++;
        }

        // Pagination controls
        if (page > 0) {
            addButton(48, new InventoryButton()
                    .creator(p -> new ItemBuilder(XMaterial.ARROW)
                            .name("§ePrevious Page")
                            .build())
                    .consumer(event -> {
                        Player p = (Player) event.getWhoClicked();
                        CategoryGUI prevPage = new CategoryGUI(category, dataManager, shopManager, guiManager, page - 1);
                        guiManager.openGUI(prevPage, p);
                    }));
        }

        // The next arrow appears only while default items remain past this page's slice.
        if (endIndex < defaultSlots.size()) {
            addButton(50, new InventoryButton()
                    .creator(p -> new ItemBuilder(XMaterial.ARROW)
                            .name("§eNext Page")
                            .build())
                    .consumer(event -> {
                        Player p = (Player) event.getWhoClicked();
                        CategoryGUI nextPage = new CategoryGUI(category, dataManager, shopManager, guiManager, page + 1);
                        guiManager.openGUI(nextPage, p);
                    }));
        }

        // Back button
        addButton(49, new InventoryButton()
                .creator(p -> new ItemBuilder(XMaterial.BARRIER)
                        .name("§cBack")
                        .build())
                .consumer(event -> {
                    // Back always opens a newly built MainShopGUI, not a stored earlier screen.
                    Player p = (Player) event.getWhoClicked();
                    MainShopGUI mainShop = new MainShopGUI(dataManager, shopManager, guiManager);
                    guiManager.openGUI(mainShop, p);
                }));

        // Runs after every addButton call above, so the parent's decorate sees the full set of
        // buttons.
        super.decorate(player);
    }

    /**
     * Registers one trade button in the given slot. The creator lambda builds the icon and lore,
     * and the consumer chooses the action from the click type.
     */
    private void placeItemButton(int slot, ShopItem item, List<ShopItem> allItems) {
        addButton(slot, new InventoryButton()
                .creator(p -> {
                    // A configured filler material takes precedence. Otherwise the item key is
                    // matched to a material, with stone as the fallback when nothing matches.
                    XMaterial material = item.hasFillerItem() ?
                            item.getFillerItem() :
                            XMaterial.matchXMaterial(item.getKey()).orElse(XMaterial.STONE);

                    List<String> lore = new ArrayList<>();
                    lore.add("§7Buy Price: §a$" + String.format("%.2f", item.getCurrentPrice()));
                    // The sell figure shown is 70 percent of the current price, so a price of
                    // 10.00 shows 7.00.
                    lore.add("§7Sell Price: §e$" + String.format("%.2f", item.getCurrentPrice() * 0.7));
                    lore.add("§7Stock: §f" + item.getCurrentStock() + "/" + item.getMaxStock());
                    lore.add("§7Trend: " + item.getTrendSymbol() + " §f" +
                            String.format("%.2f%%", item.getPriceChangePercent()));
                    lore.add("");
                    lore.add("§eLeft Click §7to buy");
                    lore.add("§eRight Click §7to sell");
                    lore.add("§eShift Click §7for max");

                    return new ItemBuilder(material)
                            .name("§6" + item.getKey().replace("_", " "))
                            .lore(lore)
                            .build();
                })
                .consumer(event -> {
                    Player p = (Player) event.getWhoClicked();
                    ClickType click = event.getClick();

                    // Only these four click types do anything; any other click type is ignored.
                    if (click == ClickType.LEFT) {
                        // Buy dialog
                        QuantityGUI buyGUI = new QuantityGUI(item, true, shopManager, guiManager, this);
                        guiManager.openGUI(buyGUI, p);
                    } else if (click == ClickType.RIGHT) {
                        // Sell dialog
                        QuantityGUI sellGUI = new QuantityGUI(item, false, shopManager, guiManager, this);
                        guiManager.openGUI(sellGUI, p);
                    } else if (click == ClickType.SHIFT_LEFT) {
                        // Buy max
                        int maxBuy = Math.min(item.getCurrentStock(), 64);
                        shopManager.handleBuy(p, item, maxBuy);
                        // Refresh page
                        CategoryGUI refreshed = new CategoryGUI(category, dataManager, shopManager, guiManager, page);
                        guiManager.openGUI(refreshed, p);
                    } else if (click == ClickType.SHIFT_RIGHT) {
                        // Sell max
                        shopManager.handleSell(p, item, 64);
                        // Refresh page
                        CategoryGUI refreshed = new CategoryGUI(category, dataManager, shopManager, guiManager, page);
                        guiManager.openGUI(refreshed, p);
                    }
                }));
    }
}
