// Stand-in for the server API's Squid.
package org.bukkit.entity;

public interface Squid extends LivingEntity {
}
