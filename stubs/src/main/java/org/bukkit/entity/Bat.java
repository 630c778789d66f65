// Stand-in for the server API's Bat.
package org.bukkit.entity;

public interface Bat extends LivingEntity {
}
