// Stand-in for the server API's MagmaCube.
package org.bukkit.entity;

public interface MagmaCube extends Slime {
}
