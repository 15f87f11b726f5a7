// Stand-in server: runs PlayerWarps in memory, since a real Minecraft server can't be had here.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * An offline player: the name of the Player once one with this UUID exists (the same String
 * object), otherwise the name it was asked by. Equal to any OfflinePlayer with the same UUID.
 */
public class StandInOfflinePlayer implements OfflinePlayer {
    private final StandInServer server;
    private final UUID uuid;
    private final String askedName;

    StandInOfflinePlayer(StandInServer server, UUID uuid, String askedName) {
        this.server = server;
        this.uuid = uuid;
        this.askedName = askedName;
    }

    private Player known() {
        return server.knownPlayer(uuid);
    }

    @Override
    public String getName() {
        Player p = known();
        return p != null ? p.getName() : askedName;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPlayedBefore() {
        Player p = known();
        return p != null && p.hasPlayedBefore();
    }

    @Override
    public boolean isOnline() {
        Player p = known();
        return p != null && p.isOnline();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer && uuid.equals(((OfflinePlayer) o).getUniqueId());
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return "OfflinePlayer{" + getName() + "}";
    }
}
