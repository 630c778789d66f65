// Stand-in for the server API's PigZombie.
package org.bukkit.entity;

public interface PigZombie extends Zombie {
}
