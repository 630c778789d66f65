/*
 * Runs the repeating game logic for the configured worlds. The constructor loads visibility,
 * broadcast and world settings, starts thirst handling and schedules timeTimer every server tick,
 * which advances the shared TOD clock and pins each player's own time to it. Each run call
 * advances mod and cur by one step. Bleeding, infection, broken legs, spawn notices, broadcasts,
 * visibility and zombie speed each fire when mod is a multiple of their delay, while block
 * despawning and logout countdowns are checked at the end of the call without a delay.
 */
package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.DespawnManager;
import com.telbevik.gmail.MyZ.utils.ThirstManager;
import com.telbevik.gmail.MyZ.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * This class is used for all timed/delay functions.
 */
public class TickTimer implements Runnable {

	
	private main m;
	/**
	 * Worlds are resolved once at construction; a name with no loaded world adds null, which is
	 * why every loop over w checks for null.
	 */
	private List<World> w = new ArrayList<World>();
	/**
	 * Visibility amounts in XP-bar units, divided by 18 when applied; they are read only once, so
	 * config changes need a new TickTimer.
	 */
	private final int visStill, visWalk, visRun, visJump, visCrouch, visHead;
	private final List<String> messages;
	private final int frequency;
	private final boolean random;
	/**
	 * Index of the last sequential broadcast; starting at -1 makes the first message index 0.
	 */
	private int lastMessage = -1;
	/**
	 * Shared time of day in ticks, advanced by timeTimer and read by the night check in
	 * doVisibility.
	 */
	public static long TOD = 0;
	private List<Player> queuedRemove = new ArrayList<Player>();
	/**
	 * Millisecond clock handed to DespawnManager; it moves 1000 per run call instead of reading
	 * the system clock.
	 */
	static long cur;
	
	public TickTimer(main m) {
		this.m = m;
		
		// Start the time task
		m.getServer().getScheduler().runTaskTimer(m, new timeTimer(), 0L, 1L);
		
		// Load plugin settings into memory
		for(String s : m.worlds) {
			w.add(Bukkit.getWorld(s));
		}
		visStill = m.getStandingVisibility();
		visWalk = m.getWalkingVisibility();
		visRun = m.getSprintingVisibility();
		visHead = m.getConfig().getInt("Visibility.HEAD");
		visJump = m.getJumpingVisibility();
		this.messages = m.getConfig().getStringList("Messages.BROADCAST");
		this.random = m.getConfig().getBoolean("Broadcast.RANDOM");
		this.frequency = m.getConfig().getInt("Broadcast.FREQUENCY");
		visCrouch = m.getCrouchingVisibility();
		
		doThirsty();
		
		// Starts one step back so that the first run call brings cur up to the construction time.
		cur = System.currentTimeMillis() - 1000;
	}
	
	/**
	 * Counts run calls; a delay check fires when mod is a multiple of its value, so a delay of 5
	 * fires on calls 5, 10 and 15.
	 */
	private long mod = 0;
	
	@Override
	public void run() {
		cur += 1000;
		mod += 1;
		
		if(w == null) {
			return;
		}
		
		// Sets perpetual day/night cycle to one sunset/sunrise
		for(World wor : w) {
			if(wor != null) {
				// Holds world time at 14000; players in these worlds see TOD instead, through
				// setPlayerTime in timeTimer.
				wor.setTime(14000);
			}
		}
		
		// Bleeding
		if(mod % m.getConfig().getInt("Delay.BLEED") == 0) {
			if(m.isBleeding()) {
				for(String s : m.bleed) {
					Player p = Bukkit.getPlayer(s);
					if(p != null && p.getGameMode() == GameMode.SURVIVAL && m.worlds.contains(p.getWorld().getName())) {
						// Damage applies only while health is above the amount, so with 2 damage a
						// player at 2 health takes none; the message and blindness still apply.
						if(p.getHealth() > m.getConfig().getInt("Damage.BLEED")) {
							p.damage(m.getConfig().getInt("Damage.BLEED"));
						}
						p.sendMessage(Utils.color(m.getConfig().getString("Messages.BLEED.BLEED")));
						p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, m.getConfig().getInt("PotionEffects.BLEEDING.LENGTH"), m.getConfig().getInt("PotionEffects.BLEEDING.LEVEL")));
					}
				}
			}
		}
		
		
		// The following section of code handles infection
		
		if(mod % m.getConfig().getInt("Delay.INFECTION") == 0) {
			// Unlike bleeding, infection has no global switch, so it runs whenever Delay.INFECTION
			// divides mod.
			for(String s : m.infected) {
				Player p = Bukkit.getPlayer(s);
				if(p != null && m.worlds.contains(p.getWorld().getName())) {
					if(p.getGameMode() == GameMode.SURVIVAL) {
						p.sendMessage(Utils.color(m.getConfig().getString("Messages.INFECTED.INFECTED")));
						p.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, m.getConfig().getInt("PotionEffects.INFECTION.LENGTH"), m.getConfig().getInt("PotionEffects.INFECTION.LEVEL")));
						if(p.getHealth() > m.getConfig().getInt("Damage.INFECTION")) {
							p.damage(m.getConfig().getInt("Damage.INFECTION"));
						}
					}
					
				}
			}
		}
		
		// Broken Leg
		
		if(mod % m.getConfig().getInt("Delay.LEG") == 0) {
			for(String s : m.broken) {
				Player p = Bukkit.getPlayer(s);
				if(p != null && m.worlds.contains(p.getWorld().getName())) {
					if(p.getGameMode() == GameMode.SURVIVAL) {
						p.sendMessage(Utils.color(m.getConfig().getString("Messages.INFO.BROKEN_LEG")));
						p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, m.getConfig().getInt("PotionEffects.LEG.LENGTH"), m.getConfig().getInt("PotionEffects.LEG.LEVEL")));
						if(p.getHealth() > m.getConfig().getInt("Damage.LEG")) {
							p.damage(m.getConfig().getInt("Damage.LEG"));
						}
					}
					
				}
			}
		}
		
		// Notify nearby spawn if within 20 blocks of a spawnpoint
		if(mod % 60 == 0) {
			for(World wor : w) {
				if(wor != null) {
					for(Player p : wor.getPlayers()) {
						for(Location l : m.spawnPoints) {
							// The same-world test comes first because Location.distance throws
							// across worlds; a player within 20 blocks of two spawn points gets
							// the message twice.
							if(p.getWorld() == l.getWorld() && p.getLocation().distance(l) <= 20) {
								  p.sendMessage(Utils.color(m.getConfig().getString("Messages.INFO.SPAWN_AREA")));
							}
						}
					}
				}
			}
		}
		
		// Sends broadcast messages in config
		if(mod % frequency == 0) {
			// An empty message list makes messages.get throw, and the catch turns that into a
			// warning.
			try {
				String mes = null;
				if(random == true) { 
					mes = Utils.color(messages.get(Utils.random(0, messages.size() - 1)));
				} else {
					// Sequential mode wraps: with three messages the indexes go 0, 1, 2, 0.
					lastMessage++;
					if(lastMessage >= messages.size()) lastMessage = 0;
					mes = Utils.color(messages.get(lastMessage));
				}
				
				
				if(mes == null) {
					m.log.warning("Failed to send broadcast message. Check your configuration.");
					// This return leaves run entirely, so visibility, zombie speed, despawning and
					// logout are skipped for this call.
					return;
				}
				for(World wor : w) {
					if(wor != null) {
						for(Player p : wor.getPlayers()) {
							p.sendMessage(mes);
						}
					}
				}
			} catch(Exception e) { m.log.warning("Failed to send broadcast message. Check your configuration."); }
		}
		
		// Do the visibility as according to config
		if(mod % m.getConfig().getInt("Delay.VISIBILITY") == 0) {
			doVisibility();
		}
		
		// Add speed potion to zombies according to config
		if(mod % m.getConfig().getInt("Delay.SPEED_ZOMBIES") == 0) {
			Utils.doSpeedy(w);
		}
		
		this.doDespawnBlocks();
		this.doLogout();
	}
	
	/**
	 * Counts down each player in loggingOut, whose value is a start time in milliseconds, and acts
	 * once less than a second of the 15-second wait is left.
	 */
	private void doLogout() {
		long now = System.currentTimeMillis();
		
		for(Player p : m.loggingOut.keySet()) {
			long time = m.loggingOut.get(p);
			// Integer division truncates: a countdown started 14,200 ms ago leaves 800 ms, shown
			// as 0 seconds, which triggers the action below.
			p.sendMessage(((time + 15000) - now) / 1000 + " " + Utils.color(m.getConfig().getString("Messages.INFO.SECONDS")) + " " + Utils.color(m.getConfig().getString("Messages.INFO.UNTIL_LOGOUT")));
			if(((time + 15000) - now) / 1000 <= 0) {
				queuedRemove.add(p);
				// The action order is to kick if Logout.KICK is true, else run Logout.COMMAND as
				// the player if set, else teleport to the spawn of Logout.WORLD.
				if(m.getConfig().getBoolean("Logout.KICK") == true) {
					m.flag(p);
					p.kickPlayer(Utils.color(m.getConfig().getString("Messages.INFO.LOGOUT")));
				} else {
					if(m.getConfig().getString("Logout.COMMAND") != null && !m.getConfig().getString("Logout.COMMAND").isEmpty()) {
						p.performCommand(m.getConfig().getString("Logout.COMMAND"));
					} else {
						World w = Bukkit.getWorld(m.getConfig().getString("Logout.WORLD"));
						if(w != null) {
							p.teleport(w.getSpawnLocation());
							p.sendMessage(Utils.color(m.getConfig().getString("Messages.INFO.LOGOUT")));
						} else {
							// An invalid world only logs a warning; the player was already queued,
							// so they still leave loggingOut.
							m.getLogger().warning(m.getConfig().getString("Logout.WORLD") + " is not a valid world.");
						}
					}
				}
			}
		}
		// This is the workaround for modifying the map while it's being iterated over
		for(Player p : queuedRemove) {
			m.loggingOut.remove(p);
		}
		queuedRemove.clear();
	}
	
	private void doDespawnBlocks() {
		DespawnManager.despawn(cur);
	}
	
	/**
	 * Sets each player's XP bar to a base value chosen by movement, adds amounts for falling,
	 * thunder, helmet and night, keeps the result from going negative, then attracts nearby
	 * zombies.
	 */
	private void doVisibility() {
		if(!m.isVisibility()) return;
		for(Player p : m.getServer().getOnlinePlayers()) {
			if(m.worlds.contains(p.getWorld().getName())) {
				if(p.isSneaking() == true) {
					// Visibility is shown on the XP bar as value / 18, so 9 fills half. Sneaking
					// wins over sprinting, and sprinting over standing. Standing means no sideways
					// motion: a player on the ground keeps a small downward (gravity) velocity.
					p.setExp(visCrouch / 18.0f);
				} else if(p.isSprinting() == true) {
					p.setExp(visRun / 18.0f);
				} else if(p.getVelocity().setY(0).length() == 0.0) {
					p.setExp(visStill / 18.0f);
				} else if(p.getVelocity().setY(0).length() != 0.0) {
					p.setExp(visWalk / 18.0f);
				}
				
				// Fall or roof check
				Block footBlock = p.getLocation().subtract(0, 0.5, 0).getBlock();
				Block kneeBlock = p.getLocation().subtract(0, 1.5, 0).getBlock();
				Block deepBlock = p.getLocation().subtract(0, 2, 0).getBlock();
				// True when the block half a block down is air but a non-air block lies 1.5 or 2
				// blocks down, so the player is just above the ground, as in a jump.
				if(footBlock.getType().equals(Material.AIR) && (!kneeBlock.getType().equals(Material.AIR) || !deepBlock.getType().equals(Material.AIR))) {
					p.setExp(p.getExp() + (visJump / 18.0f));
				}
				
				// Rain check
				
				if(p.getWorld().isThundering() == true) {
					// Added only while the world is thundering, not for plain rain.
					p.setExp(p.getExp() + (m.getRainVisibility() / 18.0f));
				}
				
				// Head check
				if(p.getEquipment().getHelmet() != null) {
					// Matches a SKULL_ITEM stack with data value 2; isSimilar ignores the stack
					// amount.
					if(p.getEquipment().getHelmet().isSimilar(new ItemStack(Material.SKULL_ITEM, 1, (short)2))) {
						p.setExp(p.getExp() + (this.visHead / 18.0f));
					}
				}
				
				// Night Check
				long time = TOD;
				// With visCrouch 4 and night visibility 3, a sneaking player at TOD 15000 ends at
				// 7/18, about 0.39.
				if(time > 12300 && time < 23850) {
					p.setExp(p.getExp() + (m.getNightVisibility() / 18.0f));
				}
				
				// Keep experience from going negative
				
				if(p.getExp() < 0.0f) {
					// Negative config amounts can push the sum below zero.
					p.setExp(0);
				}
				
				Utils.attractZombies(p);
			}
		}
	}
	
	private void doThirsty() {
		if(!m.isWater()) return;
		ThirstManager.start();
	}
	
	/**
	 * Per-tick clock that advances TOD and applies it as an absolute player time to everyone in a
	 * configured world.
	 */
	public class timeTimer implements Runnable {

		@Override
		public void run() {
			TOD += 1;
			// Wraps after 24000, so readers see values from 0 to 24000.
			if(TOD > 24000) {
				TOD = 0;
			}
			
			for(Player p : Bukkit.getOnlinePlayers()) {
				if(w.contains(p.getWorld())) {
					p.setPlayerTime(TOD, false);
				} else {
					// A non-zero offset marks a player still on MyZ time; setPlayerTime(0, true)
					// returns them to their world's clock, and the log line then stops because the
					// offset is zero.
					if(p.getPlayerTimeOffset() != 0) {
						p.setPlayerTime(0, true);
						m.getLogger().info(p.getName() + " has left MyZ.");
					}
				}
			}
		}
		
	}

}
