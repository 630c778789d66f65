/*
 * Checks the Alias plugin's rewriting by listening for PlayerCommandPreprocessEvent and recording
 * each command after the plugin has changed it. Each run call starts a fresh server on the shared
 * temporary directory and registers this class under the Alias plugin, so files written by one run
 * are read by the next.
 */
package com.telbevik.gmail.Alias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AliasTest implements Listener {
	@TempDir
	File dir;
	/** The commands as they are run, after the alias rewrote them. */
	final List<String> ran = new ArrayList<String>();

	/**
	 * MONITOR handlers run after every other priority, so the message recorded is the one the
	 * alias rewrite left.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	void ran(PlayerCommandPreprocessEvent e) {
		ran.add(e.getPlayer().getName() + " " + e.getMessage());
	}

	private CraftServer run(String... lines) throws Exception {
		CraftServer server = CraftServer.forTest(getClass(), dir);
		// Registered under the Alias plugin, so disabling that plugin drops this listener too.
		server.getPluginManager().registerEvents(this, server.getPluginManager().getPlugin("Alias"));
		for (String line : lines)
			Main.run(server, line);
		return server;
	}

	private String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(dir, "plugins/Alias/" + file).toPath()));
	}

	@Test
	void addWritesGlobalForAliasAddAndPersonalForOthers() throws Exception {
		// Three words after /cadd give the usage line, which is the last output.
		List<String> out = run("join Op", "op Op", "join Bob", "chat Op /cadd help h", "chat Bob /cadd spawn s", "chat Bob /cadd a b c").output();
		assertTrue(out.contains("[Op] \u00A7eNow using /h as an alias for /help"));
		// The exact file text holds one entry under Commands, written by Op as global; Bob's alias
		// goes to his own file.
		assertEquals("Commands:\n  h: help\n", read("config.yml"));
		assertEquals("Commands:\n  s: spawn\n", read("users/Bob.yml"));
		assertEquals("[Bob] /cadd <target> <alias>", out.get(out.size() - 1));
	}

	@Test
	void aliasesLoadAtEnableAndRunPersonalFirstWithPlaceholders() throws Exception {
		new File(dir, "plugins/Alias/users").mkdirs();
		// The global w uses three placeholders; Bob's personal w of the same name points
		// elsewhere.
		Files.write(new File(dir, "plugins/Alias/config.yml").toPath(), "Commands:\n  w: tell $player $world $location\n".getBytes());
		Files.write(new File(dir, "plugins/Alias/users/Bob.yml").toPath(), "Commands:\n  w: home\n".getBytes());
		// Ann joins at 5 70 -3, which $location later renders as "5, 70, -3".
		CraftServer server = run("join Ann 5 70 -3", "join Bob");
		// Personal aliases load for the players online when the plugin enables.
		Plugin alias = server.getPluginManager().getPlugin("Alias");
		server.getPluginManager().disablePlugin(alias);
		server.getPluginManager().enablePlugin(alias);
		// The listener must be registered again because the disable removed it.
		server.getPluginManager().registerEvents(this, alias);
		// Words after the alias are appended: Ann's /w hi becomes "/tell Ann world 5, 70, -3 hi",
		// while Bob's /w x takes his personal w and becomes "/home x".
		Main.run(server, "chat Ann /w hi");
		Main.run(server, "chat Bob /w x");
		// Only the alias that starts the line is replaced, in any case.
		Main.run(server, "chat Ann /W /w");
		Main.run(server, "chat Bob /W x");
		assertEquals(List.of("Ann /tell Ann world 5, 70, -3 hi", "Bob /home x", "Ann /tell Ann world 5, 70, -3 /w", "Bob /home x"), ran);
	}

	@Test
	void removeTakesGlobalThenPersonalAndReportsTheRest() throws Exception {
		List<String> out = run("join Op", "op Op", "join Bob", "chat Op /cadd help h", "chat Op /cremove h", "chat Bob /cadd list l",
				"chat Bob /cremove l", "chat Bob /cremove zz", "chat Bob /cremove a b").output();
		assertTrue(out.contains("[Op] \u00A7eRemoved alias /h"));
		assertFalse(read("config.yml").contains("help"));
		assertTrue(out.contains("[Bob] \u00A7eRemoved alias /l"));
		// Removing Bob's only alias leaves an empty Commands map in his file.
		assertEquals("Commands: {}\n", read("users/Bob.yml"));
		assertTrue(out.contains("[Bob] \u00A7eAlias doesn't exist."));
		// /cremove followed by two words gives the usage line.
		assertEquals("[Bob] /cremove <alias>", out.get(out.size() - 1));
	}

	@Test
	void personalAliasesLoadOnJoinAndGoAtOnceWhenRemoved() throws Exception {
		List<String> out = run("join Bob", "join Ann", "chat Bob /cadd cremove keep", "chat Bob /cadd cremove del", "chat Ann /cadd cremove del", "op Ann",
				"chat Bob /cremove del", "chat Ann /cremove del", "chat Bob /del", "chat Ann /del").output();
		// Ann is opped after her /cadd, so her del is personal; both /del lines then end as
		// unknown commands.
		assertEquals(2, out.stream().filter(l -> l.endsWith("Unknown command. Type \"help\" for help.")).count());
		// A re-pointed personal alias runs its new target at once.
		out = run("join Bob", "chat Bob /cadd cremove x", "chat Bob /cadd cadd x", "chat Bob /x").output();
		assertEquals("[Bob] /cadd <target> <alias>", out.get(out.size() - 1));
		// A restart: nobody is online when the plugin enables.
		out = run("join Bob", "chat Bob /keep").output();
		assertEquals("[Bob] /cremove <alias>", out.get(out.size() - 1));
	}
}
