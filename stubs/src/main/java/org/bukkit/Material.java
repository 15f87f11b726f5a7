// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit;

/** The materials that PlayerWarps, its data.yml and the tries use, with the few properties it asks. */
public enum Material {
    // name(block, solid, transparent, gravity)
    AIR(true, false, true, false),
    STONE(true, true, false, false),
    GRASS(true, true, false, false),
    DIRT(true, true, false, false),
    COBBLESTONE(true, true, false, false),
    WOOD(true, true, false, false),
    BEDROCK(true, true, false, false),
    WATER(true, false, false, false),
    LAVA(true, false, false, false),
    SAND(true, true, false, true),
    GRAVEL(true, true, false, true),
    LOG(true, true, false, false),
    LEAVES(true, true, false, false),
    LEAVES_2(true, true, false, false),
    GLASS(true, true, false, false),
    LAPIS_BLOCK(true, true, false, false),
    WOOL(true, true, false, false),
    BRICK(true, true, false, false),
    TNT(true, true, false, false),
    TORCH(true, false, true, false),
    CHEST(true, true, false, false),
    TRAPPED_CHEST(true, true, false, false),
    ENDER_CHEST(true, true, false, false),
    GLOWSTONE(true, true, false, false),
    STAINED_GLASS(true, true, false, false),
    STAINED_GLASS_PANE(true, true, false, false),
    REDSTONE_LAMP_OFF(true, true, false, false),
    BEACON(true, true, false, false),
    BED_BLOCK(true, true, false, false),
    BED(false, false, false, false),
    WATER_BUCKET(false, false, false, false),
    LAVA_BUCKET(false, false, false, false),
    BUCKET(false, false, false, false),
    BOOK_AND_QUILL(false, false, false, false),
    EMPTY_MAP(false, false, false, false),
    PAPER(false, false, false, false),
    SKULL_ITEM(false, false, false, false),
    BOW(false, false, false, false),
    ARROW(false, false, false, false),
    DIAMOND_SWORD(false, false, false, false),
    APPLE(false, false, false, false);

    private final boolean block;
    private final boolean solid;
    private final boolean transparent;
    private final boolean gravity;

    Material(boolean block, boolean solid, boolean transparent, boolean gravity) {
        this.block = block;
        this.solid = solid;
        this.transparent = transparent;
        this.gravity = gravity;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean hasGravity() {
        return gravity;
    }

    /** The material of that name (case ignored), or null when there is none. */
    public static Material getMaterial(String name) {
        if (name == null) {
            return null;
        }
        try {
            // Bukkit's getMaterial looks the name up exactly as given and leaves trimming and
            // upper-casing to matchMaterial; this stub does both here, so " dirt " finds DIRT
            // instead of null.
            return valueOf(name.trim().toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
