// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin: the server calls init, then onEnable at start and onDisable at stop. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /** Stand-in only: called by the server once, before onEnable. */
    public final void init(Server newServer, PluginDescriptionFile desc, File folder) {
        this.server = newServer;
        this.description = desc;
        this.dataFolder = folder;
        final String prefix = "[" + desc.getName() + "] ";
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println(prefix + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        for (Map.Entry<String, Map<String, Object>> e : desc.getCommands().entrySet()) {
            PluginCommand cmd = new PluginCommand(e.getKey(), this);
            Object usage = e.getValue().get("usage");
            if (usage != null) {
                cmd.setUsage(String.valueOf(usage));
            }
            Object aliases = e.getValue().get("aliases");
            List<String> list = new ArrayList<>();
            if (aliases instanceof List) {
                for (Object a : (List<?>) aliases) {
                    list.add(String.valueOf(a));
                }
            } else if (aliases != null) {
                list.add(String.valueOf(aliases));
            }
            cmd.setAliases(list);
            commands.put(e.getKey().toLowerCase(), cmd);
        }
    }

    /** Stand-in only: the commands this plugin declares. */
    public final List<PluginCommand> getCommands() {
        return new ArrayList<>(commands.values());
    }

    public PluginCommand getCommand(String name) {
        // Only a declared name matches here; Bukkit's getCommand also finds a command by its
        // alias.
        return commands.get(name.toLowerCase());
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Stand-in only: set by the server around onEnable and onDisable. */
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /** Copies a resource from the plugin's classpath into the data folder. */
    public void saveResource(String name, boolean replace) {
        File out = new File(dataFolder, name);
        if (out.exists() && !replace) {
            // An existing file is kept silently here; Bukkit keeps it too but logs a warning.
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().severe("Could not save " + name + ": " + e);
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    /**
     * Does nothing here; Bukkit writes the loaded config to config.yml in the data folder.
     */
    public void saveConfig() {
    }

    /**
     * Does nothing here; Bukkit reads config.yml again.
     */
    public void reloadConfig() {
    }
}
