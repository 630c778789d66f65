// Stand-in for the server API's Blaze.
package org.bukkit.entity;

public interface Blaze extends Monster {
}
