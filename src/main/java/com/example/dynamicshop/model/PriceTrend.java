/*
 * Names the three directions a price can move and gives each a formatted display symbol.
 */
package com.example.dynamicshop.model;

public enum PriceTrend {
    UP, DOWN, STABLE;

    public String getSymbol() {
        return switch (this) {
            case UP -> "§a▲";
            case DOWN -> "§c▼";
            case STABLE -> "§7-";
        };
    }
}
