// Stand-in for the server API's Silverfish.
package org.bukkit.entity;

public interface Silverfish extends Monster {
}
