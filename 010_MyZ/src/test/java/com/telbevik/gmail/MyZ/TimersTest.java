/*
 * These tests check the plugin's timed effects, its broadcasts and day clock, and its small
 * listeners on a live server. Where no script command exists, they change the plugin's state
 * directly: `field` reaches its public fields and `tod` reaches TickTimer's static day clock, both
 * by reflection. Because the collections they return are the plugin's own, adding to them changes
 * what the next tick does. Time advances only through `tick` commands, 20 ticks to a second, and
 * the Citizens NPC zombies made by `zombie` show through their navigator whether the plugin has
 * set them chasing.
 */
package com.telbevik.gmail.MyZ;

import static com.telbevik.gmail.MyZ.MyZServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.ai.TargetType;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.kitteh.tag.TagAPI;

/** TickTimer, ThirstManager and the small listeners. */
class TimersTest {

	@SuppressWarnings("unchecked")
	private static <T> T field(CraftServer server, String name) throws Exception {
		// Class.getField finds only public fields and throws NoSuchFieldException otherwise. The
		// cast is unchecked, so a wrong type argument fails later, when the caller uses the value.
		return (T) myz(server).getClass().getField(name).get(myz(server));
	}

	/** TickTimer's day clock, TOD. */
	private static Field tod(CraftServer server) throws Exception {
		// The class is loaded through the plugin's class loader, so the returned Field belongs to
		// the TickTimer the plugin runs with. Because TOD is static, callers pass null as the
		// instance to `setLong`.
		return myz(server).getClass().getClassLoader().loadClass("com.telbevik.gmail.MyZ.Listeners.TickTimer").getField("TOD");
	}

	/** An NPC zombie of the NPC plugin, standing still. */
	private static NPC zombie(CraftServer server, double x, double y, double z) {
		// The new NPC has no navigator target, so a target that appears after a tick can only have
		// been set by the plugin.
		NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.ZOMBIE, "");
		npc.spawn(new Location(server.getDefaultWorld(), x, y, z));
		return npc;
	}

	@Test
	void bleedingInfectionAndLegsHurtOnTheirDelayTheSpawnAreaIsNotedAndBlocksDespawn() throws Exception {
		CraftServer server = start(null, NO_BLEED + "Effects:\n  WATER: false\nDelay:\n  BLEED: 2\n  INFECTION: 2\n  LEG: 2\n",
				"join Bob 100 64 100", "join Carl 205 64 200", "block 100 70 100 STONE", "block 101 70 100 STONE");
		// Putting Bob's name in these three lists marks him as bleeding, infected and with a
		// broken leg, without any injury having to be scripted.
		for (String list : List.of("bleed", "infected", "broken"))
			TimersTest.<List<String>>field(server, list).add("Bob");
		Map<Block, Long> blocks = field(server, "despawningBlocks");
		// The values are millisecond timestamps: one block is a minute past its time and should
		// turn to air on the next tick, while the other is ten minutes early and should stay.
		blocks.put(server.block(100, 70, 100), System.currentTimeMillis() - 60000);
		blocks.put(server.block(101, 70, 100), System.currentTimeMillis() + 600000);
		CraftPlayer bob = server.player("Bob");
		run(server, "tick 20");
		// After one second nothing has fired yet, because each delay is 2 seconds.
		assertEquals(List.of(), said(server, 0, "Bob"));
		assertEquals(Material.AIR, server.block(100, 70, 100).getType());
		assertEquals(Material.STONE, server.block(101, 70, 100).getType());

		run(server, "tick 20");
		assertEquals(List.of("[Bob] You are bleeding.", "[Bob] You are infected.", "[Bob] Your leg is broken."), said(server, 0, "Bob"));
		// Three below the 20 health a player joins with: the three effects hurt him once each on
		// the 2-second mark.
		assertEquals(17, bob.getHealth());
		String look = bob.describe();
		// `describe` prints each potion effect as its type, amplifier and remaining ticks.
		assertTrue(look.contains("BLINDNESS 2 59t") && look.contains("CONFUSION 2 99t") && look.contains("SLOW 2 99t"), look);
		// None of them kills: at 1 health only the messages come.
		bob.setHealth(1);
		int mark = server.output().size();
		run(server, "tick 40");
		// 40 ticks is one more 2-second round, so each of the three messages comes once more while
		// his health stays at 1.
		assertEquals(3, said(server, mark, "Bob").size());
		assertEquals(1, bob.getHealth());

		// Every 60 seconds, players within 20 blocks of a spawn point hear of it.
		mark = server.output().size();
		// 20 + 20 + 40 + 1120 = 1200 ticks, so this step reaches the 60-second mark.
		run(server, "tick 1120");
		assertEquals(List.of("[Carl] You are near a spawn point."), said(server, mark, "Carl"));
		assertFalse(said(server, mark, "Bob").contains("[Bob] You are near a spawn point."));
	}

	@Test
	void broadcastsGoInTurnOrAtRandom() throws Exception {
		// One message every 2 seconds over 6 seconds gives three, taken in turn from the default
		// list and starting over after the second.
		CraftServer server = start(null, NO_BLEED + "Broadcast:\n  FREQUENCY: 2\n", "join Bob 0 64 0", "tick 120");
		assertEquals(List.of("[Bob] Bandages stop bleeding.", "[Bob] Antibiotics cure infection.", "[Bob] Bandages stop bleeding."),
				said(server, 0, "Bob"));
		server = start(null, NO_BLEED + "Broadcast:\n  RANDOM: true\n  FREQUENCY: 2\nMessages:\n  BROADCAST:\n  - '&eDrink water.'\n", "join Bob 0 64 0",
				"tick 40");
		// With a one-entry list, random choice can only pick that line, and the printed text no
		// longer has its `&e` color code.
		assertEquals(List.of("[Bob] Drink water."), said(server, 0, "Bob"));
	}

	@Test
	void visibilityFillsTheExpBarDrawsZombiesAndChasersSpeedUpUntilOutOfRange() throws Exception {
		CraftServer server = start(null, NO_BLEED, "join Bob 100 64 100");
		NPC zombie = zombie(server, 110, 64, 100);
		CraftPlayer bob = server.player("Bob");
		// Standing on the ground, only gravity's pull.
		bob.setVelocity(new Vector(0, -0.0784, 0));
		run(server, "tick 20");
		// The exp bar shows visibility out of 18, here 2.
		assertEquals(2 / 18F, bob.getExp(), 1e-6);
		assertNull(zombie.getNavigator().getTargetType());
		run(server, "sneak Bob on", "tick 20");
		assertEquals(1 / 18F, bob.getExp(), 1e-6);
		// Sprinting shows a range of 4 + 8 blocks: the zombie 10 away gives chase, at Zombie.SPEED.
		run(server, "sneak Bob off", "sprint Bob on", "tick 20");
		assertEquals(8 / 18F, bob.getExp(), 1e-6);
		assertEquals(TargetType.ENTITY, zombie.getNavigator().getTargetType());
		assertEquals(1.3F, zombie.getNavigator().getLocalParameters().speedModifier());
		// Pathfinding.MAX_RANGE away the chase ends and the speed goes back to normal.
		run(server, "tp Bob 160 64 100", "tick 40");
		assertNotEquals(TargetType.ENTITY, zombie.getNavigator().getTargetType());
		assertEquals(1F, zombie.getNavigator().getLocalParameters().speedModifier());

		// Walking 4 and in the air 2; a zombie head -3 and night -2 take it off.
		bob.setVelocity(new Vector(0.2, 0, 0));
		run(server, "sprint Bob off", "tp Bob 160 65 100", "tick 20");
		// 4 for walking plus 2 for being one block up in the air gives 6.
		assertEquals(6 / 18F, bob.getExp(), 1e-6);
		tod(server).setLong(null, 13000);
		run(server, "wear Bob helmet SKULL_ITEM:2", "tick 20");
		// From 6, the head takes 3 and the night setting of TOD to 13000 takes 2, leaving 1.
		assertEquals(1 / 18F, bob.getExp(), 1e-6);
		run(server, "sneak Bob on", "tick 20");
		assertEquals(0F, bob.getExp());
	}

	@Test
	void theDayClockIsThePlayersTimeAndLeavingResetsIt() throws Exception {
		CraftServer server = start(null, NO_BLEED, "join Bob 100 64 100", "tick 20");
		CraftPlayer bob = server.player("Bob");
		// After 20 ticks the player time offset is 20, so it follows TOD and TOD rises by one each
		// tick.
		assertEquals(20, bob.getPlayerTimeOffset());
		// The world itself is held at dusk (14000 at the run, then one world tick).
		assertEquals(14001, server.getDefaultWorld().getTime());
		tod(server).setLong(null, 23999);
		run(server, "tick 1");
		// The clock first reaches 24000 and shows it for one tick, then wraps to 0 on the next.
		assertEquals(24000, bob.getPlayerTimeOffset());
		run(server, "tick 1");
		assertEquals(0, bob.getPlayerTimeOffset());

		server = start(null, NO_BLEED + "Worlds:\n- lobby\n", "join Bob");
		// A time set on a player outside the MyZ worlds is reset to 0 on the next tick, and the
		// console logs that he left MyZ.
		server.player("Bob").setPlayerTime(5000, false);
		run(server, "tick 1");
		assertEquals(0, server.player("Bob").getPlayerTimeOffset());
		assertTrue(server.output().contains("[INFO] [MyZ] Bob has left MyZ."), server.output()::toString);
	}

	@Test
	void thirstIsHeldBeforeSpawningThenFallsWithWarningsAndHurtsWithoutKilling() throws Exception {
		CraftServer server = start(null, NO_BLEED + "Delay:\n  THIRST: 1\n  THIRST_DAMAGE: 1\n", "join Bob 0 64 0", "tick 20");
		CraftPlayer bob = server.player("Bob");
		// Joining at the spawn at 0 64 0, Bob has not spawned yet, and his level, which is his
		// thirst, is held at 20.
		assertEquals(20, bob.getLevel());
		bob.setLevel(3);
		run(server, "tick 20");
		assertEquals(20, bob.getLevel());

		run(server, "tp Bob 100 64 100", "tick 400");
		// Thirst falls by one level a second, and 400 ticks is 20 seconds, taking it from 20 to 0.
		assertEquals(0, bob.getLevel());
		assertEquals(List.of("[Bob] You are thirsty.", "[Bob] You are dehydrated.", "[Bob] You are parched."), said(server, 0, "Bob"));
		// At 0, Damage.THIRST every THIRST_DAMAGE seconds (from the 5th tick on, here the 425th).
		assertEquals(19, bob.getHealth());
		run(server, "tick 100");
		// 100 ticks is five more seconds of thirst damage, one health each, so 19 − 5 = 14.
		assertEquals(14, bob.getHealth());
		run(server, "tick 400");
		// 20 more seconds would cost 20 health, but thirst stops at 1 and never kills.
		assertEquals(1, bob.getHealth());
		assertFalse(bob.isDead());
	}

	@Test
	void nothingBurnsAndSnowballsAndPearlsDrawZombiesAndPearlsExplode() throws Exception {
		CraftServer server = start(null, NO_BLEED, "join Bob 100 64 100", "join Carl 100 64 134", "hurt Bob FIRE 1");
		// Damage from fire makes the plugin cancel the combustion event.
		assertTrue(((Cancellable) server.events("EntityCombustEvent").get(0)).isCancelled());
		NPC zombie = zombie(server, 100, 64, 115);
		run(server, "shoot Bob snowball 100 64 110");
		// The snowball lands 5 blocks from the zombie, which sets off toward the landing point and
		// not toward Bob.
		assertEquals("world 100.0 64.0 110.0", CraftServer.format(zombie.getNavigator().getTargetAsLocation()));
		// A pearl draws zombies within 30 to where it lands, and explodes there; the thrower stays.
		run(server, "shoot Bob pearl 100 64 127");
		assertEquals("world 100.0 64.0 127.0", CraftServer.format(zombie.getNavigator().getTargetAsLocation()));
		assertEquals("world 100.0 64.0 100.0", CraftServer.format(server.player("Bob").getLocation()));
		Player carl = server.player("Carl");
		assertTrue(server.events("EntityDamageEvent").stream().map(e -> (EntityDamageEvent) e)
				.anyMatch(e -> e.getCause() == DamageCause.BLOCK_EXPLOSION && e.getEntity() == carl));

		server = start(null, NO_BLEED + "Effects:\n  ENDER_GRENADES: false\n", "join Bob 100 64 100", "shoot Bob pearl 100 64 120");
		// With ENDER_GRENADES off, the pearl acts as usual and moves Bob to where it lands.
		assertEquals("world 100.0 64.0 120.0", CraftServer.format(server.player("Bob").getLocation()));
	}

	@Test
	void sugarGivesSpeedThenHungerAndIsUsedUp() throws Exception {
		// Clicking air eats one of the two sugars and gives 200 ticks of speed.
		CraftServer server = start(null, NO_BLEED, "join Bob 100 64 100", "hold Bob SUGAR 2", "click Bob air");
		CraftPlayer bob = server.player("Bob");
		assertTrue(bob.describe().contains("effects [SPEED 2 200t], hand SUGAR x1"), bob.describe());
		run(server, "tick 199");
		assertTrue(bob.describe().contains("effects [SPEED 2 1t]"), bob.describe());
		run(server, "tick 1", "click Bob block 100 63 100");
		// Once the first speed runs out, hunger follows it; clicking a block eats the last sugar,
		// which renews speed and leaves the hand empty.
		assertTrue(bob.describe().contains("effects [HUNGER 3 199t, SPEED 2 200t], hand null"), bob.describe());
	}

	@Test
	void aHookInTheGroundPullsARodHolderToItAndWearsTheRod() throws Exception {
		CraftServer server = start(null, NO_BLEED, "join Bob 100 64 100", "hold Bob STICK", "shoot Bob hook 106 64 100");
		CraftPlayer bob = server.player("Bob");
		// Holding a stick, the hook does not pull him.
		assertEquals(0, bob.getVelocity().length());
		run(server, "hold Bob FISHING_ROD", "shoot Bob hook 106 64 100");
		Vector v = bob.getVelocity();
		// The pull equals the offset from Bob at x 100 to the hook at x 106.
		assertEquals(List.of(6.0, 0.0, 0.0), List.of(v.getX(), v.getY(), v.getZ()));
		assertEquals(10, bob.getItemInHand().getDurability());
	}

	@Test
	void healersAndBanditsGetGreenAndRedNameTags() throws Exception {
		CraftServer server = start(null, NO_BLEED + "MySQL:\n  ENABLED: true\n", "join Healer9 100 64 100", "join Bandit9 110 64 100",
				"join Plain9 120 64 100");
		// The SQL manager is reached by reflection and given statistics rows through its own `add`
		// and `set` methods.
		Object sql = myz(server).getClass().getMethod("getSqlManager").invoke(myz(server));
		// Life heals and player kills against NameTag.HEALER and BANDIT (5).
		Map<String, List<Integer>> counts = Map.of("Healer9", List.of(5, 0), "Bandit9", List.of(0, 5), "Plain9", List.of(4, 4));
		for (Map.Entry<String, List<Integer>> c : counts.entrySet()) {
			sql.getClass().getMethod("add", String.class).invoke(sql, c.getKey());
			var set = sql.getClass().getMethod("set", String.class, String.class, String.class, Object.class);
			set.invoke(sql, "statistics", c.getKey(), "player_heals_life", c.getValue().get(0));
			set.invoke(sql, "statistics", c.getKey(), "player_kills_life", c.getValue().get(1));
		}
		// Refreshing makes TagAPI ask the plugin again, now that the statistics are written.
		for (Player p : server.getOnlinePlayers())
			TagAPI.refreshPlayer(p);
		// The first argument of `getTag` is the viewer and the second is the player whose tag is
		// shown.
		assertEquals(ChatColor.GREEN + "Healer9", TagAPI.getTag(server.player("Plain9"), server.player("Healer9")));
		assertEquals(ChatColor.RED + "Bandit9", TagAPI.getTag(server.player("Healer9"), server.player("Bandit9")));
		assertEquals("Plain9", TagAPI.getTag(server.player("Bandit9"), server.player("Plain9")));
	}
}
