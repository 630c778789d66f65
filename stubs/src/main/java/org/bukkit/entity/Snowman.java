// Stand-in for the server API's Snowman.
package org.bukkit.entity;

public interface Snowman extends Creature {
}
