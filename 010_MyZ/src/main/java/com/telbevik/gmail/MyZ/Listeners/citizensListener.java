/*
 * Applies the game's combat rules to Citizens NPCs in the worlds listed in m.worlds, and colours
 * player name tags from SQL statistics. Damage by entities is adjusted by NPC type. Player NPCs
 * follow the PVP setting. Zombie NPCs give arrow headshots, draw zombies when hit by a player's
 * arrow or snowball, and pull players who attack them from above. Giant NPCs take a third of the
 * damage and may jump or spawn zombies. Giants are shielded from blasts and projectiles and
 * explode on landing. Deaths update kill counters, then a player NPC becomes a zombie while other
 * NPCs drop their inventory and extra items.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.CitizensManager;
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.kitteh.tag.PlayerReceiveNameTagEvent;
import org.kitteh.tag.TagAPI;

public class citizensListener  implements Listener{
	
	private main m;
	/**
	 * Headshot hit message, coloured once in the constructor, so this listener does not see later
	 * config changes.
	 */
	private final String msg;
	
	public citizensListener(main m){
		this.m = m;
		msg = Utils.color(m.getConfig().getString("Messages.HEADSHOT.HIT"));
	}
	
	/**
	 * Runs at HIGHEST priority and first clears any cancellation set by earlier handlers, so in
	 * the listed worlds this handler decides whether NPC damage by an entity is cancelled.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	private void onDamage(NPCDamageByEntityEvent e){
		if(!m.worlds.contains(e.getNPC().getBukkitEntity().getWorld().getName()))return;
		e.setCancelled(false);
		if(e.getNPC().getBukkitEntity() instanceof Player){
			if(e.getDamager() instanceof Player){
				// With Effects.PVP false, a player hitting a player NPC does no damage, and the
				// zombie and giant rules below are skipped.
				if(!m.getConfig().getBoolean("Effects.PVP")){
					e.setCancelled(true);
					return;
				}
			}
		}
		if(e.getNPC().getBukkitEntity() instanceof Zombie){
			if(e.getCause() == DamageCause.PROJECTILE){
				// The cast relies on PROJECTILE damage always having a projectile as its damager.
				Projectile p = (Projectile)e.getDamager();
				
				if(p.getShooter() instanceof Player){
					if(p instanceof Arrow){
						Entity v = e.getNPC().getBukkitEntity();
						double pY = p.getLocation().getY();
						double vY = v.getLocation().getY();
						// It is a headshot when the arrow is more than 1.75 above the zombie's
						// feet. For example, a zombie at y 64 and an arrow at 65.9 gives 1.9, so
						// with headshots on, damage 4 becomes 8.
						boolean hs = pY - vY > 1.75;
						if(hs && m.isHeadshots()){
							((Player)p.getShooter()).sendMessage(msg);
							e.setDamage(e.getDamage()*2);
						}
						// Every player arrow that hits a zombie draws zombies to the shooter,
						// headshot or not; a snowball draws them to where it struck instead.
						Utils.attractZombies((Player)p.getShooter());
					}else if(p instanceof Snowball){
						Utils.attractZombies(p.getLocation(), TargetCause.SNOWBALL);
					}
				}
			}else if(e.getCause() == DamageCause.ENTITY_ATTACK){
				if(e.getDamager() instanceof Player){
					Player p = (Player)e.getDamager();
					Location l = e.getNPC().getBukkitEntity().getLocation();
					Location o = p.getLocation();
					// Only a player at least 1 block away and higher than the zombie is pulled, by
					// the unit vector from player to zombie times Zombie.PULL. With PULL 0.5, the
					// push always has length 0.5, aimed down and toward the zombie.
					if(o.distance(l) >= 1 && o.getY()>l.getY()){
						p.setVelocity(l.toVector().subtract(o.toVector()).normalize().multiply(m.getConfig().getDouble("Zombie.PULL")));
					}
				}
			}
		//GIANTS
		}else if(e.getNPC().getBukkitEntity() instanceof Giant){
			// Giants take a third of every hit, e.g. 9 becomes 3, whatever the cause.
			e.setDamage(e.getDamage()/3);
			// A roll of 1 makes the giant jump. Otherwise a melee hit with giant babies enabled
			// and a roll of 8 or more spawns Utils.random(1,2) zombies at the giant.
			int r = Utils.random(0,10);
			if(r == 1){
				jump(e.getNPC().getBukkitEntity());
			}else{
				if(e.getCause() == DamageCause.ENTITY_ATTACK && (m.isGiantBabies() && r>=8)){
					Utils.spawnHorde(Utils.random(1,2),e.getNPC().getBukkitEntity().getLocation(),EntityType.ZOMBIE, true);
				}
			}
		}
	}


	@EventHandler
	private void onNameTag(final PlayerReceiveNameTagEvent e) {
		if (!m.worlds.contains(e.getPlayer().getWorld().getName()))
			return;
		// Tags change only when SQL is on; with it off, players keep their default tag.
		if (!m.isSql())
			return;
		if (((Number) m.getSqlManager().get("statistics", e.getNamedPlayer().getName(), "player_heals_life")).intValue() >= m
				.getConfig().getInt("NameTag.HEALER"))
			e.setTag(ChatColor.GREEN + e.getNamedPlayer().getName());
		// This test runs after the healer test, so a player over both thresholds is shown red.
		if (((Number) m.getSqlManager().get("statistics", e.getNamedPlayer().getName(), "player_kills_life")).intValue() >= m
				.getConfig().getInt("NameTag.BANDIT"))
			e.setTag(ChatColor.RED + e.getNamedPlayer().getName());
	}
	
	private void jump(Entity e) {
		// Zeroes the velocity before reading it back, so the jump is an upward push with Y 1.5
		// that does not keep earlier horizontal motion.
		if(m.isGiantJump()){
			e.setVelocity(new Vector(0,0,0));        
			Vector dir = e.getVelocity().setY(1.5);
		      e.setVelocity(dir);
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	private void onFall(NPCDamageEvent e){
		if(!m.worlds.contains(e.getNPC().getBukkitEntity().getWorld().getName()))return;
		DamageCause c  = e.getCause();
		// Spawned giants ignore block explosions, entity explosions and projectiles.
		if(e.getNPC().isSpawned()){
			if(e.getNPC().getBukkitEntity() instanceof Giant){
				if(c == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION || c == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION || c == EntityDamageEvent.DamageCause.PROJECTILE){
					e.setCancelled(true);
					return;
				}
			}
		}
		// Only fall damage goes on: zombies and pig zombies take none, and giants trigger their
		// landing blast.
		if(c != DamageCause.FALL){
			return;
		}
		if(e.getNPC().getBukkitEntity() instanceof Zombie || e.getNPC().getBukkitEntity() instanceof PigZombie){
			e.setCancelled(true);
		}else if(e.getNPC().getBukkitEntity() instanceof Giant){
				// Eight explosions, one at the giant and seven at points 5 blocks away along the X
				// and Z axes and diagonals.
				Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation());
				Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(5, 0, 0));
				Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(0, 0, 5));
				Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(5, 0, 5));
				Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(-5, 0, 5));
				Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(-5, 0, -5));
				Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(0, 0, -5));
				Utils.createExplosion(e.getNPC().getBukkitEntity().getLocation().add(5, 0, -5));
				// Slowness at amplifier 0 for 300 ticks, which is 15 seconds at 20 ticks per
				// second, goes to every player within 15 blocks on each axis.
				if(m.isGiantSlowness())
					for(Entity en : e.getNPC().getBukkitEntity().getNearbyEntities(15, 15, 15))
						if(en instanceof Player)
							((Player)en).addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 300, 0));

			// The giant itself takes no fall damage.
			e.setCancelled(true);
		}
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	private void onDeath(NPCDeathEvent e){
		
		if(e.getNPC() == null || e.getNPC().getBukkitEntity() == null) return;
		if(!m.worlds.contains(e.getNPC().getBukkitEntity().getWorld().getName()))return;
		// Vanilla experience and drops are discarded; drops are rebuilt below for non-player NPCs
		// only.
		e.setDroppedExp(0);
		e.getDrops().clear();
		NPC npc = e.getNPC();
		
		// A kill is counted first, so a player NPC's killer is counted before it is removed.
		if(e.getNPC().getBukkitEntity().getKiller() != null){
			if(m.isSql()){
				String name = e.getNPC().getBukkitEntity().getKiller().getName();
				switch(e.getNPC().getBukkitEntity().getType()){
				case GIANT:
					// Each counter is read, incremented by one and written back. The read value is
					// cast to Long, so the column must come back as a Long.
					m.getSqlManager().set("statistics", name, "giant_kills_life", (((Long)m.getSqlManager().get("statistics", name, "giant_kills_life") + 1)));
					m.getSqlManager().set("statistics", name, "giant_kills_career", (((Long)m.getSqlManager().get("statistics", name, "giant_kills_career") + 1)));
					e.getNPC().getBukkitEntity().getKiller().sendMessage(Utils.color(m.getConfig().getString("Messages.KILL.GIANT")+" "+m.getSqlManager().get("statistics", name, "giant_kills_life")));
					break;
				case PIG_ZOMBIE:
					m.getSqlManager().set("statistics", name, "pigman_kills_life", (((Long)m.getSqlManager().get("statistics", name, "pigman_kills_life") + 1)));
					m.getSqlManager().set("statistics", name, "pigman_kills_career", (((Long)m.getSqlManager().get("statistics", name, "pigman_kills_career") + 1)));
					e.getNPC().getBukkitEntity().getKiller().sendMessage(Utils.color(m.getConfig().getString("Messages.KILL.PIGMAN")+" "+m.getSqlManager().get("statistics", name, "pigman_kills_life")));
					break;
				case PLAYER:
					m.getSqlManager().set("statistics", name, "player_kills_life", (((Long)m.getSqlManager().get("statistics", name, "player_kills_life") + 1)));
					m.getSqlManager().set("statistics", name, "player_kills_career", (((Long)m.getSqlManager().get("statistics", name, "player_kills_career") + 1)));
					// This is an equality test, so the bandit message, red list name and tag
					// refresh happen only on the kill that reaches NameTag.BANDIT exactly, not on
					// later kills.
					if((Long)m.getSqlManager().get("statistics", name, "player_kills_life") == m.getConfig().getInt("NameTag.BANDIT")){
						e.getNPC().getBukkitEntity().getKiller().sendMessage(Utils.color(m.getConfig().getString("Messages.BANDIT.BECOME")));
						e.getNPC().getBukkitEntity().getKiller().setPlayerListName(ChatColor.RED+e.getNPC().getBukkitEntity().getKiller().getName());
						TagAPI.refreshPlayer(e.getNPC().getBukkitEntity().getKiller());
					}
					e.getNPC().getBukkitEntity().getKiller().sendMessage(Utils.color(m.getConfig().getString("Messages.KILL.PLAYER")+" "+m.getSqlManager().get("statistics", name, "player_kills_life")));
					break;
				case ZOMBIE:
					m.getSqlManager().set("statistics", name, "zombie_kills_life", (((Long)m.getSqlManager().get("statistics", name, "zombie_kills_life") + 1)));
					m.getSqlManager().set("statistics", name, "zombie_kills_career", (((Long)m.getSqlManager().get("statistics", name, "zombie_kills_career") + 1)));
					e.getNPC().getBukkitEntity().getKiller().sendMessage(Utils.color(m.getConfig().getString("Messages.KILL.ZOMBIE")+" "+m.getSqlManager().get("statistics", name, "zombie_kills_life")));
					break;
				// Kills of other NPC types are not counted.
				default: break;
				
				}
			}
		}
		if(npc.getBukkitEntity() instanceof Player){
			
			//ANNOUNCE
			Utils.announce(MessageType.BROADCAST, npc.getName()+Utils.color(m.getConfig().getString("Messages.INFO.NPC_KILL")));
			// Player NPCs leave no drops. Their inventory goes to a zombie created from the NPC
			// instead, and then the NPC is despawned and destroyed.
			Utils.playerNPCDie(npc.getName());
			List<ItemStack> stuff = Utils.getInventory(npc);
			
			CitizensManager.createZombie((Player)npc.getBukkitEntity(),stuff);
			npc.despawn(DespawnReason.DEATH);
			npc.destroy();
			return;
		}
			
			// The inventory items and the type-based drops are each added only when non-null.
			List<ItemStack> drops = Utils.getInventory(npc);
			if(drops != null)
				e.getDrops().addAll(drops);
			List<ItemStack> drop = Utils.getDrops(e.getNPC().getBukkitEntity());
			if(drop != null)
				e.getDrops().addAll(drop);
			npc.despawn(DespawnReason.DEATH);
			// Exceptions from destroy are swallowed, so the death event still finishes with the
			// drops already set.
			try{
				npc.destroy();
			}catch(Exception x){}
			return;
		}
	}
