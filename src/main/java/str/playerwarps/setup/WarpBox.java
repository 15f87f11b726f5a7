package str.playerwarps.setup;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

import str.playerwarps.util.Utils;

/**
 * Builds a warp's box and judges a builder's block edits in it.
 *
 * The layout, from the box's origin O:
 * - the warp room, room[] (x, y, z) from O, walled with the wall material and filled with the
 *   inside material; floor[] (x, y, z) of ground fills it from one block in, its top layer made of
 *   the top material.
 * - the spawn room, spawnRoom[] around the entry point that WorldListener saves (O + 24.5, 15,
 *   -2.5): centred on the entry's X, its floor just under the entry, standing against the warp
 *   room's wall at Z = O's Z. With the sizes WorldListener passes, its inside is X + 21 to X + 27,
 *   Z -6 to -2, the safe zone that PlayerListener computes.
 * - doorway[] is the opening from the spawn room into the warp room: doorway[0] wide and
 *   doorway[1] high, centred in the spawn room and starting on its floor, through both rooms'
 *   walls and doorway[2] blocks further into the warp room.
 * - panelOffset[] places the panel (the beacon) at the spawn room's corner plus panelOffset[]:
 *   with {7, 1, 6}, on the floor at the opening's edge, within reach of the entry point.
 * - the light material takes the centre block of each room's ceiling.
 */
public class WarpBox implements Listener {

    /** What WorldListener.createWarp builds, which testForWarpWalls judges. */
    private static final double[] ENTRY = { 24.5, 15, -2.5 };
    private static final int[] ROOM = { 49, 58, 49 };
    private static final int[] SPAWN_ROOM = { 9, 8, 7 };
    private static final int[] OPENING = { 7, 6, 0 };

    private final Random random = new Random();

    public void generateCube(Location origin, int[] room, int[] spawnRoom, int[] doorway, int[] floor, int[] panelOffset,
            Material wall, Material light, Material inside, Material top, Material ground, Material panel) {
        World w = origin.getWorld();
        int[] o = { origin.getBlockX(), origin.getBlockY(), origin.getBlockZ() };
        int[] s = spawnCorner(o, spawnRoom);
        for (int[] box : new int[][] { box(o, room), box(s, spawnRoom) }) {
            fill(w, box, wall);
            fill(w, inset(box), inside);
            w.getBlockAt(box[0] + box[3] / 2, box[1] + box[4] - 1, box[2] + box[5] / 2).setType(light);
        }
        fill(w, new int[] { o[0] + 1, o[1] + 1, o[2] + 1, floor[0], floor[1] - 1, floor[2] }, ground);
        fill(w, new int[] { o[0] + 1, o[1] + floor[1], o[2] + 1, floor[0], 1, floor[2] }, top);
        fill(w, opening(o, s, spawnRoom, doorway), inside);
        w.getBlockAt(s[0] + panelOffset[0], s[1] + panelOffset[1], s[2] + panelOffset[2]).setType(panel);
    }

    /**
     * Rebuilds the walls and ceiling of the room whose array is given (room[] or spawnRoom[]; the
     * other is empty), each block one of blocks, each equally likely. What stands inside, the
     * floor, the opening and the ceiling's light stay as they are.
     */
    public void generateWalls(Location origin, int[] room, int[] spawnRoom, int[] doorway, int[] floor, int[] panelOffset,
            ItemStack[] blocks, Material light, Material inside, Material top, Material ground, Material panel) {
        World w = origin.getWorld();
        int[] o = { origin.getBlockX(), origin.getBlockY(), origin.getBlockZ() };
        int[] s = spawnCorner(o, spawnRoom.length > 0 ? spawnRoom : SPAWN_ROOM);
        int[] box = room.length > 0 ? box(o, room) : box(s, spawnRoom);
        int[] opening = opening(o, s, spawnRoom.length > 0 ? spawnRoom : SPAWN_ROOM, doorway);
        for (int x = box[0]; x < box[0] + box[3]; x++) {
            for (int y = box[1] + 1; y < box[1] + box[4]; y++) {
                for (int z = box[2]; z < box[2] + box[5]; z++) {
                    boolean lamp = x == box[0] + box[3] / 2 && y == box[1] + box[4] - 1 && z == box[2] + box[5] / 2;
                    if (!within(x, y, z, inset(box)) && !lamp && !within(x, y, z, opening)) {
                        ItemStack block = blocks[random.nextInt(blocks.length)];
                        Block b = w.getBlockAt(x, y, z);
                        b.setType(block.getType());
                        b.setData((byte) block.getDurability());
                    }
                }
            }
        }
    }

    /**
     * Judges a block of the player's own warp: "Disallow" for either room's walls (and anything
     * outside the rooms), "SafeZone" inside the spawn room and its opening, "Allow" inside the
     * warp room. WarpBlockListener compares the answer with ==, so these are the literals.
     */
    public String testForWarpWalls(Player p, Block b) {
        Location origin = Utils.getPlayerWarpLocation(p.getUniqueId().toString()).subtract(ENTRY[0], ENTRY[1], ENTRY[2]);
        int[] o = { origin.getBlockX(), origin.getBlockY(), origin.getBlockZ() };
        int[] s = spawnCorner(o, SPAWN_ROOM);
        int[] spawn = box(s, SPAWN_ROOM);
        if (within(b.getX(), b.getY(), b.getZ(), opening(o, s, SPAWN_ROOM, OPENING))) {
            return "SafeZone";
        }
        if (within(b.getX(), b.getY(), b.getZ(), spawn)) {
            return within(b.getX(), b.getY(), b.getZ(), inset(spawn)) ? "SafeZone" : "Disallow";
        }
        if (within(b.getX(), b.getY(), b.getZ(), inset(box(o, ROOM)))) {
            return "Allow";
        }
        return "Disallow";
    }

    /** The spawn room's lowest corner: centred on the entry's X, floor under it, against Z = O's Z. */
    private static int[] spawnCorner(int[] o, int[] spawnRoom) {
        return new int[] { o[0] + (int) ENTRY[0] - spawnRoom[0] / 2, o[1] + (int) ENTRY[1] - 1, o[2] - spawnRoom[2] };
    }

    /** The opening's box: from the spawn room's wall through the warp room's and doorway[2] on. */
    private static int[] opening(int[] o, int[] s, int[] spawnRoom, int[] doorway) {
        int z = s[2] + spawnRoom[2] - 1;
        return new int[] { s[0] + (spawnRoom[0] - doorway[0]) / 2, s[1] + 1, z, doorway[0], doorway[1],
                o[2] + doorway[2] - z + 1 };
    }

    /** A box: its lowest corner, then its size. */
    private static int[] box(int[] corner, int[] size) {
        return new int[] { corner[0], corner[1], corner[2], size[0], size[1], size[2] };
    }

    /** The box less one block on every side. */
    private static int[] inset(int[] box) {
        return new int[] { box[0] + 1, box[1] + 1, box[2] + 1, box[3] - 2, box[4] - 2, box[5] - 2 };
    }

    private static boolean within(int x, int y, int z, int[] box) {
        return x >= box[0] && x < box[0] + box[3] && y >= box[1] && y < box[1] + box[4] && z >= box[2] && z < box[2] + box[5];
    }

    private static void fill(World w, int[] box, Material m) {
        for (int x = box[0]; x < box[0] + box[3]; x++) {
            for (int y = box[1]; y < box[1] + box[4]; y++) {
                for (int z = box[2]; z < box[2] + box[5]; z++) {
                    w.getBlockAt(x, y, z).setType(m);
                }
            }
        }
    }
}
