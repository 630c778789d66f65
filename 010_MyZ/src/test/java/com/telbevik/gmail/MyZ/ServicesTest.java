/*
 * Each test starts a fresh server with `start`, passing a YAML fragment of plugin config and a
 * script of commands such as join, hold, chat and tick, and later calls `run` to send it more
 * commands. Assertions read the printed lines, where a line sent to a player is prefixed with that
 * player's name in brackets, and query the world's entities through `all`. Taking
 * `server.output().size()` as a mark before a step lets `since` and `said` check only the lines
 * printed after it. The `clone` helper finds the NPC left by a logged-out player, so a test must
 * make a player quit before calling it.
 */
package com.telbevik.gmail.MyZ;

import static com.telbevik.gmail.MyZ.MyZServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftEntity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Chat, combat logging, the clone's death read back at the next join, and gravedigging. */
class ServicesTest {

	/** The one player entity that is not online: an NPC clone. */
	private static CraftEntity clone(CraftServer server) {
		// `findFirst().get()` throws NoSuchElementException when no offline player entity exists,
		// so call this only after a quit has left a clone.
		return all(server, EntityType.PLAYER).stream().filter(e -> !((Player) e).isOnline()).findFirst().get();
	}

	@Test
	void chatInAMyZWorldGoesToEveryoneWithThePrefix() throws Exception {
		// Bob and Alice are 400 blocks apart on both x and z, so both receiving the line shows
		// that chat is not limited by distance by default.
		CraftServer server = start(null, null, "join Bob 100 64 100", "join Alice 500 64 500", "chat Bob hello");
		List<String> out = since(server, 0);
		assertTrue(out.containsAll(List.of("[Bob] Bob: hello", "[Alice] Bob: hello")), out::toString);
		// `<Bob>` is the server's own chat format, so its absence shows the plugin replaced the
		// message rather than adding a second copy.
		assertFalse(out.stream().anyMatch(l -> l.contains("<Bob>")), out::toString);

		// Outside the MyZ worlds the server's own chat stays.
		server = start(null, "Worlds:\n- lobby\n", "join Bob", "join Alice", "chat Bob hello");
		assertTrue(since(server, 0).contains("[Alice] <Bob> hello"), server.output()::toString);
	}

	@Test
	void localChatReachesTheChatDistanceAndRadioTheSameSlot() throws Exception {
		// Bob and Alice are 10 blocks apart, inside CHAT_DISTANCE 20, while Carl and Dan are about
		// 283 blocks away.
		CraftServer server = start(null, "Effects:\n  LOCAL_CHAT: true\n  CHAT_DISTANCE: 20\n", "join Bob 100 64 100", "join Alice 110 64 100",
				"join Carl 300 64 300", "join Dan 300 64 300", "hold Carl EYE_OF_ENDER", "chat Bob hi");
		// Dan keeps the eye in inventory slot 1 rather than in his hand, and he does not get the
		// radio line checked below.
		server.player("Dan").getInventory().setItem(1, new ItemStack(Material.EYE_OF_ENDER));
		assertEquals(List.of("[Bob] Bob: hi", "[Alice] Bob: hi"), since(server, 0).stream().filter(l -> l.contains("hi")).toList());

		// Lines printed before this mark are ignored, so the first chat cannot satisfy the radio
		// assertion.
		int mark = server.output().size();
		run(server, "hold Bob EYE_OF_ENDER", "chat Bob over");
		assertEquals(List.of("[Bob] Bob: Eye[1] over", "[Carl] Bob: Eye[1] over"), since(server, mark).stream().filter(l -> l.contains("over")).toList());
	}

	@Test
	void anUnflaggedSpawnedPlayerLeavesAClone() throws Exception {
		CraftServer server = start(null, "Logout:\n  NPC_TIMEOUT: 2\n", "join Bob 100 64 100", "hold Bob IRON_SWORD", "wear Bob chestplate IRON_CHESTPLATE",
				"join Carl 100 64 110", "join Dan 0 64 0", "chat Carl /mz logout");
		// Carl's countdown runs out: he is kicked, flagged and leaves no clone; Dan has not spawned.
		endCountdown(myz(server), server.player("Carl"));
		run(server, "tick 20", "quit Bob", "quit Dan");
		List<CraftEntity> clones = all(server, EntityType.PLAYER);
		assertEquals(1, clones.size());
		Player clone = (Player) clones.get(0);
		assertEquals("Bob", clone.getName());
		assertEquals("world 100.0 64.0 100.0", CraftServer.format(clone.getLocation()));
		assertTrue(clone.getInventory().contains(Material.IRON_SWORD), clones.get(0).describe());
		assertEquals(Material.IRON_CHESTPLATE, clone.getEquipment().getChestplate().getType());

		// At 20 ticks a second, 40 ticks is the 2 seconds of NPC_TIMEOUT, after which the clone is
		// gone.
		run(server, "tick 40");
		assertTrue(all(server, EntityType.PLAYER).isEmpty());

		// A clone killed without MySQL is not remembered: Bob comes back where he joins.
		run(server, "join Bob 100 64 100", "join Alice 105 64 100", "quit Bob");
		// The `#` form targets an entity by its id, and 30 damage is enough to kill the clone.
		run(server, "hit Alice #" + clone(server).getEntityId() + " 30", "join Bob 100 64 100");
		assertTrue(server.output().contains("[broadcast] Bob was killed while logged out."), server.output()::toString);
		assertEquals("world 100.0 64.0 100.0", at(server, "Bob"));
	}

	@Test
	void aCloneKilledWhileLoggedOutKillsThePlayerAtTheNextJoin() throws Exception {
		// Zed first joins at the spawn, which clears what an earlier run may have left in the database.
		CraftServer server = start(null, "MySQL:\n  ENABLED: true\n", "join Zed 0 64 0", "tp Zed 100 64 100", "hold Zed PAPER", "join Amy 105 64 100",
				"quit Zed");
		run(server, "hit Amy #" + clone(server).getEntityId() + " 30");
		assertTrue(since(server, 0).contains("[broadcast] Zed was killed while logged out."), server.output()::toString);

		run(server, "join Zed 100 64 100");
		// The kill stored in MySQL takes effect at this join, and Zed ends up at the spawn instead
		// of where he joined.
		assertEquals("world 0.0 64.0 0.0", at(server, "Zed"));
		run(server, "quit Zed", "join Zed 100 64 100");
		// The second join keeps the join position, so the recorded death is applied only once.
		assertEquals("world 100.0 64.0 100.0", at(server, "Zed"));
	}

	@Test
	void aShovelOnAGraveDigsOnceThenWaits() throws Exception {
		// The soul sand at 100 63 100 is the grave. Digging the dirt with the spade, or clicking
		// the grave while holding stone, must produce no message for Bob.
		CraftServer server = start(null, "Gravedig:\n  ITEMS:\n  - '352'\n", "join Bob 100 64 100", "block 100 63 100 SOUL_SAND", "block 101 63 100 DIRT",
				"hold Bob IRON_SPADE", "click Bob block 101 63 100", "hold Bob STONE", "click Bob block 100 63 100");
		assertEquals(0, since(server, 0).stream().filter(l -> l.startsWith("[Bob]")).count());

		int mark = server.output().size();
		run(server, "hold Bob IRON_SPADE", "click Bob block 100 63 100");
		// A zombie, nothing, or the one item of Gravedig.ITEMS, above the grave.
		boolean zombie = !all(server, EntityType.ZOMBIE).isEmpty();
		boolean nothing = since(server, mark).contains("[Bob] You found nothing.");
		List<CraftEntity> items = all(server, EntityType.DROPPED_ITEM);
		// Exactly one of the three outcomes must happen on a single dig.
		assertEquals(1, (zombie ? 1 : 0) + (nothing ? 1 : 0) + items.size(), server.output()::toString);
		assertTrue(items.isEmpty() || items.get(0).describe().contains("BONE"), items::toString);

		mark = server.output().size();
		run(server, "click Bob block 100 63 100");
		// A second dig straight after the first is refused by the grave's cooldown.
		assertEquals(List.of("[Bob] This grave was dug recently."), said(server, mark, "Bob"));
		assertEquals(50, server.player("Bob").getItemInHand().getDurability());
	}
}
