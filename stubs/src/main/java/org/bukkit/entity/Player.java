package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player: its messages go to the server's output, and an op has every
 * permission (the stand-in server adds plugin.yml's defaults).
 */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private boolean op;

    public Player(String name) {
        super(name);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getLogger().info("-> " + getName() + ": " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
}
