package com.telbevik.gmail.Alias;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AliasPlugin extends JavaPlugin implements Listener {

    protected Map<String, Command> replacements = new HashMap<String, Command>();
    /**
     * Per-player aliases, keyed by lowercased player name; inner maps use the same "/alias" keys
     * as replacements.
     */
    protected Map<String, Map<String, Command>> personal_replacements = new HashMap<String, Map<String, Command>>();

    /**
     * Characters that loadCommand escapes with a backslash when it builds a Command's regex.
     */
    protected final static char[] regexOperators = new char[]{
            '.', '*', '+', '-', '?', '{', '}', '[', ']', '(', ')', '|', '^', '$'
    };

    protected FilenameFilter ymlFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(".yml");
        }
    };

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists, so loadReplacements sees the defaults
        // on first run.
        saveDefaultConfig();
        loadReplacements();
        this.getServer().getPluginManager().registerEvents(this, this);
        this.getCommand("cadd").setExecutor(new Add(this));
        this.getCommand("cremove").setExecutor(new Remove(this));

        enableMetrics();
    }

    private void enableMetrics() {
        try {
            // A failure to start metrics is ignored so the plugin still enables.
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
        }
    }

    public void loadReplacements() {
        boolean verbose = getConfig().getBoolean("verbose");

        final Object obj = getConfig().get("Commands");
        // A missing or non-section Commands value yields null and the global load is skipped.
        MemorySection commandList = (MemorySection) (obj instanceof MemorySection ? obj : null);

        if (commandList != null) {
            // Entries are merged, not replaced; reloadReplacements clears the map first for a
            // fresh load.
            this.replacements.putAll(loadCommands(commandList));
        }
        File[] userFiles = new File(getDataFolder(), "users").listFiles(ymlFilter);
        if (userFiles != null) {
            for (File f : userFiles) {
                // The filter guarantees a ".yml" suffix, so the base name, e.g. "steve" from
                // "steve.yml", is passed on.
                loadReplacements(f.getName().substring(0, f.getName().lastIndexOf('.')));
            }
        }
        if (verbose) {
            for (Map.Entry<String, AliasPlugin.Command> e : replacements.entrySet()) {
                getLogger().info(String.format("Using /%s as an alias for /%s", e.getKey(), e.getValue().command));
            }
            for (Map.Entry<String, Map<String, AliasPlugin.Command>> e : personal_replacements.entrySet()) {
                for (Map.Entry<String, AliasPlugin.Command> entry : e.getValue().entrySet()) {
                    getLogger().info(String.format("User %s is using /%s as an alias for /%s", e.getKey(), entry.getKey(), entry.getValue().command));
                }
            }
        }
    }

    public void loadReplacements(final String name) {
        final Object obj = YamlConfiguration.loadConfiguration(new File(getDataFolder() + File.separator + "users" + File.separator + name + ".yml")).get("Commands");
        MemorySection commandList = (MemorySection) (obj instanceof MemorySection ? obj : null);
        if (commandList != null) {
            // The file is read under the name as given but stored under the lowercased name; an
            // existing map is merged into.
            if (personal_replacements.get(name.toLowerCase()) == null) {
                this.personal_replacements.put(name.toLowerCase(), loadCommands(commandList));
            } else {
                this.personal_replacements.get(name.toLowerCase()).putAll(loadCommands(commandList));
            }
        }
    }

    public void reloadReplacements() {
        // Only the global map is cleared; personal maps are merged again on reload.
        replacements.clear();
        loadReplacements();
    }

    public void reloadReplacements(String name) {
        // When the player has a map, the full load runs for every alias, not just this player's.
        if (personal_replacements.containsKey(name))
            loadReplacements();
    }

    /**
     * Deep keys are read so dotted aliases, stored by YAML as nested sections, are found by full
     * path; the sections themselves hold no command and are skipped. Returns null for a null
     * section.
     */
    protected static Map<String, AliasPlugin.Command> loadCommands(final MemorySection commandList) {
        Map<String, AliasPlugin.Command> commands = null;
        if (commandList != null) {
            commands = new HashMap<String, AliasPlugin.Command>();
            for (String cmd : commandList.getKeys(true)) {
                String replacement = commandList.getString(cmd);
                if (replacement != null) {
                    // Example: key "home" with value "tp 0 64 0" becomes "/home" mapping to a
                    // Command whose text is "/tp 0 64 0".
                    commands.put("/" + cmd.toLowerCase(), AliasPlugin.loadCommand(cmd, replacement));
                }
            }
        }
        return commands;
    }

    protected static Command loadCommand(String cmd, String replacement) {
        // Escapes each operator character and lowercases the rest, e.g. "a.b" gives "/a\.b".
        String cmdRegex = "/";
        for (char c : cmd.toCharArray()) {
            for (char r : AliasPlugin.regexOperators) {
                if (c == r) {
                    cmdRegex += "\\";
                    break;
                }
            }
            cmdRegex += Character.toLowerCase(c);
        }
        return new Command(cmdRegex, "/" + replacement);
    }

    @EventHandler
    protected void onPreprocess(PlayerCommandPreprocessEvent e) {
        // The line is lowercased to match the map keys; arguments keep their case.
        String line = e.getMessage().toLowerCase();
        // The player's own map is looked in first, then the global one. In each the longest alias
        // the line starts with, followed by a space or the end, wins; the words after it are the
        // arguments.
        for (Map<String, Command> replacementMap : Arrays.asList(personal_replacements.get(e.getPlayer().getName().toLowerCase()), replacements)) {
            // Each pass drops the last word; a null map, for a player with no aliases, is skipped.
            // Example: "/my home now" tries "/my home now", then "/my home", which matches,
            // leaving args ["now"].
            for (String cmd = line; replacementMap != null; cmd = cmd.substring(0, cmd.lastIndexOf(' '))) {
                Command c = replacementMap.get(cmd);
                if (c != null) {
                    // Words come from the original message so arguments keep their case; the first
                    // words, as many as the alias has, are dropped.
                    String[] words = e.getMessage().split(" ");
                    e.setMessage(processCommand(e.getPlayer(), cmd, Arrays.copyOfRange(words, cmd.split(" ").length, words.length), c));
                    return;
                }
                // A single-word line with no match ends the search in this map.
                if (cmd.lastIndexOf(' ') < 0) break;
            }
        }
    }

    String processCommand(Player player, String command, String[] args, Command replacement) {
        // This command matches the current command
        String newCmd = replacement.command
                .replaceAll("\\$player", player.getName())
                .replaceAll("\\$world", player.getWorld().getName())
                .replaceAll("\\$location", String.format("%d, %d, %d",
                        player.getLocation().getBlockX(),
                        player.getLocation().getBlockY(),
                        player.getLocation().getBlockZ()));
        int lastUsedArg = -1;
        // Arguments fill $arg0, $arg1 and so on in order, stopping at the first index absent from
        // the text; the rest are appended. Example: "/tp $arg0 spawn" with args ["bob", "x"] gives
        // "/tp bob spawn x".
        for (int i = 0; i < (args == null ? 0 : args.length) && newCmd.contains("$arg" + i); i++) {
            lastUsedArg = i;
            newCmd = newCmd.replaceAll("\\$arg" + i, Matcher.quoteReplacement(args[i]));
        }

        for (int j = lastUsedArg + 1; j < (args == null ? 0 : args.length); j++) {
            newCmd += " " + args[j];
        }
        return newCmd;
    }

    /**
     * One alias: regex is the escaped, lowercased alias with a leading slash; command is the
     * replacement text with a leading slash, which processCommand reads.
     */
    protected static class Command {
        public String regex;
        public String command;

        Command(String regex, String command) {
            this.regex = regex;
            this.command = command;
        }
    }

    private final class PersonalCommand {
        public String regex;
        public String command;
        public String replacement;

        PersonalCommand(String regex, String command, String replacement) {
            this.regex = regex;
            this.command = command;
            this.replacement = replacement;
        }
    }
}
