/*
 * Drives a test server through console lines to check how MyZ treats creatures and damage: which
 * spawns are cancelled, how arrows, snowballs, falls and melee hits act on NPC zombies, pigmen and
 * giants, what NPCs and creatures drop on death, and what players take from attackers. Each test
 * starts its own server with config lines over the defaults, acts with run, and reads the result
 * back from output lines, health, velocity, navigator targets or the last recorded event. NPC
 * zombies come from the plugin's own Utils.createZombie, reached by reflection, while plain
 * creatures are added to the world directly, so both kinds reach the listeners.
 */
package com.telbevik.gmail.MyZ;

import static com.telbevik.gmail.MyZ.MyZServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.ai.Navigator;
import net.citizensnpcs.api.ai.TargetType;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftCreature;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftProjectile;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Creature spawns, NPC damage and deaths, creature deaths and the damage players take. */
class CreatureListenersTest {

	/**
	 * Every test here acts in the default world, and the helpers compare locations by equality, so
	 * coordinates must match exactly.
	 */
	private static Location at(CraftServer server, double x, double y, double z) {
		return new Location(server.getDefaultWorld(), x, y, z);
	}

	/** A zombie, pigman or giant NPC that MyZ makes at X Y Z (Utils.createZombie, as a natural spawn's replacement). */
	private static LivingEntity zombie(CraftServer server, EntityType type, double x, double y, double z) throws Exception {
		// Loading Utils through the plugin's class loader and calling the static method
		// reflectively makes the spawn go through the class the running plugin uses.
		myz(server).getClass().getClassLoader().loadClass("com.telbevik.gmail.MyZ.utils.Utils").getMethod("createZombie", EntityType.class, Location.class)
				.invoke(null, type, at(server, x, y, z));
		// Finds the new entity by exact location among live entities of the type; get throws if
		// none stands there, and with two at one point the first in world order is taken.
		return (LivingEntity) all(server, type).stream().filter(e -> e.getLocation().equals(at(server, x, y, z))).findFirst().get();
	}

	/** A creature that is no NPC, already in the world (as if loaded with its chunk). */
	private static LivingEntity creature(CraftServer server, EntityType type, double x, double y, double z) {
		// CraftCreature.create only builds the entity; addEntity puts it into the world so
		// listeners and lookups see it.
		CraftLivingEntity c = CraftCreature.create(server, type, at(server, x, y, z));
		server.getDefaultWorld().addEntity(c);
		return c;
	}

	/**
	 * Call this only with entities from zombie or another Citizens NPC spawn, since the navigator
	 * comes from the entity's registry entry.
	 */
	private static Navigator navigator(Entity e) {
		return CitizensAPI.getNPCRegistry().getNPC(e).getNavigator();
	}

	/**
	 * Returns the most recent recorded event of the named kind, cast to the type the caller names;
	 * a wrong type fails where the caller uses it, and a name with no events throws on index -1.
	 */
	private static <T> T last(CraftServer server, String event) {
		List<org.bukkit.event.Event> events = server.events(event);
		@SuppressWarnings("unchecked")
		T t = (T) events.get(events.size() - 1);
		return t;
	}

	/**
	 * Describes each live dropped item as text, so drop checks can match item names and the "at
	 * world x y z" place.
	 */
	private static List<String> items(CraftServer server) {
		return all(server, EntityType.DROPPED_ITEM).stream().map(CraftEntity::describe).toList();
	}

	@Test
	void creatureSpawnsInMyZWorldsAreCancelledButNotNpcs() throws Exception {
		// With cows off a natural cow never stays (now and then NPCs take its place).
		CraftServer server = start(null, "Effects:\n  COWS: false\n", "join Bob 100 64 100", "spawn COW 110 64 110", "block 130 63 130 BEDROCK");
		// Passing output()::toString makes a failed check print the whole console.
		assertTrue(since(server, 0).contains("cancelled spawn of COW #2"), server.output()::toString);
		// On a Blocks.BANNED block nothing takes its place.
		int before = server.getDefaultWorld().getEntities().size();
		// The bedrock set at start lies under this spawn point; the entity count taken before and
		// after proves no replacement appeared.
		run(server, "spawn ZOMBIE 130 64 130");
		assertTrue(server.output().get(server.output().size() - 1).startsWith("cancelled spawn of ZOMBIE"));
		assertEquals(before, server.getDefaultWorld().getEntities().size());
		// MyZ's own NPC zombies spawn.
		assertFalse(zombie(server, EntityType.ZOMBIE, 120, 64, 120).isDead());

		// Elsewhere creatures stay.
		server = start(null, "Worlds:\n- lobby\n", "spawn COW 110 64 110");
		// With only lobby listed, the default world is not a MyZ world, so the one cow spawned
		// stays.
		assertEquals(1, all(server, EntityType.COW).size());
	}

	@Test
	void arrowsHeadshotAndDrawZombiesSnowballsDrawThemAndAHitFromAbovePulls() throws Exception {
		CraftServer server = start(null, null, "join Bob 102 64 100");
		// z is 2 blocks from Bob at x 102 and far is 13 away, so only z lies inside the 4 block
		// visibility.
		LivingEntity z = zombie(server, EntityType.ZOMBIE, 100, 64, 100), far = zombie(server, EntityType.ZOMBIE, 115, 64, 100);
		run(server, "shoot Bob arrow 100 65.8 100");
		Entity arrow = all(server, EntityType.ARROW).get(0);
		int mark = server.output().size();
		server.hit(arrow, z, 6);
		// 1.8 above the feet: a headshot, double damage.
		assertEquals(List.of("[Bob] Headshot!"), since(server, mark));
		// 6 damage doubled to 12 takes the zombie from 20 health to 8.
		assertEquals(8, z.getHealth());
		// The arrow draws the zombies within the shooter's visibility (4 blocks at no exp) to him.
		assertEquals(TargetType.ENTITY, navigator(z).getTargetType());
		assertNull(navigator(far).getTargetType());
		// At 65.5 the arrow is 1.5 above the feet, under the headshot height, so the next 6 damage
		// is plain: 8 minus 6 leaves 2 and no message.
		arrow.teleport(at(server, 100, 65.5, 100));
		mark = server.output().size();
		server.hit(arrow, z, 6);
		assertEquals(List.of(), since(server, mark));
		assertEquals(2, z.getHealth());

		// A snowball hit draws the zombies within Visibility.SNOWBALL_DISTANCE to where it struck.
		server.hit(CraftProjectile.create(server, "snowball", at(server, 105, 64, 100), server.player("Bob")), z, 0);
		assertEquals(TargetType.LOCATION, navigator(far).getTargetType());
		assertEquals("world 105.0 64.0 100.0", CraftServer.format(navigator(far).getTargetAsLocation()));

		// A player striking a zombie from above is pulled toward it by Zombie.PULL.
		run(server, "tp Bob 115 67 100", "hit Bob #" + far.getEntityId() + " 1");
		assertEquals("0.0,-0.5,0.0", server.player("Bob").getVelocity().toString());
	}

	@Test
	void giantsTakeAThirdAndLandingBlowUpAndSlowWhileZombiesTakeNoFallDamage() throws Exception {
		// JUMP and BABIES off keep the giant in place and the zombie count at 1, and NO_BLEED
		// keeps bleeding out of the health numbers.
		CraftServer server = start(null, "Giant:\n  JUMP: false\n  BABIES: false\n" + NO_BLEED, "join Bob 140 64 100", "join Alice 130 64 112",
				"join Carl 150 64 100");
		LivingEntity giant = zombie(server, EntityType.GIANT, 130, 64, 100), z = zombie(server, EntityType.ZOMBIE, 100, 64, 130);
		run(server, "hit Bob #" + giant.getEntityId() + " 9", "hurt #" + z.getEntityId() + " FALL 10");
		// A third of 9 is 3, so the giant goes from 20 to 17 and is not knocked back; the zombie's
		// 10 fall damage is dropped, leaving it at 20.
		assertEquals(17, giant.getHealth());
		assertEquals("0.0,0.0,0.0", giant.getVelocity().toString());
		assertEquals(1, all(server, EntityType.ZOMBIE).size());
		assertEquals(20, z.getHealth());

		// Explosions at the giant and 5 blocks around it: Alice is 7 from one; Bob and Alice are within 15 and slowed.
		run(server, "tp Bob 143 64 100", "hurt #" + giant.getEntityId() + " FALL 10");
		assertEquals(17, giant.getHealth());
		assertEquals(15, server.player("Alice").getHealth());
		// Bob's full 20 shows no blast reached him, while Alice lost 5 to the one 7 blocks from
		// her.
		assertEquals(20, server.player("Bob").getHealth());
		assertTrue(server.player("Alice").hasPotionEffect(PotionEffectType.SLOW) && server.player("Bob").hasPotionEffect(PotionEffectType.SLOW));
		assertFalse(server.player("Carl").hasPotionEffect(PotionEffectType.SLOW));
	}

	@Test
	void npcDeathsDropTheStoredInventoryAndLootAndAPlayerNpcSafeWithoutPvpBecomesAZombie() throws Exception {
		// With PVP off the clone cannot be hurt by Alice, so the first 100 damage hit leaves it at
		// 20.
		CraftServer server = start(null, "Effects:\n  PVP: false\n", "join Bob 100 64 100", "join Alice 103 64 100");
		// Bob's hand and slot 0 are empty, his paper is in slot 3.
		server.player("Bob").getInventory().setItem(3, CraftServer.item("PAPER", 1));
		// spawnNPC is reached the same reflective way as createZombie; the clone is then told
		// apart from the real players by not being online.
		myz(server).getClass().getClassLoader().loadClass("com.telbevik.gmail.MyZ.utils.CitizensManager").getMethod("spawnNPC", Player.class)
				.invoke(null, server.player("Bob"));
		Player clone = (Player) all(server, EntityType.PLAYER).stream().filter(e -> !((Player) e).isOnline()).findFirst().get();
		run(server, "hit Alice #" + clone.getEntityId() + " 100");
		assertEquals(20, clone.getHealth());

		// Setting the config in place turns PVP on for the next hit without a restart.
		myz(server).getConfig().set("Effects.PVP", true);
		int mark = server.output().size();
		run(server, "hit Alice #" + clone.getEntityId() + " 100");
		assertTrue(since(server, mark).contains("[broadcast] Bob was killed while logged out."), server.output()::toString);
		// The clone drops nothing to the ground: its items pass to the zombie it becomes, which
		// wears its head.
		assertTrue(items(server).isEmpty(), items(server)::toString);
		CraftEntity zombie = all(server, EntityType.ZOMBIE).get(0);
		assertTrue(zombie.describe().contains("Bob's Head"), zombie.describe());

		// The zombie drops what the clone carried (not the head) and no exp.
		run(server, "hit Alice #" + zombie.getEntityId() + " 100");
		assertTrue(items(server).stream().anyMatch(i -> i.contains("PAPER")), items(server)::toString);
		assertTrue(items(server).stream().noneMatch(i -> i.contains("SKULL")), items(server)::toString);
		// The explicit type argument chooses EntityDeathEvent for the unchecked cast in last.
		assertEquals(0, CreatureListenersTest.<EntityDeathEvent> last(server, "EntityDeathEvent").getDroppedExp());

		// A giant NPC leaves MyZ's giant loot, always some rotten flesh.
		LivingEntity giant = zombie(server, EntityType.GIANT, 130, 64, 130);
		run(server, "hit Alice #" + giant.getEntityId() + " 100");
		// The match also checks the giant's death spot, so the flesh must lie where the giant
		// stood.
		assertTrue(items(server).stream().anyMatch(i -> i.contains("ROTTEN_FLESH") && i.contains("at world 130.0 64.0 130.0")), items(server)::toString);
	}

	@Test
	void creaturesDropOnlyMyZLootAndNoExpAndPigmenSpawnBabies() throws Exception {
		CraftServer server = start(null, null, "join Bob 100 64 100");
		// A plain pigman, not an NPC, so its death takes the creature path.
		LivingEntity pigman = creature(server, EntityType.PIG_ZOMBIE, 110, 64, 110);
		run(server, "hit Bob #" + pigman.getEntityId() + " 100");
		assertEquals(List.of(), items(server));
		assertEquals(0, CreatureListenersTest.<EntityDeathEvent> last(server, "EntityDeathEvent").getDroppedExp());
		// Counting only babies that are NPCs keeps other zombies out: the dead pigman is expected
		// to leave exactly two.
		assertEquals(2, all(server, EntityType.ZOMBIE).stream().filter(e -> ((Zombie) e).isBaby() && CitizensAPI.getNPCRegistry().isNPC(e)).count());

		// Elsewhere a creature drops its own loot and exp.
		server = start(null, "Worlds:\n- lobby\n", "join Bob");
		// In a world outside MyZ the cow's own drops stay: two items and 1 exp.
		LivingEntity cow = creature(server, EntityType.COW, 10, 64, 10);
		run(server, "hit Bob #" + cow.getEntityId() + " 100");
		assertEquals(2, items(server).size());
		assertEquals(1, CreatureListenersTest.<EntityDeathEvent> last(server, "EntityDeathEvent").getDroppedExp());
	}

	@Test
	void playersTakeTheirAttackersDamageAndKnockbackWithHitEffectsAndMayBleedOnceSpawned() throws Exception {
		// Bob joins in the spawn area, so the 5 contact damage leaves him at 20; INFECT off and
		// NO_BLEED keep later hits free of side effects.
		CraftServer server = start(null, NO_BLEED + "Zombie:\n  INFECT: false\n", "join Bob", "join Alice 120 64 100", "hold Alice PAPER",
				"hurt Bob CONTACT 5");
		Player bob = server.player("Bob");
		assertEquals(20, bob.getHealth());

		run(server, "tp Bob 110 64 100");
		// Each row is type, x, z, Bob's health after the hit and his velocity. Bob stands at 110
		// 64 100 and is not healed between rows: the zombie at x 108 takes 3 (20 to 17) and pushes
		// him +x, the giant at z 95 takes 8 (17 to 9) and pushes him +z, the pigman at x 113 takes
		// 5 (9 to 4) and pushes him -x, each away from the attacker.
		Object[][] attackers = { { EntityType.ZOMBIE, 108, 100, 17, "0.4,0.0,0.0" }, { EntityType.GIANT, 110, 95, 9, "0.0,0.0,1.5" },
				{ EntityType.PIG_ZOMBIE, 113, 100, 4, "-0.6,0.0,0.0" } };
		for (Object[] a : attackers) {
			LivingEntity attacker = zombie(server, (EntityType) a[0], (Integer) a[1], 64, (Integer) a[2]);
			// The console asks for 1 damage, yet the health drops show each attacker's own damage
			// applied.
			run(server, "hit #" + attacker.getEntityId() + " Bob 1");
			assertEquals(a[3], bob.getHealth(), a[0]::toString);
			assertEquals(a[4], bob.getVelocity().toString(), a[0]::toString);
		}
		// Three blood effects a hit, none when the attacker holds paper; no infection and no bleeding.
		assertEquals(9, Collections.frequency(server.getDefaultWorld().played(), "STEP_SOUND 55 at world 110.0 64.0 100.0"));
		run(server, "hit Alice Bob 1");
		assertEquals(9, Collections.frequency(server.getDefaultWorld().played(), "STEP_SOUND 55 at world 110.0 64.0 100.0"));
		// No line to Bob means no hit brought an infection or bleeding message.
		assertTrue(since(server, 0).stream().noneMatch(l -> l.startsWith("[Bob]")), server.output()::toString);

		// CHANCE 100 makes bleeding certain, and Bob is now outside the spawn area, so 1 contact
		// damage starts it.
		myz(server).getConfig().set("Bleed.CHANCE", 100);
		run(server, "hurt Bob CONTACT 1");
		// since(server, 0) spans the whole output, so its last index is the output size minus one.
		assertEquals("[Bob] You are bleeding.", since(server, 0).get(server.output().size() - 1));
	}

	@Test
	void aSneakingPlayerWithAStoneAxeSwingsAtTheZombiesAroundHim() throws Exception {
		// Sneaking and holding a stone axe are both set before the zombie appears.
		CraftServer server = start(null, null, "join Bob 100 64 100", "hold Bob STONE_AXE", "sneak Bob on");
		LivingEntity z = zombie(server, EntityType.ZOMBIE, 101, 64, 100);
		// Once the zombie's last damage is his hit, his next hit is a swing that deals the damage itself, in place of the hit.
		run(server, "hit Bob #" + z.getEntityId() + " 5", "hit Bob #" + z.getEntityId() + " 5");
		// The last damage event is the second hit, cancelled because the swing dealt the 5 itself:
		// 20, 15, then 10, with a HURT effect at the zombie.
		assertTrue(CreatureListenersTest.<Cancellable> last(server, "EntityDamageByEntityEvent").isCancelled());
		assertEquals(10, z.getHealth());
		assertTrue(server.getDefaultWorld().played().contains("HURT at world 101.0 64.0 100.0"));

		// With AXE_SWING off the same hit goes through as a normal hit and is not cancelled: 10 to
		// 5.
		myz(server).getConfig().set("Effects.AXE_SWING", false);
		run(server, "hit Bob #" + z.getEntityId() + " 5");
		assertFalse(CreatureListenersTest.<Cancellable> last(server, "EntityDamageByEntityEvent").isCancelled());
		assertEquals(5, z.getHealth());
	}

	@Test
	void pigmenTakeThePigmanHealthAndSpeed() throws Exception {
		// Zombie.HEALTH is 12 and Pigman.HEALTH 15, so a pigman at 15 shows the pigman key is
		// used; with Bob sprinting 10 blocks off, the navigator's speed modifier is expected at
		// Pigman.SPEED after 20 ticks.
		CraftServer server = start(null, "Zombie:\n  HEALTH: 12\nPigman:\n  HEALTH: 15\n  SPEED: 2.0\n", "join Bob 110 64 100", "sprint Bob on");
		LivingEntity pigman = zombie(server, EntityType.PIG_ZOMBIE, 100, 64, 100);
		assertEquals(15, pigman.getHealth());
		run(server, "tick 20");
		assertEquals(2F, navigator(pigman).getLocalParameters().speedModifier());
	}

	@Test
	void satiatedRegenerationIsOffUnlessConfigured() throws Exception {
		// Level 20 is set before the ticks; the test expects no healing over 80 ticks until
		// REGENERATION is true, then 1 point in the next 80 (15 to 16).
		CraftServer server = start(null, NO_BLEED, "join Bob 100 64 100", "hurt Bob CONTACT 5");
		Player bob = server.player("Bob");
		bob.setLevel(20);
		run(server, "tick 80");
		assertEquals(15, bob.getHealth());
		myz(server).getConfig().set("Effects.REGENERATION", true);
		run(server, "tick 80");
		assertEquals(16, bob.getHealth());
	}
}
