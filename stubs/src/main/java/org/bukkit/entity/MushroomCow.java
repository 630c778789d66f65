// Stand-in for the server API's MushroomCow.
package org.bukkit.entity;

public interface MushroomCow extends Cow {
}
