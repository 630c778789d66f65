/*
 * Plugin entry class: onEnable reads the world list and spawn points from config, loads the
 * serialized giant spawns, opens the SQL manager if enabled, sets up the static managers, turns
 * existing zombies and giants into NPCs, registers the command and listeners and starts a
 * once-a-second timer. The public lists and maps are state shared with the classes handed this
 * instance. The config getters read getConfig on every call, so a reloaded config is seen at once.
 * onDisable writes the giant spawns back and closes SQL.
 */
package com.telbevik.gmail.MyZ;

import com.telbevik.gmail.MyZ.Listeners.TickTimer;
import com.telbevik.gmail.MyZ.Listeners.ZombieListener;
import com.telbevik.gmail.MyZ.Listeners.citizensListener;
import com.telbevik.gmail.MyZ.Listeners.enderListener;
import com.telbevik.gmail.MyZ.Listeners.fishListener;
import com.telbevik.gmail.MyZ.Listeners.mobDeathListener;
import com.telbevik.gmail.MyZ.Listeners.mobSpawnListener;
import com.telbevik.gmail.MyZ.Listeners.playerDamageListener;
import com.telbevik.gmail.MyZ.Listeners.playerDeathListener;
import com.telbevik.gmail.MyZ.Listeners.sugarListener;
import com.telbevik.gmail.MyZ.utils.CitizensManager;
import com.telbevik.gmail.MyZ.utils.DeathCause;
import com.telbevik.gmail.MyZ.utils.DeathManager;
import com.telbevik.gmail.MyZ.utils.DespawnManager;
import com.telbevik.gmail.MyZ.utils.GravediggerManager;
import com.telbevik.gmail.MyZ.utils.MessageType;
import com.telbevik.gmail.MyZ.utils.SQLManager;
import com.telbevik.gmail.MyZ.utils.SerializableLocation;
import com.telbevik.gmail.MyZ.utils.ThirstManager;
import com.telbevik.gmail.MyZ.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The MyZ plugin. Settings are read from config.yml; giant spawn points are kept with Java
 * serialization in the data folder.
 */
public class main extends JavaPlugin implements Listener {

	/**
	 * Names of the worlds MyZ runs in; each handler below checks the player's world against it
	 * first.
	 */
	public List<String> worlds = new ArrayList<String>();
	/**
	 * Holds the same positions as spawnYaws, index for index, since the Locations are built
	 * without a yaw.
	 */
	public List<Location> spawnPoints = new ArrayList<Location>();
	public List<Float> spawnYaws = new ArrayList<Float>();
	/**
	 * The only list written to disk, in giantspawns.sav.
	 */
	public List<SerializableLocation> giantSpawns = new ArrayList<SerializableLocation>();
	public Map<String, Long> bugReports = new HashMap<String, Long>();
	public Map<Player, Long> loggingOut = new HashMap<Player, Long>();
	public Map<String, Integer> npcs = new HashMap<String, Integer>();
	public List<String> infected = new ArrayList<String>();
	public List<String> bleed = new ArrayList<String>();
	public List<String> broken = new ArrayList<String>();
	public Map<Block, Long> despawningBlocks = new HashMap<Block, Long>();
	public Logger log;

	/**
	 * Read from MySQL.ENABLED at enable, though setSql can change it later.
	 */
	private boolean sql;
	/**
	 * Created only when SQL is enabled at startup; otherwise null, which onDisable checks.
	 */
	private SQLManager sqlManager;
	private PermissionsManager permissionManager = new PermissionsManager();
	/**
	 * Names marked by flag; onQuit removes one entry per quit.
	 */
	private List<String> flagged = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	public void onEnable() {
		// Writes config.yml from the jar only when no file exists.
		saveDefaultConfig();
		log = getLogger();

		worlds = getConfig().getStringList("Worlds");

		// Each Spawns entry is "x, y, z, yaw", like Spawn.SPAWNPOINT, in the first MyZ world.
		World w = Bukkit.getWorld(worlds.get(0));
		for (String s : getConfig().getStringList("Spawns")) {
			// Splits on comma plus space exactly: "10, 64, 10, 90" gives x 10, y 64, z 10 and yaw
			// 90.
			String[] p = s.split(", ");
			spawnPoints.add(new Location(w, Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2])));
			spawnYaws.add(Float.parseFloat(p[3]));
		}

		File giants = new File(getDataFolder(), "giantspawns.sav");
		// Without the file, or if reading fails, the list stays empty and a warning is logged.
		if (giants.exists()) {
			try {
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(giants));
				giantSpawns = (List<SerializableLocation>) ois.readObject();
				ois.close();
			} catch (Exception e) {
				log.warning("Unable to load giant spawns: " + e.getMessage());
			}
		}

		sql = getConfig().getBoolean("MySQL.ENABLED");
		if (sql) {
			// The connection settings are read once here, so changing them needs a restart.
			sqlManager = new SQLManager(this, log, "[MyZ]", getConfig().getString("MySQL.HOST"), getConfig().getInt("MySQL.PORT"), getConfig().getString("MySQL.DATABASE"), getConfig().getString("MySQL.USERNAME"), getConfig().getString("MySQL.PASSWORD"));
		}

		// The managers are set up before the NPC conversion below, which calls into Utils.
		Utils.setup(this);
		CitizensManager.setup(this);
		DeathManager.setup(this);
		DespawnManager.setup(this);
		GravediggerManager.setup(this);
		ThirstManager.setup(this);

		// Zombies, pigmen and giants already in the MyZ worlds become NPCs.
		for (World wo : getServer().getWorlds()) {
			if (worlds.contains(wo.getName())) {
				for (Entity e : wo.getEntitiesByClasses(Zombie.class, Giant.class)) {
					// Entities already in the NPC registry are skipped, so a reload does not
					// convert them twice.
					if (!getEntityManager().isNPC(e)) {
						Utils.replaceZombie((LivingEntity) e);
					}
				}
			}
		}

		getCommand("mz").setExecutor(new CommandListener(this));

		PluginManager pm = getServer().getPluginManager();
		// This class is itself a listener for chat, quit, join and grave digging.
		pm.registerEvents(this, this);
		pm.registerEvents(new citizensListener(this), this);
		pm.registerEvents(new fishListener(this), this);
		pm.registerEvents(new mobDeathListener(this), this);
		pm.registerEvents(new mobSpawnListener(this), this);
		pm.registerEvents(new playerDamageListener(this), this);
		pm.registerEvents(new playerDeathListener(this), this);
		pm.registerEvents(new sugarListener(this), this);
		// The ender grenade setting is read once here, so unlike the getters a config change does
		// not reach that listener.
		pm.registerEvents(new enderListener(getConfig().getBoolean("Effects.ENDER_GRENADES")), this);
		pm.registerEvents(new ZombieListener(this), this);

		// First run after 20 ticks, then every 20 ticks.
		getServer().getScheduler().runTaskTimer(this, new TickTimer(this), 20L, 20L);
	}

	@Override
	public void onDisable() {
		try {
			// Creates the folder so the write does not fail on the first run.
			getDataFolder().mkdirs();
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(getDataFolder(), "giantspawns.sav")));
			oos.writeObject(giantSpawns);
			oos.close();
		} catch (Exception e) {
			log.warning("Unable to save giant spawns: " + e.getMessage());
		}
		if (sqlManager != null) {
			sqlManager.disconnect();
		}
	}

	/**
	 * Chat in a MyZ world goes out through MyZ: local, global or by radio, with the rank prefix.
	 */
	@EventHandler
	private void onChat(AsyncPlayerChatEvent e) {
		// Chat outside the MyZ worlds is left to the server.
		if (!worlds.contains(e.getPlayer().getWorld().getName())) return;
		// Cancelling stops the normal broadcast; Utils.announce delivers the message instead.
		e.setCancelled(true);
		Utils.announce(MessageType.CHAT, e.getPlayer(), null, e.getMessage());
	}

	/**
	 * A spawned player who leaves without /mz logout leaves an NPC clone behind.
	 */
	@EventHandler
	private void onQuit(PlayerQuitEvent e) {
		// remove returns true and drops the name when the player was flagged, so a flag spares one
		// quit from the NPC clone; a flagged player who quits outside a MyZ world keeps the flag.
		if (worlds.contains(e.getPlayer().getWorld().getName()) && !flagged.remove(e.getPlayer().getName()))
			CitizensManager.spawnNPC(e.getPlayer());
	}

	/**
	 * A joining player gets their MySQL rows; one whose clone was killed while logged out dies.
	 */
	@EventHandler
	private void onJoin(PlayerJoinEvent e) {
		// SQL rows are added on every join, whatever the world.
		if (sql) sqlManager.add(e.getPlayer().getName());
		if (worlds.contains(e.getPlayer().getWorld().getName()) && Utils.playerNPCDied(e.getPlayer().getName()))
			DeathManager.die(e.getPlayer(), DeathCause.NPC);
	}

	/**
	 * A right click with a shovel on a Gravedig.BLOCK block digs the grave.
	 */
	@EventHandler
	private void onGravedig(PlayerInteractEvent e) {
		// All four must hold: a MyZ world, a right click on a block, a block id equal to
		// Gravedig.BLOCK, and a held item whose material name ends in _SPADE.
		if (worlds.contains(e.getPlayer().getWorld().getName()) && e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getTypeId() == getConfig().getInt("Gravedig.BLOCK") && e.getPlayer().getItemInHand().getType().name().endsWith("_SPADE"))
			GravediggerManager.gravedig(e.getPlayer(), e.getClickedBlock());
	}

	/**
	 * Marks a player who logged out with /mz logout.
	 */
	public void flag(Player p) {
		// A list, so flagging twice needs two quits to use up.
		flagged.add(p.getName());
	}

	public boolean isSql() {
		return sql;
	}

	public void setSql(boolean sql) {
		this.sql = sql;
	}

	public SQLManager getSqlManager() {
		return sqlManager;
	}

	public PermissionsManager getPermissionManager() {
		return permissionManager;
	}

	/**
	 * Asks Citizens for its registry on each call.
	 */
	public NPCRegistry getEntityManager() {
		return CitizensAPI.getNPCRegistry();
	}

	/**
	 * Each getter reads config.yml again; a key missing from the file falls back to the jar's
	 * config, and to false or 0 if absent there too.
	 */
	public boolean isNpc() {
		return getConfig().getBoolean("Effects.NPC");
	}

	public int getNpcTimeout() {
		return getConfig().getInt("Logout.NPC_TIMEOUT");
	}

	public boolean isZombieDeath() {
		return getConfig().getBoolean("Effects.ZOMBIE_DEATH");
	}

	public boolean isDeathban() {
		return getConfig().getBoolean("Effects.DEATHBAN");
	}

	public boolean isLocalChat() {
		return getConfig().getBoolean("Effects.LOCAL_CHAT");
	}

	public int getChatDistance() {
		return getConfig().getInt("Effects.CHAT_DISTANCE");
	}

	public boolean isRadio() {
		return getConfig().getBoolean("Effects.RADIO");
	}

	public boolean isFastHunger() {
		return getConfig().getBoolean("Effects.FAST_HUNGER");
	}

	public boolean isHeadshots() {
		return getConfig().getBoolean("Effects.HEADSHOTS");
	}

	public boolean isAxeSwing() {
		return getConfig().getBoolean("Effects.AXE_SWING");
	}

	public boolean isBleeding() {
		return getConfig().getBoolean("Effects.BLEEDING");
	}

	public boolean isRegeneration() {
		return getConfig().getBoolean("Effects.REGENERATION");
	}

	public boolean isSugarRush() {
		return getConfig().getBoolean("Effects.SUGAR_RUSH");
	}

	public boolean isVisibility() {
		return getConfig().getBoolean("Effects.VISIBILITY");
	}

	public boolean isWater() {
		return getConfig().getBoolean("Effects.WATER");
	}

	public boolean isSnowball_visibility() {
		return getConfig().getBoolean("Effects.SNOWBALL_VISIBILITY");
	}

	public boolean isExplosion_visibility() {
		return getConfig().getBoolean("Effects.EXPLOSION_VISIBILITY");
	}

	public boolean isPickupZombies() {
		return getConfig().getBoolean("Zombie.PICKUP");
	}

	public int getZombieHealth() {
		return getConfig().getInt("Zombie.HEALTH");
	}

	public int getZombieDamage() {
		return getConfig().getInt("Zombie.DAMAGE");
	}

	public double getZombieSpeed() {
		return getConfig().getDouble("Zombie.SPEED");
	}

	public int getZombiePackMin() {
		return getConfig().getInt("Zombie.PACK_MIN");
	}

	public int getZombiePackMax() {
		return getConfig().getInt("Zombie.PACK_MAX");
	}

	public double getBabySpeed() {
		return getConfig().getDouble("Baby.SPEED");
	}

	public int getGiantHealth() {
		return getConfig().getInt("Giant.HEALTH");
	}

	public int getGiantDamage() {
		return getConfig().getInt("Giant.DAMAGE");
	}

	public boolean isGiantBabies() {
		return getConfig().getBoolean("Giant.BABIES");
	}

	public boolean isGiantJump() {
		return getConfig().getBoolean("Giant.JUMP");
	}

	public boolean isGiantSlowness() {
		return getConfig().getBoolean("Giant.SLOWNESS");
	}

	public int getPigmanHealth() {
		return getConfig().getInt("Pigman.HEALTH");
	}

	public int getPigmanDamage() {
		return getConfig().getInt("Pigman.DAMAGE");
	}

	public double getPigmanSpeed() {
		return getConfig().getDouble("Pigman.SPEED");
	}

	public int getPigmanBabies() {
		return getConfig().getInt("Pigman.BABIES");
	}

	public int getStandingVisibility() {
		return getConfig().getInt("Visibility.STANDING");
	}

	public int getWalkingVisibility() {
		return getConfig().getInt("Visibility.WALKING");
	}

	public int getSprintingVisibility() {
		return getConfig().getInt("Visibility.SPRINTING");
	}

	public int getJumpingVisibility() {
		return getConfig().getInt("Visibility.JUMPING");
	}

	public int getCrouchingVisibility() {
		return getConfig().getInt("Visibility.CROUCHING");
	}

	public int getRainVisibility() {
		return getConfig().getInt("Visibility.RAIN");
	}

	public int getNightVisibility() {
		return getConfig().getInt("Visibility.NIGHT");
	}

	public int getSnowballDistance() {
		return getConfig().getInt("Visibility.SNOWBALL_DISTANCE");
	}

	public int getEnderExplosionDistance() {
		return getConfig().getInt("Visibility.EXPLOSION_DISTANCE");
	}
}
