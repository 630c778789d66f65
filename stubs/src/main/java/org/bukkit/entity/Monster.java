// Stand-in for Bukkit's Monster.
package org.bukkit.entity;

public interface Monster extends Creature {
}
