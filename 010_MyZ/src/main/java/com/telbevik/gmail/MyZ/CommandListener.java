/*
 * Handles the /mz command: it decides what the sender may do from whether it is a player and which
 * world it is in, then dispatches on the argument count and first argument to help, score, spawn,
 * rank, suicide, logout, giant-spawn toggling and bug reports. Shared state lives on the main
 * plugin object: the world list, the spawn point and giant spawn lists, the bug report cooldown
 * map, the config messages and the SQL manager. The rank subcommand goes through rankPlayer, which
 * writes the rank and its expiry date to the gamestate table. Every path that completes returns
 * true, so the server does not print the command's usage text.
 */
package com.telbevik.gmail.MyZ;

import com.telbevik.gmail.MyZ.utils.DeathCause;
import com.telbevik.gmail.MyZ.utils.DeathManager;
import com.telbevik.gmail.MyZ.utils.RankType;
import com.telbevik.gmail.MyZ.utils.SerializableLocation;
import com.telbevik.gmail.MyZ.utils.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandListener implements CommandExecutor {

  /**
   * Main plugin instance; every config read, permission check, SQL call and shared list used here
   * goes through it.
   */
  private main plugin;
  
  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
  
  public CommandListener(main plugin) {
    this.plugin = plugin;
  }
  
  @SuppressWarnings("deprecation")
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // Lowercased so the comparison with "mz" below ignores the case of the registered command
    // name.
    String cmd = command.getName().toLowerCase();
    
    // Capability flags. Players in a listed world get every player subcommand, and rank only with
    // MyZ.rank. The console gets only rank. Help, giant and bug are gated separately below.
    boolean canSpawn = false, canSuicide = false, canScorecheck = false, canLogout = false, canRank = false;
    if (sender instanceof Player) {
      // Players in worlds not listed in plugin.worlds get no response at all, and returning true
      // still suppresses the usage text.
      if (!this.plugin.worlds.contains(((Player) sender).getWorld().getName())) {
        return true;
      }
      canSpawn = true;
      canLogout = true;
      canSuicide = true;
      canScorecheck = true;
      if (this.plugin.getPermissionManager().hasPermission((Player) sender, "MyZ.rank")) {
        canRank = true;
      }
    } else {
      canRank = true;
    }
    
    if (cmd.equals("mz")) {
      
      // Help is checked before any capability flag, so the console can use it too.
      if ((args.length == 1) && (args[0].equalsIgnoreCase("help"))) {
        for (String s : this.plugin.getConfig().getStringList("Messages.HELP")) {
          sender.sendMessage(Utils.color(s));
        }
        return true;
      }
      
      // The cast to Player holds because canScorecheck is only set for players. Each line reads
      // one column of the statistics table for the player's name.
      if ((canScorecheck) && (args.length == 1) && (args[0].equalsIgnoreCase("score"))) {
        if (this.plugin.isSql()) {
          Player p = (Player) sender;
          p.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.YOUR_SCORE")));
          p.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.ZOMBIE") + " " + this.plugin.getConfig().getString("Messages.INFO.KILLS")) + ": " + this.plugin.getSqlManager().get("statistics", p.getName(), "zombie_kills_career"));
          p.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.PIGMAN") + " " + this.plugin.getConfig().getString("Messages.INFO.KILLS")) + ": " + this.plugin.getSqlManager().get("statistics", p.getName(), "pigman_kills_career"));
          p.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.GIANT") + " " + this.plugin.getConfig().getString("Messages.INFO.KILLS")) + ": " + this.plugin.getSqlManager().get("statistics", p.getName(), "giant_kills_career"));
          p.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.PLAYER") + " " + this.plugin.getConfig().getString("Messages.INFO.KILLS")) + ": " + this.plugin.getSqlManager().get("statistics", p.getName(), "player_kills_career"));
          p.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.DEATHS")) + ": " + this.plugin.getSqlManager().get("statistics", p.getName(), "deaths"));
          p.sendMessage("");
        } else {
          sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.SQL_NEEDED")));
        }
        return true;
      }
      
      // Plain spawn is refused with TOO_FAR when Utils.hasSpawned reports the player has already
      // spawned.
      if ((canSpawn) && (args.length == 1) && (args[0].equalsIgnoreCase("spawn"))) {
        if (Utils.hasSpawned((Player) sender)) {
          sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.SPAWN.TOO_FAR")));
          return true;
        }
        Utils.spawnInWorld((Player) sender);
        return true;
      }
      
      // Numbered spawn is open to everyone when SQL is off, and otherwise only to ranks other than
      // USER. A USER falls through to the block below, which matches nothing for spawn and returns
      // true.
      if ((canSpawn) && (args.length == 2) && (args[0].equalsIgnoreCase("spawn")) && ((!this.plugin.isSql()) || (this.plugin.getSqlManager().getRank(sender.getName()) != RankType.USER))) {
        if (Utils.hasSpawned((Player) sender)) {
          sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.SPAWN.TOO_FAR")));
          return true;
        }
        try {
          int point = Integer.parseInt(args[1]);
          // The argument is 1-based. With 3 spawn points, 3 gives index 2 and is accepted, while 0
          // and 4 get the range message naming 1 & 3.
          if ((point - 1 < this.plugin.spawnPoints.size()) && (point - 1 >= 0)) {
            Utils.spawnInWorld((Player) sender, point);
          } else {
            sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.SPAWNPOINT_BETWEEN")) + " 1 & " + this.plugin.spawnPoints.size());
          }
        }
        catch (NumberFormatException e) {
          // Reached for non-numeric input such as "abc"; the raw argument is echoed ahead of the
          // message.
          sender.sendMessage(args[1] + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.NO_SPAWNPOINT")));
        }
        return true;
      }
      
      // Rank takes a player name and a number. Any exception out of rankPlayer, including a failed
      // number parse, is reported as RANK_FAILED.
      if ((canRank) && (args.length == 3) && (args[0].equalsIgnoreCase("rank"))) {
        if (this.plugin.isSql()) {
          try {
            rankPlayer(sender, args[1], args[2]);
          } catch (Exception exc) {
            sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.RANK_FAILED")));
          }
        } else {
          sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.SQL_NEEDED")));
        }
        return true;
      }
      
      // This block runs unless a player sent at least two arguments starting with bug. It handles
      // the remaining player subcommands and ends every unmatched input with true, so the
      // bug-report code below only ever sees a Player.
      if ((!(sender instanceof Player)) || (args.length < 2) || (!args[0].equalsIgnoreCase("bug"))) {
        if ((args.length == 1) && (args[0].equalsIgnoreCase("suicide")) && (canSuicide)) {
          // canSuicide is only set for players, which makes the cast safe to rely on; DeathManager
          // receives the cause SUICIDE.
          DeathManager.die((Player) sender, DeathCause.SUICIDE);
          return true;
        }
        if ((args.length == 1) && (args[0].equalsIgnoreCase("logout")) && (canLogout)) {
          if (this.plugin.isNpc()) {
            Utils.startLogout((Player) sender);
          } else {
            sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.NPC_NOT_ENABLED")));
          }
          return true;
        }
        
        // Giant toggling needs a player with MyZ.build; without that permission the command
        // returns with no message.
        if ((args.length == 1) && (args[0].equalsIgnoreCase("giant")) && ((sender instanceof Player))) {
          if (this.plugin.getPermissionManager().hasPermission((Player) sender, "MyZ.build")) {
            Player p = (Player) sender;
            
            // The spawn is stored at the player's block position raised by 6. The command toggles:
            // the first stored spawn within 30 blocks is removed, otherwise a new one is added.
            // Spawns in other worlds are skipped, because Location.distance throws across worlds.
            SerializableLocation sl = new SerializableLocation(new Location(p.getWorld(), p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ()).add(0.0D, 6.0D, 0.0D));
            SerializableLocation in = null;
            for (SerializableLocation sll : this.plugin.giantSpawns) {
              if (sll.getLocation().getWorld() == p.getWorld() && sll.getLocation().distance(sl.getLocation()) <= 30.0D) {
                in = sll;
                break;
              }
            }
            if (in == null) {
              // The message shows the player's own block coordinates, not the raised stored
              // height: standing at y 64 prints 64 while 70 is stored.
              p.sendMessage(ChatColor.YELLOW + "Added " + p.getLocation().getBlockX() + ", " + p.getLocation().getBlockY() + ", " + p.getLocation().getBlockZ());
              this.plugin.giantSpawns.add(sl);
            } else {
              p.sendMessage(ChatColor.YELLOW + "Removed " + in.getLocation().getBlockX() + ", " + in.getLocation().getBlockY() + ", " + in.getLocation().getBlockZ());
              this.plugin.giantSpawns.remove(in);
            }
          }
          return true;
        }
        return true;
      }
      
      // BUG REPORTING
      if ( this.plugin.getConfig().getString("Bugreport.USERNAME").equals("example@gmail.com") ) {
        sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.BUGREPORT.NOT_ENABLED")));
        return true;
      }
      Player p = (Player) sender;
      String report = "";
      
      // Joins every argument after bug with single spaces, and trim drops the trailing one, so
      // "bug door is stuck" becomes "door is stuck".
      for (int i = 1; i < args.length; i++) {
        report += args[i] + " ";
      }
      
      report = report.trim();
      
      long cur = System.currentTimeMillis();
      
      // bugReports maps a player name to the earliest time another report is accepted. A
      // first-time reporter is seeded with the current time so the check below passes.
      if (!this.plugin.bugReports.containsKey(p.getName())) {
        this.plugin.bugReports.put(p.getName(), cur);
      }
      // Operators skip the wait. Example: a report at time t stores t + 600000 ms. A try five
      // minutes later is refused, and one at exactly ten minutes passes because the test is <=.
      if ((this.plugin.bugReports.get(p.getName()) <= cur) || (p.isOp())) {
        // The sending credentials come from the Bugreport section of the config.
        BugReporter.sendEmail(p, this.plugin.getConfig().getString("Bugreport.USERNAME"), this.plugin.getConfig().getString("Bugreport.PASSWORD"), report);
        p.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.BUGREPORT.THANKS")));
        
        this.plugin.bugReports.put(p.getName(), cur + 600000L);
      } else {
        p.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.BUGREPORT.ALREADY_SENT")));
      }
    }
    return true;
  }
  
  /**
   * Sets a player's rank and its expiry in the gamestate table, then tells the sender today's date
   * and the length granted. The parse below can throw NumberFormatException, which onCommand turns
   * into RANK_FAILED.
   */
  @SuppressWarnings("deprecation")
  private void rankPlayer(CommandSender sender, String name, String rankArg)
  {
    int rank = Integer.parseInt(rankArg);
    // Ranks of 1 or below are ignored, with no message and no write.
    if (rank <= 1) {
      return;
    }
    // An online player is looked up first. Otherwise the name is resolved as an offline player,
    // and the same steps run in the else branch.
    Player p = Bukkit.getPlayer(name);
    if (p != null) {
      this.plugin.getSqlManager().set("gamestate", p.getName(), "rank", rank);
      
      Calendar cal = Calendar.getInstance();
      // MONTH is 0-based, hence the +1. For example, January prints as 1.
      sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.TODAY")) + " " + (cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR));
      
      int yrs = 0;
      int mths = 0;
      int days = 0;
      // Years, months and days come from Rank.<TYPE> in the config. A rank matching none of the
      // three cases keeps 0, 0, 0, so the stored expiry is the current moment.
      switch (RankType.valueOf(rank))
      {
      case SILVER: 
        yrs = this.plugin.getConfig().getInt("Rank.SILVER.YEARS");
        mths = this.plugin.getConfig().getInt("Rank.SILVER.MONTHS");
        days = this.plugin.getConfig().getInt("Rank.SILVER.DAYS");
        break;
      case GOLD: 
        yrs = this.plugin.getConfig().getInt("Rank.GOLD.YEARS");
        mths = this.plugin.getConfig().getInt("Rank.GOLD.MONTHS");
        days = this.plugin.getConfig().getInt("Rank.GOLD.DAYS");
        break;
      case PLATINUM: 
        yrs = this.plugin.getConfig().getInt("Rank.PLATINUM.YEARS");
        mths = this.plugin.getConfig().getInt("Rank.PLATINUM.MONTHS");
        days = this.plugin.getConfig().getInt("Rank.PLATINUM.DAYS");
      }
      // A YEARS value of -1 means the rank never expires: rank_expiry is set to null and the
      // months and days values are not used.
      if (yrs == -1) {
        sender.sendMessage(p.getName() + Utils.color(this.plugin.getConfig().getString("Messages.INFO.RANK_EXPIRE")) + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.NEVER")) + ".");
        this.plugin.getSqlManager().set("gamestate", p.getName(), "rank_expiry", null);
        return;
      }
      // Years, then months, then days (DAY_OF_YEAR) are added in that order. Calendar
      // clamps the day of month, so 31 January plus one month lands on the last day of February.
      cal.add(Calendar.YEAR, yrs);
      cal.add(Calendar.MONTH, mths);
      cal.add(Calendar.DAY_OF_YEAR, days);
      
      // The message repeats the configured amounts, not the computed date. Example: years 0,
      // months 1 and days 15 prints 15 days, 1 months and 0 years.
      sender.sendMessage(p.getName() + Utils.color(this.plugin.getConfig().getString("Messages.INFO.RANK_EXPIRE")) + " " + days + " days, " + mths + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.MONTHS")) + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.AND")) + " " + yrs + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.YEARS")) + ".");
      // Converted from the calendar's milliseconds to java.sql.Date for the rank_expiry column.
      Date d = new Date(cal.getTimeInMillis());
      
      this.plugin.getSqlManager().set("gamestate", p.getName(), "rank_expiry", d);
    } else {
      OfflinePlayer op = Bukkit.getOfflinePlayer(name);
      // Same steps as the online branch, keyed by the offline player's name.
      if (op != null) {
        this.plugin.getSqlManager().set("gamestate", op.getName(), "rank", rank);
        
        Calendar cal = Calendar.getInstance();
        sender.sendMessage(Utils.color(this.plugin.getConfig().getString("Messages.INFO.TODAY")) + " " + (cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR));
        
        int yrs = 0;
        int mths = 0;
        int days = 0;
        switch (RankType.valueOf(rank))
        {
        case SILVER: 
          yrs = this.plugin.getConfig().getInt("Rank.SILVER.YEARS");
          mths = this.plugin.getConfig().getInt("Rank.SILVER.MONTHS");
          days = this.plugin.getConfig().getInt("Rank.SILVER.DAYS");
          break;
        case GOLD: 
          yrs = this.plugin.getConfig().getInt("Rank.GOLD.YEARS");
          mths = this.plugin.getConfig().getInt("Rank.GOLD.MONTHS");
          days = this.plugin.getConfig().getInt("Rank.GOLD.DAYS");
          break;
        case PLATINUM: 
          yrs = this.plugin.getConfig().getInt("Rank.PLATINUM.YEARS");
          mths = this.plugin.getConfig().getInt("Rank.PLATINUM.MONTHS");
          days = this.plugin.getConfig().getInt("Rank.PLATINUM.DAYS");
        }
        if (yrs == -1) {
          sender.sendMessage(op.getName() + Utils.color(this.plugin.getConfig().getString("Messages.INFO.RANK_EXPIRE")) + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.NEVER")) + ".");
          this.plugin.getSqlManager().set("gamestate", op.getName(), "rank_expiry", null);
          return;
        }
        cal.add(Calendar.YEAR, yrs);
        cal.add(Calendar.MONTH, mths);
        cal.add(Calendar.DAY_OF_YEAR, days);
        
        sender.sendMessage(op.getName() + Utils.color(this.plugin.getConfig().getString("Messages.INFO.RANK_EXPIRE")) + " " + days + " days, " + mths + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.MONTHS")) + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.AND")) + " " + yrs + " " + Utils.color(this.plugin.getConfig().getString("Messages.INFO.YEARS")) + ".");
        Date d = new Date(cal.getTimeInMillis());
        
        this.plugin.getSqlManager().set("gamestate", op.getName(), "rank_expiry", d);
      }
    }
  }
}
