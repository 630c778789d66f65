/*
 * Tests the Alias plugin's /cadd <alias> <command...> form, where the alias comes first, may span
 * several quoted words and is stored lowercase. Each run call starts a fresh server on the shared
 * temporary directory, records rewritten commands at MONITOR priority, then stops the server and
 * returns its output, so later runs read what earlier ones saved. Players without op need
 * alias.use to add personal aliases.
 */
package com.telbevik.gmail.Alias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.craftbukkit.v1_5_R2.Main;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AliasTest implements Listener {
	@TempDir
	File dir;
	/** The commands as they are run, after the alias rewrote them. */
	final List<String> ran = new ArrayList<String>();

	@EventHandler(priority = EventPriority.MONITOR)
	void ran(PlayerCommandPreprocessEvent e) {
		ran.add(e.getPlayer().getName() + " " + e.getMessage());
	}

	private List<String> run(String... lines) throws Exception {
		CraftServer server = CraftServer.forTest(getClass(), dir);
		server.getPluginManager().registerEvents(this, server.getPluginManager().getPlugin("Alias"));
		for (String line : lines)
			Main.run(server, line);
		// The server is stopped before its output is returned, so the next call starts from what
		// is on disk.
		server.stop();
		return server.output();
	}

	private String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(dir, "plugins/Alias/" + file).toPath()));
	}

	@Test
	void addTakesQuotedAliasesByPermission() throws Exception {
		List<String> out = run("join Op", "op Op", "join Bob", "perm Bob alias.use", "join Eve", "chat Op /cadd \"My Home\" tp 0 64 0",
				"chat Bob /cadd s spawn now", "chat Eve /cadd x list", "chat Bob /cadd 'open x", "chat Bob /cadd x");
		// The quoted alias "My Home" is lowercased, and the rest of the line becomes the target.
		assertTrue(out.contains("[Op] \u00A7eNow using /my home as an alias for /tp 0 64 0"));
		assertEquals("verbose: false\nCommands:\n  my home: tp 0 64 0\n", read("config.yml"));
		// Bob's personal file name is lowercased as well.
		assertEquals("Commands:\n  s: spawn now\n", read("users/bob.yml"));
		assertTrue(out.contains("[Eve] \u00A7cYou don't have access to this command"));
		// An unclosed quote gives a parse error.
		assertTrue(out.contains("[Bob] \u00A7cAlias Parse Error"));
		assertEquals(List.of("[Bob] /cadd <alias> <command...>", "[Bob] /cadd <alias> <command...>"), out.stream().filter(l -> l.contains("<alias>")).toList());
	}

	@Test
	void aliasesSurviveARestartAndRunWithTheirPlaceholders() throws Exception {
		run("join Op", "op Op", "join Bob", "perm Bob alias.use", "chat Op /cadd g tell $player $world $location", "chat Op /cadd two say $arg0 and $arg1",
				"chat Bob /cadd g home");
		// The first run only wrote the aliases; clearing ran leaves the checks to see just the
		// second run.
		ran.clear();
		run("join Op 5 70 -3", "join Bob", "chat Op /g", "chat Op /two a b c", "chat Bob /g", "chat Bob /two a b", "chat Op /two a$1 b");
		// Op joined at 5 70 -3, and Bob's personal g is used over the global one. /two a b c ends
		// in "b c", and the $ in a$1 is kept as typed.
		assertEquals(List.of("Op /tell Op world 5, 70, -3", "Op /say a and b c", "Bob /home", "Bob /say a and b", "Op /say a$1 and b"), ran);
	}

	@Test
	void removeTakesGlobalForAdminsThenPersonal() throws Exception {
		List<String> out = run("join Op", "op Op", "join Bob", "perm Bob alias.use", "chat Op /cadd h help", "chat Bob /cadd h list",
				"chat Bob /cremove h", "chat Op /cremove H", "chat Op /cremove h", "chat Bob /cremove");
		assertEquals(2, out.stream().filter(l -> l.endsWith("\u00A7eRemoved alias /h")).count());
		assertEquals("Commands: {}\n", read("users/bob.yml"));
		assertTrue(out.contains("[Op] \u00A7eAlias doesn't exist."));
		// The usage line is the one right after the log line of Bob's bare /cremove.
		assertEquals("[Bob] /cremove <alias>", out.get(out.lastIndexOf("[INFO] Bob issued server command: /cremove") + 1));
	}

	@Test
	void personalFirstThenGlobalAndTheLongestAliasOfSeveralWords() throws Exception {
		run("join Ann", "op Ann", "join Bob", "perm Bob alias.use", "chat Ann /cadd rm cremove", "chat Ann /cadd 'my home' say $arg0 home",
				"chat Bob /cadd mine cremove", "chat Bob /rm", "chat Bob /mine", "chat Bob /my home x", "chat Bob /my");
		// /rm finds the global alias and /mine the personal one; "/my home x" matches the two-word
		// alias with x as $arg0, while /my alone matches nothing and passes through unchanged.
		assertEquals(List.of("Bob /cremove", "Bob /cremove", "Bob /say x home", "Bob /my"), ran.subList(ran.size() - 4, ran.size()));
	}

	@Test
	void removeStopsAfterRefusing() throws Exception {
		run("join Bob", "perm Bob alias.use", "chat Bob /cadd mine cremove");
		// alias.use was granted only in the first run, so here Bob is refused and his file stays
		// as it was.
		List<String> out = run("join Bob", "chat Bob /cremove mine");
		assertEquals(List.of("[Bob] \u00A7cYou don't have access to this command"), out.stream().filter(l -> l.startsWith("[Bob]")).toList());
		assertEquals("Commands:\n  mine: cremove\n", read("users/bob.yml"));
	}
}
