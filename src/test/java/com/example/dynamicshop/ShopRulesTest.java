/*
 * Rule and error-path tests. Most call ShopManager directly on a started server. The price and
 * cooldown tests build PriceManager, ShopItem and CooldownManager without a server and check their
 * arithmetic and bounds.
 */
package com.example.dynamicshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.dynamicshop.manager.CooldownManager;
import com.example.dynamicshop.manager.PriceManager;
import com.example.dynamicshop.manager.ShopManager;
import com.example.dynamicshop.model.ShopItem;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The rules and error paths that the jobs rest on.
 */
class ShopRulesTest extends ServerTest {

    @Test
    void shopManagerRefusesAndOpsSkipTheFee() throws Exception {
        // The per-transaction limit is 10 both ways and coal stock is 5. Stone starts at 2000, the
        // stock cap shown in the stone lore, so the shop is already full of stone.
        start(true, config -> {
            config.set("economy.max-buy-per-transaction", 10);
            config.set("economy.max-sell-per-transaction", 10);
            config.set("items.coal.initialStock", 5);
            config.set("items.stone.initialStock", 2000);
        });
        Player steve = server.player("steve");
        ShopManager shop = plugin.getShopManager();
        // The checks come in this order: 11 is over the limit of 10, 6 is over the stock of 5, and
        // 5 is affordable only with money, since $26.25 is needed against $0.00.
        assertFalse(shop.buyItem(steve, item("coal"), 11));
        assertTrue(said("You can buy at most 10 at once."));
        assertFalse(shop.buyItem(steve, item("coal"), 6));
        assertTrue(said("Not enough stock: only 5 left."));
        assertFalse(shop.buyItem(steve, item("coal"), 5));
        assertTrue(said("You need $26.25 but have $0.00."));
        run("money steve 100");
        assertTrue(shop.buyItem(steve, item("coal"), 5));
        // Selling right after buying the same item hits the 60-second cooldown.
        assertFalse(shop.sellItem(steve, item("coal"), 5));
        assertTrue(said("Wait 60 seconds"));
        assertFalse(shop.sellItem(steve, item("iron_ingot"), 11));
        assertTrue(said("You can sell at most 10 at once."));
        run("give steve stone 5");
        // With stone stock already at its cap, any sale is refused.
        assertFalse(shop.sellItem(steve, item("stone"), 5));
        assertTrue(said("The shop can not take any more of this item."));
        run("op steve");
        double before = balance();
        // As op, steve pays the plain price of 10 for one iron ingot, with no buy fee added.
        assertTrue(shop.buyItem(steve, item("iron_ingot"), 1));
        assertEquals(10, before - balance(), 1e-9);
    }

    @Test
    void mainScreenSkipsCustomSlotsWhenPlacingTheOthers() throws Exception {
        // Ores pinned to slot 10 take it, and the unpinned categories move to the next free slots,
        // 11 and 12.
        start(true, config -> config.set("categories.ores.slot", 10));
        run("steve /shop");
        assertEquals("§bOres and Minerals", name(10));
        assertEquals("§aBuilding Blocks", name(11));
        assertEquals("§6Food", name(12));
    }

    @Test
    void messagesTakePrefixAndPlaceholdersAndNameAMissingKey() throws Exception {
        start(true, null);
        // Placeholders come as name and value pairs after the key, and the prefix goes in front of
        // the text.
        plugin.getMessageManager().sendMessage(server.player("steve"), "buy-success",
                "%amount%", "2", "%item%", "coal", "%cost%", "10.50");
        assertTrue(said("-> steve: §8[§6Shop§8] §r§aBought 2x coal for $10.50."));
        // A missing key returns this text instead of throwing.
        assertEquals("§cMessage not found: no-such-key", plugin.getMessageManager().getMessage("no-such-key"));
    }

    @Test
    void priceImpactHasADirectionAThresholdAndBounds() {
        // No cooldown or server is needed here. The ShopItem reads its numbers from a plain YAML
        // section.
        PriceManager prices = new PriceManager(0.02, false, 1.0, 1.0);
        YamlConfiguration section = new YamlConfiguration();
        section.set("basePrice", 10.0);
        section.set("minPrice", 5.0);
        section.set("maxPrice", 20.0);
        section.set("maxStock", 1000);
        section.set("initialStock", 500);
        section.set("demandMultiplier", 0.5);
        section.set("supplyMultiplier", 0.5);
        ShopItem item = new ShopItem("coal", section);

        // Buying 4 lowers stock to 496 but is under the impact threshold, so the price stays 10.
        prices.applyBuyImpact(item, 4);
        assertEquals(496, item.getCurrentStock());
        assertEquals(10, item.getCurrentPrice());
        prices.applyBuyImpact(item, 100);
        // 100 more takes stock to 396. 0.396 is 396 over maxStock 1000, so the price is 10 + 10 ×
        // 0.5 × 0.604 = 13.02.
        assertEquals(10 + 10 * 0.5 * (1 - 0.396), item.getCurrentPrice(), 1e-9);
        prices.applyBuyImpact(item, 1000);
        prices.applyBuyImpact(item, 1000);
        assertEquals(0, item.getCurrentStock());
        // Two buys of 1000 floor the stock at 0 and cap the price at maxPrice 20.
        assertEquals(20, item.getCurrentPrice());

        prices.normalizePrice(item);
        // One normalize step moves the price from 20 toward the base, reaching 19.8.
        assertEquals(19.8, item.getCurrentPrice(), 1e-9);

        prices.applySellImpact(item, 4);
        assertEquals(19.8, item.getCurrentPrice(), 1e-9);
        prices.applySellImpact(item, 2000);
        prices.applySellImpact(item, 2000);
        assertEquals(1000, item.getCurrentStock());
        // A small sale leaves the price alone. Two sales of 2000 cap the stock at maxStock 1000
        // and floor the price at minPrice 5.
        assertEquals(5, item.getCurrentPrice());
    }

    @Test
    void cooldownsRunOutAndCanBeOff() {
        Player steve = new Player("steve");
        CooldownManager running = new CooldownManager(true, 60);
        running.setCooldown(steve, "coal");
        assertTrue(running.hasCooldown(steve, "coal"));
        // Just under 60000 ms remain, and rounding up gives (59999 + 999) / 1000 = 60.
        assertEquals(60, running.getRemainingCooldown(steve, "coal"));
        assertFalse(running.hasCooldown(steve, "diamond"));

        CooldownManager expired = new CooldownManager(true, 0);
        // With a duration of 0 the end time equals now, so the time left is not above 0 and there
        // is no cooldown.
        expired.setCooldown(steve, "coal");
        assertFalse(expired.hasCooldown(steve, "coal"));

        CooldownManager off = new CooldownManager(false, 60);
        // When cooldowns are disabled, setCooldown stores nothing.
        off.setCooldown(steve, "coal");
        assertFalse(off.hasCooldown(steve, "coal"));
    }
}
