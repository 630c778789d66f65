// Stand-in for the server API's Slime.
package org.bukkit.entity;

public interface Slime extends LivingEntity {
}
