package com.cysatia.advanceddupe.commands;

import com.cysatia.advanceddupe.AdvancedDupe;
import com.cysatia.advanceddupe.managers.BlacklistManager;
import com.cysatia.advanceddupe.managers.ConfigManager;
import com.cysatia.advanceddupe.managers.CooldownManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Main /dupe command executor
 * Handles item duplication with all security and validation checks
 */
public class DupeCommand implements CommandExecutor, TabCompleter {

    private final AdvancedDupe plugin;

    public DupeCommand(AdvancedDupe plugin) {
        this.plugin = plugin;
    }

    /**
     * Checks run in a fixed order. Each failure shows an action-bar message, plays the fail sound
     * and returns true so Bukkit prints no usage text. The cooldown is checked only after all item
     * checks and set only after a dupe, so rejected attempts never start one.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(colorize(plugin.getConfigManager().getMessage("must-be-player")));
            return true;
        }

        Player player = (Player) sender;
        ConfigManager configManager = plugin.getConfigManager();
        BlacklistManager blacklistManager = plugin.getBlacklistManager();
        CooldownManager cooldownManager = plugin.getCooldownManager();

        // Check if plugin is enabled
        if (!configManager.getConfig().getBoolean("settings.enabled", true)) {
            sendActionBar(player, configManager.getMessage("plugin-disabled"));
            playFailSound(player);
            return true;
        }

        // Check world whitelist
        if (configManager.getConfig().getBoolean("worlds.whitelist-enabled")) {
            String worldName = player.getWorld().getName();
            if (!configManager.getConfig().getStringList("worlds.whitelisted-worlds").contains(worldName)) {
                sendActionBar(player, configManager.getMessage("world-not-allowed"));
                playFailSound(player);
                return true;
            }
        }

        // Get item in hand
        ItemStack itemInHand = player.getInventory().getItemInMainHand();

        // Check if hand is empty
        if (itemInHand == null || itemInHand.getType() == Material.AIR) {
            sendActionBar(player, configManager.getMessage("no-item-in-hand"));
            playFailSound(player);
            return true;
        }

        // Parse amount argument
        int dupeAmount = 1;
        // With no argument the amount stays 1 and no amount permission is needed.
        if (args.length > 0) {
            try {
                dupeAmount = Integer.parseInt(args[0]);
                int maxAmount = configManager.getMaxDupeAmount();

                // Bounds are checked before permissions, so with a maximum of 10 an input of 12
                // reports the limit even if the player holds advanceddupe.dupe.12.
                if (dupeAmount < 1) {
                    sendActionBar(player, configManager.getMessage("invalid-amount")
                            .replace("{max}", String.valueOf(maxAmount)));
                    playFailSound(player);
                    return true;
                }

                if (dupeAmount > maxAmount) {
                    sendActionBar(player, configManager.getMessage("max-amount-exceeded")
                            .replace("{max}", String.valueOf(maxAmount)));
                    playFailSound(player);
                    return true;
                }

                // Check permission for specific amount (only for amounts greater than 1)
                if (dupeAmount >= 2 && !player.hasPermission("advanceddupe.dupe." + dupeAmount)) {
                    // Each amount needs its own exact node, e.g. /dupe 5 needs
                    // advanceddupe.dupe.5; a higher node does not cover lower amounts.
                    sendActionBar(player, configManager.getMessage("no-amount-permission"));
                    playFailSound(player);
                    return true;
                }

            } catch (NumberFormatException e) {
                // Non-numeric input such as "abc", or a value beyond int range, gets the same
                // message as an amount below 1.
                sendActionBar(player, configManager.getMessage("invalid-amount")
                        .replace("{max}", String.valueOf(configManager.getMaxDupeAmount())));
                playFailSound(player);
                return true;
            }
        }

        // Check if blacklisted (item itself or by name/lore)
        BlacklistManager.BlacklistReason reason = blacklistManager.getBlacklistReason(itemInHand);
        // Only the held item's own material, name and lore are judged here; container contents are
        // judged below.
        if (reason != BlacklistManager.BlacklistReason.NONE) {
            String msgKey;
            switch (reason) {
                case LORE:
                    msgKey = "blacklisted-lore";
                    break;
                case NAME:
                    msgKey = "blacklisted-name";
                    break;
                case ITEM:
                default:
                    msgKey = "blacklisted-item";
                    break;
            }
            sendActionBar(player, configManager.getMessage(msgKey));
            playFailSound(player);
            return true;
        }

        // Check if item is a shulker box or bundle containing blacklisted items
        boolean isShulker = blacklistManager.isShulkerBox(itemInHand.getType());
        boolean isBundle = blacklistManager.isBundle(itemInHand.getType());

        // ONLY check container contents if ENABLED in config
        boolean shouldCheckContainer = configManager.shouldCheckShulkerContents();
        // With the setting off, contents are never inspected. With it on, the container itself is
        // tested again before its contents.
        if ((isShulker || isBundle) && shouldCheckContainer && blacklistManager.hasBlacklistedItemsInShulker(itemInHand)) {
            sendActionBar(player, configManager.getMessage("blacklisted-in-shulker"));
            playFailSound(player);
            return true;
        }

        // Check cooldown
        int cooldownSeconds = configManager.getCooldown();
        // A cooldown of 0 or less disables both this check and the setCooldown call below.
        if (cooldownSeconds > 0 && cooldownManager.hasCooldown(player)) {
            long remaining = cooldownManager.getRemainingCooldown(player);
            sendActionBar(player, configManager.getMessage("cooldown-active")
                    .replace("{time}", String.valueOf(remaining)));
            playFailSound(player);
            return true;
        }

        // All checks passed - perform the duplication
        int itemAmount = itemInHand.getAmount();
        // This counts the copies to add, not the final total: holding 16 and asking for 4 adds 64
        // more.
        int totalItemsNeeded = itemAmount * dupeAmount;

        // Check if player has enough inventory space
        int availableSpace = getAvailableSpace(player, itemInHand);

        if (availableSpace <= 0) {
            sendActionBar(player, configManager.getMessage("inventory-full"));
            playInventoryFullSound(player);
            return true;
        }

        // Determine how many items we can actually give based on available space
        int itemsToGive = Math.min(totalItemsNeeded, availableSpace);

        // Clone the item and give it to the player (respect item's max stack size)
        ItemStack clonedItem = itemInHand.clone();
        // Clamped to at least 1 so the loop below always makes progress.
        int maxStackSize = Math.max(1, clonedItem.getMaxStackSize());
        int remaining = itemsToGive;

        // Splits the copies into stacks the inventory accepts, e.g. 150 pearls with stack size 16
        // arrive as nine 16s and one 6.
        while (remaining > 0) {
            int giveAmount = Math.min(remaining, maxStackSize);
            ItemStack toGive = clonedItem.clone();
            toGive.setAmount(giveAmount);
            // The leftovers returned by addItem are ignored, so the space count above decides how
            // much actually arrives.
            player.getInventory().addItem(toGive);
            remaining -= giveAmount;
        }

        // Set cooldown
        if (cooldownSeconds > 0) {
            cooldownManager.setCooldown(player, cooldownSeconds);
        }

        return true;
    }

    /**
     * Send action bar message to player
     */
    private void sendActionBar(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                TextComponent.fromLegacyText(message));
    }

    /**
     * Colorize message
     */
    private String colorize(String message) {
        return message;
    }

    /**
     * Play fail sound (villager "no")
     */
    private void playFailSound(Player player) {
        // Any exception from playSound is swallowed, so a missing sound never stops the message or
        // the command result.
        try {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        } catch (Exception e) {
            // návrat na kompatibilitu, ignorujeme chybu ak zvuk nie je dostupný
        }
    }

    /**
     * Play inventory full sound
     */
    private void playInventoryFullSound(Player player) {
        try {
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        } catch (Exception e) {
            // navrat na kompatibilitu, ignorujeme chybu ak zvuk nie je dostupný
        }
    }

    /**
     * Check available space in player's inventory
     */
    private int getAvailableSpace(Player player, ItemStack item) {
        // Only main storage slots count; armor and off-hand are excluded. An empty slot counts a
        // full stack and a matching partial stack counts its remainder. With stack size 64, two
        // empty slots and one stack of 50 give 128 + 14 = 142.
        int maxStackSize = Math.max(1, item.getMaxStackSize());
        int availableSpace = 0;

        // Count empty slots and partially filled slots
        for (ItemStack slot : player.getInventory().getStorageContents()) {
            if (slot == null || slot.getType() == Material.AIR) {
                // Empty slot - full stack can be added
                availableSpace += maxStackSize;
            } else if (slot.isSimilar(item) && slot.getAmount() < maxStackSize) {
                // Partially filled slot with same item
                availableSpace += (maxStackSize - slot.getAmount());
            }
        }

        return availableSpace;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Console and command blocks get no suggestions.
        if (!(sender instanceof Player)) {
            return completions;
        }

        if (args.length == 1) {
            // Suggestions stop at 64 even when the configured maximum is higher; larger amounts
            // can still be typed. With prefix filtering, typing 1 offers 1 and 10 to 19 when the
            // maximum allows.
            int maxAmount = plugin.getConfigManager().getMaxDupeAmount();

            // Add amounts from 1 to max (but limit display to 64)
            for (int i = 1; i <= Math.min(maxAmount, 64); i++) {
                completions.add(String.valueOf(i));
            }

            // Filter based on what user has typed
            return completions.stream()
                    .filter(s -> s.startsWith(args[0]))
                    .collect(Collectors.toList());
        }

        return completions;
    }
}
