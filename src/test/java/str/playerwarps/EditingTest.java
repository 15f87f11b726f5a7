/*
 * These tests drive the server with run() scripts, then read back chat output, player views,
 * sidebars, world blocks and data.yml. They cover redeeming WarpCreate blocks, punishing a copied
 * block, the control panel with its timed edit session, the two wall editors, the ten-line
 * history, and how a session ends. The block coordinates follow from Alex's warp origin at (-5000,
 * 0, 0).
 */
package str.playerwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Redeeming WarpCreate blocks, the control panel, edit sessions and the wall editors. */
class EditingTest extends ServerTest {

    /**
     * Prefix of the block query in the warp world; assertBlock appends the coordinates.
     */
    static final String WORLD = "block PlayerWarps-World ";

    /** The AntiDupe id of the WarpCreate block in Alex's inventory. */
    String antiDupe() {
        // Takes the first AntiDupe id shown, which is enough while Alex holds one block.
        Matcher m = Pattern.compile("AntiDupe=(\\w+)").matcher(run("look Alex"));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Checks every coordinate given and names the failing one in the message.
     */
    void assertBlock(String type, String... xyz) {
        for (String at : xyz) {
            assertTrue(run(WORLD + at).endsWith(": " + type + " data 0"), at);
        }
    }

    @Test
    void redeemingABlockCreatesTheWarpAddsTimeAndRecordsItsId() {
        run("join Alex", "warpcreateblock giveBlock 10 m Alex");
        String id = antiDupe();
        String out = run("as Alex hold 0", "as Alex use");
        assertTrue(out.contains("[Alex] Warp Create ID: " + id + "."), out);
        assertTrue(out.contains("created and added 10m of edit time"), out);
        assertEquals(-4975.5, data().getDouble("Warps-Created-By." + uuid("Alex") + ".xb"));
        assertEquals(600, data().getInt("Warp-Edit-Time." + uuid("Alex")));
        // The redeemed id is marked used, so a copy of this block can be caught later.
        assertTrue(data().getBoolean("Used-Warp-Blocks." + id));
        assertFalse(run("look Alex").contains("LAPIS_BLOCK"));

        // A second block (its own id) on the existing warp adds its time to the bank.
        run("warpcreateblock giveBlock 2 m Alex");
        out = run("as Alex use");
        assertTrue(out.contains("successfully added 2m of edit time"), out);
        // 600 + 120 = 720 seconds.
        assertEquals(720, data().getInt("Warp-Edit-Time." + uuid("Alex")));
        assertFalse(run("look Alex").contains("LAPIS_BLOCK"));
    }

    @Test
    void aCopyOfARedeemedBlockIsTakenAwayAndPunished() {
        // A creative middle-click copies the block; the copy waits on the ground while the first
        // is redeemed (which takes every equal stack), then comes back.
        run("join Alex", "warpcreateblock giveBlock 10 m Alex", "gamemode creative Alex", "as Alex clone 5",
                "as Alex hold 1", "as Alex drop", "gamemode survival Alex", "as Alex hold 0", "as Alex use", "as Alex pickup");
        String id = antiDupe();
        String out = run("as Alex use");
        // The copy carries the redeemed id, so using it kicks Alex without printing the redeem
        // line and without adding time.
        assertTrue(out.contains("Kicked Alex: Duped WarpCreate " + id), out);
        assertFalse(out.contains("ID: "), out);
        assertFalse(run("look Alex").contains("LAPIS_BLOCK"));
        assertEquals(600, data().getInt("Warp-Edit-Time." + uuid("Alex")));
    }

    @Test
    void controlPanelShowsTheWarpAndStartsAndStopsAnEditSession() {
        // 3605 s shows as 1h0m5s.
        createWarp("3605 s");
        String panel = run("as Alex /pw Alex", "as Alex use " + BEACON, "look Alex");
        assertTrue(panel.contains("\"Status: Unapproved\", \"Banked Edit Time: 1h0m5s\""), panel);
        assertTrue(panel.contains("\"1) (+3605s) "), panel);

        // Slot 16 starts the session: creative mode and a sidebar counting down. It reads 1h0m4s
        // after one tick and 1h0m2s after 40 more.
        String look = run("as Alex click 16", "tick 1", "look Alex");
        assertTrue(look.contains(", CREATIVE,"), look);
        assertTrue(look.contains("Alex sidebar \"PlayerWarps\""), look);
        assertTrue(look.contains("Alex sidebar 6:  * 1h0m4s"), look);
        assertTrue(run("tick 40", "look Alex").contains("Alex sidebar 6:  * 1h0m2s"));

        // Stop Editing: the next second of the timer ends the session and banks what is left.
        look = run("as Alex use " + BEACON, "as Alex click 16", "tick 20", "look Alex");
        assertTrue(look.contains(", SURVIVAL,"), look);
        assertTrue(look.contains("Alex sidebar: none"), look);
        // The counter ran 3605, 3604, 3602, and stopping lands on the next second, banking 3601.
        assertEquals(3601, data().getInt("Warp-Edit-Time." + uuid("Alex")));
        assertEquals("false", data().getString("Warps-Created-By." + uuid("Alex") + ".Building"));
    }

    @Test
    void wallEditorsRebuildEachRoomFromThePickedBlocks() {
        createWarp("10 m");
        startEditing();
        // Slot 14 opens the warp-room editor. Bedrock (slot 37) is refused, stone (36) joins the
        // glass, and clicking the glass (19) leaves stone alone.
        run("give Alex STONE", "give Alex BEDROCK", "as Alex use " + BEACON, "as Alex click 14");
        assertTrue(run("as Alex click 37").contains("You cannot use this item as a wall."));
        String view = run("as Alex click 36", "look Alex");
        assertTrue(view.contains("Alex view 19: GLASS") && view.contains("Alex view 20: STONE"), view);
        view = run("as Alex click 19", "look Alex");
        assertTrue(view.contains("Alex view 19: STONE") && !view.contains("Alex view 20:"), view);
        String out = run("as Alex close", "tick 1");
        assertTrue(out.contains("Warp room walls have been updated!"), out);
        assertTrue(run("look Alex").contains("Alex view \"Warp Create: Control Panel\""));
        // With origin (-5000, 0, 0) and room {49, 58, 49}, these blocks sit on the X = -5000 and
        // -4952 walls, the Y = 57 ceiling, and the Z = 48 and 0 walls.
        assertBlock("STONE", "-5000 30 20", "-4952 5 20", "-4990 57 20", "-4990 30 48", "-4960 30 0");
        // The spawn room's walls and the Y = 0 floor, which generateWalls skips, stay glass.
        assertBlock("GLASS", "-4980 17 -4", "-4976 17 -7", "-4990 0 20");

        // Slot 12 opens the spawn-room editor, and the same picks make it stone.
        run("as Alex click 12", "as Alex click 36", "as Alex click 19", "as Alex close");
        assertTrue(run("tick 1").contains("Spawn room walls have been updated!"));
        // Spawn-room corner (-4980, 14, -7) and size {9, 8, 7} put these on its X, Z and ceiling
        // faces; (-4978, 21, -5) is off the ceiling's centre lamp.
        assertBlock("STONE", "-4980 17 -4", "-4972 18 -3", "-4976 17 -7", "-4978 21 -5");
        // This block is inside the spawn room, so rebuilding the walls leaves it alone.
        assertBlock("AIR", "-4976 17 -4");
    }

    @Test
    void historyKeepsTheTenNewestAndCreatesAddToTheBank() {
        createWarp("90000 s");
        // The ten grants add 1 + 2 + ... + 10 = 55 seconds to the 90000.
        for (int i = 1; i <= 10; i++) {
            run("as Staff /warpcreate create " + i + " s Alex");
        }
        String panel = run("as Alex /pw Alex", "as Alex use " + BEACON, "look Alex");
        // 90055 s: one day, one hour, zero minutes, 55 seconds.
        assertTrue(panel.contains("\"Banked Edit Time: 1d1h0m55s\""), panel);
        // The newest entry is first; the first +90000s entry has fallen off the ten kept.
        assertTrue(panel.contains("\"1) (+10s) "), panel);
        assertTrue(panel.contains("\"10) (+1s) "), panel);
        assertFalse(panel.contains("+90000s"), panel);
        assertEquals(10, data().getStringList("Warp-Edit-Transactions." + uuid("Alex")).size());
    }

    @Test
    void aSessionEndsWhenItsTimeRunsOutAndWhenTheWarpIsDeleted() {
        createWarp("2 s");
        assertTrue(startEditing().contains("edit your warp with 2s remaining."));
        // Sixty ticks is more than the two seconds, so the session ends on its own.
        String out = run("tick 60");
        assertTrue(out.contains("ended your editing session in your warp with 0s remaining."), out);
        String look = run("look Alex");
        assertTrue(look.contains(", SURVIVAL,") && look.contains("Alex sidebar: none"), look);
        assertEquals(0, data().getInt("Warp-Edit-Time." + uuid("Alex")));

        run("as Staff /warpcreate create 1 m Alex");
        startEditing();
        // Deleting the warp mid-session ends the session within 20 ticks and removes both the warp
        // and its time bank.
        out = run("as Staff /warpcreate delete Alex", "tick 20");
        assertTrue(out.contains("[Alex] Warp Create Your warp was forcefully deleted."), out);
        look = run("look Alex");
        assertTrue(look.contains(", SURVIVAL,") && look.contains("Alex sidebar: none"), look);
        assertNull(data().get("Warps-Created-By." + uuid("Alex")));
        assertNull(data().get("Warp-Edit-Time." + uuid("Alex")));
    }
}
