package com.cysatia.advanceddupe.managers;

import com.cysatia.advanceddupe.AdvancedDupe;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manager for config.yml (settings, world whitelist and messages)
 */
public class ConfigManager {

    private final AdvancedDupe plugin;
    private FileConfiguration config;

    public ConfigManager(AdvancedDupe plugin) {
        this.plugin = plugin;
    }

    /**
     * Load config.yml from the data folder, copying the default from the plugin jar when missing
     */
    public void loadConfigs() {
        File configFile = new File(plugin.getDataFolder(), "config.yml");

        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }

        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Get a message with its & color codes translated; a missing key returns the key itself
     */
    public String getMessage(String key) {
        return ChatColor.translateAlternateColorCodes('&', config.getString("messages." + key, key));
    }

    public int getMaxDupeAmount() {
        return config.getInt("settings.max-dupe-amount", 64);
    }

    /**
     * Cooldown in seconds; 0 or less disables it
     */
    public int getCooldown() {
        return config.getInt("settings.cooldown", 5);
    }

    public boolean shouldCheckShulkerContents() {
        return config.getBoolean("settings.check-shulker-contents", true);
    }
}
