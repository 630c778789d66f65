// Stand-in for the NPC plugin's static entry point: the registry of the running server's NPC plugin.
package net.citizensnpcs.api;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Bukkit;

public final class CitizensAPI {
	private CitizensAPI() {
	}

	public static NPCRegistry getNPCRegistry() {
		return ((Citizens) Bukkit.getServer().getPluginManager().getPlugin("Citizens")).getNPCRegistry();
	}
}
