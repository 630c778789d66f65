// Stand-in for the server API's Monster.
package org.bukkit.entity;

public interface Monster extends Creature {
}
