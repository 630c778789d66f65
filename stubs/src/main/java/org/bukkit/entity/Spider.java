// Stand-in for the server API's Spider.
package org.bukkit.entity;

public interface Spider extends Monster {
}
