/*
 * Drives the CombatTrainer plugin through a test server: players join, get levels from ct commands
 * and kill spawned creatures, and each test compares the lines printed. Totals are keyed by
 * lowercased name and kept in XP.bin, so the reload and restart test reuses one directory. The
 * totals shown fit the formula 100*x^2, e.g. level 2 shows as 400.
 */
package com.telbevik.gmail.CombatTrainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.junit.jupiter.api.Test;

class CombatTrainerTest {

	/** Runs console lines and returns what they printed. */
	private static List<String> run(CraftServer server, String... lines) {
		// Only the lines these commands printed are returned.
		int from = server.output().size();
		for (String line : lines)
			Main.run(server, line);
		List<String> out = server.output();
		return out.subList(from, out.size());
	}

	/** A creature spawned beside the spawn point, killed by the named player. */
	private static List<String> kill(CraftServer server, String player, String type) {
		// "#" followed by the entity id names the spawned creature in the hit command.
		int id = server.spawn(type, 1, 64, 1).getEntityId();
		return run(server, "hit " + player + " #" + id + " 100");
	}

	@Test
	void killsGiveEntityXpAndChangeLevelsOnlyWithTrain() throws IOException {
		CraftServer server = CraftServer.forTest(getClass(), null);
		run(server, "join Bob", "join Al", "ct set bob 1");
		// Level 1 starts at 100 XP; the villager's -20 leaves 80, below that, so Bob drops a
		// level.
		assertEquals(List.of("[Bob] §c-XP", "[Bob] §cYou have dropped a level!"), kill(server, "Bob", "villager"));
		assertEquals(List.of("[Bob] §a+XP"), kill(server, "Bob", "zombie"));
		// The first zombie's +10 gave 90, and this second one reaches 100 and level 1 again.
		assertEquals(List.of("[Bob] §a+XP", "[Bob] §aYou have reached a new level!"), kill(server, "Bob", "zombie"));
		// Al gains by hitting Bob, since a player is worth 50 XP.
		assertTrue(run(server, "hit Al Bob 100").contains("[Al] §a+XP"));
		// Board lines come lowest rank first and end with rank 1.
		List<String> board = List.of("[console] §62) §fal§7 (50)", "[console] §61) §fbob§7 (100)");
		assertEquals(board, run(server, "ct leaderboard"));

		// Making CombatTrainer.train op-only at runtime stops Al, who is not an op, from gaining
		// XP, and the board is unchanged.
		server.getPluginManager().getPlugin("CombatTrainer").getDescription().getPermissions().get("CombatTrainer.train").put("default", "op");
		assertEquals(List.of("[Al] §eYou can't train as you don't have the permission §fCombatTrainer.train"), kill(server, "Al", "zombie"));
		assertEquals(board, run(server, "ct leaderboard"));
	}

	@Test
	void playersSeeTheirLevelAndBoardsListByValue() throws IOException {
		CraftServer server = CraftServer.forTest(getClass(), null);
		run(server, "join Bob", "join Al", "perm Bob CombatTrainer.*", "ct set bob 2", "ct set al 1");
		kill(server, "Bob", "zombie");
		// Bob at level 2 has 400 XP plus a zombie's 10, giving 410; level 3 starts at 900, which
		// is 490 away.
		assertEquals(List.of("[Bob] §e490 XP until level 3", "[Bob] §eLevel 2", "[Bob] §e410 XP"),
				run(server, "chat Bob /ct next", "chat Bob /ct level", "chat Bob /ct xp").stream().filter(l -> l.startsWith("[Bob]")).toList());
		// The board ends with a blank line and Bob's own rank.
		assertEquals(List.of("[Bob] §62) §fal§7 (100 XP)", "[Bob] §61) §fbob§7 (410 XP)", "[Bob] ", "[Bob] You: §61§7 (410 XP)"),
				run(server, "chat Bob /ct leaderboard").subList(1, 5));

		List<String> mobs = run(server, "ct mobs");
		// Twenty-nine creature types are listed, with the villager first and the ender dragon
		// last.
		assertEquals(29, mobs.size());
		assertEquals("[console] Villager: -20 XP", mobs.get(0));
		assertEquals("[console] Ender Dragon: 500 XP", mobs.get(28));
		assertTrue(mobs.containsAll(List.of("[console] Zombie Pigman: 14 XP", "[console] Magma Cube: 7 XP", "[console] Player: 50 XP")));
		assertTrue(run(server, "chat Bob /ct mobs").contains("[Bob] §eIron Golem: -10 XP"));

		// Equal totals compare equal, so the board keeps one of them.
		run(server, "join Cy", "ct set al 0");
		// The two lines are bob and one of the two zero totals.
		assertEquals(2, run(server, "ct leaderboard").size());
	}

	@Test
	void adminCommandsBroadcastAndNeedTheirNodes() throws IOException {
		CraftServer server = CraftServer.forTest(getClass(), null);
		run(server, "join Bob", "join Al");
		// From the console, set and reset lowercase the name but remove does not; set al 3 after
		// the removal and setall x print nothing, and ct next is refused.
		assertEquals(List.of("[broadcast] §ebob has been set to level 2", "[broadcast] §eEveryone has been set to level 1",
				"[broadcast] §eal has been reset", "[console] §62) §fal§7 (0)", "[console] §61) §fbob§7 (100)",
				"[broadcast] §eEveryone has been reset", "[broadcast] Al has been removed from Combat Training",
				"[console] You don't have permission to view your level"),
				run(server, "ct set Bob 2", "ct setall 1", "ct reset Al", "ct leaderboard", "ct resetall", "ct remove Al",
						"ct set al 3", "ct setall x", "ct next"));

		// Bob is neither an op nor given nodes here, so each admin command is refused with its own
		// message.
		assertEquals(List.of("[Bob] You don't have permission to set a player's level", "[Bob] You don't have permission to reset everyone",
				"[Bob] You don't have permission to disable CombatTrainer", "[Bob] You don't have permission to view the creatures' XP"),
				run(server, "chat Bob /ct set bob 3", "chat Bob /ct resetall", "chat Bob /ct disable", "chat Bob /ct mobs")
						.stream().filter(l -> l.startsWith("[Bob]")).toList());

		List<String> help = run(server, "chat Bob /ct", "chat Bob /ct help");
		assertEquals("[Bob] §e--------§f Help: CombatTrainer §e---------------------", help.get(1));
		// The header is the second printed line, and the two help commands print 32 lines
		// together.
		assertEquals(32, help.size());
		assertEquals(List.of("[console] --------- Help: CombatTrainer ----------------------"), run(server, "ct").subList(0, 1));
	}

	@Test
	void totalsLastOverReloadAndRestartAndKnownPlayersGetEntries() throws IOException {
		File dir = Files.createTempDirectory("ct").toFile();
		new File(dir, "world/players").mkdirs();
		// An empty Carl.dat in world/players makes Carl a known player, so ct set carl works
		// though Carl never joins.
		new File(dir, "world/players/Carl.dat").createNewFile();
		CraftServer server = CraftServer.forTest(getClass(), dir);
		run(server, "join Bob", "ct set carl 1");
		kill(server, "Bob", "zombie");
		// Totals survive the reload: bob keeps 10 and carl 100.
		assertTrue(run(server, "ct reload").contains("[console] CombatTrainer reloaded"));
		assertEquals(List.of("[console] §62) §fbob§7 (10)", "[console] §61) §fcarl§7 (100)"), run(server, "ct leaderboard"));
		server.stop();

		new File(dir, "world/players/Dan.dat").createNewFile();
		server = CraftServer.forTest(getClass(), dir);
		assertEquals(List.of("[broadcast] §edan has been set to level 2", "[console] §63) §fbob§7 (10)",
				"[console] §62) §fcarl§7 (100)", "[console] §61) §fdan§7 (400)"), run(server, "ct set dan 2", "ct leaderboard"));
		assertTrue(run(server, "ct disable").contains("[console] CombatTrainer disabled"));
		assertFalse(server.getPluginManager().getPlugin("CombatTrainer").isEnabled());
		server.stop();

		// an unreadable XP.bin is kept aside, not saved over
		File xp = new File(dir, "plugins/CombatTrainer/XP.bin");
		// Cutting XP.bin to 20 bytes makes it unreadable; the next start logs it and moves it
		// aside at that length.
		Files.write(xp.toPath(), Arrays.copyOf(Files.readAllBytes(xp.toPath()), 20));
		server = CraftServer.forTest(getClass(), dir);
		assertTrue(server.output().stream().anyMatch(l -> l.startsWith("[SEVERE] [CombatTrainer] Unable to load XP.bin, kept as XP.bin.bad: ")));
		assertEquals(20, new File(dir, "plugins/CombatTrainer/XP.bin.bad").length());
	}

	@Test
	void levelsStartWhereXpFunctionSays() {
		assertEquals(900, XP.equivalentXp("100*x^2", 3));
		// 899 is just under 900, the start of level 3, so the level is 2; negative XP gives level
		// 0.
		assertEquals(2, XP.equivalentLevel("100*x^2", 899));
		assertEquals(3, XP.equivalentLevel("100*x^2", 900));
		assertEquals(0, XP.equivalentLevel("100*x^2", -50));
	}
}
