// Stand-in for the Bukkit API, written for this project: the meta of an item that places a block
// with a state, here a shulker box and its contents.
package org.bukkit.inventory.meta;

import java.util.Arrays;

import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.ItemStack;

public class BlockStateMeta extends ItemMeta {
    private ShulkerBox blockState;

    public BlockStateMeta(ShulkerBox blockState) {
        this.blockState = blockState;
    }

    public ShulkerBox getBlockState() {
        return blockState;
    }

    public void setBlockState(ShulkerBox blockState) {
        this.blockState = blockState;
    }

    @Override
    public BlockStateMeta clone() {
        BlockStateMeta copy = (BlockStateMeta) super.clone();
        copy.blockState = new ShulkerBox();
        ItemStack[] contents = blockState.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            copy.blockState.getInventory().setItem(i, contents[i] == null ? null : contents[i].clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Arrays.equals(blockState.getInventory().getContents(),
                ((BlockStateMeta) other).blockState.getInventory().getContents());
    }
}
