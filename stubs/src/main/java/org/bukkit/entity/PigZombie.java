// Stand-in for Bukkit's PigZombie.
package org.bukkit.entity;

public interface PigZombie extends Zombie {
}
