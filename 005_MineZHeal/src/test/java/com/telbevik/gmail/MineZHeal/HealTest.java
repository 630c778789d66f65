/*
 * Tests MineZHeal's healing through a test server: a player with heal.other hits another with
 * paper, optional dyes and then shears to heal them, and a player with heal.self clicks with paper
 * to heal themselves. A listener records the plugin's heal events by reflection, and elapse
 * reaches into Heal's private maps to move time forward without waiting.
 */
package com.telbevik.gmail.MineZHeal;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class HealTest {
	/** The plugin's heal events as "Name value...", read by reflection. */
	private final List<String> events = new ArrayList<String>();

	private CraftServer start(File dir, String... lines) throws Exception {
		CraftServer server = CraftServer.forTest(getClass(), dir);
		// Handles the base Event type and filters by simple class name, so other events pass
		// unrecorded.
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			void on(Event e) throws Exception {
				String n = e.getClass().getSimpleName();
				if (n.equals("PlayerHealPlayerEvent"))
					events.add(n + " " + call(e, "getHealer") + " " + call(e, "getHealed") + " " + call(e, "getTypeOfHeal"));
				else if (n.equals("PlayerHealSelfEvent"))
					events.add(n + " " + call(e, "getPlayer") + " " + call(e, "getFrom") + " " + call(e, "getTo"));
			}
		}, server.getPluginManager().getPlugin("MineZHeal"));
		run(server, lines);
		return server;
	}

	private static Object call(Object o, String method) throws Exception {
		Object v = o.getClass().getMethod(method).invoke(o);
		// Players become their names so that entries compare as plain strings.
		return v instanceof org.bukkit.entity.Player ? ((org.bukkit.entity.Player) v).getName() : v;
	}

	private static void run(CraftServer server, String... lines) {
		for (String line : lines)
			Main.run(server, line);
	}

	private static String out(CraftServer server) {
		// Colour codes are stripped so that assertions match plain text.
		return ChatColor.stripColor(String.join("\n", server.output()));
	}

	/** Moves every deadline in one of Heal's maps back by ms, as if that much time had passed; gives the map. */
	@SuppressWarnings("unchecked")
	private static Map<Object, Long> elapse(CraftServer server, String map, long ms) throws Exception {
		// Walks the plugin manager's registered handlers to find the Heal listener and the named
		// map field inside it.
		Field f = server.getPluginManager().getClass().getDeclaredField("handlers");
		f.setAccessible(true);
		for (Object r : (List<Object>) f.get(server.getPluginManager())) {
			Field l = r.getClass().getDeclaredField("listener");
			l.setAccessible(true);
			Object heal = l.get(r);
			if (heal.getClass().getSimpleName().equals("Heal")) {
				Field m = heal.getClass().getDeclaredField(map);
				m.setAccessible(true);
				((Map<Object, Long>) m.get(heal)).replaceAll((k, v) -> v - ms);
				return (Map<Object, Long>) m.get(heal);
			}
		}
		// fail throws, so this return never completes normally.
		return fail("no Heal listener");
	}

	@Test
	void healsOtherWithPaperDyesAndShears() throws Exception {
		CraftServer server = start(null, "join Ann", "perm Ann heal.other", "join Bob", "join Cid", "join Dan", "join Eve");
		assertTrue(new File(server.getDirectory(), "plugins/MineZHeal/config.yml").isFile());
		// Each case gives the target, the dyes applied in order, the expected heal type and the
		// Regeneration length; red dye, alone or with lime, gives 240 ticks in place of 120.
		String[][] cases = { { "Bob", "", "NO_DYE", "120t" }, { "Cid", "INK_SACK:1", "RED_DYE", "240t" },
				{ "Dan", "INK_SACK:10", "LIME_DYE", "120t" }, { "Eve", "INK_SACK:1 INK_SACK:10", "BOTH_DYES", "240t" } };
		for (String[] c : cases) {
			// Health is checked at 20 after the sequence despite the 5 damage given with each hit.
			run(server, "hold Ann PAPER", "hit Ann " + c[0] + " 5");
			for (String dye : c[1].split(" "))
				if (!dye.isEmpty())
					run(server, "hold Ann " + dye, "hit Ann " + c[0] + " 5");
			run(server, "hold Ann SHEARS", "hit Ann " + c[0] + " 5");
			assertEquals(20, server.player(c[0]).getHealth());
			assertEquals("[REGENERATION " + c[3] + "]", server.player(c[0]).getActivePotionEffects().toString());
			assertTrue(events.contains("PlayerHealPlayerEvent Ann " + c[0] + " " + c[2]), events.toString());
			assertTrue(out(server).contains("[" + c[0] + "] You have been healed by Ann.\n[Ann] You healed " + c[0] + "."));
		}
		// With both dyes, Ann sees a red and then a green "Added." message.
		assertTrue(String.join("\n", server.output()).contains("[Ann] \u00a7cAdded.\n[Ann] \u00a7aAdded.\n[Eve] \u00a7eYou have been healed by Ann."));
		// cooldown: paper and dye are refused; shears after 60 s give a new Regeneration, which heals
		run(server, "hold Ann PAPER", "hit Ann Bob");
		// Bob was healed moments before, so the paper is refused with 59 or 60 seconds left,
		// depending on timing.
		assertTrue(out(server).matches("(?s).*\\[Ann\\] Bob cannot be healed for another (59|60) seconds\\.\n\\[Bob\\] You cannot be healed for another (59|60) seconds\\."));
		// Ageing lastHeal by 60 s ends the cooldown.
		elapse(server, "lastHeal", 60000);
		// tick 130 lets the earlier 120-tick Regeneration run out, and the fall takes Bob to 12
		// before the new heal.
		run(server, "tick 130", "hurt Bob FALL 8", "hit Ann Bob", "hold Ann SHEARS", "hit Ann Bob");
		assertEquals(5, events.size());
		assertEquals("[REGENERATION 120t]", server.player("Bob").getActivePotionEffects().toString());
		// The new 120-tick effect runs out within these ticks.
		run(server, "tick 120");
		assertEquals(17, server.player("Bob").getHealth(), "four Regeneration points and one from food");
		assertTrue(server.player("Bob").getActivePotionEffects().isEmpty());
		// other items still hurt
		run(server, "hold Ann STONE", "hit Ann Bob 3");
		assertEquals(14, server.player("Bob").getHealth());
		// those who leave are let go of
		run(server, "join Fay", "hold Ann PAPER", "hit Ann Fay", "quit Bob", "quit Cid", "kick Dan", "quit Eve", "quit Fay");
		// An elapse of 0 changes nothing and just returns the map.
		assertEquals(Map.of(), elapse(server, "lastHeal", 0));
		assertEquals(Map.of(), elapse(server, "paper", 0));
	}

	@Test
	void shearsReportHealthOrFailWhenLate() throws Exception {
		CraftServer server = start(null, "join Ann", "perm Ann heal.other", "join Bob", "hold Ann SHEARS", "hit Ann Bob 4");
		// Shears with no paper first only report the target's health.
		assertTrue(out(server).endsWith("[Ann] Bob has 20/20 health."));
		run(server, "hold Ann PAPER", "hit Ann Bob", "hold Ann INK_SACK:1", "hit Ann Bob");
		// Ageing paper past 30 s makes the following shears too late, so the heal fails and its
		// marks are cleared.
		elapse(server, "paper", 30001);
		run(server, "hold Ann SHEARS", "hit Ann Bob");
		assertTrue(out(server).endsWith("[Bob] You have not been healed.\n[Ann] You took to long and need to restart."));
		run(server, "hit Ann Bob");
		assertTrue(out(server).endsWith("[Ann] Bob has 20/20 health."), "marks cleared");
		assertTrue(events.isEmpty());
		// an ink sack of another colour is no dye and hurts; no heal.other: paper hurts
		run(server, "hold Ann INK_SACK:4", "hit Ann Bob 2", "join Cid", "hold Cid PAPER", "hit Cid Bob 3");
		// Bob loses 2 and then 3 from 20, ending at 15, because an ink sack of data 4 and paper
		// without heal.other both hurt.
		assertEquals(15, server.player("Bob").getHealth());
		assertTrue(server.player("Bob").getActivePotionEffects().isEmpty());
	}

	@Test
	void paperHealsSelf() throws Exception {
		// Ann holds two papers, and Bob lacks heal.self.
		CraftServer server = start(null, "join Ann", "perm Ann heal.self", "join Bob", "hold Ann PAPER 2", "hold Bob PAPER");
		server.player("Ann").setHealth(18);
		server.player("Bob").setHealth(18);
		run(server, "click Ann air", "click Bob air");
		// One paper heals one point, from 18 to 19, and is used up.
		assertEquals(19, server.player("Ann").getHealth());
		assertEquals("PAPER x1", server.player("Ann").getItemInHand().toString());
		assertEquals(18, server.player("Bob").getHealth());
		// Clicking a block heals just as clicking air does.
		run(server, "click Ann block 0 63 0");
		assertEquals(20, server.player("Ann").getHealth());
		assertEquals("AIR x0", server.player("Ann").getItemInHand().toString());
		run(server, "hold Ann PAPER", "click Ann air");
		// At full health no paper is used and no event is fired, so the events list stays at two.
		assertEquals("PAPER x1", server.player("Ann").getItemInHand().toString(), "full health keeps the paper");
		assertEquals(List.of("PlayerHealSelfEvent Ann 18 19", "PlayerHealSelfEvent Ann 19 20"), events);
		// the paper's item id comes from config.yml
		server.stop();
		File config = new File(server.getDirectory(), "plugins/MineZHeal/config.yml");
		// With the PAPER id set to 288, the held FEATHER heals after the restart.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("PAPER: 339", "PAPER: 288"));
		server = start(server.getDirectory(), "join Ann", "perm Ann heal.self", "hold Ann FEATHER");
		server.player("Ann").setHealth(10);
		run(server, "click Ann air");
		assertEquals(11, server.player("Ann").getHealth());
	}
}
