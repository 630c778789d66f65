// Stand-in for the MineZThirst plugin's plugin-statistics client: logs what it would report and sends nothing.
package com.telbevik.gmail.MineZThirst;

import java.io.IOException;

import org.bukkit.craftbukkit.v1_5_R2.StatisticsClient;
import org.bukkit.plugin.Plugin;

public class Metrics extends StatisticsClient {
	public Metrics(Plugin plugin) throws IOException {
		super(plugin);
	}
}
