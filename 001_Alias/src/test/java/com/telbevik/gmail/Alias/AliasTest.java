/*
 * Runs the Alias plugin end to end on a test server fed console lines such as join, op and chat.
 * Each run call starts a fresh server on the same temporary directory, so files written under
 * plugins/Alias carry into the next run as they would across a restart. Tests check chat output
 * and the YAML files: ops add global aliases to config.yml, other players add personal ones to
 * users/<name>.yml.
 */
package com.telbevik.gmail.Alias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AliasTest {
	@TempDir
	File dir;

	/**
	 * Each call builds a new server, so joins and op grants must be repeated in every run, as the
	 * later runs here do.
	 */
	private CraftServer run(String... lines) throws Exception {
		CraftServer server = CraftServer.forTest(getClass(), dir);
		for (String line : lines)
			Main.run(server, line);
		return server;
	}

	private String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(dir, "plugins/Alias/" + file).toPath()));
	}

	@Test
	void addWritesGlobalForAliasAddAndPersonalForOthers() throws Exception {
		// Op's alias is global and Bob's is personal; the quoted target "my home" is stored and
		// shown without its quotes.
		List<String> out = run("join Op", "op Op", "join Bob", "chat Op /cadd \"my home\" mh", "chat Bob /cadd spawn s").output();
		assertTrue(out.contains("[Op] \u00A7eNow using /mh as an alias for /my home"));
		assertEquals("my home", YamlConfiguration.loadConfiguration(new File(dir, "plugins/Alias/config.yml")).getString("Commands.mh"));
		assertTrue(read("users/Bob.yml").contains("s: spawn"));
		assertFalse(read("config.yml").contains("spawn"));
	}

	@Test
	void quotedWordsRunWithoutTheirQuotes() throws Exception {
		// /qq expands $player and runs "cadd Bob q", which itself adds q as an alias for Bob.
		List<String> out = run("join Bob", "chat Bob /cadd \"cadd $player q\" qq", "chat Bob /qq").output();
		assertEquals("[Bob] \u00A7eNow using /q as an alias for /Bob", out.get(out.size() - 1));
	}

	@Test
	void aliasesLoadAtEnableAndRunWithTheirPlaceholders() throws Exception {
		new File(dir, "plugins/Alias/users").mkdirs();
		Files.write(new File(dir, "plugins/Alias/config.yml").toPath(), "Commands:\n  mk: cadd $arg0 $player\n  wl: cadd \"$location\" $world\n".getBytes());
		Files.write(new File(dir, "plugins/Alias/users/Bob.yml").toPath(), "Commands:\n  mk: cadd personal $player\n".getBytes());
		CraftServer server = run("join Ann", "op Ann", "join Bob", "op Bob");
		// Personal aliases load for the players online when the plugin enables.
		Plugin alias = server.getPluginManager().getPlugin("Alias");
		server.getPluginManager().disablePlugin(alias);
		// Re-enabling loads aliases from the files written above while both players are already
		// online.
		server.getPluginManager().enablePlugin(alias);
		// An alias may be typed in any case.
		for (String line : new String[] { "chat Ann /mk x", "chat Ann /wl", "chat Bob /Mk x", "chat Ann /MK y" })
			Main.run(server, line);
		List<String> out = server.output();
		// Ann's /mk x expands the global mk to "cadd x Ann"; $arg0 takes the first word after the
		// alias.
		assertTrue(out.contains("[Ann] \u00A7eNow using /Ann as an alias for /x"));
		assertTrue(out.contains("[Ann] \u00A7eNow using /Ann as an alias for /y"));
		assertTrue(out.contains("[Ann] \u00A7eNow using /world as an alias for /0, 64, 0"));
		// Bob's personal mk is used in place of the global mk of the same name.
		assertTrue(out.contains("[Bob] \u00A7eNow using /Bob as an alias for /personal"));
	}

	@Test
	void removeTakesGlobalThenPersonalAndReportsTheRest() throws Exception {
		// Op removes only the global h; Bob's personal h stays, as his file shows.
		CraftServer server = run("join Op", "op Op", "join Bob", "chat Op /cadd help h", "chat Bob /cadd list h", "chat Bob /cadd list l",
				"chat Op /cremove h", "chat Bob /cremove l", "chat Bob /cremove zz", "chat Bob /cremove a b");
		List<String> out = server.output();
		assertTrue(out.contains("[Op] \u00A7eRemoved alias /h"));
		assertFalse(read("config.yml").contains("help"));
		assertTrue(out.contains("[Bob] \u00A7eRemoved alias /l"));
		assertEquals("Commands:\n  h: list\n", read("users/Bob.yml"));
		assertTrue(out.contains("[Bob] \u00A7eAlias doesn't exist."));
		// Two words after /cremove give the usage line.
		assertEquals("[Bob] /cremove <alias>", out.get(out.size() - 1));
		// Quoted words join without their quotes, as /cadd wrote them.
		out = run("join Op", "op Op", "chat Op /cadd cremove \"my cmd\"", "chat Op /cremove \"my cmd\"").output();
		assertEquals("[Op] \u00A7eRemoved alias /my cmd", out.get(out.size() - 1));
		assertFalse(read("config.yml").contains("my cmd"));
	}

	@Test
	void personalAliasesLoadOnJoinAndGoAtOnceWhenRemoved() throws Exception {
		// Ann is opped after her /cadd, so her del is personal and her /cremove falls back to it;
		// both /del lines then count as unknown commands.
		List<String> out = run("join Bob", "join Ann", "chat Bob /cadd cremove keep", "chat Bob /cadd cremove del", "chat Ann /cadd cremove del", "op Ann",
				"chat Bob /cremove del", "chat Ann /cremove del", "chat Bob /del", "chat Ann /del").output();
		assertEquals(2, out.stream().filter(l -> l.endsWith("Unknown command. Type \"help\" for help.")).count());
		// A re-pointed personal alias runs its new target at once.
		out = run("join Bob", "chat Bob /cadd cremove x", "chat Bob /cadd cadd x", "chat Bob /x").output();
		assertEquals("[Bob] /cadd <target> <alias>", out.get(out.size() - 1));
		// A restart: nobody is online when the plugin enables.
		out = run("join Bob", "chat Bob /keep").output();
		assertEquals("[Bob] /cremove <alias>", out.get(out.size() - 1));
	}
}
