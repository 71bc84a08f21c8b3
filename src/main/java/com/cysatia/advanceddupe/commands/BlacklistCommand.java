/*
 * Handles the blacklist command. "list" prints the blacklisted materials, names and lore through
 * three configured messages. "add" and "remove" take a material from the second argument or, for a
 * player, from the main hand, and report the outcome. Every path answers with a message from the
 * ConfigManager and returns true, so Bukkit never falls back to the command's usage text. Tab
 * completion suggests the sub-commands first, then materials that fit the chosen sub-command.
 */
package com.cysatia.advanceddupe.commands;

import com.cysatia.advanceddupe.AdvancedDupe;
import com.cysatia.advanceddupe.managers.BlacklistManager;
import com.cysatia.advanceddupe.managers.ConfigManager;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * /blacklist command executor: add, remove and list blacklisted materials
 */
public class BlacklistCommand implements CommandExecutor, TabCompleter {

    private final AdvancedDupe plugin;

    public BlacklistCommand(AdvancedDupe plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager configManager = plugin.getConfigManager();
        BlacklistManager blacklistManager = plugin.getBlacklistManager();

        // The permission check comes before any argument parsing, so even list needs
        // advanceddupe.blacklist.
        if (!sender.hasPermission("advanceddupe.blacklist")) {
            sender.sendMessage(configManager.getMessage("no-permission"));
            return true;
        }

        // With no arguments the sub-command is empty, which matches none below and ends in the
        // usage message; lower-casing lets LIST or Add work too.
        String subCommand = args.length > 0 ? args[0].toLowerCase() : "";

        if (subCommand.equals("list")) {
            // Each list message has its {items} placeholder replaced by the entries joined with a
            // comma and a space; an empty list leaves an empty string there.
            sender.sendMessage(configManager.getMessage("blacklist-items").replace("{items}",
                    blacklistManager.getBlacklistedItems().stream().map(Material::name).collect(Collectors.joining(", "))));
            sender.sendMessage(configManager.getMessage("blacklist-names").replace("{items}",
                    String.join(", ", blacklistManager.getBlacklistedNames())));
            sender.sendMessage(configManager.getMessage("blacklist-lore").replace("{items}",
                    String.join(", ", blacklistManager.getBlacklistedLore())));
            return true;
        }

        if (!subCommand.equals("add") && !subCommand.equals("remove")) {
            sender.sendMessage(configManager.getMessage("blacklist-usage"));
            return true;
        }

        // Without a material argument the sender's held item is used.
        Material material;
        if (args.length > 1) {
            try {
                // Upper-casing lets the enum lookup accept diamond as DIAMOND; an unknown name
                // makes valueOf throw, and the reply echoes the argument as typed.
                material = Material.valueOf(args[1].toUpperCase());
            } catch (IllegalArgumentException e) {
                sender.sendMessage(configManager.getMessage("invalid-material").replace("{item}", args[1]));
                return true;
            }
        } else if (sender instanceof Player) {
            ItemStack itemInHand = ((Player) sender).getInventory().getItemInMainHand();
            // An empty main hand is caught as AIR here, besides null.
            if (itemInHand == null || itemInHand.getType() == Material.AIR) {
                sender.sendMessage(configManager.getMessage("no-item-in-hand"));
                return true;
            }
            material = itemInHand.getType();
        } else {
            // The console has no hand, so it must name the material.
            sender.sendMessage(configManager.getMessage("must-be-player"));
            return true;
        }

        String msgKey;
        if (subCommand.equals("add")) {
            // The manager's boolean result picks the reply: false means the material was already
            // listed for add, or was not listed for remove.
            msgKey = blacklistManager.addToBlacklist(material) ? "blacklist-added" : "already-blacklisted";
        } else {
            msgKey = blacklistManager.removeFromBlacklist(material) ? "blacklist-removed" : "not-blacklisted";
        }
        sender.sendMessage(configManager.getMessage(msgKey).replace("{item}", material.name()));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        Stream<String> options = Stream.empty();

        if (args.length == 1) {
            options = Stream.of("add", "remove", "list");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("add")) {
            // Adding may name any material, so all constants are offered; removing offers only
            // what is blacklisted now.
            options = Stream.of(Material.values()).map(Material::name);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
            options = plugin.getBlacklistManager().getBlacklistedItems().stream().map(Material::name);
        }

        // Filter based on what user has typed
        String typed = args[args.length - 1].toLowerCase();
        // Keeps options whose lower-cased name starts with the lower-cased last argument, so
        // remove b gives BEDROCK and BARRIER from the default list; from the third argument on the
        // stream stays empty and nothing is suggested.
        return options.filter(s -> s.toLowerCase().startsWith(typed)).collect(Collectors.toList());
    }
}
