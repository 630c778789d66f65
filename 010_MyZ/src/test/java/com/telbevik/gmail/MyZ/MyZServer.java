package com.telbevik.gmail.MyZ;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** The MyZ tests' server: started with a config, acted on by console lines, read back. */
class MyZServer {
	/** Config lines for no bleeding from hits and falls. */
	static final String NO_BLEED = "Bleed:\n  CHANCE: -1\n";

	/** A server in DIR (null: a new temp folder) whose MyZ config.yml holds the given lines over the defaults (null: none), after the console lines. */
	static CraftServer start(File dir, String config, String... lines) throws Exception {
		if (dir == null)
			dir = Files.createTempDirectory("myz").toFile();
		if (config != null) {
			new File(dir, "plugins/MyZ").mkdirs();
			Files.writeString(new File(dir, "plugins/MyZ/config.yml").toPath(), config);
		}
		CraftServer server = CraftServer.forTest(MyZServer.class, dir);
		run(server, lines);
		return server;
	}

	static void run(CraftServer server, String... lines) {
		for (String line : lines)
			Main.run(server, line);
	}

	/** The lines printed since the mark, without colours. */
	static List<String> since(CraftServer server, int mark) {
		return server.output().subList(mark, server.output().size()).stream().map(ChatColor::stripColor).toList();
	}

	/** NAME's chat lines since the mark, without colours. */
	static List<String> said(CraftServer server, int mark, String name) {
		return since(server, mark).stream().filter(l -> l.startsWith("[" + name + "]")).toList();
	}

	static String at(CraftServer server, String name) {
		return CraftServer.format(server.player(name).getLocation());
	}

	static List<CraftEntity> all(CraftServer server, EntityType type) {
		return server.getDefaultWorld().getEntities().stream().filter(e -> e.getType() == type && !e.isDead()).map(e -> (CraftEntity) e).toList();
	}

	static Plugin myz(CraftServer server) {
		return server.getPluginManager().getPlugin("MyZ");
	}

	/** Moves the player's logout start back 15 seconds, as if the countdown had run out. */
	@SuppressWarnings("unchecked")
	static void endCountdown(Plugin myz, Player p) throws Exception {
		Map<Player, Long> loggingOut = (Map<Player, Long>) myz.getClass().getField("loggingOut").get(myz);
		loggingOut.put(p, loggingOut.get(p) - 15000);
	}
}
