// Stand-in for the Bukkit API, written for this project: a place in a world, here the world alone.
package org.bukkit;

public class Location {
    private final World world;

    public Location(World world) {
        this.world = world;
    }
}
