// Stand-in for the server API's Fish.
package org.bukkit.entity;

public interface Fish extends Projectile {
}
