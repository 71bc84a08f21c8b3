// Stand-in for the Bukkit API, written for this project: suggests a command's next argument.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
