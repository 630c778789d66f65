// Stand-in for the NPC plugin's NPC: a named NPC of an entity type whose body, once spawned, is an entity of the
// in-memory world (a creature, or a player that is not online for a player NPC), led by its goals and navigator.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.List;

import net.citizensnpcs.api.ai.GoalController;
import net.citizensnpcs.api.ai.Navigator;
import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.trait.Trait;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftCreature;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class NPC {
	private final NPCRegistry registry;
	private final int id;
	private final EntityType type;
	private final String name;
	private CraftLivingEntity body;
	private final List<Trait> traits = new ArrayList<Trait>();
	private final GoalController goals = new GoalController();
	private final Navigator navigator = new Navigator(this);

	NPC(NPCRegistry registry, int id, EntityType type, String name) {
		this.registry = registry;
		this.id = id;
		this.type = type;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The body while spawned, else null. */
	public LivingEntity getBukkitEntity() {
		return body;
	}

	public boolean isSpawned() {
		return body != null && !body.isDead();
	}

	/** The body enters the world at the location; a creature's CreatureSpawnEvent (CUSTOM) may cancel it. */
	public boolean spawn(Location location) {
		if (isSpawned())
			return false;
		CraftLivingEntity entity = type == EntityType.PLAYER ? new CraftPlayer(registry.server, name, location) {
			{
				setOnline(false);
			}

			@Override
			public void sendMessage(String message) {
			}
		} : CraftCreature.create(registry.server, type, location);
		registry.bodies.put(entity, this);
		((CraftWorld) location.getWorld()).addEntity(entity);
		if (type != EntityType.PLAYER) {
			CreatureSpawnEvent event = new CreatureSpawnEvent(entity, SpawnReason.CUSTOM);
			registry.server.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				entity.remove();
				return false;
			}
		}
		body = entity;
		for (Trait trait : traits)
			trait.onSpawn();
		return true;
	}

	public boolean despawn() {
		return despawn(DespawnReason.PLUGIN);
	}

	/** The body leaves the world. */
	public boolean despawn(DespawnReason reason) {
		if (body == null)
			return false;
		navigator.cancelNavigation();
		body.remove();
		body = null;
		return true;
	}

	/** Despawns the NPC and drops it from the registry. */
	public void destroy() {
		despawn(DespawnReason.PLUGIN);
		registry.remove(this);
	}

	public void addTrait(Trait trait) {
		traits.add(trait);
		trait.linkToNPC(this);
		if (isSpawned())
			trait.onSpawn();
	}

	public GoalController getDefaultGoalController() {
		return goals;
	}

	public Navigator getNavigator() {
		return navigator;
	}

	/** One tick: the goals choose where to go, then the navigator walks there. */
	void tick() {
		goals.tick();
		if (isSpawned())
			navigator.tick();
	}
}
