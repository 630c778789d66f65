// Stand-in for the server API's Villager.
package org.bukkit.entity;

public interface Villager extends Creature {
}
