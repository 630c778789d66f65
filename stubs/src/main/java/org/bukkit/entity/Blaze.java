// Stand-in for Bukkit's Blaze.
package org.bukkit.entity;

public interface Blaze extends Monster {
}
