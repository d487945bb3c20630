package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's Server: the host's managers, its one world, its logger, which hands every
 * line it logs to one output, and the folder that holds the plugins' data folders.
 */
public class Server {
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world = new World();
    private final File pluginsFolder;

    public Server(File pluginsFolder, Consumer<String> out) {
        this.pluginsFolder = pluginsFolder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.accept((record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * A fixed text, where a real server reports its own build.
     */
    public String getVersion() { return "stand-in (MC: 1.21.4)"; }
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public File getPluginsFolder() { return pluginsFolder; }
    /**
     * Always one world, where a real server lists each world it has loaded.
     */
    public List<World> getWorlds() { return List.of(world); }
}
