/*
 * Tests the hopper plugin on a server with a hopper at 0 64 0: creatures are spawned above it and
 * ticks are advanced to see which are taken and what items they leave. config writes only the keys
 * a test sets, start puts the hopper in place after startup, and hopper prints the block and
 * returns that last output line. The timer first runs 20 ticks after it starts and then every
 * FREQUENCY ticks.
 */
package com.telbevik.gmail.MobHoppers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftCreature.CraftSkeleton;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Skeleton.SkeletonType;
import org.junit.jupiter.api.Test;

class MobHoppersTest {

	private static void config(File dir, String yaml) throws IOException {
		// Used both before a server starts and to change the file before a reload.
		File file = new File(dir, "plugins/MobHoppers/config.yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), yaml);
	}

	/** A server whose config.yml holds the given keys (the others come from the jar's), with a hopper at 0 64 0. */
	private static CraftServer start(String yaml) throws IOException {
		// Each server gets its own temporary directory, so configs never mix.
		File dir = Files.createTempDirectory("mh").toFile();
		config(dir, yaml);
		CraftServer server = CraftServer.forTest(MobHoppersTest.class, dir);
		Main.run(server, "block 0 64 0 HOPPER");
		return server;
	}

	private static String hopper(CraftServer server) {
		// look appends one line describing the block, so the last line is its contents.
		server.look("0 64 0");
		List<String> out = server.output();
		return out.get(out.size() - 1);
	}

	@Test
	void hoppersTakeEnabledCreaturesEveryFrequencyTicks() throws IOException {
		// PIG is turned off; the drops are set by a quoted id, by head in two spellings of case,
		// and by egg.
		CraftServer server = start("FREQUENCY: 10\nEnabled_Mobs:\n  PIG: false\n"
				+ "Mob_Drops:\n  COW: '264'\n  ZOMBIE: head\n  MOOSHROOM: HEAD\n  SHEEP: EGG\n");
		// The disabled mob is reported as a warning when the plugin enables.
		assertTrue(server.output().contains("[WARNING] [MobHoppers] PIG is disabled."));
		// The zombie is half a block off centre and is still taken; the cow at 3 65 3 is too far
		// away.
		Entity cow = server.spawn("COW", 0, 65, 0), zombie = server.spawn("ZOMBIE", 0.5, 65, 0.5);
		Entity mooshroom = server.spawn("MUSHROOM_COW", 0, 65, 0), sheep = server.spawn("SHEEP", 0, 65, 0);
		Entity pig = server.spawn("PIG", 0, 65, 0), aside = server.spawn("COW", 3, 65, 3);
		// At tick 19 the first run has not happened yet.
		server.tick(19);
		assertEquals("block 0 64 0: HOPPER []", hopper(server));
		// Tick 20 is the first run.
		server.tick(1);
		assertTrue(cow.isDead() && zombie.isDead() && mooshroom.isDead() && sheep.isDead());
		// The pig is disabled and the distant cow is out of reach, so both live.
		assertFalse(pig.isDead() || aside.isDead());
		String contents = hopper(server);
		assertTrue(contents.contains("DIAMOND x1"), contents);
		assertTrue(contents.contains("SKULL_ITEM:2 x1 {name=Zombie Head"), contents);
		// Head drops come out as skull items with a data value and a name; the mooshroom's also
		// carries an owner.
		assertTrue(contents.contains("SKULL_ITEM:3 x1 {name=Mooshroom Head, owner=HeadOwner08}"), contents);
		assertTrue(contents.contains("MONSTER_EGG:91 x1"), contents);

		Entity next = server.spawn("COW", 0, 65, 0);
		// Next run is at tick 30: alive at 29, taken at 30, adding a second cow drop to the stack.
		server.tick(9);
		assertFalse(next.isDead());
		server.tick(1);
		assertTrue(next.isDead());
		assertTrue(hopper(server).contains("DIAMOND x2"));
	}

	@Test
	void commandsShowHelpReloadAndDisable() throws IOException {
		// With FREQUENCY 20 the first timer would run at ticks 20 and 40.
		CraftServer server = start("FREQUENCY: 20\n");
		Main.run(server, "mh");
		Main.run(server, "join Bob");
		// The player without permission sees the help text but is refused reload and disable.
		Main.run(server, "chat Bob /mh");
		Main.run(server, "chat Bob /mh reload");
		Main.run(server, "chat Bob /mh disable");
		List<String> out = server.output();
		assertTrue(out.contains("[console] --------- Help: MobHoppers ----------------------"));
		assertTrue(out.contains("[Bob] §6/mh reload:§f Reload MobHoppers (if currently enabled)."));
		assertTrue(out.contains("[Bob] §cYou do not have permission to reload MobHoppers."));
		assertTrue(out.contains("[Bob] §cYou do not have permission to disable MobHoppers."));

		// Reload re-reads config.yml; the old timer (due at tick 40) is gone, the fresh one runs at 25 + 20 and then every 5.
		server.tick(25);
		// The file on disk changes before the reload, so the reload must read it again.
		config(server.getDirectory(), "FREQUENCY: 5\n");
		Main.run(server, "perm Bob MobHoppers.reload");
		Main.run(server, "chat Bob /mh reload");
		assertTrue(server.output().contains("[Bob] §aMobHoppers reloaded."));
		Entity cow = server.spawn("COW", 0, 65, 0);
		// At tick 40 the old timer would have taken the cow; it lives, so reload stopped that
		// timer.
		server.tick(15);
		assertFalse(cow.isDead());
		// Tick 45 is 25 plus the 20-tick first delay.
		server.tick(5);
		assertTrue(cow.isDead());
		Entity next = server.spawn("COW", 0, 65, 0);
		// Tick 50 shows the new five-tick period.
		server.tick(5);
		assertTrue(next.isDead());

		// Subcommands match exactly; anything else gets no reply.
		int before = server.output().size();
		Main.run(server, "mh Disable");
		Main.run(server, "mh reload now");
		// Wrong case and an extra argument both print nothing at all.
		assertEquals(before, server.output().size());

		Main.run(server, "mh disable");
		assertTrue(server.output().contains("[console] §aMobHoppers disabled."));
		Entity stays = server.spawn("COW", 0, 65, 0);
		// After disable no timer runs, so the cow survives 40 ticks.
		server.tick(40);
		assertFalse(stays.isDead());
		Main.run(server, "mh");
		// Disabling removes the mh command as well.
		assertTrue(server.output().contains("[console] Unknown command. Type \"help\" for help."));
	}

	@Test
	void frequencyBelowOneRunsEveryTickAndUnknownDropsStillTakeTheCreature() throws IOException {
		// FEATHERS is not an item name, and SPIDER asks for a head it does not have.
		CraftServer server = start("FREQUENCY: 0\nMob_Drops:\n  COW: FEATHERS\n  SPIDER: HEAD\n");
		Entity cow = server.spawn("COW", 0, 65, 0), spider = server.spawn("SPIDER", 0, 65, 0);
		server.tick(20);
		// FREQUENCY 0 still leaves the 20-tick first delay.
		assertTrue(cow.isDead() && spider.isDead());
		// A spider has no head of its own: HEAD gives its egg.
		assertTrue(hopper(server).contains("MONSTER_EGG:52 x1"));
		Entity next = server.spawn("COW", 0, 65, 0);
		server.tick(1);
		// After the first run, a cow spawned next is taken on the very next tick.
		assertTrue(next.isDead());
	}

	@Test
	void aWitherSkeletonGivesItsSkullItemAndAFullHopperLeavesTheCreature() throws IOException {
		// Skeletons are disabled, and every cow leaves the item given by the quoted id.
		CraftServer server = start("Enabled_Mobs:\n  SKELETON: false\nMob_Drops:\n  COW: '276'\n");
		Entity wither = server.spawn("WITHER", 0, 65, 0), skeleton = server.spawn("SKELETON", 0, 65, 0);
		Entity witherSkeleton = server.spawn("SKELETON", 0, 65, 0);
		((CraftSkeleton) witherSkeleton).setSkeletonType(SkeletonType.WITHER);
		server.tick(20);
		assertTrue(witherSkeleton.isDead());
		assertFalse(wither.isDead() || skeleton.isDead());
		// The wither skeleton is taken even though SKELETON is off and drops its own skull, while
		// the wither and the plain skeleton stay.
		assertEquals("block 0 64 0: HOPPER [SKULL_ITEM:1 x1]", hopper(server));
		// four swords fill the hopper; the fifth cow stays
		for (int i = 0; i < 5; i++)
			server.spawn("COW", 0, 65, 0);
		// The hopper's five slots hold the skull plus four swords, so the fifth cow cannot be
		// taken.
		server.tick(20);
		assertEquals(1, server.getWorlds().get(0).getEntitiesByClasses(org.bukkit.entity.Cow.class).size());
		assertTrue(hopper(server).endsWith("[SKULL_ITEM:1 x1, DIAMOND_SWORD x1, DIAMOND_SWORD x1, DIAMOND_SWORD x1, DIAMOND_SWORD x1]"));
	}
}
