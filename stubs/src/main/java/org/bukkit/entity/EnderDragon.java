// Stand-in for the server API's EnderDragon.
package org.bukkit.entity;

public interface EnderDragon extends LivingEntity {
}
