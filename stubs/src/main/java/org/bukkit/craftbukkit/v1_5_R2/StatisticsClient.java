// Stand-in for the plugin-statistics client that each plugin ships as a class of its own package: it logs what it
// would report and sends nothing. Each plugin package's copy extends it.
package org.bukkit.craftbukkit.v1_5_R2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class StatisticsClient {
	private final Plugin plugin;
	private final List<Graph> graphs = new ArrayList<Graph>();

	public StatisticsClient(Plugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public Graph createGraph(String name) {
		Graph graph = new Graph(name);
		graphs.add(graph);
		return graph;
	}

	public boolean start() {
		StringBuilder report = new StringBuilder("Statistics would report " + plugin.getDescription().getFullName());
		for (Graph graph : graphs)
			for (Plotter plotter : graph.plotters)
				report.append(", ").append(graph.name).append(": ").append(plotter.name).append(" = ").append(plotter.getValue());
		plugin.getLogger().info(report + " (nothing is sent)");
		return true;
	}

	public static class Graph {
		private final String name;
		private final List<Plotter> plotters = new ArrayList<Plotter>();

		Graph(String name) {
			this.name = name;
		}

		public void addPlotter(Plotter plotter) {
			plotters.add(plotter);
		}
	}

	public abstract static class Plotter {
		private final String name;

		public Plotter(String name) {
			this.name = name;
		}

		public abstract int getValue();
	}
}
