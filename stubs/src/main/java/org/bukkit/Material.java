// Stand-in for the Bukkit API, written for this project: a small set of real item types, each with
// its max stack size.
package org.bukkit;

public enum Material {
    AIR,
    STONE,
    DIAMOND,
    DIAMOND_SWORD(1),
    ENDER_PEARL(16),
    BEDROCK,
    BARRIER,
    COMMAND_BLOCK,
    SHULKER_BOX(1),
    RED_SHULKER_BOX(1),
    BUNDLE(1),
    RED_BUNDLE(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
