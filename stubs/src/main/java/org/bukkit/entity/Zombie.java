// Stand-in for the server API's Zombie.
package org.bukkit.entity;

public interface Zombie extends Monster {
	boolean isBaby();

	void setBaby(boolean flag);
}
