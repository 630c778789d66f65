package com.telbevik.gmail.MyZ.Listeners;

import com.telbevik.gmail.MyZ.main;
import com.telbevik.gmail.MyZ.utils.RankType;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Lets players on a configured rank pull themselves to their fishing hook when it lands in the
 * ground.
 */
public class fishListener implements Listener {

	private main m;
	Map<String, Boolean> lineOut = new HashMap<String, Boolean>();
	Map<String, Fish> hookLoc = new HashMap<String, Fish>();
	Map<String, PlayerFishEvent> eventMap = new HashMap<String, PlayerFishEvent>();

	public fishListener(main m) {
		this.m = m;
	}

	@EventHandler
	@SuppressWarnings("deprecation")
	public void fish(PlayerFishEvent e) {
		Player p = e.getPlayer();
		// With SQL on, players ranked below PLATINUM are ignored; without SQL everyone qualifies.
		if (m.isSql())
			if (RankType.valueOf(m.getSqlManager().getRank(p.getName())) < RankType.valueOf(RankType.PLATINUM))
				return;
		ItemStack hand = new ItemStack(p.getItemInHand());

		if (hand.getType() != Material.FISHING_ROD)
			return;

		if (e.getState() == PlayerFishEvent.State.IN_GROUND) {
			if (hookLoc.get(p.getName()) == null)
				return;
			// Only the hook's position is used; the player keeps their own pitch and yaw.
			Location l = hookLoc.get(p.getName()).getLocation();
			l.setPitch(p.getLocation().getPitch());
			l.setYaw(p.getLocation().getYaw());
			p.teleport(l);
		}
		// Any state other than FISHING ends the cast and clears the stored event.
		if (e.getState() != PlayerFishEvent.State.FISHING) {
			lineOut.put(p.getName(), false);
			eventMap.put(p.getName(), null);
		} else {
			eventMap.put(p.getName(), e);
		}
	}

	@EventHandler
	public void fishStart(ProjectileLaunchEvent e) {
		if (e.getEntity() instanceof Fish) {
			Fish hook = (Fish) e.getEntity();

			if (hook.getShooter() == null) {
				return;
			}
			if (!(hook.getShooter() instanceof Player)) {
				return;
			}

			Player p = (Player) hook.getShooter();

			if (m.isSql())
				if (RankType.valueOf(m.getSqlManager().getRank(p.getName())) < RankType.valueOf(RankType.PLATINUM))
					return;

			ItemStack hand = new ItemStack(p.getItemInHand());

			if (hand.getType() != Material.FISHING_ROD)
				return;
			lineOut.put(p.getName(), true);
			// Stored at launch so the IN_GROUND event can find where the hook landed; each new
			// cast overwrites it.
			hookLoc.put(p.getName(), hook);
		}
	}
}
