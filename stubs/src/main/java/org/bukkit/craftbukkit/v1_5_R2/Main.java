// The stand-in server's console: java -jar standin.jar JAR... starts a server in the working directory with the given
// plugin jars (or classes folders), reads lines from standard input until "stop" or the end of input, then disables
// every plugin. Each line is acted out by run.
package org.bukkit.craftbukkit.v1_5_R2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.craftbukkit.v1_5_R2.entity.CraftCreature.CraftSkeleton;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Skeleton.SkeletonType;

public final class Main {
	private Main() {
	}

	/**
	 * Every argument is taken as a plugin jar or classes folder and the server always runs in the
	 * working directory, unlike CraftBukkit's Main, which reads options such as the port and the
	 * plugin folder.
	 */
	public static void main(String[] args) throws Exception {
		File[] plugins = new File[args.length];
		for (int i = 0; i < args.length; i++)
			plugins[i] = new File(args[i]);
		CraftServer server = new CraftServer(new File("."), System.out);
		server.start(plugins);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			run(server, line.trim());
		server.stop();
	}

	/** Acts out one console line; a line that is none of the actions is a console command. */
	public static void run(CraftServer server, String line) {
		if (line.isEmpty() || line.startsWith("#"))
			return;
		String[] w = line.split(" ");
		try {
			switch (w[0]) {
			case "join":
				if (w.length > 2)
					server.join(w[1], d(w[2]), d(w[3]), d(w[4]));
				else
					server.join(w[1]);
				break;
			case "quit":
				server.quit(w[1]);
				break;
			case "kick":
				server.kick(w[1]);
				break;
			case "op":
				server.op(w[1]);
				break;
			case "perm":
				server.perm(w[1], w[2]);
				break;
			case "chat":
				server.chat(w[1], line.substring(line.indexOf(w[1], 5) + w[1].length() + 1));
				break;
			case "hold":
				server.hold(w[1], w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
				break;
			case "wear":
				server.wear(w[1], w[2], w[3]);
				break;
			case "tp":
				server.tp(w[1], d(w[2]), d(w[3]), d(w[4]));
				break;
			case "sneak":
				server.sneak(w[1], w[2].equals("on"));
				break;
			case "sprint":
				server.sprint(w[1], w[2].equals("on"));
				break;
			case "spawn":
				Entity spawned = server.spawn(w[1], d(w[2]), d(w[3]), d(w[4]));
				if (w.length > 5)
					((CraftSkeleton) spawned).setSkeletonType(SkeletonType.valueOf(w[5].toUpperCase()));
				break;
			case "hit":
				server.hit(w[1], w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
				break;
			case "hurt":
				server.hurt(w[1], w[2], Integer.parseInt(w[3]));
				break;
			case "click":
				server.click(w[1], w[2].equals("block") ? server.block(i(w[3]), i(w[4]), i(w[5])) : null);
				break;
			case "eat":
				server.eat(w[1]);
				break;
			case "shoot":
				server.shoot(w[1], w[2], d(w[3]), d(w[4]), d(w[5]));
				break;
			case "block":
				server.setBlock(i(w[1]), i(w[2]), i(w[3]), w[4]);
				break;
			case "place":
				server.place(w[1], w[2], i(w[3]), i(w[4]), i(w[5]));
				break;
			case "respawn":
				server.respawn(w[1]);
				break;
			case "select":
				((com.sk89q.worldedit.bukkit.WorldEditPlugin) server.getPluginManager().getPlugin("WorldEdit")).select(server.player(w[1]), d(w[2]), d(w[3]), d(w[4]), d(w[5]), d(w[6]), d(w[7]));
				break;
			case "tick":
				server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
				break;
			case "look":
				server.look(line.substring(5));
				break;
			default:
				server.dispatchCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
			}
		} catch (RuntimeException e) {
			server.print("[stand-in] cannot do '" + line + "': " + e);
		}
	}

	private static double d(String s) {
		return Double.parseDouble(s);
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}
}
