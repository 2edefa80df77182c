// Stand-in for the Bukkit server API: anything in the world.
package org.bukkit.entity;

public interface Entity {
}
