// Stand-in for the Bukkit API, written for this project: a fixed number of item slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(slots, slots.length);
    }

    /** Tops up similar partial stacks, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            // A null element throws NullPointerException here, whereas Bukkit rejects null items
            // with IllegalArgumentException before adding anything.
            int remaining = items[n].getAmount();
            int maxStackSize = items[n].getMaxStackSize();
            for (int i = 0; i < slots.length && remaining > 0; i++) {
                if (!isEmpty(slots[i]) && slots[i].isSimilar(items[n]) && slots[i].getAmount() < maxStackSize) {
                    int moved = Math.min(remaining, maxStackSize - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int i = 0; i < slots.length && remaining > 0; i++) {
                if (isEmpty(slots[i])) {
                    slots[i] = items[n].clone();
                    slots[i].setAmount(Math.min(remaining, maxStackSize));
                    remaining -= slots[i].getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = items[n].clone();
                rest.setAmount(remaining);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }
}
