// Stand-in for the Bukkit API, written for this project: a player's 36 storage slots; the main hand
// is slot 0.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36);
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }

    public ItemStack getItemInMainHand() {
        return getItem(0);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
