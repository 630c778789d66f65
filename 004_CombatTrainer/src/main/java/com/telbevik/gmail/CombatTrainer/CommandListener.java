/*
 * Handles the /ct command for the CombatTrainer plugin: it works out which actions the sender may
 * use, sends the subcommand and its arguments to a private handler, and answers every branch it
 * handles with a message. The handlers read and change the shared player-to-XP map held by Main,
 * whose keys are lower-cased player names. Levels and XP are converted through the XP helper using
 * the "XP_Function" config string. Sorted lists (leaderboard, mob values) are built by copying a
 * map into a TreeMap ordered by ValueComparator and walking it backwards. Broadcast texts come
 * from the "Messages" config section, with %name%, %level%, %next% and %amount% placeholders
 * filled in.
 */
package com.telbevik.gmail.CombatTrainer;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class CommandListener implements CommandExecutor {
	/**
	 * Plugin instance that supplies permissions, config, the XP map, saving and the plugin loader.
	 */
	private Main m;
	public CommandListener(Main m){
		this.m = m;
	}
	/**
	 * Each permission flag starts false, so a sender that is neither a Player nor the console can
	 * only reach help. Any subcommand not matched in a branch gets no reply, and the method always
	 * returns true, so Bukkit never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String name = cmd.getName().toLowerCase();
		boolean canDisable = false;
		boolean canMobs = false;
		boolean canRemove = false;
		boolean canLeaderboard = false;
		boolean canReload = false;
		boolean canResetAll = false;
		boolean canResetPlayer = false;
		boolean canSetAll = false;
		boolean canSetPlayer = false;
		boolean canNext = false;
		// A player gets each action from its own node, and "CombatTrainer.*" turns all of them on.
		if (sender instanceof Player){
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.disable")) canDisable = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.reload")) canReload = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.resetall")) canResetAll = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.setall")) canSetAll = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.resetplayer")) canResetPlayer = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.setplayer")) canSetPlayer = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.next")) canNext = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.leaderboard")) canLeaderboard = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.remove")) canRemove = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.view")) canMobs = true;
			if (m.getPerms().hasPermission((Player) sender, "CombatTrainer.*")){
				canDisable = true;
				canReload = true;
				canResetAll = true;
				canResetPlayer = true;
				canSetAll = true;
				canSetPlayer = true;
				canLeaderboard = true;
				canNext = true;
				canRemove = true;
				canMobs = true;
			}
		}
		// The console gets every action except next, level and xp. Those three cast the sender to
		// Player, so keeping canNext false stops that cast from being reached from the console.
		if (sender instanceof ConsoleCommandSender){
			canDisable = true;
			canReload = true;
			canResetAll = true;
			canResetPlayer = true;
			canSetAll = true;
			canSetPlayer = true;
			canLeaderboard = true;
			canNext = false;
			canRemove = true;
			canMobs = true;
		}
		if (name.equals("ct") && args.length == 1){
			if (args[0].equals("disable")){
				if (canDisable) this.disable(sender);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_DISABLE"));
			}
			else if (args[0].equals("reload")){
				if (canReload) this.reload(sender);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_RELOAD"));
			}
			else if (args[0].equals("resetall")){
				if (canResetAll) this.resetAll();
				else sender.sendMessage(m.getConfig().getString("Messages.NO_RESET_ALL"));
			}
			else if (args[0].equals("help")){
				/**
				 * Show help
				 */
				this.showHelp(sender);
			}
			else if (args[0].equals("next")){
				if (canNext) this.showNextLevel((Player) sender);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_NEXT"));
			}
			else if (args[0].equals("level")){
				if (canNext) this.showLevel((Player) sender);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_NEXT"));
			}
			else if (args[0].equals("xp")){
				if (canNext) this.showXP((Player) sender);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_NEXT"));
			}
			else if (args[0].equals("mobs")){
				if (canMobs) this.showMobs(sender);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_VIEW"));
			}
			else if (args[0].equals("leaderboard")){
				// Players get the version that also prints their own rank.
				if (canLeaderboard){
					if (sender instanceof Player) this.showLeaderboard((Player) sender);
					else this.showLeaderboard(sender);
				}
				else sender.sendMessage(m.getConfig().getString("Messages.NO_LEADERBOARD"));
			}
		}
		else if (name.equals("ct") && args.length == 0){
			/**
			 * Show help
			 */
			this.showHelp(sender);
		}
		else if (name.equals("ct") && args.length == 2){
			// setall, reset and remove take one argument after the subcommand; set alone takes
			// two, handled in the three-argument branch below.
			if (args[0].equals("setall")){
				if (canSetAll) this.setAll(args[1]);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_SET_ALL"));
			}
			else if (args[0].equals("reset")){
				if (canResetPlayer) this.resetPlayer(args[1]);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_RESET_PLAYER"));
			}
			else if (args[0].equals("remove")){
				if (canRemove) this.remove(args[1]);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_REMOVE"));
			}
		}
		else if (name.equals("ct") && args.length == 3){
			if (args[0].equals("set")){
				if (canSetPlayer) this.setPlayer(args[1], args[2]);
				else sender.sendMessage(m.getConfig().getString("Messages.NO_SET_PLAYER"));
			}
		}
		return true;
	}
	/**
	 * The copy is walked in reverse comparator order, and numbering starts at the entry count and
	 * goes down by one per line. With three entries the lines read "3)", "2)", "1)". myPos keeps
	 * the number printed beside the sender's lower-cased name, or -1 if the sender is not in the
	 * map, in which case the XP shown is null.
	 */
	private void showLeaderboard(Player sender) {
		ValueComparator bvc =  new ValueComparator(m.XP);
		TreeMap<String, Integer> board = new TreeMap<String, Integer>(bvc);
		board.putAll(m.XP);
		int myPos = -1;
		Set<Entry<String, Integer>> sorted = board.descendingMap().entrySet();
		int pos = board.size();
		for (Entry<String, Integer> e : sorted){
			sender.sendMessage(ChatColor.GOLD + "" + pos + ") " + ChatColor.WHITE + e.getKey() + ChatColor.GRAY + " (" + e.getValue() + " XP)");
			if (myPos < 0 && e.getKey().equals(sender.getName().toLowerCase())) myPos = pos;
			pos--;
		}
		sender.sendMessage("");
		sender.sendMessage("You: " + ChatColor.GOLD + myPos + ChatColor.GRAY + " (" + m.XP.get(sender.getName().toLowerCase()) + " XP)");
	}
	/**
	 * Looks the player up by lower-cased key, but the broadcast uses the name as typed. An unknown
	 * name does nothing and sends no reply.
	 */
	private void remove(String player) {
		if (m.XP.containsKey(player.toLowerCase())){
			String str = m.getConfig().getString("Messages.REMOVE");
			str = str.replaceAll("%name%", player);
			Bukkit.broadcastMessage(str);
			m.XP.remove(player.toLowerCase());
		}
	}
	/**
	 * Same numbering as the player version, without the sender's own rank line and without the
	 * "XP" suffix.
	 */
	private void showLeaderboard(CommandSender sender) {
		ValueComparator bvc =  new ValueComparator(m.XP);
		TreeMap<String, Integer> board = new TreeMap<String, Integer>(bvc);
		board.putAll(m.XP);
		Set<Entry<String, Integer>> sorted = board.descendingMap().entrySet();
		int pos = board.size();
		for (Entry<String, Integer> e : sorted){
			sender.sendMessage(ChatColor.GOLD + "" + pos + ") " + ChatColor.WHITE + e.getKey() + ChatColor.GRAY + " (" + e.getValue() + ")");
			pos--;
		}
	}
	/**
	 * Only players already in the map are changed. The level is turned into the XP total for that
	 * level, so the player's stored XP is replaced, not just a level field. A non-numeric level,
	 * or any other exception in this block, is dropped without a message.
	 */
	private void setPlayer(String player, String level) {
		if (m.XP.containsKey(player.toLowerCase())){
			try{
				int lev = Integer.parseInt(level);
				m.XP.put(player.toLowerCase(), XP.equivalentXp(m.getConfig().getString("XP_Function"), lev));
				String str = m.getConfig().getString("Messages.SET_PLAYER");
				str = str.replaceAll("%name%", player.toLowerCase());
				str = str.replaceAll("%level%", level);
				Bukkit.broadcastMessage(ChatColor.YELLOW + str);
			}
			catch (Exception exc){
				/**
				 * Not an integer
				 */
			}
		}
	}
	/**
	 * Sets the stored XP of an existing player to 0; an unknown name is ignored without a reply.
	 */
	private void resetPlayer(String player) {
		if (m.XP.containsKey(player.toLowerCase())){
			m.XP.put(player.toLowerCase(), 0);
			String str = m.getConfig().getString("Messages.RESET_PLAYER");
			str = str.replaceAll("%name%", player.toLowerCase());
			Bukkit.broadcastMessage(ChatColor.YELLOW + str);
		}
	}
	/**
	 * Expects the sender to have an entry in the XP map. The current level comes from the stored
	 * XP, and the gap is the XP needed for the next level minus what the player has. Example: if
	 * the player has 150 XP, sits at level 2, and level 3 needs 200, the message shows next 3 and
	 * amount 50.
	 */
	private void showNextLevel(Player sender) {
		String msg = m.getConfig().getString("Messages.NEXT");
		int xp = m.XP.get(sender.getName().toLowerCase());
		int lev = XP.equivalentLevel(m.getConfig().getString("XP_Function"), xp);
		int remaining = XP.equivalentXp(m.getConfig().getString("XP_Function"), lev+1)-xp;
		msg = msg.replaceAll("%next%", (lev+1)+"");
		msg = msg.replaceAll("%amount%", remaining+"");
		sender.sendMessage(ChatColor.YELLOW + msg);
	}
	private void showLevel(Player sender) {
		// The level is worked out from the stored XP each time, not kept anywhere.
		sender.sendMessage(ChatColor.YELLOW + "Level " + XP.equivalentLevel(m.getConfig().getString("XP_Function"), m.XP.get(sender.getName().toLowerCase())));
	}
	private void showXP(Player sender) {
		sender.sendMessage(ChatColor.YELLOW + "" + m.XP.get(sender.getName().toLowerCase()) + " XP");
		
	}
	/**
	 * Lists every entity type that has an "Entity_XP" config entry, sorted by its XP value. An
	 * entity type with a null name is treated as "player". For "CaveSpider", the config key
	 * becomes "CAVE_SPIDER" through globalFor, and the label "Cavespider" becomes "Cave Spider"
	 * through nameFor.
	 */
	private void showMobs(CommandSender sender) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (EntityType e : EntityType.values()){
			String name = "";
			if (e.getName() == null) name = "player";
			else name = e.getName();
			if (m.getConfig().contains("Entity_XP." + globalFor(name.toUpperCase()))){
				// Players get a yellow colour code in front of the label. The label is also the
				// map key, so two types that end up with the same label keep one entry.
				if (sender instanceof Player) map.put(ChatColor.YELLOW + nameFor(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase()) + ": ", m.getConfig().getInt("Entity_XP." + globalFor(name.toUpperCase())));
				else map.put(nameFor(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase()) + ": ", m.getConfig().getInt("Entity_XP." + globalFor(name.toUpperCase())));
			}
		}
		ValueComparator bvc =  new ValueComparator(map);
		TreeMap<String, Integer> board = new TreeMap<String, Integer>(bvc);
		board.putAll(map);
		Set<Entry<String, Integer>> sorted = board.descendingMap().entrySet();
		for (Entry<String, Integer>e : sorted){
			sender.sendMessage(e.getKey() + e.getValue() + " XP");
		}
	}
	/**
	 * Turns an upper-cased entity name with no separators into the underscored key used under
	 * "Entity_XP". Names with no mapping pass through unchanged.
	 */
	private String globalFor(String s) {
		if (s.equals("CAVESPIDER")) return "CAVE_SPIDER";
		if (s.equals("ENDERDRAGON")) return "ENDER_DRAGON";
		if (s.equals("VILLAGERGOLEM")) return "IRON_GOLEM";
		if (s.equals("ITEMFRAME")) return "ITEM_FRAME";
		if (s.equals("LAVASLIME")) return "MAGMA_CUBE";
		if (s.equals("MINECARTRIDEABLE")) return "MINECART";
		if (s.equals("MINECARTCHEST")) return "MINECART_CHEST";
		if (s.equals("MINECARTFURNACE")) return "MINECART_FURNACE";
		if (s.equals("MINECARTTNT")) return "MINECART_TNT";
		if (s.equals("MINECARTHOPPER")) return "MINECART_HOPPER";
		if (s.equals("MINECARTMOBSPAWNER")) return "MINECART_MOB_SPAWNER";
		if (s.equals("MUSHROOMCOW")) return "MUSHROOM_COW";
		if (s.equals("OZELOT")) return "OCELOT";
		if (s.equals("WITHERBOSS")) return "WITHER";
		if (s.equals("PIGZOMBIE")) return "PIG_ZOMBIE";
		return s;
	}
	/**
	 * Turns a name that has only its first letter upper-case into a readable display label.
	 * Unlisted names are returned as given.
	 */
	private String nameFor(String name) {
		if (name.equals("Pigzombie")) return "Zombie Pigman";
		if (name.equals("Cavespider")) return "Cave Spider";
		if (name.equals("Lavaslime")) return "Magma Cube";
		if (name.equals("Itemframe")) return "Item Frame";
		if (name.equals("Enderdragon")) return "Ender Dragon";
		if (name.equals("Minecartrideable")) return "Minecart";
		if (name.equals("Minecartchest")) return "Storage Minecart";
		if (name.equals("Minecartfurnace")) return "Furnace Minecart";
		if (name.equals("Minecarttnt")) return "TNT Cart";
		if (name.equals("Minecartmobspawner")) return "Mob Spawner Minecart";
		if (name.equals("Minecarthopper")) return "Hopper Minecart";
		if (name.equals("Witherboss")) return "Wither Boss";
		if (name.equals("Mushroomcow")) return "Mooshroom";
		if (name.equals("Snowman")) return "Snow Golem";
		if (name.equals("Ozelot")) return "Ocelot";
		if (name.equals("Villagergolem")) return "Iron Golem";
		return name;
	}
	/**
	 * parseInt runs first, so a bad level leaves the map alone and broadcasts nothing. The
	 * broadcast goes out before the update. The loop only overwrites values of keys already
	 * present, so the key set it walks never grows. The map is saved once at the end.
	 */
	private void setAll(String level){
		try {
			int lev = Integer.parseInt(level);
			String str = m.getConfig().getString("Messages.SET_ALL");
			str = str.replaceAll("%level%", level);
			Bukkit.broadcastMessage(ChatColor.YELLOW + str);
			Set<String> keys = m.XP.keySet();
			for (String s : keys){
				m.XP.put(s, XP.equivalentXp(m.getConfig().getString("XP_Function"), lev));
			}
			m.save();
		}
		catch (Exception e){
			/**
			 * Not an integer
			 */
		}
	}
	/**
	 * Keeps every known player but sets each one's XP to 0, then saves once.
	 */
	private void resetAll(){
		Bukkit.broadcastMessage(ChatColor.YELLOW + m.getConfig().getString("Messages.RESET_ALL"));
		Set<String> keys = m.XP.keySet();
		for (String s : keys){
			m.XP.put(s, 0);
		}
		m.save();
	}
	/**
	 * The console help leaves out next, level and xp, since the console cannot use them. The
	 * player help uses § colour codes.
	 */
	private void showHelp(CommandSender p){
		if (p instanceof Player){
			p.sendMessage("§e--------§f Help: CombatTrainer §e---------------------");
			p.sendMessage("§7Below is a list of all CombatTrainer commands:");
			p.sendMessage("§6/ct:§f Access to CombatTrainer commands.");
			p.sendMessage("§6/ct disable:§f Disable CombatTrainer.");
			p.sendMessage("§6/ct reload:§f Reload CombatTrainer (if currently enabled).");
			p.sendMessage("§6/ct next:§f How much XP until you level up.");
			p.sendMessage("§6/ct level:§f Your current level.");
			p.sendMessage("§6/ct xp:§f Your current XP.");
			p.sendMessage("§6/ct mobs:§f Show XP values of each mob.");
			p.sendMessage("§6/ct leaderboard:§f Show the leaderboard.");
			p.sendMessage("§6/ct resetall:§f Reset all player's level.");
			p.sendMessage("§6/ct remove <player>:§f Remove a player from Combat Training.");
			p.sendMessage("§6/ct reset <player>:§f Reset the given player's level.");
			p.sendMessage("§6/ct setall <level>:§f Set all players to the given level.");
			p.sendMessage("§6/ct set <player> <level>:§f Set a player's level to a given level.");
		}
		else {
			p.sendMessage("--------- Help: CombatTrainer ----------------------");
			p.sendMessage("Below is a list of all CombatTrainer commands:");
			p.sendMessage("/ct: Access to CombatTrainer commands.");
			p.sendMessage("/ct disable: Disable CombatTrainer.");
			p.sendMessage("/ct reload: Reload CombatTrainer (if currently enabled).");
			p.sendMessage("/ct mobs: Show XP values of each mob.");
			p.sendMessage("/ct leaderboard: Show the leaderboard.");
			p.sendMessage("/ct resetall: Reset all player's level.");
			p.sendMessage("/ct remove <player>: Remove a player from Combat Training.");
			p.sendMessage("/ct reset <player>: Reset the given player's level.");
			p.sendMessage("/ct setall <level>: Set all players to the given level.");
			p.sendMessage("/ct set <player> <level>: Set a player's level to a given level.");
		}
	}
	private void disable(CommandSender p) {
		// The confirmation is sent only after the plugin has been disabled.
		m.getPluginLoader().disablePlugin(m);
		p.sendMessage(m.getConfig().getString("Messages.DISABLE"));
	}
	/**
	 * Disabling and then enabling runs the plugin's shutdown and startup in that order. That is
	 * how "reload" is done here.
	 */
	private void reload(CommandSender p) {
		m.getPluginLoader().disablePlugin(m);
		m.getPluginLoader().enablePlugin(m);
		p.sendMessage(m.getConfig().getString("Messages.RELOAD"));
	}
}
