package str.playerwarps.util;

import org.bukkit.Location;

/**
 * A rectangle of block columns: the callers pass a warp's zone or its spawn room's safe zone as
 * two X and two Z bounds, in either order. Height does not count.
 */
public class Zone {

    /**
     * True when the location's block X lies between x1 and x2 and its block Z between z1 and z2,
     * both ends included.
     */
    public static boolean contains(Location loc, int x1, int x2, int z1, int z2) {
        int x = loc.getBlockX();
        int z = loc.getBlockZ();
        return x >= Math.min(x1, x2) && x <= Math.max(x1, x2) && z >= Math.min(z1, z2) && z <= Math.max(z1, z2);
    }
}
