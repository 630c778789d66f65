/*
 * Handles /minez and its spawn, setspawn, delspawn and setlobby subcommands, for players only.
 * Each subcommand checks its argument count and permission before handing off to SpawnUtils or the
 * plugin.
 */
package com.telbevik.gmail.MineZSpawn;

import java.util.Random;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpawnCommand implements CommandExecutor {
	private MineZSpawnPlugin plugin;
	private Random r = new Random();

	public SpawnCommand(MineZSpawnPlugin p) {
		this.plugin = p;

	}

	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		String cmd = command.getName().toLowerCase();
		if (sender instanceof Player && (cmd.equalsIgnoreCase("minez"))
				&& args.length > 0) {
			Player p = ((Player) sender);
			if (args[0].equalsIgnoreCase("spawn")) {
				if (args.length > 1 && plugin.getSpawnLocations().size() > 0) {
					if (p.hasPermission("minez.spawn.numbered")) {
						int point = 0;
						try {
							// With an index argument, the point must parse as an integer from 0 to
							// size-1; with two stored points, only 0 and 1 pass.
							point = Integer.parseInt(args[1]);
						} catch (NumberFormatException exc) {
							return false;
						}
						if (point < 0
								|| point >= plugin.getSpawnLocations().size()) {
							return false;
						}
						SpawnUtils.spawnInWorld(p, point);
						return true;
					}
				} else if (args.length == 1 && plugin.getSpawnLocations().size() > 0) {
					// spawn at a random spawnpoint
					if (p.hasPermission("minez.spawn.basic")) {
						// nextInt(size) gives an index from 0 to size-1, so any stored point can
						// be picked.
						SpawnUtils.spawnInWorld(p, r.nextInt(plugin
								.getSpawnLocations().size()));
						return true;
					}
				}else{
					return false;
				}
			} else if (args[0].equalsIgnoreCase("setspawn")
					&& args.length == 1 && p.hasPermission("minez.setspawn")) {
				SpawnUtils.addSpawnpoint(p);
				return true;
			} else if (args[0].equalsIgnoreCase("delspawn") && args.length == 2
					&& p.hasPermission("minez.delspawn")) {
				try{
					plugin.removeSpawn(p, Integer.parseInt(args[1]));
					return true;
				}catch(NumberFormatException e){
					return false;
				}
			} else if(args[0].equalsIgnoreCase("setlobby") && args.length == 1 && p.hasPermission("minez.setlobby")){
				SpawnUtils.setLobby(p);
				return true;
			}
		}
		// Reached for consoles, unknown subcommands and failed permission checks; returning false
		// makes Bukkit show the command's usage text.
		return false;
	}
}
