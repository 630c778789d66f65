// Stand-in for the server API's Ghast.
package org.bukkit.entity;

public interface Ghast extends LivingEntity {
}
