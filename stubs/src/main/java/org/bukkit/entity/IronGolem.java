// Stand-in for the server API's IronGolem.
package org.bukkit.entity;

public interface IronGolem extends Creature {
}
