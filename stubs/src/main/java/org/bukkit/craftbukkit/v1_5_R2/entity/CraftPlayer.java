// Stand-in for the server's CraftPlayer: a player of the in-memory server; what it is told is printed as [Name] text.
package org.bukkit.craftbukkit.v1_5_R2.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer extends CraftLivingEntity implements Player {
	private final String name;
	private String displayName, listName;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private GameMode gameMode = GameMode.SURVIVAL;
	private int level, foodLevel = 20, regenTicks;
	private float exp, saturation = 5, exhaustion;
	private boolean sneaking, sprinting, online = true;
	private long playerTime;
	private boolean playerTimeRelative = true;
	private final net.minecraft.server.v1_5_R2.EntityPlayer handle = new net.minecraft.server.v1_5_R2.EntityPlayer(this);

	public CraftPlayer(CraftServer server, String name, Location location) {
		super(server, EntityType.PLAYER, location, 20);
		this.name = displayName = listName = name;
	}

	/** The server side of the player, with its connection. */
	public net.minecraft.server.v1_5_R2.EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	@Override
	public void sendMessage(String[] messages) {
		for (String message : messages)
			sendMessage(message);
	}

	@Override
	public boolean hasPermission(String node) {
		return server.hasPermission(this, node);
	}

	@Override
	public boolean isOp() {
		return server.isOp(name);
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name == null ? this.name : name;
	}

	@Override
	public void setPlayerListName(String name) {
		// This stub takes any name. Bukkit's CraftPlayer throws IllegalArgumentException for a
		// list name over 16 characters or one another player already uses.
		listName = name == null ? this.name : name;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public EntityEquipment getEquipment() {
		return inventory.getEquipment();
	}

	@Override
	public ItemStack getItemInHand() {
		ItemStack hand = inventory.getItemInHand();
		return hand == null ? new ItemStack(0, 0) : hand;
	}

	@Override
	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		// Unlike Bukkit, this stub accepts null and fires no PlayerGameModeChangeEvent. The real
		// server throws on null and lets a listener cancel the change.
		gameMode = mode;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public float getExp() {
		return exp;
	}

	@Override
	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	@Override
	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	@Override
	public void setSaturation(float value) {
		saturation = value;
	}

	@Override
	public void setExhaustion(float value) {
		exhaustion = value;
	}

	@Override
	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneak) {
		sneaking = sneak;
	}

	@Override
	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	@Override
	public void kickPlayer(String message) {
		server.kick(this, message);
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	@Override
	public void chat(String msg) {
		server.chat(this, msg);
	}

	@Override
	public void setPlayerTime(long time, boolean relative) {
		playerTime = time;
		playerTimeRelative = relative;
	}

	@Override
	public long getPlayerTimeOffset() {
		return playerTime;
	}

	/**
	 * Does nothing in this stub; Bukkit sends the sound to the player's client.
	 */
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	/**
	 * Does nothing in this stub; Bukkit sends the effect to the player's client.
	 */
	@Override
	public void playEffect(Location location, Effect effect, int data) {
	}

	/** Death: PlayerDeathEvent, its message broadcast, the drops fall and the inventory empties; the player stays dead until respawn. */
	@Override
	public void die() {
		if (dead)
			return;
		health = 0;
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack item : inventory.getContents())
			if (item != null)
				drops.add(item);
		for (ItemStack item : inventory.getArmorContents())
			if (item != null)
				drops.add(item);
		PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Math.min(level * 7, 100),
				killer != null ? name + " was slain by " + killer.getName() : name + " died");
		server.getPluginManager().callEvent(event);
		dead = true;
		if (event.getDeathMessage() != null && event.getDeathMessage().length() > 0)
			server.broadcastMessage(event.getDeathMessage());
		dropAll(event.getDrops());
		inventory.clear();
		inventory.setArmorContents(null);
		effects.clear();
		level = event.getNewLevel();
		exp = 0;
	}

	@Override
	public boolean teleport(Location to, TeleportCause cause) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to, cause);
		server.getPluginManager().callEvent(event);
		return !event.isCancelled() && super.teleport(event.getTo(), cause);
	}

	/** Back to life where the respawn event says, with full health and food. */
	public void respawn(Location location) {
		dead = false;
		killer = null;
		health = maxHealth;
		foodLevel = 20;
		saturation = 5;
		setFireTicks(0);
		super.teleport(location, TeleportCause.UNKNOWN);
	}

	/** The state the server keeps in a player's file, from the player object he left with. */
	public void load(CraftPlayer from) {
		health = from.health;
		foodLevel = from.foodLevel;
		saturation = from.saturation;
		level = from.level;
		exp = from.exp;
		inventory.setContents(from.inventory.getContents());
		inventory.setArmorContents(from.inventory.getArmorContents());
	}

	/** A hurt player whose food is 18 or more regains a health point every 80 ticks (SATIATED), unless a listener cancels it. */
	@Override
	public void tick() {
		super.tick();
		if (dead || foodLevel < 18 || health >= maxHealth)
			regenTicks = 0;
		else if (++regenTicks >= 80) {
			regenTicks = 0;
			regain(1, org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason.SATIATED);
		}
	}

	@Override
	public String describe() {
		return name + ": health " + health + "/" + maxHealth + (dead ? " (dead)" : "") + ", food " + foodLevel + ", level " + level + ", exp " + exp
				+ ", " + gameMode + (sneaking ? ", sneaking" : "") + (sprinting ? ", sprinting" : "") + ", at " + CraftServer.format(location)
				+ ", effects " + effects.values() + ", hand " + inventory.getItemInHand() + ", inventory " + CraftServer.items(inventory.getContents())
				+ ", armour " + CraftServer.items(inventory.getArmorContents()) + ", vehicle " + CraftServer.name(getVehicle()) + ", passenger "
				+ CraftServer.name(getPassenger()) + (listName.equals(name) ? "" : ", list name " + listName)
				+ (displayName.equals(name) ? "" : ", display name " + displayName) + (playerTimeRelative && playerTime == 0 ? "" : ", time " + playerTime)
				+ (saturation != 5 || exhaustion != 0 ? ", saturation " + saturation + ", exhaustion " + exhaustion : "");
	}

	@Override
	public String toString() {
		return "CraftPlayer{name=" + name + "}";
	}
}
