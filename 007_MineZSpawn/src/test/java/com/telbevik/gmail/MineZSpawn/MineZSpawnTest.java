package com.telbevik.gmail.MineZSpawn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.craftbukkit.v1_5_R2.SimplePluginManager;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;
import org.bukkit.event.Event;
import org.junit.jupiter.api.Test;

class MineZSpawnTest {
	/**
	 * The usage line the plugin answers with when a number is bad or a permission is missing,
	 * compared against the reply line after each command.
	 */
	private static final String USAGE = "[Bob] /minez spawn [number] - spawn at a random or the numbered spawn point";

	/**
	 * Tests pass null for a first start and the stopped server's directory to restart on its saved
	 * data; the lines run before the server is returned.
	 */
	private static CraftServer start(File dir, String... lines) throws Exception {
		CraftServer server = CraftServer.forTest(MineZSpawnTest.class, dir);
		run(server, lines);
		return server;
	}

	/**
	 * Lines run one at a time in the given order, so a line such as op must come before the
	 * commands that need it.
	 */
	private static void run(CraftServer server, String... lines) {
		for (String line : lines)
			Main.run(server, line);
	}

	/** The lines printed since the mark, without colours. */
	private static List<String> since(CraftServer server, int mark) {
		// A mark of 0 returns everything printed so far; stripping colours lets the assertions
		// compare plain text.
		return server.output().subList(mark, server.output().size()).stream().map(ChatColor::stripColor).toList();
	}

	/**
	 * Resolves a name inside the plugin's folder under the server directory, where the spawn
	 * points and lobby corners are saved.
	 */
	private static File data(CraftServer server, String name) {
		return new File(server.getDirectory(), "plugins/MineZSpawn/" + name);
	}

	/**
	 * Points are numbered from 0 in the order they are set and renumbered when one is removed.
	 */
	@Test
	void spawnPointsAreAddedRemovedSavedAndLoaded() throws Exception {
		// The first setspawn stores the join position as point 0 and the second stores 10 64 10 as
		// point 1; deleting 2 fails because only 0 and 1 exist, and deleting 0 leaves just the
		// point at 10 64 10.
		CraftServer server = start(null, "join Bob", "op Bob", "chat Bob /minez setspawn", "tp Bob 10 64 10", "chat Bob /minez setspawn",
				"chat Bob /minez delspawn 2", "chat Bob /minez delspawn 0");
		// The number shown is the one that removes or spawns at the point.
		List<String> out = since(server, 0);
		assertTrue(out.contains("[Bob] Added spawnpoint 0."), out::toString);
		assertTrue(out.contains("[Bob] Added spawnpoint 1."), out::toString);
		assertTrue(out.contains("[Bob] 2 is not a valid spawnpoint."), out::toString);
		assertTrue(out.contains("[Bob] Removed spawnpoint 0."), out::toString);
		// The save file already exists before the server stops, so it is written while the
		// commands run.
		assertTrue(data(server, "spawnpoints.sav").isFile());
		// Stopping first means the next start must read the points back from disk.
		server.stop();

		// One point is left: after a restart a new one is the second, and point 0 is the one at 10 64 10.
		server = start(server.getDirectory(), "join Bob", "op Bob", "chat Bob /minez setspawn", "select Bob -5 60 -5 5 70 5",
				"chat Bob /minez setlobby", "tp Bob 0 64 0", "chat Bob /minez spawn 0");
		// A new server starts its output from empty, so mark 0 covers only the restarted run.
		out = since(server, 0);
		assertTrue(out.contains("[Bob] Added spawnpoint 1."), out::toString);
		// The player was moved to 0 64 0 inside the lobby from -5 60 -5 to 5 70 5 before spawning,
		// so the teleport to point 0 is allowed.
		assertEquals("world 10.0 64.0 10.0", CraftServer.format(server.player("Bob").getLocation()));
	}

	/**
	 * Setting the lobby needs a selection first; its two corners are saved as separate files.
	 */
	@Test
	void lobbyIsTheCuboidSelectionAndIsSavedAndLoaded() throws Exception {
		// setlobby comes before any selection, so it only prints the request for a selection.
		CraftServer server = start(null, "join Bob", "op Bob", "tp Bob 100 64 100", "chat Bob /minez setspawn", "chat Bob /minez setlobby");
		assertTrue(since(server, 0).contains("[Bob] Please make a cuboid WorldEdit selection first."));
		// Marking here keeps the earlier failure out of the next check.
		int mark = server.output().size();
		// The corners are given high corner first, so the lobby does not rely on the order of the
		// selection's points.
		run(server, "select Bob 5 70 5 -5 60 -5", "chat Bob /minez setlobby");
		assertTrue(since(server, mark).contains("[Bob] The lobby is set."));
		assertTrue(data(server, "lobby.min").isFile() && data(server, "lobby.max").isFile());
		server.stop();

		// Corners are whole blocks, both included: 5.9 is inside, 6 and -6 are not.
		server = start(server.getDirectory(), "join Bob 5.9 70 -5", "chat Bob /minez spawn");
		// Joining at 5.9 70 -5 is inside the lobby, since 5.9 lies in block 5 and 70 and -5 are
		// the corners themselves, so the random spawn goes to the only point, 100 64 100.
		assertEquals("world 100.0 64.0 100.0", CraftServer.format(server.player("Bob").getLocation()));
		// Each position lies one block past the lobby on a single axis: x 6, z -6, y 71.
		for (String at : new String[] { "6 64 0", "0 64 -6", "0 71 0" }) {
			int m = server.output().size();
			run(server, "tp Bob " + at, "chat Bob /minez spawn");
			assertEquals("[Bob] You must be in the lobby to spawn.", since(server, m).get(1), at);
		}
	}

	/**
	 * One spawn sets the position, replaces inventory and armour with the kit, applies effects,
	 * restores health and food, and fires a spawn event.
	 */
	@Test
	void spawnGivesTheKitAndEffectsAndTeleports() throws Exception {
		// Point 0 is 10 64 10 and point 1 is 20 64 20; the dirt in hand and the fall damage are
		// there to show that spawning replaces the inventory and restores health.
		CraftServer server = start(null, "join Bob", "op Bob", "tp Bob 10 64 10", "chat Bob /minez setspawn", "tp Bob 20 64 20",
				"chat Bob /minez setspawn", "tp Bob 0 64 0", "select Bob -5 60 -5 5 70 5", "chat Bob /minez setlobby", "hold Bob DIRT 5",
				"hurt Bob FALL 5");
		CraftPlayer bob = server.player("Bob");
		// Lowered food shows that spawning fills it back to 20.
		bob.setFoodLevel(3);
		// an item whose name begins with another's takes nothing of the other's
		server.getPluginManager().getPlugin("MineZSpawn").getConfig().set("Kit.INVENTORY.BREAD2.ID", 352);
		int mark = server.output().size();
		run(server, "chat Bob /minez spawn 1");
		assertEquals("[Bob] You have spawned at spawnpoint 1. Good luck!", since(server, mark).get(1));
		assertEquals("world 20.0 64.0 20.0", CraftServer.format(bob.getLocation()));
		// The held dirt is gone; the inventory holds only the kit items from the config.
		assertEquals("[WOOD_SWORD x1 {DAMAGE_ALL=1}, BREAD x3, POTION x1, PAPER x2, BONE x1]", CraftServer.items(bob.getInventory().getContents()));
		assertEquals("[LEATHER_BOOTS x1, LEATHER_LEGGINGS x1, LEATHER_CHESTPLATE x1, LEATHER_HELMET x1]",
				CraftServer.items(bob.getInventory().getArmorContents()));
		// Effect durations are printed in ticks.
		assertEquals("[SLOW 100t, BLINDNESS 60t]", bob.getActivePotionEffects().toString());
		assertEquals(20, bob.getHealth());
		assertEquals(20, bob.getFoodLevel());

		// The event is matched by its simple class name and read through reflection, so the test
		// has no compile-time reference to the event type.
		Event event = ((SimplePluginManager) server.getPluginManager()).getCalledEvents().stream()
				.filter(e -> e.getClass().getSimpleName().equals("PlayerSpawnInWorldEvent")).findFirst().orElseThrow();
		assertSame(bob, event.getClass().getMethod("getPlayer").invoke(event));
		// 9 matches the five inventory stacks plus the four armour pieces asserted above.
		assertEquals(9, ((List<?>) event.getClass().getMethod("getKit").invoke(event)).size());
	}

	/**
	 * The configured alias /spawn runs the spawn command, and spawning is refused until a lobby
	 * exists.
	 */
	@Test
	void configuredCommandRunsSpawnAndNeedsALobby() throws Exception {
		CraftServer server = start(null, "join Bob", "op Bob", "chat Bob /minez setspawn");
		int mark = server.output().size();
		// A point exists but no lobby, so the alias ends in the request to create one.
		run(server, "chat Bob /spawn");
		assertEquals("[Bob] Please create a lobby first.", since(server, mark).get(1));
		// another command that begins with the word is left alone
		mark = server.output().size();
		run(server, "chat Bob /spawnpoint Ann");
		// Only the server's own log line and unknown-command reply appear, so the alias matches
		// the whole command word.
		assertEquals(List.of("[INFO] Bob issued server command: /spawnpoint Ann", "[Bob] Unknown command. Type \"help\" for help."), since(server, mark));
	}

	@Test
	void badNumbersAndMissingPermissionsShowTheUsage() throws Exception {
		// Exactly one point, 0, and a lobby around 0 64 0 exist before the bad commands run.
		CraftServer server = start(null, "join Bob", "op Bob", "chat Bob /minez setspawn", "select Bob -5 60 -5 5 70 5",
				"chat Bob /minez setlobby");
		// 1 names a point that does not exist, -1 is negative and x is not a number; each gets the
		// usage line.
		for (String cmd : new String[] { "/minez spawn 1", "/minez spawn -1", "/minez spawn x", "/minez delspawn x" }) {
			int mark = server.output().size();
			run(server, "chat Bob " + cmd);
			assertEquals(USAGE, since(server, mark).get(1), cmd);
		}
		// Without op Bob may spawn at random, but neither by number nor set points or the lobby.
		server.stop();
		// The restart joins the player without op, while the saved point and lobby are loaded
		// again.
		server = start(server.getDirectory(), "join Bob");
		for (String cmd : new String[] { "/minez spawn 0", "/minez setspawn", "/minez delspawn 0", "/minez setlobby" }) {
			int mark = server.output().size();
			run(server, "chat Bob " + cmd);
			assertEquals(USAGE, since(server, mark).get(1), cmd);
		}
		int mark = server.output().size();
		// With a single point the random spawn can only pick point 0.
		run(server, "chat Bob /minez spawn");
		assertEquals("[Bob] You have spawned at spawnpoint 0. Good luck!", since(server, mark).get(1));
		// Granting only the numbered-spawn node enables spawn by number; the teleport puts the
		// player back inside the lobby first.
		run(server, "perm Bob minez.spawn.numbered", "tp Bob 0 64 0", "chat Bob /minez spawn 0");
		// Index 3 is the reply to the second spawn, after the first command's log line and reply
		// and the second command's log line, which assumes perm and tp print nothing.
		assertTrue(since(server, mark).get(3).startsWith("[Bob] You have spawned"));
	}
}
