/*
 * Keeps a numbered list of spawn points and a cuboid lobby region, and stores both on disk with
 * Java serialization. At startup it wires up the command executor, the command-rewriting listener
 * and the static SpawnUtils helper. Spawn points are written to spawnpoints.sav after every add or
 * remove and again on disable. The lobby corners go to lobby.min and lobby.max whenever the lobby
 * is set and on disable. A point's position in the list is the number that commands use for it.
 */
package com.telbevik.gmail.MineZSpawn;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MineZSpawnPlugin extends JavaPlugin {
    /**
     * Stored as SerializableLocation so the whole list can be written with ObjectOutputStream.
     */
    private List<SerializableLocation> spawnLocs = new ArrayList<SerializableLocation>();
    WorldEditPlugin plugin;
    /**
     * Null until a lobby is loaded or set; while it is null, SpawnUtils refuses to spawn anyone.
     */
    public Selection lobby;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        try {
            // The cast is unchecked; if the file is missing or unreadable, the catch logs it and
            // the list stays the empty ArrayList from the field initializer.
            spawnLocs = (List<SerializableLocation>) load(getDataFolder()
                    + File.separator + "spawnpoints.sav");
        } catch (Exception e) {
            getLogger().warning(
                    "Unable to load spawnpoints: " + e.getMessage());
        }
        try {
            SerializableLocation min = (SerializableLocation) load(getDataFolder()
                    + File.separator + "lobby.min");
            SerializableLocation max = (SerializableLocation) load(getDataFolder()
                    + File.separator + "lobby.max");
            // The world is taken from the min corner only.
            lobby = new CuboidSelection(min.asLocation().getWorld(), min.asLocation(), max.asLocation());
        } catch (Exception e) {
            getLogger().warning(
                    "Unable to load lobby: " + e.getMessage());
        }

        this.plugin = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit");
        // Must run before the command executor is registered, since SpawnCommand calls SpawnUtils'
        // static methods, which read the plugin set here.
        SpawnUtils.initialize(this);
        getServer().getPluginManager().registerEvents(
                new PreprocessListener(this), this);
        getCommand("minez").setExecutor(new SpawnCommand(this));

        enableMetrics();
    }

    private void enableMetrics(){
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable() {
        reloadConfig();
        // Each file is written in its own try, so a failed spawn point save does not stop the
        // lobby corners from being saved.
        try {
            save(spawnLocs, getDataFolder()
						+ File.separator + "spawnpoints.sav");
        } catch (Exception e) {
            getLogger().warning(
                    "Unable to save spawnpoints: " + e.getMessage());
        }

        if(lobby != null){
            try {
                save(new SerializableLocation(lobby.getMinimumPoint()), getDataFolder()
                        + File.separator + "lobby.min");
            } catch (Exception e) {
                getLogger().warning(
                        "Unable to save lobby: " + e.getMessage());
            }
            try {
                save(new SerializableLocation(lobby.getMaximumPoint()), getDataFolder()
                        + File.separator + "lobby.max");
            } catch (Exception e) {
                getLogger().warning(
                        "Unable to save lobby: " + e.getMessage());
            }
        }
    }

    public List<Location> getSpawnLocations() {
        // Builds a new list on every call, so adding to or removing from the returned list leaves
        // the stored points unchanged.
        List<Location> inL = new ArrayList<Location>();
        for(SerializableLocation sl:spawnLocs){
            inL.add(sl.asLocation());
        }
        return inL;
    }

    public void addSpawn(Player inP, Location inLoc) {
        spawnLocs.add(new SerializableLocation(inLoc.getWorld().getName(), inLoc.getX(), inLoc.getY(), inLoc.getZ(), inLoc.getPitch(), inLoc.getYaw()));
        // {spawnpoint} gets the new point's index, the number that removing and spawning that point
        // use. With two points already stored it shows 2.
        inP.sendMessage(color(getConfig().getString("Messages.SPAWNPOINT_ADDED").replaceAll("\\{spawnpoint\\}",(spawnLocs.size()-1)+"")));
        try {
            save(spawnLocs, getDataFolder()
                    + File.separator + "spawnpoints.sav");
        } catch (Exception e) {
            getLogger().warning(
                    "Unable to save spawnpoints: " + e.getMessage());
        }
    }

    public void removeSpawn(Player inP, int number) {
        try {
            // List.remove(int) shifts later points down: removing 1 from points 0, 1, 2 makes the
            // former point 2 number 1.
            spawnLocs.remove(number);
        } catch(IndexOutOfBoundsException ex){
            inP.sendMessage(number + " is not a valid spawnpoint.");
            return;
        }
        inP.sendMessage(color(getConfig().getString("Messages.SPAWNPOINT_REMOVED").replaceAll("\\{spawnpoint\\}",number+"")));
        try {
            save(spawnLocs, getDataFolder()
                    + File.separator + "spawnpoints.sav");
        } catch (Exception e) {
            getLogger().warning(
                    "Unable to save spawnpoints: " + e.getMessage());
        }
    }

    public void setLobby(Player inP){
        Selection s = plugin.getSelection(inP);
        // Only cuboids are accepted, which is what lets the lobby be stored and rebuilt from just
        // its min and max corners.
        if(s == null || !(s instanceof CuboidSelection)){
            inP.sendMessage("Please make a cuboid WorldEdit selection first.");
        }else{
            lobby = s;
            try {
                save(new SerializableLocation(lobby.getMinimumPoint()), getDataFolder()
                        + File.separator + "lobby.min");
            } catch (Exception e) {
                getLogger().warning(
                        "Unable to save lobby: " + e.getMessage());
            }
            try {
                save(new SerializableLocation(lobby.getMaximumPoint()), getDataFolder()
                        + File.separator + "lobby.max");
            } catch (Exception e) {
                getLogger().warning(
                        "Unable to save lobby: " + e.getMessage());
            }
        }


    }


    /**
     * Each replaceAll swaps a literal '&' code for the matching ChatColor string, so '&cHi'
     * becomes the red code followed by 'Hi'. Only lower-case codes match, so '&C' is left as is.
     */
    public static String color(String s) {
        s = s.replaceAll("&0", ChatColor.BLACK+"");
        s = s.replaceAll("&1", ChatColor.DARK_BLUE+"");
        s = s.replaceAll("&2", ChatColor.DARK_GREEN+"");
        s = s.replaceAll("&3", ChatColor.DARK_AQUA+"");
        s = s.replaceAll("&4", ChatColor.DARK_RED+"");
        s = s.replaceAll("&5", ChatColor.DARK_PURPLE+"");
        s = s.replaceAll("&6", ChatColor.GOLD+"");
        s = s.replaceAll("&7", ChatColor.GRAY+"");
        s = s.replaceAll("&8", ChatColor.DARK_GRAY+"");
        s = s.replaceAll("&9", ChatColor.BLUE+"");
        s = s.replaceAll("&a", ChatColor.GREEN+"");
        s = s.replaceAll("&b", ChatColor.AQUA+"");
        s = s.replaceAll("&c", ChatColor.RED+"");
        s = s.replaceAll("&d", ChatColor.LIGHT_PURPLE+"");
        s = s.replaceAll("&e", ChatColor.YELLOW+"");
        s = s.replaceAll("&f", ChatColor.WHITE+"");
        s = s.replaceAll("&k", ChatColor.MAGIC+"");
        s = s.replaceAll("&l", ChatColor.BOLD+"");
        s = s.replaceAll("&m", ChatColor.STRIKETHROUGH+"");
        s = s.replaceAll("&n", ChatColor.UNDERLINE+"");
        s = s.replaceAll("&o", ChatColor.ITALIC+"");
        s = s.replaceAll("&r", ChatColor.RESET+"");
        return s;
    }


    public static void save(Object obj, String path) throws Exception {
        File f = new File(path);
        // If the parent folder does not exist this throws, and callers log a warning.
        f.createNewFile();
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
                path));
        // Java serialization writes the whole object graph, so every object reachable from obj
        // must be Serializable.
        oos.writeObject(obj);
        oos.flush();
        oos.close();
    }

    public static Object load(String path) throws Exception {
        FileInputStream in = new FileInputStream(path);
        try {
            // Returns whatever object was serialized, and callers cast it; the file stream is
            // closed in finally even when reading fails.
            return new ObjectInputStream(in).readObject();
        } finally {
            in.close();
        }
    }
}
