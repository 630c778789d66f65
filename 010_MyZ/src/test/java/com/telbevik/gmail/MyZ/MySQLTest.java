/*
 * Runs MyZ with MySQL on against a local MariaDB and checks the rows it keeps in the statistics
 * and gamestate tables: kill counters and the bandit tag, the score command, ranks and their
 * expiry and effects, the rollover of a life's counters at death, and the case where no database
 * answers. Tests act through console lines and then read or write the tables with JDBC through
 * read, stats and write, so they can seed values the plugin will load. dropTables runs before each
 * test, so every table and row seen was made in that test.
 */
package com.telbevik.gmail.MyZ;

import static com.telbevik.gmail.MyZ.MyZServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftCreature;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_5_R2.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.kitteh.tag.TagAPI;

/** MyZ with MySQL on, against the MariaDB of DESIGN.md. */
class MySQLTest {
	/**
	 * The config lines that turn MySQL on; tests append further settings after them.
	 */
	private static final String ON = "MySQL:\n  ENABLED: true\n";

	private static Connection db() throws Exception {
		// Opens a new connection on each call, as root with an empty password; callers close it
		// with try-with-resources.
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
	}

	@BeforeEach
	void dropTables() throws Exception {
		try (Connection c = db()) {
			// Drops both tables in one statement; IF EXISTS keeps a run with no tables yet from
			// failing.
			c.createStatement().execute("DROP TABLE IF EXISTS statistics, gamestate");
		}
	}

	/** A column of a player's row, as the driver gives it. */
	private static Object read(String table, String name, String column) throws Exception {
		// Table and column are spliced into the SQL, so only the fixed names in these tests go
		// there; the player name is bound as a parameter.
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement("SELECT " + column + " FROM " + table + " WHERE player_name = ?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			// A missing row fails with the table named, before getObject is reached.
			assertTrue(rs.next(), name + " has no row in " + table);
			// getObject keeps the driver's Java type, so some columns come back as Long and others
			// as Integer, which the score test relies on.
			return rs.getObject(1);
		}
	}

	/** The named statistics of a player, as numbers. */
	private static List<Long> stats(String name, String... columns) throws Exception {
		List<Long> result = new ArrayList<Long>();
		for (String column : columns)
			result.add(((Number) read("statistics", name, column)).longValue());
		return result;
	}

	private static void write(String table, String name, String column, Object value) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement("UPDATE " + table + " SET " + column + " = ? WHERE player_name = ?")) {
			ps.setObject(1, value);
			ps.setString(2, name);
			// Exactly one row must change, so a wrong name or a player without a row fails here.
			assertEquals(1, ps.executeUpdate());
		}
	}

	@Test
	void killsRaiseTheCountersAndTheBanditKillTagsTheKiller() throws Exception {
		// NameTag.BANDIT 2 means the second player kill tags the killer.
		CraftServer server = start(null, ON + "NameTag:\n  BANDIT: 2\n", "join Bob 100 64 100", "join Alice 105 64 100", "join Carl 110 64 100");
		Location l = new Location(server.getDefaultWorld(), 101, 64, 100);
		// A zombie that is no NPC, then NPC zombie, pigman and giant.
		CraftLivingEntity zombie = CraftCreature.create(server, EntityType.ZOMBIE, l);
		server.getDefaultWorld().addEntity(zombie);
		run(server, "hit Bob #" + zombie.getEntityId() + " 100");
		for (EntityType type : List.of(EntityType.ZOMBIE, EntityType.PIG_ZOMBIE, EntityType.GIANT)) {
			// NPCs are made straight through the Citizens registry with an empty name at the same
			// spot; 1000 damage kills each in one hit.
			NPC npc = CitizensAPI.getNPCRegistry().createNPC(type, "");
			npc.spawn(l);
			run(server, "hit Bob #" + npc.getBukkitEntity().getEntityId() + " 1000");
		}
		// A player, then the clone Carl leaves behind: the second player kill reaches NameTag.BANDIT.
		run(server, "hit Bob Alice 25", "quit Carl");
		// Carl's clone is found as the only Player entity that is not online.
		Entity clone = server.getDefaultWorld().getEntities().stream().filter(e -> e instanceof Player && !((Player) e).isOnline()).findFirst().get();
		run(server, "hit Bob #" + clone.getEntityId() + " 30");

		// Life and career each count 2 zombies, 1 pigman, 1 giant and 2 players, Alice and Carl's
		// clone.
		assertEquals(List.of(2L, 2L, 1L, 1L, 1L, 1L, 2L, 2L), stats("Bob", "zombie_kills_life", "zombie_kills_career", "pigman_kills_life",
				"pigman_kills_career", "giant_kills_life", "giant_kills_career", "player_kills_life", "player_kills_career"));
		List<String> bob = said(server, 0, "Bob");
		assertEquals(List.of("[Bob] Zombies killed this life: 2", "[Bob] Pigmen killed this life: 1", "[Bob] Giants killed this life: 1",
				"[Bob] Alice was MURDERED by Bob with THEIR BARE FISTS.", "[Bob] You have become a bandit.", "[Bob] Players killed this life: 2"), bob);
		assertTrue(server.output().contains("[broadcast] Carl was killed while logged out."));
		// The tag shows red both in Bob's list name and in the name tag Alice sees.
		assertTrue(server.player("Bob").describe().contains("list name " + ChatColor.RED + "Bob"), server.player("Bob").describe());
		assertEquals(ChatColor.RED + "Bob", TagAPI.getTag(server.player("Alice"), server.player("Bob")));
	}

	@Test
	void scoreShowsTheCountersKeptAcrossJoinsAndNeedsMySQL() throws Exception {
		// With MySQL off both the player command and the console rank answer that MySQL is needed.
		CraftServer server = start(null, "MySQL:\n  ENABLED: false\n", "join Bob 100 64 100", "chat Bob /mz score", "mz rank Bob 2");
		assertEquals(List.of("[Bob] This needs MySQL.", "[console] This needs MySQL."),
				since(server, 0).stream().filter(s -> s.startsWith("[Bob]") || s.startsWith("[console]")).toList());

		// A new player's counters and rank are numbers, not NULL.
		server = start(null, ON, "join Bob 100 64 100");
		// The driver returns giant_kills_record and rank as Long but deaths as Integer, so the
		// expected literals differ in type.
		assertEquals(0L, read("statistics", "Bob", "giant_kills_record"));
		assertEquals(0, read("statistics", "Bob", "deaths"));
		assertEquals(0L, read("gamestate", "Bob", "rank"));
		write("statistics", "Bob", "zombie_kills_career", 7);
		write("statistics", "Bob", "player_kills_career", 3);
		write("statistics", "Bob", "deaths", 2);
		// Restarting in the same directory with the same database, /mz score shows the values
		// written while the server ran.
		server.stop();
		server = start(server.getDirectory(), ON, "join Bob 100 64 100", "chat Bob /mz score");
		// The score ends with an empty line, hence the bare "[Bob] ".
		assertEquals(List.of("[Bob] Your score:", "[Bob] Zombie kills: 7", "[Bob] Pigman kills: 0", "[Bob] Giant kills: 0", "[Bob] Player kills: 3",
				"[Bob] Deaths: 2", "[Bob] "), said(server, 0, "Bob"));
	}

	@Test
	void rankSetsTheRankAndItsExpiry() throws Exception {
		CraftServer server = start(null, ON, "join Bob 100 64 100", "join Alice 105 64 100", "join Dan 110 64 100", "quit Dan",
				"mz rank Bob 2", "mz rank Bob x", "chat Alice /mz rank Bob 3");
		LocalDate today = LocalDate.now();
		// Rank 2 from the console runs 6 months from today, rank x is rejected, and Alice without
		// permission gets no line, so three console lines are expected.
		assertEquals(List.of("[console] Today is " + today.getMonthValue() + " " + today.getDayOfMonth() + ", " + today.getYear(),
				"[console] Bob's rank expires in 0 days, 6 months and 0 years.", "[console] Could not set the rank."),
				since(server, 0).stream().filter(s -> s.startsWith("[console]") || s.startsWith("[Alice]")).toList());
		assertEquals(2L, read("gamestate", "Bob", "rank"));
		// rank_expiry comes back as java.sql.Date and is compared with today plus 6 months.
		assertEquals(Date.valueOf(today.plusMonths(6)), read("gamestate", "Bob", "rank_expiry"));

		// With MyZ.rank a player may; PLATINUM (YEARS -1) never expires. An offline player is ranked too.
		int mark = server.output().size();
		// Dan quit at start, so rank 4 goes to an offline player; it is expected to expire today.
		run(server, "perm Alice MyZ.rank", "chat Alice /mz rank Bob 3", "mz rank Dan 4");
		assertTrue(since(server, mark).contains("[Alice] Bob's rank expires in never."), server.output()::toString);
		assertEquals(3L, read("gamestate", "Bob", "rank"));
		// A NULL expiry is how never is stored for rank 3.
		assertNull(read("gamestate", "Bob", "rank_expiry"));
		assertEquals(4L, read("gamestate", "Dan", "rank"));
		assertEquals(Date.valueOf(today), read("gamestate", "Dan", "rank_expiry"));
	}

	@Test
	void theRankGivesChatPrefixSpawnPointKitsStickyRodAndThirst() throws Exception {
		// RANKED needs rank 2, HUNTER a zombie record of 2 and a giant career of 1, KILLER a
		// player record of 1; each adds one extra item.
		String kits = "Kits:\n" + kit("RANKED", "RANK:\n        REQUIRED: 2", "'322'") + kit("HUNTER", "RECORD:\n        ZOMBIE: 2\n      CAREER:\n        GIANT: 1", "'262'")
				+ kit("KILLER", "RECORD:\n        PLAYER: 1", "'264'");
		// Bob has no rank yet, so /mz spawn 2 leaves him at 0 64 0.
		CraftServer server = start(null, ON + kits, "join Bob 0 64 0", "join Alice 0 64 0", "tick 1", "chat Bob /mz spawn 2");
		CraftPlayer bob = server.player("Bob");
		assertEquals("world 0.0 64.0 0.0", at(server, "Bob"));
		assertEquals(20, bob.getLevel());

		// Seeding HUNTER's requirements in the table meets them without real kills.
		write("statistics", "Bob", "zombie_kills_record", 2);
		write("statistics", "Bob", "giant_kills_career", 1);
		int mark = server.output().size();
		// After rank 2 and 620 ticks Bob's level is expected at 30 instead of 20.
		run(server, "mz rank Bob 2", "tick 620");
		assertEquals(30, bob.getLevel());
		run(server, "chat Bob hello", "chat Bob /mz spawn 2");
		// Alice sees Bob's chat with the [Gold] prefix, and the numbered spawn now moves him.
		assertTrue(since(server, mark).contains("[Alice] [Gold] Bob: hello"), server.output()::toString);
		assertEquals("world -200.0 64.0 200.0", at(server, "Bob"));
		// RANKED and HUNTER apply, KILLER (a player record) does not; kits without armour pieces put none on.
		String look = bob.describe();
		assertTrue(look.contains("GOLDEN_APPLE") && look.contains("ARROW") && !look.contains("DIAMOND") && look.contains("armour []"), look);

		// The sticky rod pulls PLATINUM and above only.
		run(server, "hold Bob FISHING_ROD", "shoot Bob hook -194 64 200");
		assertEquals(List.of(0.0, 0.0, 0.0), xyz(bob.getVelocity()));
		run(server, "mz rank Bob 3", "shoot Bob hook -194 64 200");
		assertEquals(List.of(6.0, 0.0, 0.0), xyz(bob.getVelocity()));
	}

	private static List<Double> xyz(Vector v) {
		// Turns the vector into a list so a whole velocity compares in one assertEquals.
		return List.of(v.getX(), v.getY(), v.getZ());
	}

	private static String kit(String name, String required, String extra) {
		// Builds one kit's YAML under the Kits key: REQUIRED holds the given block, whose own
		// lines carry deeper indent, and EXTRA a one item list.
		return "  " + name + ":\n    REQUIRED:\n      " + required + "\n    EXTRA:\n    - " + extra + "\n";
	}

	@Test
	void aDeathRollsTheLifeIntoTheRecordsAndDeathbanKicksOnlyUsers() throws Exception {
		// DEATHBAN is on; Alice's rank 2 is expected to spare her the kick.
		CraftServer server = start(null, ON + "Effects:\n  DEATHBAN: true\n", "join Bob 100 64 100", "join Alice 105 64 100", "mz rank Alice 2");
		// Seeded values: zombie life 3 over a record of 2, giant life 1 under a record of 4, and 5
		// heals this life.
		write("statistics", "Bob", "zombie_kills_life", 3);
		write("statistics", "Bob", "zombie_kills_record", 2);
		write("statistics", "Bob", "giant_kills_life", 1);
		write("statistics", "Bob", "giant_kills_record", 4);
		write("statistics", "Bob", "player_heals_life", 5);
		long before = System.currentTimeMillis();
		run(server, "chat Bob /mz suicide", "chat Alice /mz suicide");

		// At death each record keeps the larger of life and record, zombie 3 and giant 4, each
		// life counter returns to 0 and deaths becomes 1.
		assertEquals(List.of(0L, 3L, 0L, 4L, 0L, 1L), stats("Bob", "zombie_kills_life", "zombie_kills_record", "giant_kills_life", "giant_kills_record",
				"player_heals_life", "deaths"));
		assertTrue(since(server, 0).contains("[Bob] kicked: You took your own life."), server.output()::toString);
		// time_kicked is milliseconds, checked to lie between the clock before the suicide and
		// now.
		long kicked = ((Number) read("gamestate", "Bob", "time_kicked")).longValue();
		assertTrue(kicked >= before && kicked <= System.currentTimeMillis());
		// Gold is not kicked: blinded instead.
		assertEquals(1L, stats("Alice", "deaths").get(0));
		assertNull(read("gamestate", "Alice", "time_kicked"));
		assertTrue(server.player("Alice").isOnline() && server.player("Alice").describe().contains("BLINDNESS"));
	}

	@Test
	void withoutADatabaseMySQLIsTurnedOff() throws Exception {
		// Nothing listens on port 1, so the plugin warns, turns MySQL off and creates no table.
		CraftServer server = start(null, "MySQL:\n  ENABLED: true\n  PORT: 1\n", "join Bob 100 64 100", "chat Bob /mz score");
		List<String> out = since(server, 0);
		assertTrue(out.contains("[WARNING] [MyZ] Could not connect to MySQL. Are you sure your information is correct?"), out::toString);
		assertTrue(out.contains("[Bob] This needs MySQL."), out::toString);
		try (Connection c = db()) {
			// getTables in catalogue test finds no statistics table, and dropTables removed any
			// earlier one.
			assertFalse(c.getMetaData().getTables("test", null, "statistics", null).next());
		}
	}
}
