/*
 * Static helpers that act on the plugin stored by initialize, which must run first. spawnInWorld
 * checks that the player stands in the lobby and resets hunger and health as configured. It then
 * replaces the inventory with a kit read from the config's Kit section, applies the configured
 * potion effects and teleports the player. Last, it fires PlayerSpawnInWorldEvent with the kit and
 * the active effects.
 */
package com.telbevik.gmail.MineZSpawn;

import com.telbevik.gmail.MineZSpawn.api.PlayerSpawnInWorldEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SpawnUtils {

	private static MineZSpawnPlugin plugin;

	public static void initialize(MineZSpawnPlugin p) {
		plugin = p;
	}


	public static void addSpawnpoint(Player inP) {
		plugin.addSpawn(inP, inP.getLocation());
	}

    public static void setLobby(Player inP){
        plugin.setLobby(inP);
        inP.sendMessage(MineZSpawnPlugin.color(plugin.getConfig().getString("Messages.SET_LOBBY")));
    }

	@SuppressWarnings("deprecation")
	public static void spawnInWorld(Player p, int point) {
        if(plugin.lobby == null){
            p.sendMessage("Please create a lobby first.");
            return;
        }
        // A player outside the lobby gets the configured message and keeps their inventory, since
        // the clear happens later.
        if(!plugin.lobby.contains(p.getLocation())){
            p.sendMessage(MineZSpawnPlugin.color(plugin.getConfig().getString("Messages.TOO_FAR_FROM_LOBBY")));
            return;
        }
		try {
			Location l = plugin.getSpawnLocations().get(
					point);
			if (plugin.getConfig().getBoolean("Kit.FULL_HUNGER")) {
				p.setFoodLevel(20);
				p.setSaturation(20f);
			}
			if (plugin.getConfig().getBoolean("Kit.FULL_HEALTH")) {
				p.setHealth(20);
			}
			List<ItemStack> kit = new ArrayList<ItemStack>();
			// The inventory is cleared before anything is given. Armor is set first so that
			// getArmorContents captures it for the event's kit list.
			p.getInventory().clear();
			p.getEquipment().setBoots(parseItemStack("Kit.BOOTS"));
			p.getEquipment().setLeggings(parseItemStack("Kit.LEGGINGS"));
			p.getEquipment().setChestplate(parseItemStack("Kit.CHESTPLATE"));
			p.getEquipment().setHelmet(parseItemStack("Kit.HELMET"));
			kit.addAll(Arrays.asList(p.getEquipment().getArmorContents()));
			for (String s : plugin.getConfig().getKeys(true)) {
				// getKeys(true) lists every nested path, so only the item section keys pass. For
				// example, Kit.INVENTORY.SWORD passes while Kit.INVENTORY.SWORD.ID is skipped, and
				// parseItemStack then reads that section's children.
				if (s.startsWith("Kit.INVENTORY.") && !s.endsWith("ID")
						&& !s.endsWith("DATA") && !s.endsWith("AMOUNT") && !s.endsWith("ENCHANTMENT")
						&& !s.endsWith("TYPE") && !s.endsWith("LEVEL")) {
					ItemStack i = parseItemStack(s);
					if (i != null) {
						p.getInventory().addItem(i);
						kit.add(i);
					}
				}
			}
			buff(p);
			p.teleport(l);
			p.getLocation().setPitch(l.getPitch());
			p.getLocation().setYaw(l.getYaw());

			p.sendMessage(MineZSpawnPlugin.color(plugin.getConfig()
					.getString("Messages.SPAWNED")
					.replaceAll("\\{spawnpoint\\}", point + "")));
			// Effects are read after buff, so the event reports the ones just applied along with
			// any the player already had.
			PlayerSpawnInWorldEvent psiwe = new PlayerSpawnInWorldEvent(p, l,
					kit, p.getActivePotionEffects());
			plugin.getServer().getPluginManager().callEvent(psiwe);

		} catch (Exception exc) {
			p.sendMessage("Unable to spawn: " + exc.getMessage());
			exc.printStackTrace();
		}
	}

	private static void buff(Player p) {
		FileConfiguration f = plugin.getConfig();
		for (String s : f.getKeys(true)) {
			// Names come from paths such as Kit.DEBUFFS.SPEED.TIME, cut to the part before the
			// next dot. The bare Kit.DEBUFFS.SPEED key has no dot left and is skipped, as are
			// .LEVEL keys.
			if (s.startsWith("Kit.DEBUFFS.") && !s.endsWith("LEVEL")) {
				String next = s.replaceFirst("Kit.DEBUFFS.", "");
				if (next.indexOf(".") > 0) {
					next = next.substring(0, next.indexOf("."));
					PotionEffectType type = PotionEffectType.getByName(next);
					if (type != null) {
						PotionEffect effect = parsePotionEffect(next);
						// A TIME of zero or a missing TIME gives duration 0, so that effect is not
						// applied.
						if (effect.getDuration() > 0) {
							p.addPotionEffect(effect);
						}
					} else {
						plugin.getLogger()
								.warning(
										"Could not register potion effect type for '"
												+ next + "'");
					}
				}
			}
		}
	}

	private static PotionEffect parsePotionEffect(String name) {
		// Missing TIME or LEVEL read as 0; LEVEL is passed as the effect's amplifier.
		int duration = plugin.getConfig().getInt("Kit.DEBUFFS." + name + ".TIME");
		int level = plugin.getConfig().getInt("Kit.DEBUFFS." + name + ".LEVEL");
		return new PotionEffect(PotionEffectType.getByName(name), duration, level);
	}

	@SuppressWarnings("deprecation")
	private static ItemStack parseItemStack(String base) {
		// -1 means no enchantment configured
		int id = 0, enchant_type = -1, enchant_level = 0, amount = 1;
		short data = 0;
		FileConfiguration f = plugin.getConfig();
		// Each child key is matched by its ending. A section with ID 5, AMOUNT 3 and DATA 2 gives
		// a stack of 3 of item 5 with durability 2; missing keys leave id 0 and amount 1.
		for (String s : f.getKeys(true)) {
			if (s.startsWith(base + ".")) {
				if (s.endsWith("ID")) {
					id = f.getInt(s);
				}else if(s.endsWith("DATA")){
					data = (short) f.getInt(s);
				} else if (s.endsWith("TYPE")) {
					enchant_type = f.getInt(s);
				} else if (s.endsWith("LEVEL")) {
					enchant_level = f.getInt(s);
				} else if (s.endsWith("AMOUNT")) {
					amount = f.getInt(s);
				}
			}
		}
		ItemStack i = new ItemStack(id, amount);
		if(data != 0){
			i.setDurability(data);
		}
		if (enchant_type != -1) {
			i.addUnsafeEnchantment(Enchantment.getById(enchant_type), enchant_level);
		}
		return i;
	}

}
