// Stand-in for the server API's Cow.
package org.bukkit.entity;

public interface Cow extends Animals {
}
