// Stand-in for the server API's Creeper.
package org.bukkit.entity;

public interface Creeper extends Monster {
}
