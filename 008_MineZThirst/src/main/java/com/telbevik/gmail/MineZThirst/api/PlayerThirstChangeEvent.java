/*
 * Carries a player's thirst level (experience level) before and after a change, as fired by
 * ThirstTask. The same static HandlerList is returned by getHandlers and getHandlerList, which
 * Bukkit needs to register listeners for this event type.
 */
package com.telbevik.gmail.MineZThirst.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerThirstChangeEvent extends Event{
	
	private Player p;
	private int f;
	private int t;
	
	private static final HandlerList handlers = new HandlerList();
	
	public PlayerThirstChangeEvent(Player player, int from, int to){
		p = player;
		f = from;
		t = to;
	}

	public Player getPlayer(){
		return p;
	}
	
	public int getFrom(){
		return f;
	}
	
	public int getTo(){
		return t;
	}
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
    public static HandlerList getHandlerList() {
        return handlers;
    }
	
}
