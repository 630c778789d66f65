package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.MessageType;
import com.telbevik.gmail.MyZ.utils.TargetCause;
import com.telbevik.gmail.MyZ.utils.Utils;

import java.util.List;

import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.event.NPCDamageByEntityEvent;
import net.citizensnpcs.api.event.NPCDamageEvent;
import net.citizensnpcs.api.event.NPCDeathEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Giant;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.kitteh.tag.PlayerReceiveNameTagEvent;
import org.kitteh.tag.TagAPI;

/**
 * Handles Citizens NPC events only in worlds listed in m.worlds: it adjusts damage, records kill
 * statistics and replaces death drops.
 */
public class citizensListener implements Listener {

	private main m;
	private final String msg;

	public citizensListener(main m) {
		this.m = m;
		msg = Utils.color(m.getConfig().getString("Messages.HEADSHOT.HIT"));
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	private void onDamage(final NPCDamageByEntityEvent e) {

		if (!m.worlds.contains(e.getNPC().getBukkitEntity().getWorld().getName()))
			return;
		// Forces the hit through even if an earlier listener cancelled it; HIGHEST priority lets
		// this run after lower-priority handlers.
		e.setCancelled(false);

		if (e.getNPC().getBukkitEntity() instanceof Zombie) { // Zombie
			if (e.getCause() == DamageCause.PROJECTILE) {
				final Projectile p = (Projectile) e.getDamager();

				if (p.getShooter() instanceof Player) { // Shooter is a player
					if (p instanceof Arrow) { // Arrow
						final Entity v = e.getNPC().getBukkitEntity();

						final double pY = p.getLocation().getY();
						final double vY = v.getLocation().getY();

						// A headshot is an arrow more than 1.75 blocks above the NPC's feet, e.g.
						// NPC at y=64 and arrow at 65.8 gives 1.8.
						final boolean hs = ((pY - vY) > 1.75);

						if (hs && m.isHeadshots()) { // Headshot
							((Player) p.getShooter()).sendMessage(msg);
							e.setDamage(e.getDamage() * 2);
						}
						Utils.attractZombies(((Player) p.getShooter())); // Arrow
					} else if (p instanceof Snowball) // Snowball
						Utils.attractZombies(p.getLocation(), TargetCause.SNOWBALL); // Snowball
				}
			} else if (e.getCause() == DamageCause.ENTITY_ATTACK) {
				if (e.getDamager() instanceof Player) {

					final Player p = (Player) e.getDamager();
					final Location l = e.getNPC().getBukkitEntity().getLocation();
					final Location o = p.getLocation();

					// Only pulls a player who is at least one block away and higher than the
					// zombie, along the unit vector toward it scaled by Zombie.PULL.
					if ((o.distance(l) >= 1) && (o.getY() > l.getY())) {
						p.setVelocity(l.toVector().subtract(o.toVector()).normalize().multiply(
								m.getConfig().getDouble("Zombie.PULL")));
					}
				}
			}
		} else if (e.getNPC().getBukkitEntity() instanceof Giant) { // Giant
			// Giants take a third of the damage plus one, e.g. a 9 damage hit becomes 4.
			e.setDamage((e.getDamage() / 3) + 1); // Giant HP
			// A roll of 1 makes the giant jump and skips the baby check; otherwise melee hits
			// rolling 8 or more spawn zombies when enabled.
			final int r = Utils.random(0, 10); // Giant special
			if (r == 1)
				jump(e.getNPC().getBukkitEntity()); // Jump
			else if (e.getCause() == DamageCause.ENTITY_ATTACK) {
				if (m.isGiantBabies()) // BABIES
					if (r >= 8)
						Utils.spawnHorde(Utils.random(1, 2), e.getNPC().getBukkitEntity().getLocation(),
								EntityType.ZOMBIE, true);
			}
		}

		// Counts a kill when this hit would leave health at zero or below, using the damage as
		// already changed above.
		if ((!e.isCancelled() && !((e.getNPC().getBukkitEntity().getHealth() - e.getDamage()) > 0))
				&& (e.getDamager() instanceof Player) && m.isSql()) { // Sql update
			final String name = ((Player) e.getDamager()).getName();
			switch (e.getNPC().getBukkitEntity().getType()) {
			case ZOMBIE:
				m.getSqlManager().set("statistics", name, "zombie_kills_life",
						(Integer) m.getSqlManager().get("statistics", name, "zombie_kills_life") + 1);
				m.getSqlManager().set("statistics", name, "zombie_kills_career",
						(Integer) m.getSqlManager().get("statistics", name, "zombie_kills_career") + 1);
				break;
			case PIG_ZOMBIE:
				m.getSqlManager().set("statistics", name, "pigman_kills_life",
						(Integer) m.getSqlManager().get("statistics", name, "pigman_kills_life") + 1);
				m.getSqlManager().set("statistics", name, "pigman_kills_career",
						(Integer) m.getSqlManager().get("statistics", name, "pigman_kills_career") + 1);
				break;
			case GIANT:
				m.getSqlManager().set("statistics", name, "giant_kills_life",
						(Integer) m.getSqlManager().get("statistics", name, "giant_kills_life") + 1);
				m.getSqlManager().set("statistics", name, "giant_kills_career",
						(Integer) m.getSqlManager().get("statistics", name, "giant_kills_career") + 1);
				break;
			case PLAYER:
				m.getSqlManager().set("statistics", name, "player_kills_life",
						(Integer) m.getSqlManager().get("statistics", name, "player_kills_life") + 1);
				m.getSqlManager().set("statistics", name, "player_kills_career",
						(Integer) m.getSqlManager().get("statistics", name, "player_kills_career") + 1);
				// Equality, not at-least, so the message and tag refresh happen once, on the kill
				// that reaches the threshold.
				if ((Integer) m.getSqlManager().get("statistics", name, "player_kills_life") == m.getConfig().getInt(
						"NameTag.BANDIT")) {
					((Player) e.getDamager()).sendMessage(Utils.color(m.getConfig().getString("Messages.BANDIT.BECOME")));
					TagAPI.refreshPlayer((Player) e.getDamager());
				}
				break;
			}
		}
	}

	@EventHandler
	private void onNameTag(final PlayerReceiveNameTagEvent e) {
		if (!m.worlds.contains(e.getPlayer().getWorld().getName()))
			return;
		if (!m.isSql())
			return;
		if ((Integer) m.getSqlManager().get("statistics", e.getNamedPlayer().getName(), "player_heals_life") >= m
				.getConfig().getInt("NameTag.HEALER"))
			e.setTag(ChatColor.GREEN + e.getNamedPlayer().getName());
		if ((Integer) m.getSqlManager().get("statistics", e.getNamedPlayer().getName(), "player_kills_life") >= m
				.getConfig().getInt("NameTag.BANDIT"))
			e.setTag(ChatColor.RED + e.getNamedPlayer().getName());
	}

	private void jump(Entity e) {
		if (m.isGiantJump()) {
			// Clearing velocity first drops horizontal motion, leaving a straight upward launch of
			// 1.5.
			e.setVelocity(new Vector(0, 0, 0));
			final Vector dir = e.getVelocity().setY(1.5);
			e.setVelocity(dir);
		}
	}

	@EventHandler
	private void onFall(final NPCDamageEvent e) {
		if (!m.worlds.contains(e.getNPC().getBukkitEntity().getWorld().getName()))
			return;
		final DamageCause c = e.getCause();

		// Spawned giants ignore explosions and projectiles, which also spares them their own
		// landing explosions below.
		if (e.getNPC().isSpawned())
			if (e.getNPC().getBukkitEntity() instanceof Giant)
				if ((c == DamageCause.BLOCK_EXPLOSION) || (c == DamageCause.ENTITY_EXPLOSION)
						|| (c == DamageCause.PROJECTILE)) {
					e.setCancelled(true);
					return;
				}

		if (c != DamageCause.FALL)
			return;

		if (e.getNPC().getBukkitEntity() instanceof Zombie || e.getNPC().getBukkitEntity() instanceof PigZombie) { // Zombie
			e.setCancelled(true);
		} else if (e.getNPC().getBukkitEntity() instanceof Giant) { // Giant
			// A landing giant blasts its landing point and seven points five blocks out on X and
			// Z.
			Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation());
			Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(5, 0, 0));
			Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(0, 0, 5));
			Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(5, 0, 5));
			Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(-5, 0, 5));
			Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(-5, 0, -5));
			Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(0, 0, -5));
			Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(5, 0, -5));
			if (m.isGiantSlowness())
				for (final Entity en : e.getNPC().getBukkitEntity().getNearbyEntities(15, 15, 15))
					if (en instanceof Player)
						((Player) en).addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 300, 0));

			e.setCancelled(true);
			return;
		}
	}

	@EventHandler
	private void onDeath(final NPCDeathEvent e) {
		if ((e.getNPC() == null) || (e.getNPC().getBukkitEntity() == null))
			return;
		if (!(m.worlds.contains(e.getNPC().getBukkitEntity().getWorld().getName())))
			return;
		// Vanilla drops and experience are cleared so only the plugin's drops below remain.
		e.setDroppedExp(0);
		e.getDrops().clear();
		final NPC npc = e.getNPC();

		// Player-shaped NPCs get no drops; they are announced, turned into a zombie and removed.
		if (npc.getBukkitEntity() instanceof Player) {
			Utils.announce(MessageType.BROADCAST,
					npc.getName() + Utils.color(m.getConfig().getString("Messages.INFO.NPC_KILL")));
			Utils.playerNPCDie(npc.getName());
			Utils.createZombie(((Player) npc.getBukkitEntity()));
			npc.despawn(DespawnReason.DEATH);
			npc.destroy();
			return;
		}
		final List<ItemStack> drops = Utils.getInventory(npc); // Death inventory
		if (drops != null)
			e.getDrops().addAll(drops);
		final List<ItemStack> drop = Utils.getDrops(e.getNPC().getBukkitEntity());
		if (drop != null)
			e.getDrops().addAll(drop);
		npc.despawn(DespawnReason.DEATH);
		npc.destroy();

	}
}
