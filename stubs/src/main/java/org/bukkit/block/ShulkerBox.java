// Stand-in for the Bukkit API, written for this project: the block state of a shulker box, its
// 27-slot inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class ShulkerBox {
    private final Inventory inventory = new Inventory(27);

    public Inventory getInventory() {
        return inventory;
    }
}
