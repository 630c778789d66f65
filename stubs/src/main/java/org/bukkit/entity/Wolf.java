// Stand-in for the server API's Wolf.
package org.bukkit.entity;

public interface Wolf extends Animals {
}
