/*
 * Each test starts a server with PVPStats against the local `test` database, then checks what the
 * plugin writes to the PVPStats and PVEStats tables and which lines it prints. Both tables are
 * dropped before every test, so each test sees only the rows it caused, and the server in `server`
 * is stopped after every test. Commands go through Main.run as console input, player joins or
 * player chat. Tests that change config stop the server, rewrite `config.yml` in its directory and
 * start it again from that directory.
 */
package com.telbevik.gmail.PVPStats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** PVPStats on the stand-in server, recording into the MariaDB database `test` on 127.0.0.1:3306. */
class PVPStatsTest {
	/**
	 * Shared with `stop`. Tests that restart the server reassign it, so only the last one started
	 * is stopped at the end.
	 */
	private CraftServer server;

	/**
	 * Each call opens a new connection, and callers close it with try-with-resources.
	 */
	private static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
	}

	/** The rows a query gives, each as its columns joined by "|". */
	private static List<String> rows(String query) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = db(); Statement s = c.createStatement(); ResultSet r = s.executeQuery(query)) {
			while (r.next()) {
				List<String> columns = new ArrayList<String>();
				// JDBC columns are numbered from 1.
				for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
					columns.add(r.getString(i));
				rows.add(String.join("|", columns));
			}
		}
		return rows;
	}

	@BeforeEach
	void cleanTables() throws Exception {
		try (Connection c = db(); Statement s = c.createStatement()) {
			// Dropping the tables leaves it to the plugin to create them. The last test relies on
			// this to show that nothing was created.
			s.execute("DROP TABLE IF EXISTS PVPStats, PVEStats");
		}
	}

	@AfterEach
	void stop() {
		// Stays null if the test failed before any server was started.
		if (server != null)
			server.stop();
	}

	private boolean printed(String line) {
		return server.output().contains(line);
	}

	@Test
	void deathsAreRecordedByWhatKilled() throws Exception {
		server = CraftServer.forTest(getClass(), null);
		assertTrue(printed("[INFO] [PVPStats] PVPStats has successfully connected to the SQL database!"));
		// The last name is exactly sixteen characters long.
		for (String name : new String[] { "Eve", "Bob", "Ann", "Cat", "Dan", "Fay", "Gus", "Hal", "SixteenLettersXY" })
			Main.run(server, "join " + name);
		Main.run(server, "hold Eve DIAMOND_SWORD");
		Main.run(server, "hit Eve Bob 100");
		Main.run(server, "hold Eve IRON_SWORD");
		Main.run(server, "hit Eve Ann 100");
		Main.run(server, "hold Eve STONE");
		Main.run(server, "hit Eve Cat 100");
		server.player("Eve").getInventory().clear();
		// With an empty hand, the weapon is recorded as bare fists.
		Main.run(server, "hit Eve Dan 100");
		// a sixteen-letter name fits; values longer than their columns are cut, as in the sql_mode of that day
		Main.run(server, "hold Eve CHAINMAIL_CHESTPLATE");
		// Stored as "a chainmail chestpla", which is 20 characters, so the value is cut to its
		// column's length instead of the insert failing.
		Main.run(server, "hit Eve SixteenLettersXY 100");
		Entity zombie = server.spawn("zombie", 2, 64, 0);
		// A mob kill goes to PVEStats, with the mob as the killer.
		server.hit(zombie, server.player("Fay"), 100);
		Main.run(server, "hurt Gus fall 100");
		Main.run(server, "hurt Hal drowning 100");

		assertEquals(List.of("Eve|Bob|a diamond sword", "Eve|Ann|an iron sword", "Eve|Cat|a stone block", "Eve|Dan|their bare fists",
				"Eve|SixteenLettersXY|a chainmail chestpla"),
				rows("SELECT killer_name, victim_name, killed_with FROM PVPStats"));
		// Fall and drowning deaths get fixed killer texts instead of an entity's name.
		assertEquals(List.of("a zombie|Fay", "gravity|Gus", "water. Lots of water|Hal"), rows("SELECT killer_name, victim_name FROM PVEStats"));
	}

	@Test
	void joinNamesTheWebsiteWhenSet() throws Exception {
		server = CraftServer.forTest(getClass(), null);
		Main.run(server, "join Bob");
		assertTrue(printed("[Bob] §6Visit our webpage in order to check your PVP and PVE stats."));
		assertTrue(printed("[Bob] §6This server is running PVPStats by ExampleDev (SampleAuthor)"));
		server.stop();

		File config = new File(server.getDirectory(), "plugins/PVPStats/config.yml");
		// Puts the address right after the `website:` key, which the restart below reads back.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("website:", "website: http://stats.example.org"));
		server = CraftServer.forTest(getClass(), server.getDirectory());
		Main.run(server, "join Eve");
		assertTrue(printed("[Eve] §6Visit our webpage at §dhttp://stats.example.org§6 in order to check your PVP and PVE stats."));
	}

	@Test
	void reloadAndDisableAreForOperatorsAndTheConsole() throws Exception {
		server = CraftServer.forTest(getClass(), null);
		Main.run(server, "join Bob");
		Main.run(server, "chat Bob /ps reload");
		// Without operator rights, reload does not disable the plugin.
		assertFalse(printed("[INFO] [PVPStats] Disabling PVPStats v1.0"));

		Main.run(server, "chat Bob /pvpstats top");
		assertTrue(printed("[Bob] §3=     Please visit us online     ="));
		Main.run(server, "ps");
		// The console gets the same message as a player, but without color codes or the extra
		// spacing.
		assertTrue(printed("[INFO] [PVPStats] = Please visit us online ="));

		Main.run(server, "op Bob");
		Main.run(server, "chat Bob /ps reload");
		assertTrue(printed("[Bob] §6PVPStats has been successfully reloaded."));
		List<String> out = server.output();
		// indexOf gives −1 when the line is missing, so `disabled > 0` also proves the disable
		// happened. The three later lines only need to appear somewhere after it; their order
		// among themselves is not checked.
		int disabled = out.indexOf("[INFO] [PVPStats] Disabling PVPStats v1.0");
		assertTrue(disabled > 0 && out.subList(disabled, out.size()).containsAll(List.of(
				"[WARNING] [PVPStats] PVPStats is terminating connection with the SQL database.",
				"[INFO] [PVPStats] Enabling PVPStats v1.0",
				"[INFO] [PVPStats] PVPStats has successfully connected to the SQL database!")));
		Main.run(server, "join Eve");
		Main.run(server, "hurt Eve lava 100");
		// After the reload the plugin still records deaths, so it reconnected to the database.
		assertEquals(List.of("lava|Eve"), rows("SELECT killer_name, victim_name FROM PVEStats"));

		Main.run(server, "pvpstats disable");
		assertFalse(server.getPluginManager().getPlugin("PVPStats").isEnabled());
		Main.run(server, "ps");
		// Once the plugin is disabled, its command is no longer known to the console.
		assertTrue(printed("[console] Unknown command. Type \"help\" for help."));
	}

	@Test
	void unreachableDatabaseRecordsNothing() throws Exception {
		int port;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening on it,
		// so the connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		File dir = Files.createTempDirectory("standin").toFile();
		File config = new File(dir, "plugins/PVPStats/config.yml");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), "sql:\n  ip_address: 127.0.0.1\n  db_port: " + port + "\n");
		server = CraftServer.forTest(getClass(), dir);
		assertTrue(printed("[SEVERE] [PVPStats] PVPStats has failed to connect to the SQL database! Some features will be unavailable."));
		// A failed connection is logged, but the plugin stays enabled.
		assertTrue(server.getPluginManager().getPlugin("PVPStats").isEnabled());

		Main.run(server, "join Bob");
		Main.run(server, "join Eve");
		Main.run(server, "hit Eve Bob 100");
		Main.run(server, "hurt Eve fall 100");
		// Neither table exists afterwards, so the kill and the fall were not recorded anywhere.
		assertEquals(List.of(), rows("SELECT table_name FROM information_schema.tables WHERE table_schema = 'test' AND table_name IN ('PVPStats', 'PVEStats')"));
	}
}
