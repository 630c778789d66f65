/*
 * Runs a thirst mechanic for players in the plugin's listed worlds, using each player's experience
 * level as the meter. setup must run before start, because it caches the plugin, the coloured
 * warning messages and the damage amount that both repeating tasks read. The first task keeps
 * players who have not spawned at a rank-based maximum, and otherwise drains survival players by
 * one level per period. The second task hurts survival players whose level has reached zero.
 */
package com.telbevik.gmail.MyZ.utils;

import com.telbevik.gmail.MyZ.main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class ThirstManager {
    
    private static String dehydratedMessage;
    private static String parchedMessage;
    private static String thirstyMessage;
    /**
     * Health removed on each damage tick, read as a whole number from Damage.THIRST.
     */
    private static int damage;
    
    private static main plugin;
    
    public static void setup(main p) {
        
        plugin = p;
        
        dehydratedMessage = Utils.color(plugin.getConfig().getString("Messages.THIRST.DEHYDRATED"));
        parchedMessage = Utils.color(plugin.getConfig().getString("Messages.THIRST.PARCHED"));
        thirstyMessage = Utils.color(plugin.getConfig().getString("Messages.THIRST.THIRSTY"));
        
        damage = plugin.getConfig().getInt("Damage.THIRST");
    }
    
    public static void start() {
        
        // The player's experience level serves as the thirst meter.
        plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {

            @Override
            public void run() {
                
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    
                    if (plugin.worlds.contains(p.getWorld().getName())) {
                        
                        if (!Utils.hasSpawned(p)) {
                            
                            // The key suffix picks a per-rank maximum: without SQL every player
                            // reads Thirst.MAX.USER, while with SQL a rank named admin reads
                            // Thirst.MAX.ADMIN.
                            String slug = ".USER";
                            
                            if (plugin.isSql()) {
                                slug = "." + plugin.getSqlManager().getRank(p.getName()).toString().toUpperCase();
                            }
                            
                            // This repeats every period until the player spawns, so the meter
                            // stays full before spawning.
                            p.setLevel(plugin.getConfig().getInt("Thirst.MAX" + slug));
                            
                        } else if (p.getLevel() > 0 && Utils.hasSpawned(p) && p.getGameMode() == GameMode.SURVIVAL) {

                            // Messages fire on the level before it drops, so a player at 3 sees
                            // the parched message and then falls to 2.
                            if (p.getLevel() == 3) {
                                p.sendMessage(parchedMessage);
                            } else if (p.getLevel() == 6) {
                                p.sendMessage(dehydratedMessage);
                            } else if (p.getLevel() == 11) {
                                p.sendMessage(thirstyMessage);
                            }
                            
                            // Reached only when the level is above zero, so the meter stops at
                            // zero and the damage task takes over.
                            p.setLevel(p.getLevel() - 1);
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }, 0, plugin.getConfig().getInt("Delay.THIRST") * 20L);
        
        // Both periods are configured in seconds and multiplied by 20 to get ticks, and this task
        // starts 5 ticks in.
        plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {

            @Override
            public void run() {
                
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    
                    if (plugin.worlds.contains(p.getWorld().getName()) && p.getLevel() == 0 && Utils.hasSpawned(p) && p.getGameMode() == GameMode.SURVIVAL) {
                        
                        // A hit is skipped unless it leaves health above zero, so thirst alone
                        // never kills: at 3 health with damage 4 nothing happens.
                        if ((p.getHealth() - damage) > 0 && !p.isDead()) {
                            
                            p.setHealth(p.getHealth() - damage);
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }, 5, plugin.getConfig().getInt("Delay.THIRST_DAMAGE") * 20L);
        
    }
    
}
