/*
 * Checks the player-facing commands and death handling of MyZ on a test server: /mz help and spawn
 * with kits and spawn points, suicide, deaths from several causes, respawning, drops without
 * zombie death, giant spawn points kept across a restart, and the logout countdown. Each test
 * starts a server with config lines over the defaults, acts through console lines and reads back
 * chat lines, player locations and descriptions, and entities in the default world. Some plugin
 * state is reached by reflection on public fields, giantSpawns here and loggingOut through
 * endCountdown.
 */
package com.telbevik.gmail.MyZ;

import static com.telbevik.gmail.MyZ.MyZServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

class MyZTest {

	@Test
	void helpAndSpawnWithTheKit() throws Exception {
		// Bob joins at 0 64 0 holding dirt; spawning replaces his inventory with the kit, so the
		// dirt is gone.
		CraftServer server = start(null, null, "join Bob", "hold Bob DIRT 5", "chat Bob /mz help", "chat Bob /mz spawn");
		List<String> out = since(server, 0);
		assertTrue(out.contains("[Bob] /mz spawn [number] - spawn into the world"), out::toString);
		assertTrue(out.contains("[Bob] You have spawned."), out::toString);
		// A random spawn lands on one of the three default spawn points.
		assertTrue(List.of("world 200.0 64.0 200.0", "world -200.0 64.0 200.0", "world 200.0 64.0 -200.0").contains(at(server, "Bob")));
		CraftPlayer bob = server.player("Bob");
		assertEquals(20, bob.getLevel());
		assertEquals(20, bob.getHealth());
		assertEquals(20, bob.getFoodLevel());
		// The DEFAULT kit (no requirements) without the SILVER one (rank 1); "268:16;2" is a wooden sword with sharpness 2 - 1.
		String look = server.player("Bob").describe();
		assertTrue(look.contains("inventory [WOOD_SWORD x1 {DAMAGE_ALL=1}, PAPER x1, POTION x1]"), look);
		assertTrue(look.contains("armour [LEATHER_BOOTS x1, LEATHER_LEGGINGS x1, LEATHER_CHESTPLATE x1, LEATHER_HELMET x1]"), look);
		assertFalse(look.contains("DIRT") || look.contains("IRON_CHESTPLATE") || look.contains("GOLDEN_APPLE"), look);

		int mark = server.output().size();
		// Now away from spawn, both the random and the numbered spawn are refused.
		run(server, "chat Bob /mz spawn", "chat Bob /mz spawn 1");
		assertEquals(List.of("[Bob] You are too far from spawn.", "[Bob] You are too far from spawn."), said(server, mark, "Bob"));

		mark = server.output().size();
		run(server, "tp Bob 0 64 0", "chat Bob /mz spawn 2");
		assertTrue(since(server, mark).contains("[Bob] Spawnpoint #2"));
		assertEquals("world -200.0 64.0 200.0", at(server, "Bob"));
		// Spawn point 2 also turns the player to yaw 180.
		assertEquals(180F, server.player("Bob").getLocation().getYaw());

		mark = server.output().size();
		run(server, "tp Bob 0 64 0", "chat Bob /mz spawn 9", "chat Bob /mz spawn x");
		// 9 is outside 1 to 3 and x is no number; neither moves Bob from 0 64 0.
		assertEquals(List.of("[Bob] Choose a spawn point between 1 & 3", "[Bob] x is not a spawn point."), said(server, mark, "Bob"));
		assertEquals("world 0.0 64.0 0.0", at(server, "Bob"));
	}

	@Test
	void theNumberedSpawnGoesUpToTheLastSpawnPoint() throws Exception {
		CraftServer server = start(null, null, "join Bob", "chat Bob /mz spawn 4", "chat Bob /mz spawn 3");
		// 4 is one past the last point and is refused; 3 is accepted and prints both the spawn
		// line and the point.
		assertEquals(List.of("[Bob] Choose a spawn point between 1 & 3", "[Bob] You have spawned.", "[Bob] Spawnpoint #3"), said(server, 0, "Bob"));
		// Without spawn points the random spawn fails once, without looping.
		server = start(null, "Spawns: []\n", "join Bob", "chat Bob /mz spawn");
		// An empty Spawns list must not throw, and Bob stays where he joined.
		assertFalse(server.output().stream().anyMatch(l -> l.contains("Unhandled exception")), server.output()::toString);
		assertEquals("world 0.0 64.0 0.0", at(server, "Bob"));
	}

	@Test
	void playersOutsideTheMyZWorldsGetNoReply() throws Exception {
		// Only lobby is a MyZ world, so a player in the default world gets no reply and no spawn.
		CraftServer server = start(null, "Worlds:\n- lobby\n", "join Bob", "chat Bob /mz help", "chat Bob /mz spawn");
		assertTrue(since(server, 0).stream().noneMatch(l -> l.startsWith("[Bob]")), server.output()::toString);
		assertEquals("world 0.0 64.0 0.0", at(server, "Bob"));
	}

	@Test
	void suicideAnnouncesLeavesAZombieAndRespawns() throws Exception {
		// Alice stands 5 blocks off to hear the message; Bob's paper is gone after death.
		CraftServer server = start(null, null, "join Bob 100 64 100", "join Alice 105 64 100", "hold Bob PAPER",
				"chat Bob /mz suicide");
		List<String> out = since(server, 0);
		assertTrue(out.contains("[Alice] Bob took his own life."), out::toString);
		// The dead player is back at 0 64 0, blind, confused and with an empty inventory, and one
		// zombie wearing his head stands where he died.
		assertEquals("world 0.0 64.0 0.0", at(server, "Bob"));
		String look = server.player("Bob").describe();
		assertTrue(look.contains("BLINDNESS") && look.contains("CONFUSION") && look.contains("inventory []"), look);
		List<CraftEntity> zombies = all(server, EntityType.ZOMBIE);
		assertEquals(1, zombies.size());
		assertTrue(zombies.get(0).describe().contains("Bob's Head"), zombies.get(0).describe());
		assertEquals("world 100.0 64.0 100.0", CraftServer.format(zombies.get(0).getLocation()));

		// Under deathban the player is kicked with the death message instead.
		server = start(null, "Effects:\n  DEATHBAN: true\n", "join Bob 100 64 100", "chat Bob /mz suicide");
		out = since(server, 0);
		assertTrue(out.contains("[Bob] kicked: You took your own life."), out::toString);
		// The kick leaves no player online.
		assertEquals(0, server.getOnlinePlayers().length);
	}

	@Test
	void deathsOfEveryCauseGoThroughTheDeathManager() throws Exception {
		// Bob with an iron sword kills Alice with 25 damage, and Carl in an iron helmet falls to
		// death.
		CraftServer server = start(null, null, "join Bob 100 64 100", "join Alice 105 64 100", "join Carl 110 64 100", "hold Bob IRON_SWORD",
				"hold Alice PAPER", "wear Carl helmet IRON_HELMET", "hit Bob Alice 25", "hurt Carl FALL 30");
		List<String> out = since(server, 0);
		assertTrue(out.contains("[Carl] Alice was MURDERED by Bob with an iron sword."), out::toString);
		assertTrue(out.contains("[Bob] Carl fell to his death."), out::toString);
		// The vanilla slain message is not broadcast; MyZ's own death lines replace it.
		assertFalse(out.contains("[broadcast] Alice was slain by Bob"), out::toString);
		Player alice = server.player("Alice");
		assertTrue(alice.isDead());
		// Alice is still dead, yet her level is 20.
		assertEquals(20, alice.getLevel());
		// Zombie death is on: the drops go to the player's zombie, none to the ground.
		assertTrue(all(server, EntityType.DROPPED_ITEM).isEmpty());
		assertEquals(2, all(server, EntityType.ZOMBIE).size());
		// Carl's zombie carries his helmet, though his hand and slot 0 were empty.
		CraftEntity carls = all(server, EntityType.ZOMBIE).stream().filter(z -> z.describe().contains("Carl's Head")).findFirst().get();
		// Killing Carl's zombie drops what it carried, including the helmet Carl wore.
		run(server, "hit Bob #" + carls.getEntityId() + " 100");
		assertTrue(all(server, EntityType.DROPPED_ITEM).stream().anyMatch(e -> e.describe().contains("IRON_HELMET")), server.output()::toString);

		run(server, "respawn Alice");
		assertFalse(alice.isDead());
		// After respawn Alice is expected at 0 64 0.
		assertEquals("world 0.0 64.0 0.0", at(server, "Alice"));

		// Inside the spawn area nobody is hurt.
		run(server, "tp Bob 1 64 0", "hit Bob Alice 5");
		assertEquals(20, alice.getHealth());
	}

	@Test
	void aPlayerShotDeadByAnotherWasShotByHim() throws Exception {
		CraftServer server = start(null, null, "join Bob 100 64 100", "join Alice 105 64 100", "hold Bob BOW", "shoot Bob arrow 105 65 100");
		// The arrow is the damager, yet the death line names Bob as the shooter.
		run(server, "hit #" + all(server, EntityType.ARROW).get(0).getEntityId() + " Alice 30");
		assertTrue(said(server, 0, "Bob").contains("[Bob] Alice was shot by Bob with a bow."), server.output()::toString);
	}

	@Test
	void theDeadRespawnAtTheSpawnpoint() throws Exception {
		// SPAWNPOINT is x, y, z and yaw; the respawn uses the first three.
		CraftServer server = start(null, "Spawn:\n  SPAWNPOINT: 20, 65, -10, 90\n", "join Alice 100 64 100", "hurt Alice FALL 30", "respawn Alice");
		assertEquals("world 20.0 65.0 -10.0", at(server, "Alice"));
	}

	@Test
	void withoutZombieDeathTheInventoryDropsAndSkullsAreNotPickedUp() throws Exception {
		// Alice at 200 64 200 is far from Bob and still gets the lava death line.
		CraftServer server = start(null, "Effects:\n  ZOMBIE_DEATH: false\n", "join Bob 100 64 100", "join Alice 200 64 200",
				"hold Bob PAPER", "hurt Bob LAVA 30");
		assertTrue(since(server, 0).contains("[Alice] Bob tried to swim in lava."), server.output()::toString);
		assertTrue(all(server, EntityType.ZOMBIE).isEmpty());
		assertTrue(all(server, EntityType.DROPPED_ITEM).stream().anyMatch(e -> e.describe().contains("PAPER")),
				all(server, EntityType.DROPPED_ITEM)::toString);

		Player alice = server.player("Alice");
		// The skull dropped at Alice's feet is removed within 20 ticks and never reaches her
		// inventory.
		Entity skull = server.getDefaultWorld().dropItemNaturally(new Location(server.getDefaultWorld(), 200, 64, 200),
				new ItemStack(Material.SKULL_ITEM, 1, (short) 3));
		run(server, "tick 20");
		assertTrue(skull.isDead());
		assertFalse(alice.getInventory().contains(Material.SKULL_ITEM));
	}

	@SuppressWarnings("unchecked")
	@Test
	void giantSpawnPointsToggleAreKeptAndMakeGiants() throws Exception {
		// A stored giant spawn in another world is passed over.
		CraftServer server = start(null, null);
		Plugin myz = myz(server);
		// SerializableLocation is built by reflection through the plugin's class loader around a
		// location in a world named other, then added to the public giantSpawns list.
		Object other = myz.getClass().getClassLoader().loadClass("com.telbevik.gmail.MyZ.utils.SerializableLocation").getConstructor(Location.class)
				.newInstance(new Location(new CraftWorld(server, "other"), 100, 70, 100));
		((List<Object>) myz.getClass().getField("giantSpawns").get(myz)).add(other);
		// The first /mz giant, without MyZ.build, gets no reply; the second adds Bob's place, and
		// the other world entry is not touched.
		run(server, "join Bob 100 64 100", "chat Bob /mz giant", "perm Bob MyZ.build", "chat Bob /mz giant");
		List<String> out = said(server, 0, "Bob");
		assertEquals(List.of("[Bob] Added 100, 64, 100"), out);

		// A natural spawn now and then brings a horde; its zombies there become a giant at the point.
		for (int i = 0; i < 2000 && all(server, EntityType.GIANT).isEmpty(); i++)
			run(server, "spawn ZOMBIE 100 64 100");
		List<CraftEntity> giants = all(server, EntityType.GIANT);
		assertEquals(1, giants.size());
		// The giant stands at 100 70 100, 6 above the added point.
		assertEquals("world 100.0 70.0 100.0", CraftServer.format(giants.get(0).getLocation()));
		server.stop();

		// Restarting from the same directory reloads the stored points; the test expects the op's
		// first /mz giant to remove 100, 70, 100 and the second to add 100, 64, 100 again.
		server = start(server.getDirectory(), null, "join Bob 100 64 100", "op Bob", "chat Bob /mz giant", "chat Bob /mz giant");
		out = said(server, 0, "Bob");
		assertEquals(List.of("[Bob] Removed 100, 70, 100", "[Bob] Added 100, 64, 100"), out);
	}

	@Test
	void logoutCountsDownThenKicksRunsTheCommandOrSendsToTheWorld() throws Exception {
		CraftServer server = start(null, null, "join Bob 100 64 100", "join Carl 100 64 100", "join Dan 100 64 100",
				"chat Bob /mz logout", "tick 20");
		Plugin myz = myz(server);
		// Whole seconds left of the 15, by the clock.
		assertTrue(since(server, 0).stream().anyMatch(l -> l.matches("\\[Bob\\] 1[45] seconds until logout\\.")), server.output()::toString);
		int mark = server.output().size();
		// endCountdown moves the start 15 seconds back, so the next check shows 0 and logs the
		// player out.
		endCountdown(myz, server.player("Bob"));
		run(server, "tick 20");
		assertEquals(List.of("[Bob] 0 seconds until logout.", "[Bob] kicked: You have logged out safely."), said(server, mark, "Bob"));

		// With KICK off, COMMAND runs for the player, so Carl sees the help output.
		myz.getConfig().set("Logout.KICK", false);
		myz.getConfig().set("Logout.COMMAND", "mz help");
		run(server, "chat Carl /mz logout");
		endCountdown(myz, server.player("Carl"));
		mark = server.output().size();
		run(server, "tick 20");
		assertTrue(since(server, mark).contains("[Carl] /mz spawn [number] - spawn into the world"), server.output()::toString);

		// With an empty COMMAND the player is only moved to 0 64 0 and stays online; Bob's kick
		// leaves two online.
		myz.getConfig().set("Logout.COMMAND", "");
		run(server, "chat Dan /mz logout");
		endCountdown(myz, server.player("Dan"));
		mark = server.output().size();
		run(server, "tick 20");
		assertTrue(since(server, mark).contains("[Dan] You have logged out safely."), server.output()::toString);
		assertEquals("world 0.0 64.0 0.0", at(server, "Dan"));
		assertEquals(2, server.getOnlinePlayers().length);

		// With Effects.NPC false the logout command is refused.
		myz.getConfig().set("Effects.NPC", false);
		mark = server.output().size();
		run(server, "chat Dan /mz logout");
		assertTrue(since(server, mark).contains("[Dan] Logging out is off: NPCs are not enabled."));
	}
}
