/*
 * Starts the plugin: on enable it stores a static reference to itself, builds the config,
 * blacklist and cooldown managers, loads the config file and then the blacklist file, and then
 * registers the three commands and the command listener. Commands get the managers through the
 * getters each time they run, so all managers must exist before any command is registered. Reload
 * reads both files again in the same order, without rebuilding the managers or registering the
 * commands again. On disable, cooldowns are cleared.
 */
package com.cysatia.advanceddupe;

import com.cysatia.advanceddupe.commands.BlacklistCommand;
import com.cysatia.advanceddupe.commands.DupeCommand;
import com.cysatia.advanceddupe.commands.DupeReloadCommand;
import com.cysatia.advanceddupe.listeners.CommandSpamListener;
import com.cysatia.advanceddupe.managers.BlacklistManager;
import com.cysatia.advanceddupe.managers.ConfigManager;
import com.cysatia.advanceddupe.managers.CooldownManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for AdvancedDupe
 */
public class AdvancedDupe extends JavaPlugin {

    /**
     * Null until onEnable assigns it.
     */
    private static AdvancedDupe instance;
    private ConfigManager configManager;
    private BlacklistManager blacklistManager;
    private CooldownManager cooldownManager;

    @Override
    public void onEnable() {
        instance = this;

        // Initialize managers
        this.configManager = new ConfigManager(this);
        this.blacklistManager = new BlacklistManager(this);
        this.cooldownManager = new CooldownManager(this);

        // Load configurations
        configManager.loadConfigs();
        // The blacklist loads after the config, and reload keeps this same order.
        blacklistManager.loadBlacklist();

        // Register commands
        registerCommands();

        // Register event listeners
        getServer().getPluginManager().registerEvents(new CommandSpamListener(), this);
    }

    @Override
    public void onDisable() {
        // Clear cooldowns
        cooldownManager.clearCooldowns();

        getLogger().info("AdvancedDupe has been disabled!");
    }

    private void registerCommands() {
        // Register main dupe command
        DupeCommand dupeCommand = new DupeCommand(this);
        // One object serves as both executor and tab completer for each command.
        getCommand("dupe").setExecutor(dupeCommand);
        getCommand("dupe").setTabCompleter(dupeCommand);

        // Register reload command
        DupeReloadCommand reloadCommand = new DupeReloadCommand(this);
        getCommand("dupereload").setExecutor(reloadCommand);
        getCommand("dupereload").setTabCompleter(reloadCommand);

        // Register blacklist command
        BlacklistCommand blacklistCommand = new BlacklistCommand(this);
        getCommand("blacklist").setExecutor(blacklistCommand);
        getCommand("blacklist").setTabCompleter(blacklistCommand);
    }

    /**
     * Reload all configurations
     */
    public void reload() {
        // Keeps the existing manager objects, so commands that fetch them through the getters see
        // the new data without registering again.
        configManager.loadConfigs();
        blacklistManager.loadBlacklist();
    }

    // Getters
    public static AdvancedDupe getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public BlacklistManager getBlacklistManager() {
        return blacklistManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }
}
