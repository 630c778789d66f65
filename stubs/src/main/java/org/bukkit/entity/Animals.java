// Stand-in for the server API's Animals.
package org.bukkit.entity;

public interface Animals extends Creature {
}
