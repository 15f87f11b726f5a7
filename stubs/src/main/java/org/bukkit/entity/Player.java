// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A player, one object per name for the server's whole run (kept across quit and join).
 * Equal to any OfflinePlayer with the same UUID. Messages it receives are printed "[Name] text".
 */
public class Player extends Entity implements OfflinePlayer, InventoryHolder {
    private final String name;
    private boolean online;
    private boolean playedBefore;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private final List<PotionEffect> potionEffects = new ArrayList<>();
    private Scoreboard scoreboard;
    private final PlayerInventory inventory;
    private final Inventory crafting;
    private Inventory openGui;
    private final Spigot spigot = new Spigot();

    public Player(String name, Location spawn) {
        super(offlineUuid(name), spawn);
        this.name = name;
        this.inventory = new PlayerInventory(this);
        this.crafting = new Inventory(this, 5, "Crafting");
    }

    /** The UUID an offline-mode server gives this name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Always the same String object. */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Set by the server on join and quit. */
    public void setOnline(boolean nowOnline) {
        this.online = nowOnline;
        if (nowOnline) {
            playedBefore = true;
        }
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public void sendMessage(String message) {
        if (online && message != null) {
            for (String line : message.split("\n", -1)) {
                System.out.println("[" + name + "] " + line);
            }
        }
    }

    @Override
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    /** Grants one permission node (the console's perm line). */
    public void addPermission(String node) {
        permissions.add(node);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        this.op = value;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
        if (mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR) {
            allowFlight = true;
        } else {
            allowFlight = false;
            flying = false;
        }
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allow) {
        this.allowFlight = allow;
        if (!allow) {
            flying = false;
        }
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean value) {
        this.flying = value;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(potionEffects);
    }

    public void removePotionEffect(PotionEffectType type) {
        potionEffects.removeIf(e -> e.getType() == type);
    }

    public Scoreboard getScoreboard() {
        if (scoreboard == null) {
            scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        }
        return scoreboard;
    }

    public void setScoreboard(Scoreboard board) {
        this.scoreboard = board;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The stack in the held slot (the stored object), or an AIR stack when that slot is empty. */
    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    /** Never null: the open GUI over the player's inventory, or the crafting slots over it. */
    public InventoryView getOpenInventory() {
        return new InventoryView(openGui != null ? openGui : crafting, inventory, this);
    }

    /** True while a GUI (not the player's own inventory) is open. */
    public boolean hasGuiOpen() {
        return openGui != null;
    }

    /** Closes a GUI that is open (InventoryCloseEvent), then opens this one. */
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        this.openGui = inv;
        return getOpenInventory();
    }

    /** Fires InventoryCloseEvent only while a GUI is open. */
    public void closeInventory() {
        if (openGui == null) {
            return;
        }
        InventoryView view = getOpenInventory();
        openGui = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    /** Sends the text as chat; text starting with "/" runs as a command. */
    public void chat(String message) {
        ((standin.StandInServer) Bukkit.getServer()).chat(this, message);
    }

    public boolean performCommand(String command) {
        return Bukkit.dispatchCommand(this, command);
    }

    public Spigot spigot() {
        return spigot;
    }

    /** Spigot's extra messaging: prints the plain text, and a RUN_COMMAND click as " [click: cmd]". */
    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            if (!online) {
                return;
            }
            StringBuilder text = new StringBuilder();
            String click = null;
            for (BaseComponent c : components) {
                text.append(c.toPlainText());
                click = findClick(c, click);
            }
            String line = text.toString();
            if (click != null) {
                line += " [click: " + click + "]";
            }
            Player.this.sendMessage(line);
        }

        private String findClick(BaseComponent c, String found) {
            if (found != null) {
                return found;
            }
            ClickEvent ev = c.getClickEvent();
            if (ev != null && ev.getAction() == ClickEvent.Action.RUN_COMMAND) {
                return ev.getValue();
            }
            if (c.getExtra() != null) {
                for (BaseComponent child : c.getExtra()) {
                    found = findClick(child, found);
                }
            }
            return found;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer && getUniqueId().equals(((OfflinePlayer) o).getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    @Override
    public String toString() {
        return "Player{" + name + "}";
    }
}
