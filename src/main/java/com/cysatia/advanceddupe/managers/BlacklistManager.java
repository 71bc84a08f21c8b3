package com.cysatia.advanceddupe.managers;

import com.cysatia.advanceddupe.AdvancedDupe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.ShulkerBox;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Manager for blacklisted items (by material, name, and lore)
 */
public class BlacklistManager {

    public enum BlacklistReason {
        ITEM,
        NAME,
        LORE,
        IN_CONTAINER, // item is a container with blacklisted items
        NONE
    }

    /**
     * The three lists are cleared and refilled in place on each load. Getters hand out copies, so
     * callers cannot change them.
     */
    private final AdvancedDupe plugin;
    private File blacklistFile;
    private FileConfiguration blacklistConfig;
    private List<Material> blacklistedItems;
    private List<String> blacklistedNames;
    private List<String> blacklistedLore;

    public BlacklistManager(AdvancedDupe plugin) {
        this.plugin = plugin;
        this.blacklistedItems = new ArrayList<>();
        this.blacklistedNames = new ArrayList<>();
        this.blacklistedLore = new ArrayList<>();
    }

    /**
     * Load blacklist from file
     */
    public void loadBlacklist() {
        // A missing file is first replaced by the default copied from the plugin jar, so loading
        // always has a file to read.
        blacklistFile = new File(plugin.getDataFolder(), "blacklist.yml");

        if (!blacklistFile.exists()) {
            plugin.saveResource("blacklist.yml", false);
        }

        blacklistConfig = YamlConfiguration.loadConfiguration(blacklistFile);

        // Clear previous lists
        blacklistedItems.clear();

        // Load blacklisted items (by material)
        List<String> itemStrings = blacklistConfig.getStringList("blacklisted-items");
        // Entries are upper-cased before lookup, so "diamond" and "DIAMOND" both work. Unknown
        // names are logged and skipped rather than failing the load.
        for (String item : itemStrings) {
            try {
                Material material = Material.valueOf(item.toUpperCase());
                blacklistedItems.add(material);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material in blacklist: " + item);
            }
        }

        // Load blacklisted names
        blacklistedNames.clear();
        // Name and lore patterns are stored as written and lower-cased only when matched.
        blacklistedNames.addAll(blacklistConfig.getStringList("blacklisted-names"));

        // Load blacklisted lore
        blacklistedLore.clear();
        blacklistedLore.addAll(blacklistConfig.getStringList("blacklisted-lore"));
    }

    /**
     * Save blacklist to file
     */
    public void saveBlacklist() {
        // A write failure is only logged, and the in-memory lists keep the change.
        try {
            blacklistConfig.save(blacklistFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save blacklist.yml: " + e.getMessage());
        }
    }

    /**
     * Check if an item is blacklisted (by material, name, or lore)
     */
    public boolean isBlacklisted(ItemStack item) {
        // Order is material, then the built-in no-dupe lore tokens, then configured names, then
        // configured lore. The first hit wins.
        if (item == null || item.getType() == Material.AIR) {
            return false;
        }

        // Check by material
        if (blacklistedItems.contains(item.getType())) {
            return true;
        }

        // Get item meta
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        // Priority: check lore FIRST (so 'no-dupe' or red 'no-dupe' in lore is caught), then name.
        if (meta.hasLore()) {
            List<String> lore = meta.getLore();
            for (String line : lore) {
                if (line == null) continue;

                // Check original (color code) representation
                String rawLower = line.toLowerCase();
                // The "no-dupe" and "nodupe" tokens are built in. They match anywhere in any lore
                // line, whatever the config file says.
                if (rawLower.contains("no-dupe") || rawLower.contains("nodupe")) {
                    return true;
                }

                // Strip color and check again
                // Stripping also catches a token split by a color code, e.g. "no-§cdupe" becomes
                // "no-dupe".
                String plainLower = stripColor(line).toLowerCase();
                if (plainLower.contains("no-dupe") || plainLower.contains("nodupe")) {
                    return true;
                }

                // Also catch patterns like "&c" or "§c" followed by the token
                if (rawLower.contains("&c") || rawLower.contains("§c")) {
                    // extract portion after the first 'c'
                    int idx = rawLower.indexOf("c");
                    String after = idx >= 0 && rawLower.length() > idx ? rawLower.substring(idx + 1).trim() : "";
                    if (after.startsWith("no-dupe") || after.startsWith("nodupe")) return true;
                }
            }
        }

        // Check by display name
        if (meta.hasDisplayName()) {
            // Color codes are removed before comparing, so configured names never need to include
            // them.
            String displayName = stripColor(meta.getDisplayName()).toLowerCase();
            for (String blacklistedName : blacklistedNames) {
                String pattern = blacklistedName.toLowerCase();
                if (matchesPattern(displayName, pattern)) {
                    return true;
                }
            }
        }

        // Check by lore (generic blacklist patterns defined in config)
        if (meta.hasLore()) {
            List<String> lore = meta.getLore();
            for (String loreLine : lore) {
                if (loreLine == null) continue;
                String cleanLore = stripColor(loreLine).toLowerCase();
                for (String blacklistedLoreString : blacklistedLore) {
                    String pattern = blacklistedLoreString.toLowerCase();
                    if (matchesPattern(cleanLore, pattern)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Get the reason why an item is blacklisted
     */
    public BlacklistReason getBlacklistReason(ItemStack item) {
        // This repeats isBlacklisted step for step and only the return value differs. A change to
        // one needs the same change in the other so the reason agrees with the verdict.
        if (item == null || item.getType() == Material.AIR) {
            return BlacklistReason.NONE;
        }

        // Check by material
        if (blacklistedItems.contains(item.getType())) {
            return BlacklistReason.ITEM;
        }

        // Get item meta
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return BlacklistReason.NONE;
        }

        // Priority: check lore FIRST (so 'no-dupe' or red 'no-dupe' in lore is caught), then name.
        if (meta.hasLore()) {
            List<String> lore = meta.getLore();
            for (String line : lore) {
                if (line == null) continue;

                // Check original (color code) representation
                String rawLower = line.toLowerCase();
                if (rawLower.contains("no-dupe") || rawLower.contains("nodupe")) {
                    return BlacklistReason.LORE;
                }

                // Strip color and check again
                String plainLower = stripColor(line).toLowerCase();
                if (plainLower.contains("no-dupe") || plainLower.contains("nodupe")) {
                    return BlacklistReason.LORE;
                }

                // Also catch patterns like "&c" or "§c" followed by the token
                if (rawLower.contains("&c") || rawLower.contains("§c")) {
                    int idx = rawLower.indexOf("c");
                    String after = idx >= 0 && rawLower.length() > idx ? rawLower.substring(idx + 1).trim() : "";
                    if (after.startsWith("no-dupe") || after.startsWith("nodupe")) return BlacklistReason.LORE;
                }
            }
        }

        // Check by display name
        if (meta.hasDisplayName()) {
            String displayName = stripColor(meta.getDisplayName()).toLowerCase();
            for (String blacklistedName : blacklistedNames) {
                String pattern = blacklistedName.toLowerCase();
                if (matchesPattern(displayName, pattern)) {
                    return BlacklistReason.NAME;
                }
            }
        }

        // Check lore
        if (meta.hasLore()) {
            List<String> lore = meta.getLore();
            for (String loreLine : lore) {
                if (loreLine == null) continue;
                String cleanLore = stripColor(loreLine).toLowerCase();
                for (String blacklistedLoreString : blacklistedLore) {
                    String pattern = blacklistedLoreString.toLowerCase();
                    if (matchesPattern(cleanLore, pattern)) {
                        return BlacklistReason.LORE;
                    }
                }
            }
        }

        return BlacklistReason.NONE;
    }

    /**
     * Check if an item is a shulker box
     */
    public boolean isShulkerBox(Material material) {
        // Matches SHULKER_BOX and every material whose name ends in _SHULKER_BOX, so colored
        // variants need no separate entry.
        if (material == null) return false;
        String name = material.name();
        return name.equals("SHULKER_BOX") || name.endsWith("_SHULKER_BOX");
    }

    /**
     * Check if an ItemStack contains blacklisted items (supports shulker boxes and bundles)
     */
    public boolean hasBlacklistedItemsInShulker(ItemStack item) {
        // Returns true for blacklisted contents and also when the container itself is blacklisted.
        if (item == null) return false;

        boolean isShulker = isShulkerBox(item.getType());
        boolean isBundle = isBundle(item.getType());

        if (!isShulker && !isBundle) {
            return false;
        }

        // Check the item itself first
        if (isBlacklisted(item)) {
            return true;
        }

        // Check shulker box contents
        if (isShulker) {
            // A box without item meta has no stored contents and passes.
            if (!item.hasItemMeta()) {
                return false;
            }

            ItemMeta meta = item.getItemMeta();
            if (!(meta instanceof BlockStateMeta)) {
                return false;
            }

            BlockStateMeta blockStateMeta = (BlockStateMeta) meta;

            if (!(blockStateMeta.getBlockState() instanceof ShulkerBox)) {
                return false;
            }

            ShulkerBox shulkerBox = (ShulkerBox) blockStateMeta.getBlockState();

            // Check all items in the shulker box
            for (ItemStack containerItem : shulkerBox.getInventory().getContents()) {
                // Nested shulkers and bundles are searched recursively. Depth is bounded only by
                // how deeply the item data nests.
                if (containerItem != null && containerItem.getType() != Material.AIR) {
                    if (isBlacklisted(containerItem)) {
                        return true;
                    }

                    // Recurse into nested shulkers/bundles
                    if ((isShulkerBox(containerItem.getType()) || isBundle(containerItem.getType()))
                            && hasBlacklistedItemsInShulker(containerItem)) {
                        return true;
                    }
                }
            }
        }

        // Check bundle contents
        if (isBundle) {
            if (!item.hasItemMeta()) {
                return false;
            }

            // Any exception while reading bundle contents is swallowed, and the bundle then passes
            // as not blacklisted.
            try {
                ItemMeta meta = item.getItemMeta();
                if (!(meta instanceof BundleMeta)) {
                    return false;
                }

                BundleMeta bundleMeta = (BundleMeta) meta;

                if (!bundleMeta.hasItems()) {
                    return false;
                }

                // Check all items in the bundle
                for (ItemStack containerItem : bundleMeta.getItems()) {
                    if (containerItem != null && containerItem.getType() != Material.AIR) {
                        if (isBlacklisted(containerItem)) {
                            return true;
                        }

                        // Recurse into nested shulkers/bundles
                        if ((isShulkerBox(containerItem.getType()) || isBundle(containerItem.getType()))
                                && hasBlacklistedItemsInShulker(containerItem)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore errors while reading bundle contents
            }
        }

        return false;
    }

    /**
     * Check if an item is a bundle
     */
    public boolean isBundle(Material material) {
        // Same name rule as isShulkerBox: BUNDLE, or any name ending in _BUNDLE.
        if (material == null) return false;
        String name = material.name();
        return name.equals("BUNDLE") || name.endsWith("_BUNDLE");
    }

    /**
     * Match pattern against text (supports * wildcard)
     */
    private boolean matchesPattern(String text, String pattern) {
        // Patterns with * must match the whole text, and others match as a substring. So
        // "diamond*" accepts "diamond sword" but not "my diamond sword", while "diamond" accepts
        // both. Backslashes are escaped first so the ones added by later escapes are not doubled,
        // and * becomes .* only after "." is escaped.
        if (pattern.contains("*")) {
            // Escape regex special characters except *
            String regexPattern = pattern
                    .replace("\\", "\\\\")
                    .replace(".", "\\.")
                    .replace("+", "\\+")
                    .replace("?", "\\?")
                    .replace("^", "\\^")
                    .replace("$", "\\$")
                    .replace("{", "\\{")
                    .replace("}", "\\}")
                    .replace("[", "\\[")
                    .replace("]", "\\]")
                    .replace("(", "\\(")
                    .replace(")", "\\)")
                    .replace("|", "\\|")
                    .replace("*", ".*");

            return text.matches(regexPattern);
        } else {
            return text.contains(pattern);
        }
    }

    /**
     * Strip color codes from string
     */
    private String stripColor(String str) {
        if (str == null) return "";
        // Removes section-sign and ampersand codes for digits, a to f, k to o and r. Only
        // lower-case code letters are recognised.
        return str.replaceAll("§[0-9a-fk-or]", "").replaceAll("&[0-9a-fk-or]", "");
    }

    /**
     * Add an item to the blacklist
     */
    public boolean addToBlacklist(Material material) {
        // A duplicate is refused with false and leaves the file untouched. Otherwise the list and
        // the file are updated together and written at once.
        if (blacklistedItems.contains(material)) {
            return false;
        }
        blacklistedItems.add(material);

        // Update config
        List<String> items = blacklistConfig.getStringList("blacklisted-items");
        items.add(material.name());
        blacklistConfig.set("blacklisted-items", items);

        saveBlacklist();
        return true;
    }

    /**
     * Remove an item from the blacklist
     */
    public boolean removeFromBlacklist(Material material) {
        // Returns false when the material was not listed. The file entry is removed whatever its
        // case, as loading accepts any case.
        if (!blacklistedItems.remove(material)) {
            return false;
        }

        // Update config
        List<String> items = blacklistConfig.getStringList("blacklisted-items");
        items.removeIf(item -> item.equalsIgnoreCase(material.name()));
        blacklistConfig.set("blacklisted-items", items);

        saveBlacklist();
        return true;
    }

    /**
     * A copy, so edits by the caller do not reach the blacklist or the file.
     */
    public List<Material> getBlacklistedItems() {
        return new ArrayList<>(blacklistedItems);
    }

    public List<String> getBlacklistedNames() {
        return new ArrayList<>(blacklistedNames);
    }

    public List<String> getBlacklistedLore() {
        return new ArrayList<>(blacklistedLore);
    }
}
