// Stand-in for Bukkit's Animals.
package org.bukkit.entity;

public interface Animals extends Creature {
}
