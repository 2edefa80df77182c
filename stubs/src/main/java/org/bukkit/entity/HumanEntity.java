// Stand-in for the Bukkit server API: a human, the one kind here being a player.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
