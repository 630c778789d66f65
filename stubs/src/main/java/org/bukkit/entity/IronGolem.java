// Stand-in for Bukkit's IronGolem.
package org.bukkit.entity;

public interface IronGolem extends Creature {
}
