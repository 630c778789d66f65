// Stand-in for Bukkit's Zombie.
package org.bukkit.entity;

public interface Zombie extends Monster {
	boolean isBaby();

	void setBaby(boolean flag);
}
