// Stand-in for the server API's Wither.
package org.bukkit.entity;

public interface Wither extends Monster {
}
