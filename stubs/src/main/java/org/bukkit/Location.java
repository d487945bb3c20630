package org.bukkit;

/**
 * Stand-in for Bukkit's Location: the stand-in world has no coordinates, so it names the place.
 */
public class Location {
    private final String place;

    public Location(String place) {
        this.place = place;
    }

    @Override
    public String toString() { return place; }
}
