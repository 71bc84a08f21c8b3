// Stand-in for the Bukkit API, written for this project: the one player, who prints what reaches
// them (chat, action bar, sounds) as readable lines.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = new HashSet<>();
    private final PrintStream out;
    private World world;

    public Player(World world, PrintStream out) {
        this.world = world;
        this.out = out;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public Location getLocation() {
        return new Location(world);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Stand-in for a permission attachment: grants one node. */
    public void addPermission(String name) {
        permissions.add(name);
    }

    @Override
    public boolean hasPermission(String name) {
        // Only nodes given through addPermission count; a real player also gets permissions from
        // operator status and each permission's declared default.
        return permissions.contains(name);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[chat] " + BaseComponent.toPlainText(TextComponent.fromLegacyText(message)));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored; only the sound's name is printed.
        out.println("[sound] " + sound);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String text = BaseComponent.toPlainText(components);
            out.println(type == ChatMessageType.ACTION_BAR ? "[action bar] " + text : "[chat] " + text);
        }
    }
}
