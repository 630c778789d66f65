// Stand-in for the server API's Sheep.
package org.bukkit.entity;

public interface Sheep extends Animals {
}
