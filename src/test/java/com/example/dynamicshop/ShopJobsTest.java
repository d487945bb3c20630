/*
 * End-to-end jobs. Each test starts a fresh server, drives it as steve with commands and clicks,
 * then checks screens, chat lines, balance, inventory and item price and stock. Slot numbers come
 * from the shipped config: the ores screen shows coal at 0 and diamond at 3. On the category
 * screen a left click opens the buy quantity screen and a right click opens the sell one. Diamond
 * starts at price 50 with stock 250, and coal with stock 500.
 */
package com.example.dynamicshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.dynamicshop.gui.ShopGUI;
import com.example.standin.WebhookReceiver;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * One test a job, through the stand-in server with the shipped config.yml: main screen
 * blocks at 10, food at 11, ores at 22; ores holds coal, iron ingot, gold ingot, diamond.
 */
class ShopJobsTest extends ServerTest {

    @Test
    void enableWritesResourcesLoadsConfigAndRunsWithoutVault() throws Exception {
        start(false, null);
        assertTrue(Files.exists(folder.resolve("plugins/DynamicShop/config.yml")));
        assertTrue(Files.exists(folder.resolve("plugins/DynamicShop/language.yml")));
        assertEquals(List.of("blocks", "ores", "food"), List.copyOf(plugin.getDataManager().getCategories().keySet()));
        assertEquals(11, plugin.getDataManager().getItems().size());
        assertTrue(said("WARNING: [DynamicShop] Vault not found! Economy features disabled."));
        assertTrue(said("[DynamicShop] DynamicShop enabled successfully!"));
        // Without Vault the buy is refused before any other check, and the player is told the
        // economy is disabled.
        assertFalse(plugin.getShopManager().buyItem(server.player("steve"), item("coal"), 1));
        assertTrue(said("-> steve: §8[§6Shop§8] §r§cThe economy is disabled"));
    }

    @Test
    void shopOpensTheMainScreenForPlayersOnly() throws Exception {
        start(true, null);
        run("console /shop");
        assertTrue(said("-> console: §cOnly players can use this command!"));
        run("steve /shop");
        assertEquals("§6§lDynamic Shop", screen().getTitle());
        assertEquals("§aBuilding Blocks", name(10));
        assertEquals("§6Food", name(11));
        assertEquals("§bOres and Minerals", name(22));
        assertEquals(List.of("§7Click to browse"), screen().getItem(22).getItemMeta().getLore());
        // Slot 49 on the main screen closes it, leaving steve with no open screen.
        run("click steve 49");
        assertNull(screen());
    }

    @Test
    void categoryScreenShowsPricesAndPagesWithCustomSlotsOnEveryPage() throws Exception {
        start(true, config -> {
            // Fifty extra block items push the category past one page. Stone is pinned to slot 40.
            for (int i = 0; i < 50; i++) {
                config.set("items.extra" + i + ".category", "blocks");
            }
            config.set("items.stone.slot", 40);
        });
        run("steve /shop", "click steve 10");
        assertEquals("§aBuilding Blocks §7(Page 1)", screen().getTitle());
        assertEquals("§6cobblestone", name(0));
        assertEquals(List.of("§7Buy Price: §a$1.00", "§7Sell Price: §e$0.70", "§7Stock: §f1000/2000",
                "§7Trend: §7◆ §f0.00%", "", "§eLeft Click §7to buy", "§eRight Click §7to sell", "§eShift Click §7for max"),
                screen().getItem(0).getItemMeta().getLore());
        // Stone sits at its pinned slot, and the other items fill the remaining content slots up
        // to 44. No back-page arrow appears at 48 on the first page.
        assertEquals("§6stone", name(40));
        assertEquals("§6extra40", name(44));
        assertNull(screen().getItem(48));
        // Slot 50 goes to the next page. The pinned stone shows again at 40. Slot 50 is empty on
        // the last page, slot 48 goes back, and 49 returns to the main screen.
        run("click steve 50");
        assertEquals("§aBuilding Blocks §7(Page 2)", screen().getTitle());
        assertEquals("§6extra41", name(0));
        assertEquals("§6stone", name(40));
        assertNull(screen().getItem(50));
        run("click steve 48");
        assertEquals("§aBuilding Blocks §7(Page 1)", screen().getTitle());
        run("click steve 49");
        assertEquals("§6§lDynamic Shop", screen().getTitle());
    }

    @Test
    void buyingThroughTheQuantityScreen() throws Exception {
        start(true, null);
        run("money steve 1000", "steve /shop", "click steve 22", "click steve 3");
        assertEquals("§6Buy: diamond", screen().getTitle());
        // Slot 13 buys 16. 16 × 50 × 1.05 fee = 840, so the balance goes from 1000 to 160 and
        // stock from 250 to 234. The price then rises above 50.
        run("click steve 13");
        assertEquals(1000 - 16 * 50 * 1.05, balance(), 1e-9);
        assertEquals(16, count(Material.DIAMOND));
        assertEquals(234, item("diamond").getCurrentStock());
        assertTrue(item("diamond").getCurrentPrice() > 50);
        assertTrue(said("-> steve: §8[§6Shop§8] §r§aBought 16x diamond for $840.00."));
        assertEquals("§bOres and Minerals §7(Page 1)", screen().getTitle());
        // A second buy of the same item within the 60-second cooldown is refused, and steve still
        // has 16 diamonds.
        run("click steve 3", "click steve 13");
        assertTrue(said("Wait 60 seconds before trading this item again."));
        assertEquals(16, count(Material.DIAMOND));
    }

    @Test
    void sellingThroughTheQuantityScreen() throws Exception {
        start(true, null);
        run("give steve diamond 20", "steve /shop", "click steve 22", "click steve 3 right");
        assertEquals("§6Sell: diamond", screen().getTitle());
        // Slot 12 sells 8. 8 × 50 × 0.7 sell ratio × 0.97 after fee = 271.60. Stock goes from 250
        // to 258, steve keeps 12 diamonds, and the price falls below 50.
        run("click steve 12");
        assertEquals(8 * 50 * 0.7 * 0.97, balance(), 1e-9);
        assertEquals(12, count(Material.DIAMOND));
        assertEquals(258, item("diamond").getCurrentStock());
        assertTrue(item("diamond").getCurrentPrice() < 50);
        assertTrue(said("Sold 8x diamond for $271.60."));
        // Trying to sell 8 coal with none in the inventory is refused, and coal stock stays at
        // 500.
        run("click steve 0 right", "click steve 12");
        assertTrue(said("You only have 0 of this item."));
        assertEquals(500, item("coal").getCurrentStock());
    }

    @Test
    void shiftClicksBuyAndSellAStackAtOnce() throws Exception {
        start(true, config -> config.set("cooldown.enabled", false));
        // A shift-left click buys a full stack of 64 coal without the quantity screen, so stock
        // goes from 500 to 436. Shift-right sells all 64 back, restoring 500.
        run("money steve 1000", "steve /shop", "click steve 22", "click steve 0 shift_left");
        assertEquals(64, count(Material.COAL));
        assertEquals(436, item("coal").getCurrentStock());
        assertEquals("§bOres and Minerals §7(Page 1)", screen().getTitle());
        run("click steve 0 shift_right");
        assertEquals(0, count(Material.COAL));
        assertEquals(500, item("coal").getCurrentStock());
        // 2304 stone is 36 stacks of 64, which fills the player inventory, so the 64 bought coal
        // are dropped at steve's feet.
        run("give steve stone 2304", "click steve 0 shift_left");
        assertTrue(said("COAL x64 dropped at steve's feet"));
    }

    @Test
    void pricesDriftBackOnTheSchedulerAndAreSaved() throws Exception {
        start(true, null);
        item("diamond").setCurrentPrice(100);
        // Nothing changes at tick 5999. At tick 6000 one drift step takes the price from 100 to
        // 99, and data.yml already holds the new price.
        run("tick 5999");
        assertEquals(100, item("diamond").getCurrentPrice());
        run("tick 1");
        assertEquals(99, item("diamond").getCurrentPrice(), 1e-9);
        YamlConfiguration data = YamlConfiguration.loadConfiguration(folder.resolve("plugins/DynamicShop/data.yml").toFile());
        assertEquals(99, data.getDouble("diamond.price"), 1e-9);
    }

    @Test
    void pricesAndStockSurviveARestart() throws Exception {
        start(true, null);
        // A shift-click buys 64 diamonds, taking stock from 250 to 186. After stop and start,
        // price and stock come back from data.yml.
        run("money steve 10000", "steve /shop", "click steve 22", "click steve 3 shift_left");
        double price = item("diamond").getCurrentPrice();
        run("stop");
        start(true, null);
        assertEquals(price, item("diamond").getCurrentPrice());
        assertEquals(186, item("diamond").getCurrentStock());
    }

    @Test
    void reloadIsForAdminsAndBringsNewFeesToTheShop() throws Exception {
        start(true, config -> config.set("cooldown.enabled", false));
        // alex is not op, so reload is refused. As op, the bare command shows its usage.
        run("alex /dynamicshop reload");
        assertTrue(said("-> alex: §cYou don't have permission to use this command!"));
        run("op alex", "alex /dynamicshop");
        assertTrue(said("-> alex: §cUsage: /dynamicshop reload"));
        run("money steve 10000", "steve /shop", "click steve 22", "click steve 3 shift_left");
        double price = item("diamond").getCurrentPrice();
        // This edits config.yml on disk while the server is running. The new fee applies only
        // after the reload below.
        editConfig(config -> config.set("economy.buy-fee", 0.5));
        run("console /dynamicshop reload");
        assertTrue(said("-> console: §aConfiguration and data reloaded successfully!"));
        // The reload first saves live prices and then reads them back, so the diamond price is
        // unchanged.
        assertEquals(price, item("diamond").getCurrentPrice());
        double before = balance();
        // Slot 10 on the quantity screen buys one, so the cost is the price × 1.5 under the new
        // 0.5 buy fee.
        run("steve /shop", "click steve 22", "click steve 3", "click steve 10");
        assertEquals(price * 1.5, before - balance(), 1e-9);
    }

    @Test
    void aBuyIsPostedToTheDiscordWebhook() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // A local HTTP receiver on a free port, given by port 0, collects each posted body.
        HttpServer receiver = WebhookReceiver.start(0, bodies::add);
        try {
            start(true, config -> {
                config.set("discord.enabled", true);
                config.set("discord.webhook-url", "http://127.0.0.1:" + receiver.getAddress().getPort() + "/");
            });
            run("money steve 1000", "steve /shop", "click steve 22", "click steve 3", "click steve 13");
            // The buy produces two posts, the buy notice and the price rise. Their arrival order
            // is not fixed, so both are taken and then checked with contains. Each poll waits up
            // to 10 seconds for the async post.
            List<String> posted = List.of(bodies.poll(10, TimeUnit.SECONDS), bodies.poll(10, TimeUnit.SECONDS));
            // The total is 16 × 50 × 1.05 = 840.00.
            assertTrue(posted.contains("{\"content\": \"🛒 steve bought 16x diamond for 840.00\"}"), posted::toString);
            assertTrue(posted.stream().anyMatch(body -> body.contains("diamond price rose from 50.00")), posted::toString);
        } finally {
            receiver.stop(0);
        }
    }

    @Test
    void shopGuiPagesFiltersByCategoryBuysAndSellsOne() throws Exception {
        start(true, config -> {
            for (int i = 0; i < 40; i++) {
                config.set("items.extra" + i + ".category", "blocks");
            }
        });
        run("money steve 100", "give steve coal 3", "give steve stone 2240");
        // A diamond price of 60 against a base of 50 shows a trend of +20.0%.
        item("diamond").setCurrentPrice(60);
        // ShopGUI is opened directly, not through /shop. It lists all items, including the 40
        // extra ones.
        plugin.getGuiManager().openGUI(new ShopGUI(plugin, plugin.getGuiManager(), plugin.getPriceManager(),
                plugin.getDataManager()), server.player("steve"));
        // Slot 53 turns the page, which begins with extra25 at 9. Slot 1 then filters to ores,
        // which has only four items, so slots 9 to 12 are filled and slot 13 is empty.
        run("click steve 53");
        assertEquals("§eextra25", name(9));
        run("click steve 1");
        assertEquals("§ecoal", name(9));
        assertEquals("§ediamond", name(12));
        assertNull(screen().getItem(13));
        assertEquals("§7Trend: §a▲ §f(20.0%)", screen().getItem(12).getItemMeta().getLore().get(2));
        // 2240 stone is 35 stacks plus one coal stack, so all 36 slots are full and the bought
        // diamond drops. One diamond at 60 takes the balance from 100 to 40.
        run("click steve 12");
        assertTrue(said("DIAMOND x1 dropped at steve's feet"));
        assertEquals(40, balance(), 1e-9);
        // A right click sells one coal for 5, so coal goes from 3 to 2 and the balance to 45.
        run("click steve 9 right");
        assertEquals(2, count(Material.COAL));
        assertEquals(45, balance(), 1e-9);
        run("click steve 12");
        // Buying diamond again within 60 seconds is refused with this screen's own cooldown
        // message.
        assertTrue(said("-> steve: §cCooldown remaining: 60 seconds"));
    }
}
