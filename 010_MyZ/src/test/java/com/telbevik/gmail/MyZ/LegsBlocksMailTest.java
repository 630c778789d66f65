/*
 * Checks a broken leg from a fall, the timed removal of player-placed blocks and the turning of
 * existing zombies, pigmen and giants into NPCs when MyZ is enabled, all on a test server driven
 * by console lines. It also checks the mailed bug report command against a GreenMail SMTP server
 * that the JUnit extension runs on a free port; bugConfig points the plugin's Bugreport settings
 * at that port and account. Results are read from console lines, block types, world entities and
 * the messages GreenMail received.
 */
package com.telbevik.gmail.MyZ;

import static com.telbevik.gmail.MyZ.MyZServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_5_R2.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Giant;
import org.bukkit.entity.Zombie;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

class LegsBlocksMailTest {

	/**
	 * The account bugs@localhost with password secret exists on the mail server, so the plugin can
	 * log in with the values bugConfig writes.
	 */
	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("bugs@localhost", "bugs@localhost", "secret"));

	/**
	 * Built on each call because the dynamic port is known only once the mail server runs.
	 */
	private static String bugConfig() {
		return "Bugreport:\n  USERNAME: bugs@localhost\n  PASSWORD: secret\n  HOST: 127.0.0.1\n  PORT: " + mail.getSmtp().getPort() + "\n";
	}

	@Test
	void aFallBreaksALegThatSlowsAndHurtsUntilDeath() throws Exception {
		// Alice has not spawned: her fall is cancelled and breaks nothing.
		CraftServer server = start(null, NO_BLEED + "Effects:\n  WATER: false\n", "join Bob 100 64 100", "join Alice 0 64 0", "hurt Bob FALL 2",
				"hurt Alice FALL 2", "tick 180");
		// After 180 ticks the fall has not yet turned into a broken leg; the message comes within
		// the next 20.
		assertEquals(List.of(), said(server, 0, "Bob"));
		run(server, "tick 20");
		assertEquals(List.of("[Bob] Your leg is broken."), said(server, 0, "Bob"));
		assertTrue(server.player("Bob").describe().contains("SLOW"), server.player("Bob").describe());
		// The broken leg is expected to leave Bob slowed and at 17 health.
		assertEquals(17, server.player("Bob").getHealth());
		assertEquals(List.of(), said(server, 0, "Alice"));

		// Dying in lava and respawning ends the leg: 200 more ticks bring no leg message.
		run(server, "hurt Bob LAVA 30", "respawn Bob");
		int mark = server.output().size();
		run(server, "tick 200");
		assertFalse(said(server, mark, "Bob").contains("[Bob] Your leg is broken."), server.output()::toString);
	}

	@Test
	void placedBlocksTurnToAirAfterTheDespawnDelay() throws Exception {
		// Placed after the timer's 50th run, the block stands for its next 2 runs and goes at the 3rd.
		CraftServer server = start(null, NO_BLEED + "Delay:\n  DESPAWN: 3\n", "join Bob 100 64 100", "tick 1000", "place Bob STONE 100 65 101",
				"block 100 65 102 STONE", "tick 40");
		assertEquals(Material.STONE, server.block(100, 65, 101).getType());
		run(server, "tick 20");
		assertEquals(Material.AIR, server.block(100, 65, 101).getType());
		// The block made with the block command was not placed by a player, so it is not removed.
		assertEquals(Material.STONE, server.block(100, 65, 102).getType());
	}

	@Test
	void zombiesPigmenAndGiantsBecomeNPCsAtEnable() throws Exception {
		CraftServer server = start(null, NO_BLEED);
		Plugin myz = myz(server);
		// Disabling first lets the three plain entities spawn without the plugin; enabling must
		// then replace each.
		server.getPluginManager().disablePlugin(myz);
		List<Entity> old = List.of(server.spawn("ZOMBIE", 100, 64, 100), server.spawn("PIG_ZOMBIE", 110, 64, 100), server.spawn("GIANT", 120, 64, 100));
		server.getPluginManager().enablePlugin(myz);
		assertTrue(old.stream().allMatch(Entity::isDead));
		// Dead entities stay in the world's list, so only live zombies and giants are kept; the
		// new NPCs are expected in the order ZOMBIE, PIG_ZOMBIE, GIANT.
		List<Entity> now = server.getDefaultWorld().getEntities().stream().filter(e -> (e instanceof Zombie || e instanceof Giant) && !e.isDead()).toList();
		assertEquals(3, now.size());
		assertTrue(now.stream().allMatch(CitizensAPI.getNPCRegistry()::isNPC), now::toString);
		assertEquals(List.of(EntityType.ZOMBIE, EntityType.PIG_ZOMBIE, EntityType.GIANT), now.stream().map(Entity::getType).toList());
	}

	@Test
	void aBugReportIsMailedFromAndToTheReportAccount() throws Exception {
		// The text after /mz bug becomes the mail body; sender and recipient are both the
		// configured USERNAME.
		CraftServer server = start(null, NO_BLEED + bugConfig(), "join Bob", "chat Bob /mz bug the gate is stuck");
		assertEquals(List.of("[Bob] Thank you for your report."), said(server, 0, "Bob"));
		MimeMessage[] sent = mail.getReceivedMessages();
		assertEquals(1, sent.length);
		assertEquals("bugs@localhost", sent[0].getFrom()[0].toString());
		assertEquals("bugs@localhost", sent[0].getAllRecipients()[0].toString());
		assertTrue(sent[0].getSubject().contains("Bob"), sent[0].getSubject());
		assertEquals("the gate is stuck", sent[0].getContent().toString().trim());
	}

	@SuppressWarnings("unchecked")
	@Test
	void reportsWaitTenMinutesExceptForOperatorsAndNeedARealAccount() throws Exception {
		// Bob's second report is refused; Carl, an operator, sends both, so three mails arrive.
		CraftServer server = start(null, NO_BLEED + bugConfig(), "join Bob", "join Carl", "op Carl", "chat Bob /mz bug one", "chat Bob /mz bug two",
				"chat Carl /mz bug three", "chat Carl /mz bug four");
		assertEquals(List.of("[Bob] Thank you for your report.", "[Bob] You have sent a report recently."), said(server, 0, "Bob"));
		assertEquals(2, said(server, 0, "Carl").stream().filter(l -> l.equals("[Carl] Thank you for your report.")).count());
		assertEquals(3, mail.getReceivedMessages().length);

		Plugin myz = myz(server);
		// bugReports maps a player name to a time in milliseconds; moving Bob's back 600000 ms,
		// ten minutes, lets his next report through.
		Map<String, Long> reports = (Map<String, Long>) myz.getClass().getField("bugReports").get(myz);
		reports.put("Bob", reports.get("Bob") - 600000);
		int mark = server.output().size();
		run(server, "chat Bob /mz bug five");
		assertEquals(List.of("[Bob] Thank you for your report."), said(server, mark, "Bob"));
		assertEquals(4, mail.getReceivedMessages().length);

		// With this USERNAME the command replies that reports are off and sends nothing, keeping
		// the count at 4.
		myz.getConfig().set("Bugreport.USERNAME", "example@gmail.com");
		mark = server.output().size();
		run(server, "chat Carl /mz bug six");
		assertEquals(List.of("[Carl] Bug reports are not enabled."), said(server, mark, "Carl"));
		assertEquals(4, mail.getReceivedMessages().length);
	}
}
