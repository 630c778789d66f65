/*
 * Handles respawn, skull pickup and death for players in the worlds listed in m.worlds, and
 * ignores these events in other worlds. On death it clears the death message and experience drop
 * and sets the new level to 20. It then either drops inventory and armor at the body, skipping
 * skulls, or clears the drops when zombie death is on. It maps the last damage cause, and for
 * attacks the damager's type, to a DeathCause and passes the player and cause to DeathManager.die.
 * When SQL is on, a kill by another player also raises the killer's kill counters.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.DeathCause;
import com.telbevik.gmail.MyZ.utils.DeathManager;
import com.telbevik.gmail.MyZ.utils.Utils;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.kitteh.tag.TagAPI;

public class playerDeathListener implements Listener {
	private main m;

	public playerDeathListener(main m) {
		this.m = m;
	}

	@EventHandler
	private void onRespawn(PlayerRespawnEvent e) {
		if (!m.worlds.contains(e.getPlayer().getWorld().getName())) return;
		// Utils.respawn picks the respawn location for the player.
		e.setRespawnLocation(Utils.respawn(e.getPlayer()));

	}

	/**
	 * At HIGHEST priority, this runs after lower-priority handlers; the skull entity is removed
	 * and the pickup cancelled, so skulls vanish when touched.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	private void onHeadPickup(PlayerPickupItemEvent e) {
		if (!m.worlds.contains(e.getPlayer().getWorld().getName())) return;
		if (e.getItem().getItemStack().getType() == Material.SKULL || e.getItem().getItemStack().getType() == Material.SKULL_ITEM) {
			e.getItem().remove(); // remove item from world
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		if (!m.worlds.contains(e.getEntity().getWorld().getName())) return;
		// NPCs known to the entity manager skip all death handling.
		if (m.getEntityManager().isNPC(e.getEntity())) return;
		e.setDeathMessage(null);
		e.setDroppedExp(0);
		e.setNewLevel(20);
		// Each inventory and armor stack except skulls is dropped naturally at the death location;
		// with zombie death on, the event's drops are cleared instead.
		if (!m.isZombieDeath()) {
			for (ItemStack i : e.getEntity().getInventory()) {
				if (i != null && i.getType() != null && i.getType() != Material.SKULL_ITEM && i.getType() != Material.SKULL) {
					e.getEntity().getLocation().getWorld().dropItemNaturally(e.getEntity().getLocation(), i);
				}
			}
			for (ItemStack i : e.getEntity().getInventory().getArmorContents()) {
				if (i != null && i.getType() != null && i.getType() != Material.SKULL_ITEM && i.getType() != Material.SKULL) {
					e.getEntity().getLocation().getWorld().dropItemNaturally(e.getEntity().getLocation(), i);
				}
			}
		} else {
			e.getDrops().clear();
		}
		Player p = e.getEntity();
		// A death with no recorded damage event, or one with no cause, falls to the OTHER branch
		// at the end.
		if (e.getEntity().getLastDamageCause() != null && e.getEntity().getLastDamageCause().getCause() != null) {
			DeathCause cod;
			switch (e.getEntity().getLastDamageCause().getCause()) {
				case BLOCK_EXPLOSION:
				case ENTITY_EXPLOSION:
					cod = DeathCause.EXPLOSION;
					break;
				case ENTITY_ATTACK:
				case PROJECTILE:
					// An ENTITY_ATTACK or PROJECTILE cause is cast to EntityDamageByEntityEvent to reach
					// the damager.
					Entity ent = ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager();
					// The damager's type picks the cause; an arrow counts as ARROW only when a
					// player shot it, otherwise OTHER.
					switch (ent.getType()) {
						case ARROW:
							if (((Projectile) ent).getShooter() instanceof Player) {
								cod = DeathCause.ARROW;
								// The shooter is recorded as the killer on the cause.
								cod.setKiller((Player) ((Projectile) ent).getShooter());
							} else {
								cod = DeathCause.OTHER;
							}
							break;
						case PLAYER:
							// A player damaging themselves counts as suicide rather than a player
							// kill.
							if (ent == p) {
								cod = DeathCause.SUICIDE;
							} else {
								cod = DeathCause.PLAYER;
								cod.setKiller((Player) ent);
								String name = ((Player) ent).getName();
								if (m.isSql()) {
									// Each counter is read, cast to Long, incremented and written
									// back.
									m.getSqlManager().set("statistics", name, "player_kills_life", (((Long) m.getSqlManager().get("statistics", name, "player_kills_life")) + 1L));
									m.getSqlManager().set("statistics", name, "player_kills_career", (((Long) m.getSqlManager().get("statistics", name, "player_kills_career")) + 1L));
									// Equality fires only on the kill that reaches the threshold:
									// with NameTag.BANDIT at 5, the message and tag refresh happen
									// on the fifth kill of this life, not the sixth. The Long is
									// unboxed before comparison with the int.
									if (((Long) m.getSqlManager().get("statistics", name, "player_kills_life")) == m.getConfig().getInt("NameTag.BANDIT")) {
										((Player) ent).sendMessage(Utils.color(m.getConfig().getString("Messages.BANDIT.BECOME")));
										// Refreshing the tag lets other players see the killer's
										// changed name tag.
										TagAPI.refreshPlayer((Player) ent);
									}
								}
							}
							break;
						case LIGHTNING:
							cod = DeathCause.LIGHTNING;
							break;
						case ZOMBIE:
							cod = DeathCause.ZOMBIE;
							break;
						case PIG_ZOMBIE:
							cod = DeathCause.PIGMAN;
							break;
						case GIANT:
							cod = DeathCause.GIANT;
							break;
						default:
							cod = DeathCause.OTHER;
							break;
					}
					break;
				case SUICIDE:
					cod = DeathCause.SUICIDE;
					break;
				case FALL:
					cod = DeathCause.FALL;
					break;
				case STARVATION:
					cod = DeathCause.STARVATION;
					break;
				case DROWNING:
					cod = DeathCause.DROWN;
					break;
				case FIRE_TICK:
				case FIRE:
					cod = DeathCause.FIRE;
					break;
				case LAVA:
					cod = DeathCause.LAVA;
					break;
				case POISON:
					cod = DeathCause.POISON;
					break;
				case MAGIC:
					cod = DeathCause.MAGIC;
					break;
				case VOID:
					cod = DeathCause.VOID;
					break;
				case CONTACT:
					// Contact damage is reported as cactus.
					cod = DeathCause.CACTUS;
					break;
				case LIGHTNING:
					cod = DeathCause.LIGHTNING;
					break;
				default:
					cod = DeathCause.OTHER;
					break;
			}
			DeathManager.die(p, cod);
		} else {
			DeathManager.die(p, DeathCause.OTHER);
		}
	}


}
