/*
 * Treats each player's experience level as a thirst meter, lowering it by one on each scheduled
 * run and refilling it to MAX through renew. The plugin builds the task once, and the constructor
 * reads the settings from the config. The static plugin, MAX and AUTO let the static renew, which
 * the listener calls, use those settings without an instance. Each change is announced with a
 * PlayerThirstChangeEvent.
 */
package com.telbevik.gmail.MineZThirst;

import com.telbevik.gmail.MineZThirst.api.PlayerThirstChangeEvent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ThirstTask implements Runnable{
	
	private static Plugin plugin;
	private final int DAMAGE;
	private static int MAX = 20;
	private static boolean AUTO;
	private final boolean KILLS;
	
	public ThirstTask(Plugin p){
		
		plugin = p;
		AUTO = p.getConfig().getBoolean("AUTO");
		MAX = p.getConfig().getInt("MAX");
		DAMAGE = p.getConfig().getInt("DAMAGE");
		KILLS = p.getConfig().getBoolean("KILLS");
		
	}

	@Override
	public void run() {
		
		for(Player p : Bukkit.getOnlinePlayers()){
			if(p.hasPermission("thirst.getthirsty")){
				if(p.getGameMode() != GameMode.CREATIVE){
					PlayerThirstChangeEvent ptce;
					if(p.getLevel() > 0){
						p.setLevel(p.getLevel()-1);					
						// The old level is rebuilt as the new level plus one; for example, a drop
						// from 5 to 4 is reported as 5 to 4.
						ptce = new PlayerThirstChangeEvent(p,p.getLevel()+1,p.getLevel());
						plugin.getServer().getPluginManager().callEvent(ptce);
					}else{
						// out of thirst: hurt the player, unless it would kill and KILLS is off
						if(p.getHealth()>DAMAGE || KILLS){
							p.damage(DAMAGE);
							// The damage leaves the level at 0, so this event reports 0 to 0, with
							// from equal to to.
							ptce = new PlayerThirstChangeEvent(p,p.getLevel(),p.getLevel());
							plugin.getServer().getPluginManager().callEvent(ptce);
						}
					}
				}
			}
						
		}
		
	}

	// on join, thirst is only refilled when AUTO is set and it is the player's first join
	public static void renew(Player p, boolean onJoin){
		if(onJoin)
			if(!AUTO||(AUTO&&!MineZThirstPlugin.addPlayer(p))){
				return;
			}
		int lev = p.getLevel();
		p.setLevel(MAX);
		PlayerThirstChangeEvent ptce = new PlayerThirstChangeEvent(p,lev,p.getLevel());
		plugin.getServer().getPluginManager().callEvent(ptce);
	}

}
