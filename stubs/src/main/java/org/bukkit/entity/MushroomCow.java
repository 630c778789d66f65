// Stand-in for Bukkit's MushroomCow.
package org.bukkit.entity;

public interface MushroomCow extends Cow {
}
