// Stand-in for the server API's Chicken.
package org.bukkit.entity;

public interface Chicken extends Animals {
}
