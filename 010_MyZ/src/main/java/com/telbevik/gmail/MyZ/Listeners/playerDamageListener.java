/*
 * Applies survival rules to entities in the worlds named in m.worlds; every handler first tests
 * that list and does nothing elsewhere. Players for whom Utils.hasSpawned is false take no damage
 * unless they are NPCs. Giant, zombie and pigman attacks on spawned players use configured damage
 * and knockback, and any damage may start bleeding, while falls record the player in m.broken. A
 * sneaking player's stone-axe hit on a zombie can be replaced by massHit, placed blocks are queued
 * for despawn, and food-based healing can be blocked.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.Utils;

import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;

public class playerDamageListener implements Listener {

	/**
	 * Plugin instance that supplies the world list, config, entity manager and the shared broken
	 * and despawningBlocks collections.
	 */
	private main m;

	public playerDamageListener(main m) {
		this.m = m;
	}

	@EventHandler
	private void onAttack(EntityDamageByEntityEvent e) {
		if(!m.worlds.contains(e.getEntity().getWorld().getName())){
			return;
		}
		if (e.getEntity() instanceof Player) {
			if (!Utils.hasSpawned((Player) e.getEntity())) {
				// An NPC player that has not spawned keeps the event uncancelled and skips the
				// custom damage below.
				if (m.getEntityManager().isNPC(e.getEntity())) {
					return;
				}
				e.setCancelled(true);
				return;
			} else {
				Location victimLocation = e.getEntity().getLocation();
				Location damagerLocation = e.getDamager().getLocation();
				// -99 marks a damager type with no configured knockback, so only giants, zombies
				// and pigmen push the victim.
				double kb = -99;
				switch (e.getDamager().getType()) {
				case GIANT:
					e.setDamage(m.getGiantDamage());
					kb = m.getConfig().getDouble("Giant.KNOCKBACK");
					break;
				case ZOMBIE:
					e.setDamage(m.getZombieDamage());
					kb = m.getConfig().getDouble("Zombie.KNOCKBACK");
					// Infection needs both a roll of at most 5 and Zombie.INFECT set to true.
					if ((Utils.random(0, 100) <= 5) && (m.getConfig().getBoolean("Zombie.INFECT"))) {
						Utils.poison((Player) e.getEntity());
					}
					break;

				case PIG_ZOMBIE:
					e.setDamage(m.getPigmanDamage());
					kb = m.getConfig().getDouble("Pigman.KNOCKBACK");
					break;
				default:
					break;
				}
				if (kb != -99) {
					// Pushes the victim along the line from damager to victim; e.g. damager at
					// (0,0,0), victim at (3,0,0) and kb 0.5 give direction (1,0,0) and velocity
					// (0.5,0,0).
					e.getEntity().setVelocity(victimLocation.toVector().subtract(damagerLocation.toVector()).normalize().multiply(kb));
				}
				// hit effect, unless the attacking player holds an ink sack, shears or paper.
				if (e.getDamager() instanceof Player) {
					Material held = ((Player) e.getDamager()).getItemInHand().getType();
					if (((!e.isCancelled()) && (held == null)) || ((held != Material.INK_SACK) && (held != Material.SHEARS) && (held != Material.PAPER))) {
						e.getEntity().getWorld().playEffect(e.getEntity().getLocation(), Effect.STEP_SOUND, 55);
						e.getEntity().getWorld().playEffect(e.getEntity().getLocation(), Effect.STEP_SOUND, 55);
						e.getEntity().getWorld().playEffect(e.getEntity().getLocation(), Effect.STEP_SOUND, 55);
					}
				} else {
					e.getEntity().getWorld().playEffect(e.getEntity().getLocation(), Effect.STEP_SOUND, 55);
					e.getEntity().getWorld().playEffect(e.getEntity().getLocation(), Effect.STEP_SOUND, 55);
					e.getEntity().getWorld().playEffect(e.getEntity().getLocation(), Effect.STEP_SOUND, 55);
				}
			}
		} else {
			// Non-player victims only get a hurt sound, and only when they are zombies.
			if (e.getEntity() instanceof Zombie) {
				e.getEntity().getWorld().playSound(e.getEntity().getLocation(), Sound.HURT, 100, 1);
			}
		}
	}

	@EventHandler
	private void onDamage(EntityDamageEvent e) {
		if(!m.worlds.contains(e.getEntity().getWorld().getName())){
			return;
		}
		if (e.getEntity() instanceof Player) {
			if (!Utils.hasSpawned((Player) e.getEntity())) {
				if (m.getEntityManager().isNPC(e.getEntity())) {
					return;
				}
				e.setCancelled(true);
				return;
			} else {
				
				// The roll is compared with Bleed.CHANCE; with CHANCE 10, a roll of 10 or less
				// makes the player bleed.
				if (Utils.random(0, 100) <= m.getConfig().getInt("Bleed.CHANCE")) {
					Utils.bleed((Player) e.getEntity());
				}
				// The contains check keeps each name in m.broken at most once, however many falls
				// follow.
				if (e.getCause() == EntityDamageEvent.DamageCause.FALL && !m.broken.contains(((Player) e.getEntity()).getName())) {
					m.broken.add(((Player) e.getEntity()).getName());
				}
			}
		} else if (e.getEntity() instanceof Zombie || (m.getEntityManager().isNPC(e.getEntity()) && m.getEntityManager().getNPC(e.getEntity()).getBukkitEntity() instanceof Zombie)) {
			// Stone Axe ability to deal with nearby zombies if the wielder is
			// crouching.
			if (e.getEntity().getLastDamageCause() != null) {
				if (e.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent) {
					if (e.getCause() != EntityDamageEvent.DamageCause.CUSTOM) {
						Entity damager = ((EntityDamageByEntityEvent) e.getEntity().getLastDamageCause()).getDamager();
						if (damager instanceof Player) {
							Player p = (Player) damager;
							if (p.getItemInHand().getType() == Material.STONE_AXE) {
								if (p.isSneaking()) {
									
									if(m.isAxeSwing()){
										massHit(e.getEntity(), e.getDamage(),p);
										// The original damage is cancelled because massHit has
										// already damaged this zombie through damage().
										e.setCancelled(true);
									}
									
								}
							}
						}
					}
				}
			}
		}
	}

	@EventHandler
	private void onPlace(BlockPlaceEvent e) {
		// A placed block in a MyZ world is set to air Delay.DESPAWN seconds later.
		if(m.worlds.contains(e.getBlock().getWorld().getName())){
			// The expiry is stored as a millisecond time; with DESPAWN 30 it is TickTimer.cur +
			// 30000, and the 1000L keeps the product in long arithmetic.
			m.despawningBlocks.put(e.getBlock(), TickTimer.cur + m.getConfig().getInt("Delay.DESPAWN") * 1000L);
		}
	}

	@EventHandler
	private void noRegen(EntityRegainHealthEvent e) {
		if(!m.worlds.contains(e.getEntity().getWorld().getName())){
			return;
		}
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		// With regeneration off only SATIATED healing is cancelled; other regain reasons still
		// heal the player.
		if (!m.isRegeneration()) {
			if (e.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
				e.setCancelled(true);
			}
		}
	}

	// manual damage events to deal with other nearby zombies
	private void massHit(Entity first, int dmg, Player p) {
		((LivingEntity) first).setLastDamageCause(new EntityDamageEvent((LivingEntity) first, EntityDamageEvent.DamageCause.CUSTOM, dmg));
		((LivingEntity) first).damage(dmg, p);
		// The search box is 4 blocks around the player, not the first zombie; each other zombie
		// found is hit only when Utils.random(0, 3) returns 1.
		List<Entity> entities = p.getNearbyEntities(4, 4, 4);
		for (Entity e : entities) {
			if (e instanceof Zombie && Utils.random(0, 3) == 1 && e != first) {
				LivingEntity z = (LivingEntity) e;
				// Each extra zombie gets the same CUSTOM-cause last damage and the same damage
				// amount as the first.
				z.setLastDamageCause(new EntityDamageEvent(z, EntityDamageEvent.DamageCause.CUSTOM, dmg));
				z.damage(dmg, p);
			}
		}
	}
}
