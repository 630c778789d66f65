// Stand-in for the NPC plugin's NPCDamageEvent: the server's damage event of an NPC's body, seen as the NPC's; what a
// listener changes here changes the damage taken.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class NPCDamageEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final NPC npc;
	private final EntityDamageEvent event;

	public NPCDamageEvent(NPC npc, EntityDamageEvent event) {
		this.npc = npc;
		this.event = event;
	}

	public NPC getNPC() {
		return npc;
	}

	public DamageCause getCause() {
		return event.getCause();
	}

	public int getDamage() {
		return event.getDamage();
	}

	public void setDamage(int damage) {
		event.setDamage(damage);
	}

	@Override
	public boolean isCancelled() {
		return event.isCancelled();
	}

	@Override
	public void setCancelled(boolean cancel) {
		event.setCancelled(cancel);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
