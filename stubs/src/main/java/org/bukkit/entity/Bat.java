// Stand-in for Bukkit's Bat.
package org.bukkit.entity;

public interface Bat extends LivingEntity {
}
