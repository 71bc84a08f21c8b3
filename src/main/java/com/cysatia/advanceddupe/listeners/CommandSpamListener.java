package com.cysatia.advanceddupe.listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Listener, ktorý zachytí príkaz /dupe a vykoná ho v nasledujúcom ticku
 */
public class CommandSpamListener implements Listener {

    /**
     * LOWEST runs first, so later listeners see the command already cancelled. Matching ignores
     * case, but the re-sent text keeps the player's casing and arguments.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        String command = event.getMessage().toLowerCase().trim();

        // Kontrolujeme, či ide o príkaz /dupe
        if (command.equals("/dupe") || command.startsWith("/dupe ")) {
            // Zabránime spracovaniu
            event.setCancelled(true);

            // vykonáme to cez plánovač na hlavnom vlákne
            Player player = event.getPlayer();
            // "/dupe 5" becomes "dupe 5", the form dispatchCommand expects.
            String originalCommand = event.getMessage().substring(1); // odstrániť vedúce /
            Bukkit.getScheduler().runTask(
                Bukkit.getPluginManager().getPlugin("AdvancedDupe"),
                () -> Bukkit.dispatchCommand(player, originalCommand)
            );
        }
    }
}
