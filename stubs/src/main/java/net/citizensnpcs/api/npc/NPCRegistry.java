// Stand-in for the NPC plugin's NPCRegistry: makes the NPCs and knows which entities are their bodies.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class NPCRegistry {
	final CraftServer server;
	private final List<NPC> npcs = new ArrayList<NPC>();
	/** Every body an NPC has had: it stays an NPC's body after its death or despawn. */
	final Map<Entity, NPC> bodies = new WeakHashMap<Entity, NPC>();
	private int nextId;

	public NPCRegistry(CraftServer server) {
		this.server = server;
	}

	/** A new NPC of the type and name, not spawned yet. */
	public NPC createNPC(EntityType type, String name) {
		NPC npc = new NPC(this, nextId++, type, name);
		npcs.add(npc);
		return npc;
	}

	public boolean isNPC(Entity entity) {
		return bodies.containsKey(entity);
	}

	/** The NPC whose body the entity is, or null. */
	public NPC getNPC(Entity entity) {
		return bodies.get(entity);
	}

	void remove(NPC npc) {
		npcs.remove(npc);
	}

	/** One server tick of every spawned NPC. */
	public void tick() {
		for (NPC npc : new ArrayList<NPC>(npcs))
			if (npc.isSpawned())
				npc.tick();
	}
}
