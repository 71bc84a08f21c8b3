/*
 * Reloads the plug-in for senders holding advanceddupe.reload and confirms with the reload-success
 * message; others get no-permission and nothing is reloaded.
 */
package com.cysatia.advanceddupe.commands;

import com.cysatia.advanceddupe.AdvancedDupe;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * /dupereload command executor: reads config.yml and blacklist.yml again
 */
public class DupeReloadCommand implements CommandExecutor, TabCompleter {

    private final AdvancedDupe plugin;

    public DupeReloadCommand(AdvancedDupe plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("advanceddupe.reload")) {
            sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
            return true;
        }

        plugin.reload();
        // The confirmation is fetched after reload, from whatever config manager the plugin holds
        // by then.
        sender.sendMessage(plugin.getConfigManager().getMessage("reload-success"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The command takes no arguments, so nothing is ever suggested.
        return new ArrayList<>();
    }
}
