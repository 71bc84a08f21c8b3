// Stand-in for a Minecraft server, written for this project: it loads one plug-in jar, holds one
// player in world "world", runs a tick after each console line and prints what the player and the
// console receive. Lines: /<command> [args], hand, name, lore, put, perm, world, inv, tab, stop, or
// any other line as a console command.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.ShulkerBox;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInServer extends Server {
    private final Player player;
    private final CommandSender console;

    public StandInServer(PrintStream out) {
        super(out);
        player = new Player(new World("world"), out);
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println("[console] " + message.replaceAll("\u00A7.", ""));
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar bukkit-standin.jar <plugin.jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(System.out);
        URL jar = new File(args[0]).toURI().toURL();
        server.loadPlugin(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = in.readLine();
        while (server.handle(line == null ? "stop" : line)) {
            line = in.readLine();
        }
    }

    public Player getPlayer() {
        return player;
    }

    /** Runs one console line, then one tick; false after stop. */
    public boolean handle(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "stop" -> {
                    getPluginManager().disablePlugins();
                    return false;
                }
                case "hand" -> player.getInventory().setItemInMainHand(item(rest));
                case "name" -> editHeld(meta -> meta.setDisplayName(rest));
                case "lore" -> editHeld(meta -> {
                    List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
                    lore.add(rest);
                    meta.setLore(lore);
                });
                case "put" -> editHeld(meta -> put(meta, item(rest)));
                case "perm" -> player.addPermission(rest);
                case "world" -> player.setWorld(new World(rest));
                case "inv" -> printInventory();
                case "tab" -> out.println("[tab] " + String.join(" ", tabComplete(rest)));
                default -> {
                    if (line.startsWith("/")) {
                        playerCommand(line);
                    } else {
                        dispatchCommand(console, line);
                    }
                }
            }
        } catch (RuntimeException e) {
            out.println("[error] " + e);
        }
        getScheduler().tick();
        return true;
    }

    /** The player types a command: the event goes to the listeners, and the command runs unless one cancelled it. */
    public void playerCommand(String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            // The message as typed is run, since this event has no setter for it; on a real server
            // a listener can change the message, and the changed text is what gets dispatched.
            dispatchCommand(player, message.substring(1));
        }
    }

    /** Completions for typed text: the player's when it starts with /, else the console's. */
    private List<String> tabComplete(String typed) {
        CommandSender sender = typed.startsWith("/") ? player : console;
        String[] parts = (typed.startsWith("/") ? typed.substring(1) : typed).split(" ", -1);
        Command command = getPluginCommand(parts[0]);
        // A bare command name with no space gives no suggestions here, whereas a real server
        // offers the matching command names.
        if (command == null || parts.length < 2) {
            return List.of();
        }
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private static ItemStack item(String text) {
        String[] words = text.split(" ");
        return new ItemStack(Material.valueOf(words[0].toUpperCase()), words.length > 1 ? Integer.parseInt(words[1]) : 1);
    }

    private void editHeld(Consumer<ItemMeta> edit) {
        ItemStack held = player.getInventory().getItemInMainHand();
        ItemMeta meta = held.getItemMeta();
        edit.accept(meta);
        held.setItemMeta(meta);
    }

    private static void put(ItemMeta meta, ItemStack item) {
        if (meta instanceof BundleMeta) {
            ((BundleMeta) meta).addItem(item);
        } else if (meta instanceof BlockStateMeta) {
            ShulkerBox box = ((BlockStateMeta) meta).getBlockState();
            box.getInventory().addItem(item);
            ((BlockStateMeta) meta).setBlockState(box);
        } else {
            throw new IllegalArgumentException("the held item is no shulker box or bundle");
        }
    }

    private void printInventory() {
        ItemStack[] slots = player.getInventory().getStorageContents();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getType() != Material.AIR) {
                ItemMeta meta = slots[i].getItemMeta();
                out.println("[inv] " + i + " " + slots[i].getType() + " " + slots[i].getAmount()
                        + (meta.hasDisplayName() ? " name=" + meta.getDisplayName() : "")
                        + (meta.hasLore() ? " lore=" + meta.getLore() : ""));
            }
        }
    }
}
