// Stand-in for the server API's Pig.
package org.bukkit.entity;

public interface Pig extends Animals {
}
