package com.cysatia.advanceddupe.managers;

import com.cysatia.advanceddupe.AdvancedDupe;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Manager for dupe cooldowns, kept as end times per player
 */
public class CooldownManager {

    private final AdvancedDupe plugin;
    private final Map<UUID, Long> cooldownEnds = new HashMap<>();

    public CooldownManager(AdvancedDupe plugin) {
        this.plugin = plugin;
    }

    public void setCooldown(Player player, int seconds) {
        cooldownEnds.put(player.getUniqueId(), System.currentTimeMillis() + seconds * 1000L);
    }

    /**
     * An expired entry does not count
     */
    public boolean hasCooldown(Player player) {
        return getRemainingCooldown(player) > 0;
    }

    /**
     * Whole seconds left, rounded up; 0 when there is no cooldown
     */
    public long getRemainingCooldown(Player player) {
        Long end = cooldownEnds.get(player.getUniqueId());
        long left = end == null ? 0 : end - System.currentTimeMillis();
        return left > 0 ? (left + 999) / 1000 : 0;
    }

    public void clearCooldowns() {
        cooldownEnds.clear();
    }
}
