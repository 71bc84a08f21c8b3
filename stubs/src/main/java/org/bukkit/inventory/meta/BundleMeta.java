// Stand-in for the Bukkit API, written for this project: the items a bundle holds.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class BundleMeta extends ItemMeta {
    private List<ItemStack> items = new ArrayList<>();

    public boolean hasItems() {
        return !items.isEmpty();
    }

    /**
     * Returns a modifiable list that shares the ItemStack objects, whereas Bukkit returns an
     * immutable list.
     */
    public List<ItemStack> getItems() {
        return new ArrayList<>(items);
    }

    public void addItem(ItemStack item) {
        items.add(item.clone());
    }

    @Override
    public BundleMeta clone() {
        BundleMeta copy = (BundleMeta) super.clone();
        copy.items = new ArrayList<>();
        items.forEach(copy::addItem);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && items.equals(((BundleMeta) other).items);
    }
}
