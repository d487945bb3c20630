/*
 * Balances live only in this in-memory map: a player without an entry reads as a balance of 0.0,
 * and nothing is kept once the process ends.
 */
package com.example.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Stand-in for an economy plugin behind Vault: a balance per player, kept in memory. Each
 * change of a balance is printed.
 */
public class StandInEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0 || !has(player, amount)) {
            return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Insufficient funds");
        }
        return setBalance(player, getBalance(player) - amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) {
            return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Cannot deposit a negative amount");
        }
        return setBalance(player, getBalance(player) + amount);
    }

    @Override
    public String format(double amount) {
        return String.format("$%.2f", amount);
    }

    /** Sets the balance, as the server's money line does. */
    public EconomyResponse setBalance(OfflinePlayer player, double balance) {
        double amount = Math.abs(balance - getBalance(player));
        balances.put(player.getUniqueId(), balance);
        Bukkit.getLogger().info("[Economy] " + player.getName() + "'s balance: " + format(balance));
        return new EconomyResponse(amount, balance, ResponseType.SUCCESS, null);
    }
}
