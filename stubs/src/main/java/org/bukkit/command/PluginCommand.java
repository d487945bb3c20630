package org.bukkit.command;

/**
 * Stand-in for Bukkit's PluginCommand: a command that plugin.yml declares, run by its executor.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor; }
}
