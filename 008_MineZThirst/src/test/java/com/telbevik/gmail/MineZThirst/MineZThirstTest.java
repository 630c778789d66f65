/*
 * Tests the thirst plugin, which uses each player's experience level as the thirst meter. start
 * writes a config.yml into the temporary server directory before the server starts, so the plugin
 * reads those settings on enable; tests then advance ticks and read levels, health and recorded
 * events. The last test writes no config, drinks from held items and restarts on the same
 * directory to check that first joins are remembered.
 */
package com.telbevik.gmail.MineZThirst;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MineZThirstTest {
	/**
	 * JUnit gives each test a fresh directory, so no state leaks between tests.
	 */
	@TempDir
	File dir;

	/**
	 * The config must exist before forTest, because the plugin reads it while the server starts.
	 */
	private CraftServer start(String config) throws Exception {
		new File(dir, "plugins/MineZThirst").mkdirs();
		Files.write(new File(dir, "plugins/MineZThirst/config.yml").toPath(), config.getBytes());
		return CraftServer.forTest(getClass(), dir);
	}

	@Test
	void thirstRunsDownEveryDelayThenHurtsWithoutKilling() throws Exception {
		// DELAY 10, MAX 20, DAMAGE 2 and KILLS false drive the checks below.
		CraftServer server = start("DELAY: 10\nAUTO: true\nMAX: 20\nDAMAGE: 2\nKILLS: false\n");
		CraftPlayer bob = server.join("Bob"), ann = server.join("Ann");
		// A creative player is left alone: the level stays 20 while the other player's drops.
		ann.setGameMode(GameMode.CREATIVE);
		// The timer first runs at tick 1 and then every 10 ticks: 1, 11, 21, 31.
		server.tick(1);
		assertEquals(19, bob.getLevel());
		assertEquals(20, ann.getLevel());
		bob.setLevel(1);
		// Total tick 10 has no run, so the level stays 1.
		server.tick(9);
		assertEquals(1, bob.getLevel());
		// At tick 11 the level goes 1 to 0, and at tick 21 an empty meter hurts by DAMAGE, 20 to
		// 18.
		server.tick(11);
		assertEquals(0, bob.getLevel());
		assertEquals(18, bob.getHealth());
		bob.setHealth(2);
		server.tick(10);
		// The run at tick 31 would take health 2 to 0, and with KILLS false the player is left at
		// 2.
		assertEquals(2, bob.getHealth());
		// Two first joins, 20 -> 19, 1 -> 0 and one hurt.
		assertEquals(5, server.events("PlayerThirstChangeEvent").size());
	}

	@Test
	void thirstMayKillWhenKillsIsOn() throws Exception {
		// With KILLS true the first run, one tick in, leaves a player at health 2 dead.
		CraftServer server = start("DELAY: 10\nAUTO: false\nMAX: 20\nDAMAGE: 2\nKILLS: true\n");
		CraftPlayer bob = server.join("Bob");
		bob.setHealth(2);
		server.tick(1);
		assertEquals(true, bob.isDead());
	}

	@Test
	void waterFillsTheMeterAndFirstJoinsAreKeptAcrossRestarts() throws Exception {
		// No config is written, so the jar's defaults apply.
		CraftServer server = CraftServer.forTest(getClass(), dir);
		Main.run(server, "join Bob");
		assertEquals(20, server.player("Bob").getLevel());
		server.player("Bob").setLevel(3);
		Main.run(server, "quit Bob");
		Main.run(server, "join Bob");
		// Only a first join fills the meter; rejoining keeps the lowered level.
		assertEquals(3, server.player("Bob").getLevel(), "a returning player keeps his level");
		Main.run(server, "hold Bob POTION:8193");
		Main.run(server, "eat Bob");
		// A potion with a data value does not refill the meter, while a plain potion fills it to
		// 20.
		assertEquals(3, server.player("Bob").getLevel());
		Main.run(server, "hold Bob POTION");
		Main.run(server, "eat Bob");
		assertEquals(20, server.player("Bob").getLevel());
		server.stop();
		server = CraftServer.forTest(getClass(), dir);
		Main.run(server, "join Bob");
		Main.run(server, "join Cid");
		// After the restart the player seen before is not refilled and starts at 0, while a new
		// player gets the full meter, so first joins are saved on disk.
		assertEquals(0, server.player("Bob").getLevel());
		assertEquals(20, server.player("Cid").getLevel());
	}
}
