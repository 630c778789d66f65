// Stand-in for the server API's Enderman.
package org.bukkit.entity;

public interface Enderman extends Monster {
}
