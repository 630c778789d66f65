// Stand-in for the server API's Snowball.
package org.bukkit.entity;

public interface Snowball extends Projectile {
}
