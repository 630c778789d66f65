// Stand-in for the server API's Ocelot.
package org.bukkit.entity;

public interface Ocelot extends Animals {
}
