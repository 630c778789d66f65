// Stand-in for the server's CraftServer: the in-memory server that loads plugins from their plugin.yml, runs their
// commands, events and tasks, and acts out the console's lines (see Main) as methods the tests call too. Everything it
// prints also goes to output().
package org.bukkit.craftbukkit.v1_5_R2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftItem;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftProjectile;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server {
	private final File directory;
	private final PrintStream out;
	private final List<String> output = new ArrayList<String>();
	private final Map<String, CraftWorld> worlds = new LinkedHashMap<String, CraftWorld>();
	private final Map<String, CraftPlayer> online = new LinkedHashMap<String, CraftPlayer>();
	/** The player objects of those who left in this run: the state the server keeps in their player files. */
	private final Map<String, CraftPlayer> left = new HashMap<String, CraftPlayer>();
	private final Set<String> ops = new HashSet<String>();
	private final Map<String, Set<String>> granted = new HashMap<String, Set<String>>();
	private final SimplePluginManager pluginManager = new SimplePluginManager(this);
	private final CraftScheduler scheduler = new CraftScheduler(this);
	private final ConsoleSender console = new ConsoleSender(this);
	private final Logger logger;
	private int nextEntityId = 1;

	public CraftServer(File directory, PrintStream out) {
		this.directory = directory;
		this.out = out;
		this.logger = logger(null);
		Bukkit.setServer(this);
		worlds.put("world", new CraftWorld(this, "world"));
	}

	/**
	 * For a plugin module's tests: a server in a new temporary folder (or the given one, to restart) that has loaded and
	 * enabled the module's own plugin, its target/classes beside the test's classes, and the extra plugin folders.
	 */
	public static CraftServer forTest(Class<?> test, File directory, File... more) throws IOException {
		File classes;
		try {
			classes = new File(new File(test.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(), "classes");
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
		CraftServer server = new CraftServer(directory != null ? directory : java.nio.file.Files.createTempDirectory("standin").toFile(), System.out);
		File[] plugins = Arrays.copyOf(new File[] { classes }, more.length + 1);
		System.arraycopy(more, 0, plugins, 1, more.length);
		server.start(plugins);
		return server;
	}

	public File getDirectory() {
		return directory;
	}

	/** Prints a line of the server's output. */
	public synchronized void print(String line) {
		out.println(line);
		output.add(line);
	}

	/** Every event called so far whose class has the given simple name (a plugin's own event classes are its own). */
	public List<org.bukkit.event.Event> events(String simpleName) {
		List<org.bukkit.event.Event> result = new ArrayList<org.bukkit.event.Event>();
		for (org.bukkit.event.Event e : pluginManager.getCalledEvents())
			if (e.getClass().getSimpleName().equals(simpleName))
				result.add(e);
		return result;
	}

	/** Every line printed so far. */
	public synchronized List<String> output() {
		return new ArrayList<String>(output);
	}

	private Logger logger(String plugin) {
		Logger log = Logger.getAnonymousLogger();
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				String message = record.getParameters() == null ? record.getMessage() : java.text.MessageFormat.format(record.getMessage(), record.getParameters());
				print("[" + record.getLevel() + "] " + (plugin == null ? "" : "[" + plugin + "] ") + message);
				if (record.getThrown() != null) {
					StringWriter trace = new StringWriter();
					record.getThrown().printStackTrace(new PrintWriter(trace));
					for (String line : trace.toString().split("\\R"))
						print(line);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return log;
	}

	// -------- plugins

	/** Loads plugin jars or classes folders (and the stand-in plugins), then enables them all, dependencies first. */
	public void start(File... files) throws IOException {
		List<JavaPlugin> loaded = new ArrayList<JavaPlugin>();
		for (JavaPlugin plugin : StandInPlugins.create())
			loaded.add(load(plugin, StandInPlugins.description(plugin), null));
		for (File file : files)
			loaded.add(load(file));
		List<String> done = new ArrayList<String>();
		while (!loaded.isEmpty()) {
			JavaPlugin next = null;
			// Only depend decides the order here; the server also orders plugins by softdepend and
			// loadbefore.
			for (JavaPlugin p : loaded)
				if (next == null && done.containsAll(lower(p.getDescription().getDepend())))
					next = p;
			if (next == null) {
				for (JavaPlugin p : loaded)
					logger.severe("Could not load '" + p.getName() + "': unknown dependency " + p.getDescription().getDepend());
				break;
			}
			loaded.remove(next);
			done.add(next.getName().toLowerCase());
			pluginManager.enablePlugin(next);
		}
	}

	private static List<String> lower(List<String> names) {
		List<String> result = new ArrayList<String>();
		for (String name : names)
			result.add(name.toLowerCase());
		return result;
	}

	private JavaPlugin load(File file) throws IOException {
		PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL(), getClass().getClassLoader());
		InputStream yml = loader.findResource("plugin.yml") == null ? null : loader.findResource("plugin.yml").openStream();
		if (yml == null)
			throw new IOException("No plugin.yml in " + file);
		PluginDescriptionFile description = new PluginDescriptionFile(new String(yml.readAllBytes(), StandardCharsets.UTF_8));
		try {
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			return load(plugin, description, file);
		} catch (ReflectiveOperationException e) {
			throw new IOException("Cannot load " + description.getMain() + " from " + file, e);
		}
	}

	private JavaPlugin load(JavaPlugin plugin, PluginDescriptionFile description, File file) {
		plugin.initialize(this, pluginManager, description, file, new File(directory, "plugins" + File.separator + description.getName()), logger(description.getName()));
		plugin.getLogger().info("Loading " + description.getFullName());
		pluginManager.addPlugin(plugin);
		return plugin;
	}

	/** Disables every plugin, the last loaded first. */
	public void stop() {
		List<Plugin> plugins = pluginManager.getPluginList();
		for (int i = plugins.size() - 1; i >= 0; i--)
			pluginManager.disablePlugin(plugins.get(i));
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CraftScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	public ConsoleSender getConsoleSender() {
		return console;
	}

	public int nextEntityId() {
		return nextEntityId++;
	}

	// -------- commands and permissions

	private PluginCommand findCommand(String label) {
		for (Plugin plugin : pluginManager.getPluginList())
			if (plugin.isEnabled())
				for (PluginCommand command : ((JavaPlugin) plugin).getCommands().values())
					if (command.getName().equalsIgnoreCase(label) || command.getAliases().contains(label))
						return command;
		return null;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] split = commandLine.split(" ");
		PluginCommand command = findCommand(split[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return false;
		}
		// Returns what the executor answered, so a known command whose executor returns false
		// gives false, where CraftBukkit's dispatchCommand returns true whenever the command
		// exists.
		return command.execute(sender, split[0], Arrays.copyOfRange(split, 1, split.length));
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	/** Operators have every node; others the nodes granted to them and those plugin.yml defaults to true (or to not op). */
	public boolean hasPermission(Player player, String node) {
		// An operator gets every node here, even one whose plugin.yml default is false; in Bukkit
		// such a node stays off for operators unless granted.
		if (player.isOp())
			return true;
		Set<String> nodes = new HashSet<String>(granted.getOrDefault(player.getName().toLowerCase(), new HashSet<String>()));
		for (Plugin plugin : pluginManager.getPluginList())
			for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getPermissions().entrySet()) {
				Object def = e.getValue().get("default");
				if (Boolean.TRUE.equals(def) || "true".equals(def) || "not op".equals(def) || "!op".equals(def))
					nodes.add(e.getKey().toLowerCase());
			}
		for (boolean grew = true; grew;) {
			grew = false;
			for (Plugin plugin : pluginManager.getPluginList())
				for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getPermissions().entrySet())
					if (nodes.contains(e.getKey().toLowerCase()) && e.getValue().get("children") instanceof Map)
						for (Map.Entry<?, ?> child : ((Map<?, ?>) e.getValue().get("children")).entrySet())
							if (Boolean.TRUE.equals(child.getValue()))
								grew |= nodes.add(String.valueOf(child.getKey()).toLowerCase());
		}
		return nodes.contains(node.toLowerCase());
	}

	// -------- players and worlds

	@Override
	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	@Override
	public Player getPlayer(String name) {
		CraftPlayer exact = online.get(name.toLowerCase());
		if (exact != null)
			return exact;
		// With no exact name, takes the first online player in joining order whose name starts
		// with the text; CraftBukkit picks the match with the shortest name.
		for (CraftPlayer p : online.values())
			if (p.getName().toLowerCase().startsWith(name.toLowerCase()))
				return p;
		return null;
	}

	private File playerFile(String name) {
		return new File(directory, "world" + File.separator + "players" + File.separator + name + ".dat");
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		CraftPlayer player = online.get(name.toLowerCase());
		// A player who is not online gets a new object on each call, with no equals of its own, so
		// two calls give unequal results; CraftBukkit keeps one offline player per name.
		return player != null ? player : new OfflinePlayer() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public boolean isOnline() {
				return false;
			}

			@Override
			public boolean isOp() {
				return CraftServer.this.isOp(name);
			}

			@Override
			public Player getPlayer() {
				return null;
			}
		};
	}

	/** Every player who has ever joined, as the world's player files record. */
	@Override
	public OfflinePlayer[] getOfflinePlayers() {
		List<OfflinePlayer> result = new ArrayList<OfflinePlayer>();
		String[] files = playerFile("x").getParentFile().list();
		if (files != null)
			for (String file : files)
				result.add(getOfflinePlayer(file.substring(0, file.length() - 4)));
		return result.toArray(new OfflinePlayer[0]);
	}

	@Override
	public World getWorld(String name) {
		return worlds.get(name);
	}

	@Override
	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	public CraftWorld getDefaultWorld() {
		return worlds.get("world");
	}

	@Override
	public int broadcastMessage(String message) {
		// Prints the message once and returns the number of online players without sending it to
		// them; CraftBukkit sends it to each sender holding the broadcast permission and returns
		// how many got it.
		print("[broadcast] " + message);
		return online.size();
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// Accepts any size, where CraftBukkit requires a multiple of nine for a chest.
		return new Inventory(owner, size, title, InventoryType.CHEST);
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, InventoryType type) {
		// Titles the inventory with the constant's name, such as CHEST, where CraftBukkit uses the
		// type's default title.
		return new Inventory(owner, type.getDefaultSize(), type.name(), type);
	}

	public void pickup(Player player, CraftItem item) {
		// Passes 0 as the remaining count whatever the inventory can hold, where CraftBukkit
		// passes how many items will not fit.
		PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item, 0);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			player.getInventory().addItem(item.getItemStack());
			item.remove();
		}
	}

	public void kick(CraftPlayer player, String reason) {
		PlayerKickEvent event = new PlayerKickEvent(player, reason, "\u00A7e" + player.getName() + " left the game.");
		pluginManager.callEvent(event);
		if (event.isCancelled())
			return;
		print("[" + player.getName() + "] kicked: " + event.getReason());
		leave(player, event.getLeaveMessage());
	}

	private void leave(CraftPlayer player, String message) {
		PlayerQuitEvent event = new PlayerQuitEvent(player, message);
		pluginManager.callEvent(event);
		online.remove(player.getName().toLowerCase());
		left.put(player.getName().toLowerCase(), player);
		player.setOnline(false);
		player.getWorld().removeEntity(player);
		if (event.getQuitMessage() != null)
			broadcastMessage(event.getQuitMessage());
	}

	public void chat(CraftPlayer player, String text) {
		if (text.startsWith("/")) {
			logger.info(player.getName() + " issued server command: " + text);
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
			pluginManager.callEvent(event);
			if (!event.isCancelled())
				dispatchCommand(player, event.getMessage().substring(1));
			return;
		}
		// Fires the chat event on the caller's thread and prints no console line for it, where the
		// server fires it off the main thread and logs each chat line to the console.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<Player>(online.values()));
		event.setFormat("<%1$s> %2$s");
		pluginManager.callEvent(event);
		if (!event.isCancelled())
			for (Player recipient : event.getRecipients())
				recipient.sendMessage(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
	}

	// -------- the console's actions

	public CraftPlayer player(String name) {
		CraftPlayer player = online.get(name.toLowerCase());
		if (player == null)
			throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	/** A player by name, or an entity by #ID. */
	public CraftEntity entity(String who) {
		if (who.startsWith("#")) {
			int id = Integer.parseInt(who.substring(1));
			for (CraftWorld world : worlds.values())
				for (Entity e : world.getEntities())
					if (e.getEntityId() == id)
						return (CraftEntity) e;
			throw new IllegalArgumentException("No entity " + who);
		}
		return player(who);
	}

	private Location at(double x, double y, double z) {
		return new Location(getDefaultWorld(), x, y, z);
	}

	/** At the spawn, or where a returning player left. */
	public CraftPlayer join(String name) {
		return join(name, left.containsKey(name.toLowerCase()) ? left.get(name.toLowerCase()).getLocation() : getDefaultWorld().getSpawnLocation());
	}

	public CraftPlayer join(String name, double x, double y, double z) {
		return join(name, at(x, y, z));
	}

	/** A new player object; a player who left in this run comes back with the state he left with. */
	private CraftPlayer join(String name, Location location) {
		if (online.containsKey(name.toLowerCase()))
			throw new IllegalArgumentException(name + " is already online");
		CraftPlayer player = new CraftPlayer(this, name, location);
		if (left.containsKey(name.toLowerCase()))
			player.load(left.get(name.toLowerCase()));
		online.put(name.toLowerCase(), player);
		getDefaultWorld().addEntity(player);
		try {
			playerFile(name).getParentFile().mkdirs();
			playerFile(name).createNewFile();
		} catch (IOException e) {
			logger.warning("Cannot record player " + name + ": " + e);
		}
		PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game.");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null)
			broadcastMessage(event.getJoinMessage());
		return player;
	}

	public void quit(String name) {
		leave(player(name), "\u00A7e" + name + " left the game.");
	}

	public void kick(String name) {
		player(name).kickPlayer("Kicked by an operator.");
	}

	public void op(String name) {
		ops.add(name.toLowerCase());
	}

	public void perm(String name, String node) {
		granted.computeIfAbsent(name.toLowerCase(), k -> new HashSet<String>()).add(node.toLowerCase());
	}

	public void chat(String name, String text) {
		chat(player(name), text);
	}

	/** MATERIAL or MATERIAL:DATA, by name or id. */
	public static ItemStack item(String spec, int amount) {
		String[] parts = spec.split(":");
		Material material = Material.matchMaterial(parts[0]);
		if (material == null)
			throw new IllegalArgumentException("No material " + parts[0]);
		return new ItemStack(material, amount, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
	}

	public void hold(String name, String spec, int amount) {
		player(name).setItemInHand(item(spec, amount));
	}

	public void wear(String name, String slot, String material) {
		ItemStack item = item(material, 1);
		CraftPlayer player = player(name);
		switch (slot.toLowerCase()) {
		case "helmet":
			player.getInventory().setHelmet(item);
			break;
		case "chestplate":
			player.getInventory().setChestplate(item);
			break;
		case "leggings":
			player.getInventory().setLeggings(item);
			break;
		case "boots":
			player.getInventory().setBoots(item);
			break;
		default:
			throw new IllegalArgumentException("No armour slot " + slot + ": helmet, chestplate, leggings or boots");
		}
	}

	public void tp(String name, double x, double y, double z) {
		player(name).teleport(at(x, y, z), TeleportCause.COMMAND);
	}

	public void sneak(String name, boolean on) {
		player(name).setSneaking(on);
	}

	public void sprint(String name, boolean on) {
		player(name).setSprinting(on);
	}

	public Entity spawn(String type, double x, double y, double z) {
		Entity entity = getDefaultWorld().spawn(at(x, y, z), EntityType.valueOf(type.toUpperCase()), SpawnReason.NATURAL);
		print((entity.isDead() ? "cancelled spawn of " : "spawned ") + entity.getType() + " #" + entity.getEntityId());
		return entity;
	}

	/** WHO hits TARGET: EntityDamageByEntityEvent, then the damage unless it was cancelled. */
	public void hit(String who, String target, int damage) {
		hit(entity(who), entity(target), damage);
	}

	public void hit(Entity damager, Entity target, int damage) {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target, damager instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK, damage);
		damage(event);
	}

	public void hurt(String target, String cause, int damage) {
		if (cause.equalsIgnoreCase("FIRE") || cause.equalsIgnoreCase("LAVA"))
			entity(target).ignite(8);
		damage(new EntityDamageEvent(entity(target), DamageCause.valueOf(cause.toUpperCase()), damage));
	}

	private void damage(EntityDamageEvent event) {
		pluginManager.callEvent(event);
		if (!event.isCancelled() && event.getEntity() instanceof CraftLivingEntity)
			((CraftLivingEntity) event.getEntity()).applyDamage(event);
	}

	/** A right click in the air (block null) or on a block. */
	public void click(String name, Block block) {
		CraftPlayer player = player(name);
		ItemStack hand = player.getInventory().getItemInHand();
		pluginManager.callEvent(new PlayerInteractEvent(player, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, hand, block, block == null ? null : BlockFace.UP));
	}

	public Block block(int x, int y, int z) {
		return getDefaultWorld().getBlockAt(x, y, z);
	}

	/** NAME consumes the item in hand: a potion leaves a bottle, anything else one fewer. */
	public void eat(String name) {
		CraftPlayer player = player(name);
		ItemStack hand = player.getInventory().getItemInHand();
		if (hand == null)
			throw new IllegalArgumentException(name + " holds nothing");
		PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, hand.clone());
		pluginManager.callEvent(event);
		if (event.isCancelled())
			return;
		if (hand.getType() == Material.POTION)
			player.setItemInHand(new ItemStack(Material.GLASS_BOTTLE));
		else if (hand.getAmount() > 1)
			hand.setAmount(hand.getAmount() - 1);
		else
			player.setItemInHand(null);
	}

	/** A projectile that NAME launches lands at X Y Z. */
	public Projectile shoot(String name, String kind, double x, double y, double z) {
		CraftPlayer player = player(name);
		CraftProjectile projectile = CraftProjectile.create(this, kind, player.getLocation().add(0, 1.62, 0), player);
		getDefaultWorld().addEntity(projectile);
		ProjectileLaunchEvent launch = new ProjectileLaunchEvent(projectile);
		pluginManager.callEvent(launch);
		if (launch.isCancelled()) {
			projectile.remove();
			return projectile;
		}
		print("launched " + projectile.getType() + " #" + projectile.getEntityId());
		projectile.teleport(at(x, y, z));
		pluginManager.callEvent(new ProjectileHitEvent(projectile));
		if (kind.equals("pearl")) {
			projectile.remove();
			player.teleport(at(x, y, z), TeleportCause.ENDER_PEARL);
		} else if (kind.equals("hook"))
			pluginManager.callEvent(new PlayerFishEvent(player, null, PlayerFishEvent.State.IN_GROUND));
		else if (kind.equals("snowball"))
			projectile.remove();
		return projectile;
	}

	public void setBlock(int x, int y, int z, String material) {
		block(x, y, z).setType(item(material, 1).getType());
	}

	/** NAME places a block: it stands unless BlockPlaceEvent is cancelled. */
	public void place(String name, String material, int x, int y, int z) {
		Block block = block(x, y, z);
		int old = block.getTypeId();
		block.setType(item(material, 1).getType());
		BlockPlaceEvent event = new BlockPlaceEvent(block, item(material, 1), player(name));
		pluginManager.callEvent(event);
		if (event.isCancelled())
			block.setTypeId(old);
	}

	public void respawn(String name) {
		CraftPlayer player = player(name);
		if (!player.isDead())
			throw new IllegalArgumentException(name + " is not dead");
		// Always offers the world's spawn as the respawn location; the server offers the player's
		// bed spawn when one is set.
		PlayerRespawnEvent event = new PlayerRespawnEvent(player, player.getWorld().getSpawnLocation());
		pluginManager.callEvent(event);
		player.respawn(event.getRespawnLocation());
	}

	/** N ticks of the scheduler and the worlds. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			scheduler.tick();
			for (CraftWorld world : worlds.values())
				world.tick();
		}
	}

	public void look(String what) {
		String[] xyz = what.split(" ");
		if (xyz.length == 3) {
			Block block = block(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
			print("block " + what + ": " + block.getType() + (block.getState() instanceof InventoryHolder
					? " " + items(((InventoryHolder) block.getState()).getInventory().getContents()) : ""));
		} else
			print(entity(what).describe());
	}

	// -------- formatting

	public static String format(Location l) {
		return l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ();
	}

	public static String items(ItemStack[] items) {
		List<String> result = new ArrayList<String>();
		for (ItemStack item : items)
			if (item != null)
				result.add(item.toString());
		return result.toString();
	}

	public static String name(Entity entity) {
		return entity == null ? "none" : entity instanceof Player ? ((Player) entity).getName() : entity.getType() + " #" + entity.getEntityId();
	}
}
