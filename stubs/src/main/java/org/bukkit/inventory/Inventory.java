package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Stand-in for Bukkit's Inventory: item stacks by slot, up to 64 to a slot. A real server keeps
 * the title on the view; here the inventory holds it.
 */
public class Inventory {
    /**
     * This cap applies to every material here, whereas Bukkit also caps each stack at its
     * material's own maximum, such as 1 for tools or 16 for eggs.
     */
    private static final int MAX_STACK = 64;

    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return slots.length; }
    public String getTitle() { return title; }

    public ItemStack getItem(int slot) {
        ItemStack item = slots[slot];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null argument throws NullPointerException here, while Bukkit rejects it with
            // IllegalArgumentException.
            int left = items[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < slots.length && left > 0; slot++) {
                    ItemStack here = getItem(slot);
                    if (pass == 1 && here == null) {
                        here = items[i].clone();
                        here.setAmount(0);
                        slots[slot] = here;
                    }
                    if (items[i].isSimilar(here) && here.getAmount() < MAX_STACK) {
                        int moved = Math.min(left, MAX_STACK - here.getAmount());
                        here.setAmount(here.getAmount() + moved);
                        left -= moved;
                    }
                }
            }
            putLeftover(leftover, i, items[i], left);
        }
        return leftover;
    }

    /** Takes the stacks' amounts from similar slots; returns what could not be taken. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                ItemStack here = getItem(slot);
                if (items[i].isSimilar(here)) {
                    int taken = Math.min(left, here.getAmount());
                    here.setAmount(here.getAmount() - taken);
                    left -= taken;
                    if (here.getAmount() == 0) {
                        slots[slot] = null;
                    }
                }
            }
            putLeftover(leftover, i, items[i], left);
        }
        return leftover;
    }

    private static void putLeftover(HashMap<Integer, ItemStack> leftover, int index, ItemStack item, int amount) {
        if (amount > 0) {
            ItemStack rest = item.clone();
            rest.setAmount(amount);
            leftover.put(index, rest);
        }
    }
}
