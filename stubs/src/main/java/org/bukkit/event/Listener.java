// Stand-in for the Bukkit API, written for this project: a class holding event handlers.
package org.bukkit.event;

public interface Listener {
}
