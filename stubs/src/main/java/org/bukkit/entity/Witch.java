// Stand-in for the server API's Witch.
package org.bukkit.entity;

public interface Witch extends Monster {
}
