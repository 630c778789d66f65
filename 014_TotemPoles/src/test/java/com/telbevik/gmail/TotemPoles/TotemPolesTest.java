/*
 * Drives a test server through console lines to check that a player holding a stick links two
 * entities in two picks, the first as passenger and the second as its vehicle. A click in the air
 * picks the player themself, a click on a block clears the pick, stick hits deal no damage, and a
 * player leaving drops the picks made of them.
 */
package com.telbevik.gmail.TotemPoles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TotemPolesTest {
	private CraftServer server;

	/**
	 * Runs each line on the console in order; the tests read the last entries of the returned
	 * output.
	 */
	private List<String> run(String... lines) {
		for (String line : lines)
			Main.run(server, line);
		return server.output();
	}

	@Test
	void stickHitsPickAndLinkWithoutDamage() throws Exception {
		server = CraftServer.forTest(getClass(), null);
		Entity cow = server.spawn("COW", 1, 64, 1), pig = server.spawn("PIG", 2, 64, 2);
		List<String> out = run("join Bob", "hold Bob STICK", "hit Bob #" + cow.getEntityId(), "hit Bob #" + pig.getEntityId());
		assertEquals(List.of("[Bob] Now select it's vehicle.", "[Bob] Linked!"), out.subList(out.size() - 2, out.size()));
		assertSame(cow, pig.getPassenger());
		// The cow keeps 10 health, so the stick hits dealt no damage; the sword hit of 4 below
		// takes the pig from 10 to 6.
		assertEquals(10, ((org.bukkit.entity.LivingEntity) cow).getHealth());
		run("hold Bob DIAMOND_SWORD", "hit Bob #" + pig.getEntityId() + " 4");
		assertEquals(6, ((org.bukkit.entity.LivingEntity) pig).getHealth());
	}

	@Test
	void rightClicksPickOrUseThePlayerAndClear() throws Exception {
		server = CraftServer.forTest(getClass(), null);
		Entity cow = server.spawn("COW", 1, 64, 1), pig = server.spawn("PIG", 2, 64, 2);
		Player ann = server.join("Ann"), bob = server.join("Bob");
		// Bob clicks air before picking, so he becomes the passenger and the pig his vehicle.
		List<String> out = run("hold Ann STICK", "hit Ann #" + cow.getEntityId(), "click Ann air", "hold Bob STICK", "click Bob air", "hit Bob #" + pig.getEntityId());
		assertEquals(List.of("[Ann] Now select it's vehicle.", "[Ann] Linked!", "[Bob] Now select your vehicle.", "[Bob] Linked!"), out.subList(out.size() - 4, out.size()));
		assertSame(cow, ann.getPassenger());
		assertSame(pig, bob.getVehicle());
		out = run("join Cid", "hold Cid STICK", "click Cid air", "click Cid block 0 63 0");
		assertEquals(List.of("[Cid] Now select your vehicle.", "[Cid] Cleared."), out.subList(out.size() - 2, out.size()));
	}

	@Test
	void leavingDropsThePicksInvolvingThePlayer() throws Exception {
		server = CraftServer.forTest(getClass(), null);
		Entity cow = server.spawn("COW", 1, 64, 1);
		// Bob quits after Ann picks him and Ann is kicked after Cid picks her, so each next cow
		// hit starts over at the first pick and no link forms.
		List<String> out = run("join Ann", "join Bob", "join Cid", "hold Ann STICK", "hold Cid STICK", "hit Ann Bob", "quit Bob", "hit Ann #" + cow.getEntityId(),
				"hit Cid Ann", "kick Ann", "hit Cid #" + cow.getEntityId());
		assertEquals(2, out.stream().filter(l -> l.equals("[Ann] Now select it's vehicle.")).count());
		assertEquals("[Cid] Now select it's vehicle.", out.get(out.size() - 1));
		assertNull(cow.getPassenger());
	}
}
