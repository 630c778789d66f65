// Stand-in for the server API's Giant.
package org.bukkit.entity;

public interface Giant extends Monster {
}
