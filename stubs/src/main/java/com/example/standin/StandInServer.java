package com.example.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server that hosts the plugin (the host is not rebuilt): it loads
 * the plugin in a class loader of its own, enables it, and takes one line at a time in which a
 * person acts as the console or as players. After each line it prints every player's screen and
 * inventory that has changed.
 */
public class StandInServer extends Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, String> shown = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final StandInEconomy economy;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            getLogger().info("-> console: " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** Plugins live in workFolder/plugins; with vault, Vault and its economy come first. */
    public StandInServer(File workFolder, Consumer<String> out, boolean vault) {
        super(new File(workFolder, "plugins"), out);
        Bukkit.setServer(this);
        economy = vault ? new StandInEconomy() : null;
        if (vault) {
            getPluginManager().enablePlugin(() -> "Vault");
            getServicesManager().register(Economy.class, economy, getPluginManager().getPlugin("Vault"), ServicePriority.Normal);
        }
    }

    /** Reads plugin.yml through the loader, creates its main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        // Raw YAML, as a server reads plugin.yml: permission names hold dots
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, permission) -> {
                // Only a default of boolean true is honoured here; a default such as "not op" is
                // skipped, so those permissions reach ops alone, where a real server also grants
                // them to non-ops.
                if (permission instanceof Map<?, ?> settings && Boolean.TRUE.equals(settings.get("default"))) {
                    defaultPermissions.add(String.valueOf(name));
                }
            });
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    public StandInEconomy getEconomy() {
        return economy;
    }

    /** The player of that name; one joins on first mention. */
    public Player player(String name) {
        // Joining fires no event here, where a real server fires PlayerJoinEvent.
        return players.computeIfAbsent(name, joining -> new Player(joining) {
            @Override
            public boolean hasPermission(String permission) {
                return super.hasPermission(permission) || defaultPermissions.contains(permission);
            }
        });
    }

    /** Carries out one console line (see the README). */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "stop" -> getPluginManager().disablePlugin(plugin);
            case "tick" -> getScheduler().tick(Integer.parseInt(words[1]));
            case "console" -> dispatch(console, words);
            case "close" -> player(words[1]).closeInventory();
            case "op" -> player(words[1]).setOp(true);
            case "give" -> player(words[1]).getInventory().addItem(
                    new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
            case "money" -> {
                if (economy == null) {
                    getLogger().info("There is no economy: the server started with --no-vault.");
                } else {
                    economy.setBalance(player(words[1]), Double.parseDouble(words[2]));
                }
            }
            case "click" -> click(player(words[1]), Integer.parseInt(words[2]),
                    ClickType.valueOf(words.length > 3 ? words[3].toUpperCase() : "LEFT"));
            default -> dispatch(player(words[0]), words);
        }
        for (Player player : players.values()) {
            report(player.getName() + "'s screen", player.getOpenInventory());
            report(player.getName() + "'s inventory", player.getInventory());
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words.length > 1 && words[1].startsWith("/") ? words[1].substring(1) : "";
        PluginCommand command = plugin.getCommand(label);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: " + String.join(" ", words));
            return;
        }
        // The result of onCommand is dropped, where a real server sends the command's usage
        // message when it is false.
        command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 2, words.length));
    }

    /** A click on the open screen; one that no handler cancels takes the item out of it. */
    private void click(Player player, int slot, ClickType type) {
        Inventory screen = player.getOpenInventory();
        if (screen == null) {
            getLogger().info(player.getName() + " has no screen open.");
            return;
        }
        // A slot past the screen's size finds no item, so nothing moves, though the event still
        // fires; on a real server such raw slots fall in the player's own inventory.
        ItemStack item = slot < screen.getSize() ? screen.getItem(slot) : null;
        InventoryClickEvent event = new InventoryClickEvent(player, screen, slot, type);
        getPluginManager().callEvent(event);
        // Any uncancelled click moves the whole stack into the player's inventory, like a
        // shift-click; on a real server a plain click picks it up onto the cursor.
        if (!event.isCancelled() && item != null) {
            screen.setItem(slot, null);
            player.getInventory().addItem(item);
        }
    }

    /** Prints the inventory when it is another one or holds other items than last printed. */
    private void report(String label, Inventory inventory) {
        StringBuilder text = new StringBuilder("== " + label + ": ");
        if (inventory == null) {
            text.append("closed");
        } else {
            text.append(inventory.getTitle());
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null) {
                    text.append("\n  ").append(slot).append(": ").append(inventory.getItem(slot));
                }
            }
        }
        String seen = System.identityHashCode(inventory) + text.toString();
        if (!seen.equals(shown.put(label, seen))) {
            getLogger().info(text.toString());
        }
    }

    /** java -jar stubs/target/stand-in.jar [--no-vault] target/DynamicShop.jar */
    public static void main(String[] args) throws Exception {
        List<String> arguments = List.of(args);
        String jar = arguments.stream().filter(argument -> !argument.startsWith("--")).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("usage: java -jar stubs/target/stand-in.jar [--no-vault] PLUGIN.jar"));
        StandInServer server = new StandInServer(new File("run"), System.out::println, !arguments.contains("--no-vault"));
        server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, StandInServer.class.getClassLoader()));
        System.out.println("Ready. Lines: <player> /<command> [args], console /<command> [args], click <player> <slot> "
                + "[left|right|shift_left|shift_right], close|op <player>, give <player> <MATERIAL> <n>, "
                + "money <player> <amount>, tick <n>, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.isBlank()) {
                    server.run(line);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e + (e.getCause() == null ? "" : ", caused by " + e.getCause()));
            }
        }
        server.run("stop");
    }
}
