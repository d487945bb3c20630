/*
 * Wraps Vault's Economy service. The constructor looks it up once and leaves it null when Vault
 * isn't loaded or no provider is registered. Every other method calls the provider directly, so
 * callers must check isEnabled first. withdrawPlayer and depositPlayer only forward to withdraw
 * and deposit.
 */
package com.example.dynamicshop.manager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Vault's economy, when the server has Vault and an economy plugin
 */
public class EconomyManager {
    private Economy economy;

    public EconomyManager() {
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            return;
        }
        // Vault being present is not enough: without a registered economy plugin there is no
        // provider.
        RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (provider != null) {
            economy = provider.getProvider();
        }
    }

    public boolean isEnabled() {
        return economy != null;
    }

    public boolean hasBalance(Player player, double amount) {
        return economy.has(player, amount);
    }

    public double getBalance(Player player) {
        return economy.getBalance(player);
    }

    public boolean withdraw(Player player, double amount) {
        // Only a successful transaction counts, so a refused withdrawal, such as one with too
        // little money, returns false.
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public void deposit(Player player, double amount) {
        // The deposit's result is ignored, so a refused deposit goes unnoticed here.
        economy.depositPlayer(player, amount);
    }

    public boolean withdrawPlayer(Player player, double amount) {
        return withdraw(player, amount);
    }

    public void depositPlayer(Player player, double amount) {
        deposit(player, amount);
    }

    public String format(double amount) {
        return economy.format(amount);
    }
}
