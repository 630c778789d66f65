// Stand-in for the server API's EnderPearl.
package org.bukkit.entity;

public interface EnderPearl extends Projectile {
}
