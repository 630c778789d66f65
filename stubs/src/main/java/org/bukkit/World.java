// Stand-in for the server API's World; CraftWorld is the in-memory world behind it.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
	String getName();

	Location getSpawnLocation();

	Block getBlockAt(int x, int y, int z);

	Block getBlockAt(Location location);

	List<Entity> getEntities();

	List<Player> getPlayers();

	Collection<Entity> getEntitiesByClasses(Class<?>... classes);

	Entity spawnEntity(Location location, EntityType type);

	Item dropItemNaturally(Location location, ItemStack item);

	boolean createExplosion(Location location, float power);

	boolean createExplosion(Location location, float power, boolean setFire);

	boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);

	void playEffect(Location location, Effect effect, int data);

	void playSound(Location location, Sound sound, float volume, float pitch);

	long getTime();

	void setTime(long time);

	boolean isThundering();
}
