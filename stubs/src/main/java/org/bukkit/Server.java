// Stand-in for the Bukkit API, written for this project: the server's part of loading a plug-in from
// its plugin.yml, keeping its commands and dispatching command lines to them.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Command> commands = new HashMap<>();
    protected final PrintStream out;

    public Server(PrintStream out) {
        this.out = out;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Loads and enables the plug-in whose plugin.yml the loader holds; its data folder is pluginsFolder/name. */
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("plugin.yml not found");
            }
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object command : ((Map<?, ?>) declared).keySet()) {
                commands.put(command.toString().toLowerCase(), new Command());
            }
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), out);
        pluginManager.addPlugin(name, plugin);
        // Replaces any server set earlier, whereas the real Bukkit.setServer throws once a server
        // is set; each test here builds a new server.
        Bukkit.setServer(this);
        plugin.onEnable();
        return plugin;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + parts[0]);
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
