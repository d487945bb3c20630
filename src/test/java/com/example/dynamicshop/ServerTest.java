/*
 * Base for tests that run DynamicShop inside StandInServer in a JUnit temporary folder, collecting
 * every line of output. start builds the server, optionally rewrites config.yml, then loads the
 * plugin. The helpers read steve's open screen, balance and item counts, plus the plugin's live
 * item map. Tests drive the server with command lines passed to run.
 */
package com.example.dynamicshop;

import com.example.dynamicshop.model.ShopItem;
import com.example.standin.StandInServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts DynamicShop in the stand-in server, in a fresh folder, and acts as the player steve.
 */
abstract class ServerTest {
    @TempDir
    Path folder;
    /**
     * Every line the server prints is collected here. said searches it.
     */
    final List<String> out = new CopyOnWriteArrayList<>();
    StandInServer server;
    DynamicShop plugin;

    /** Enables DynamicShop; edit, when given, first changes its config.yml. */
    void start(boolean vault, Consumer<YamlConfiguration> edit) throws Exception {
        server = new StandInServer(folder.toFile(), out::add, vault);
        if (edit != null) {
            // The edit happens before load, so the plugin reads the edited config when it enables.
            editConfig(edit);
        }
        plugin = (DynamicShop) server.load(DynamicShop.class.getClassLoader());
    }

    void editConfig(Consumer<YamlConfiguration> edit) throws IOException {
        File file = folder.resolve("plugins/DynamicShop/config.yml").toFile();
        // With no config.yml written yet, this starts from the copy bundled on the classpath, so
        // edits layer on the shipped defaults.
        YamlConfiguration config = file.exists() ? YamlConfiguration.loadConfiguration(file)
                : YamlConfiguration.loadConfiguration(new InputStreamReader(
                        DynamicShop.class.getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
        edit.accept(config);
        config.save(file);
    }

    void run(String... lines) {
        Arrays.stream(lines).forEach(server::run);
    }

    Inventory screen() {
        return server.player("steve").getOpenInventory();
    }

    String name(int slot) {
        // Fails with a NullPointerException when the slot is empty. Tests check empty slots with
        // assertNull on getItem instead.
        return screen().getItem(slot).getItemMeta().getDisplayName();
    }

    boolean said(String text) {
        // A substring match over all output so far, so a line printed earlier in the test still
        // counts.
        return out.stream().anyMatch(line -> line.contains(text));
    }

    double balance() {
        return server.getEconomy().getBalance(server.player("steve"));
    }

    int count(Material material) {
        // Empty slots are null and skipped. Amounts are summed over every stack of the material in
        // the player inventory.
        return Arrays.stream(server.player("steve").getInventory().getContents()).filter(Objects::nonNull)
                .filter(stack -> stack.getType() == material).mapToInt(stack -> stack.getAmount()).sum();
    }

    ShopItem item(String key) {
        return plugin.getDataManager().getItems().get(key);
    }
}
