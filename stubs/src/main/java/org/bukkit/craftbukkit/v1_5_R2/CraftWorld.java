// Stand-in for the server's CraftWorld: an in-memory world of blocks (stone below y 64 until set) and entities, which
// keeps the effects and sounds it plays.
package org.bukkit.craftbukkit.v1_5_R2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R2.block.CraftBlock;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftCreature;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftItem;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftLivingEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
	private final CraftServer server;
	private final String name;
	private Location spawn;
	private final Map<String, int[]> blocks = new HashMap<String, int[]>();
	private final Map<String, Inventory> containers = new HashMap<String, Inventory>();
	private final Map<Integer, CraftEntity> entities = new LinkedHashMap<Integer, CraftEntity>();
	private final List<String> played = new ArrayList<String>();
	private long time;
	private boolean thundering;

	public CraftWorld(CraftServer server, String name) {
		this.server = server;
		this.name = name;
		this.spawn = new Location(this, 0, 64, 0);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Location getSpawnLocation() {
		return spawn.clone();
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new CraftBlock(this, x, y, z);
	}

	@Override
	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	private static String key(int x, int y, int z) {
		return x + "," + y + "," + z;
	}

	/** The id and data value of the block at a position. */
	public int[] blockAt(int x, int y, int z) {
		int[] block = blocks.get(key(x, y, z));
		// A position never set reads as stone below y 64 and as air above, whereas the server's
		// CraftWorld takes each block from the world's loaded or generated chunks.
		return block != null ? block : new int[] { y < 64 ? Material.STONE.getId() : 0, 0 };
	}

	public void setBlock(int x, int y, int z, int type, int data) {
		blocks.put(key(x, y, z), new int[] { type, data });
		containers.remove(key(x, y, z));
	}

	/** The contents of a container block, made empty on first use. */
	public Inventory containerAt(CraftBlock block, InventoryType type) {
		String key = key(block.getX(), block.getY(), block.getZ());
		if (!containers.containsKey(key))
			containers.put(key, new Inventory(null, type.getDefaultSize(), type.name(), type));
		return containers.get(key);
	}

	public void addEntity(CraftEntity entity) {
		entities.put(entity.getEntityId(), entity);
	}

	public void removeEntity(CraftEntity entity) {
		entities.remove(entity.getEntityId());
	}

	@Override
	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities.values());
	}

	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> result = new ArrayList<LivingEntity>();
		for (Entity e : entities.values())
			if (e instanceof LivingEntity)
				result.add((LivingEntity) e);
		return result;
	}

	@Override
	public List<Player> getPlayers() {
		List<Player> result = new ArrayList<Player>();
		for (Entity e : entities.values())
			if (e instanceof Player && ((Player) e).isOnline())
				result.add((Player) e);
		return result;
	}

	@Override
	public Collection<Entity> getEntitiesByClasses(Class<?>... classes) {
		List<Entity> result = new ArrayList<Entity>();
		for (Entity e : entities.values())
			for (Class<?> c : classes)
				if (c.isInstance(e)) {
					result.add(e);
					break;
				}
		return result;
	}

	@Override
	public Entity spawnEntity(Location location, EntityType type) {
		return spawn(location, type, SpawnReason.CUSTOM);
	}

	/** A creature enters the world; CreatureSpawnEvent may cancel it, and then it is gone again. */
	public LivingEntity spawn(Location location, EntityType type, SpawnReason reason) {
		CraftLivingEntity entity = CraftCreature.create(server, type, location);
		addEntity(entity);
		CreatureSpawnEvent event = new CreatureSpawnEvent(entity, reason);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled())
			entity.remove();
		return entity;
	}

	@Override
	public Item dropItemNaturally(Location location, ItemStack item) {
		// The item is placed exactly at the given location with no motion, while the server's
		// dropItemNaturally shifts it by a small random offset.
		CraftItem drop = new CraftItem(server, location, item);
		addEntity(drop);
		return drop;
	}

	@Override
	public boolean createExplosion(Location location, float power) {
		return createExplosion(location.getX(), location.getY(), location.getZ(), power, false, true);
	}

	@Override
	public boolean createExplosion(Location location, float power, boolean setFire) {
		return createExplosion(location.getX(), location.getY(), location.getZ(), power, setFire, true);
	}

	/** Hurts the living entities within twice the power, the more the nearer; blocks stay. */
	@Override
	public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
		Location center = new Location(this, x, y, z);
		for (LivingEntity e : getLivingEntities()) {
			double impact = 1 - e.getLocation().distance(center) / (2 * power);
			if (impact <= 0 || e.isDead())
				continue;
			EntityDamageEvent event = new EntityDamageEvent(e, DamageCause.BLOCK_EXPLOSION, (int) ((impact * impact + impact) / 2 * 8 * (2 * power) + 1));
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled())
				((CraftLivingEntity) e).applyDamage(event);
		}
		return true;
	}

	@Override
	public void playEffect(Location location, Effect effect, int data) {
		// Effects and sounds are only recorded as text in played here, while the server sends them
		// to the players near the location.
		played.add(effect + " " + data + " at " + CraftServer.format(location));
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		played.add(sound + " at " + CraftServer.format(location));
	}

	/** The effects ("EFFECT DATA at WORLD X Y Z") and sounds ("SOUND at WORLD X Y Z") played so far. */
	public List<String> played() {
		return new ArrayList<String>(played);
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public void setTime(long time) {
		this.time = ((time % 24000) + 24000) % 24000;
	}

	@Override
	public boolean isThundering() {
		return thundering;
	}

	/** One tick: the clock, the entities, and players picking up the items they stand on. */
	public void tick() {
		setTime(time + 1);
		for (CraftEntity e : new ArrayList<CraftEntity>(entities.values()))
			if (!e.isDead())
				e.tick();
		for (Player p : getPlayers())
			for (Entity e : p.getNearbyEntities(1, 1, 1))
				if (e instanceof CraftItem && !e.isDead() && ((CraftItem) e).getPickupDelay() == 0 && !p.isDead())
					server.pickup(p, (CraftItem) e);
	}

	@Override
	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}
}
