// Stand-in for the NPC plugin's main class: it keeps the NPC registry, moves the spawned NPCs every tick and turns the
// server's damage and death events of NPC bodies into the NPC events.
package net.citizensnpcs;

import net.citizensnpcs.api.event.NPCDamageByEntityEvent;
import net.citizensnpcs.api.event.NPCDamageEvent;
import net.citizensnpcs.api.event.NPCDeathEvent;
import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Citizens extends JavaPlugin implements Listener {
	private NPCRegistry registry;

	public NPCRegistry getNPCRegistry() {
		return registry;
	}

	@Override
	public void onEnable() {
		registry = new NPCRegistry((CraftServer) getServer());
		getServer().getPluginManager().registerEvents(this, this);
		getServer().getScheduler().runTaskTimer(this, new Runnable() {
			@Override
			public void run() {
				registry.tick();
			}
		}, 1, 1);
	}

	/** The NPC events come first, so that the server's own listeners see what they changed. */
	@EventHandler(priority = EventPriority.LOWEST)
	private void onDamage(EntityDamageEvent event) {
		NPC npc = registry.getNPC(event.getEntity());
		if (npc == null || npc.getBukkitEntity() != event.getEntity())
			return;
		getServer().getPluginManager().callEvent(event instanceof EntityDamageByEntityEvent
				? new NPCDamageByEntityEvent(npc, (EntityDamageByEntityEvent) event) : new NPCDamageEvent(npc, event));
	}

	/** A dead NPC is despawned once its death event has run. */
	@EventHandler(priority = EventPriority.LOWEST)
	private void onDeath(EntityDeathEvent event) {
		NPC npc = registry.getNPC(event.getEntity());
		if (npc == null || npc.getBukkitEntity() != event.getEntity())
			return;
		getServer().getPluginManager().callEvent(new NPCDeathEvent(npc, event));
		if (npc.getBukkitEntity() == event.getEntity())
			npc.despawn(DespawnReason.DEATH);
	}
}
