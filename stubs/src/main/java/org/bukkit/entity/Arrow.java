// Stand-in for the server API's Arrow.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
