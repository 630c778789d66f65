// Stand-in for Bukkit's Fish.
package org.bukkit.entity;

public interface Fish extends Projectile {
}
