/*
 * Drives the server through console lines and checks the outcome against data.yml and what players
 * see: how warps rank by the players standing in their zones, what the /pw menu shows and where
 * its clicks lead, and which building, container, damage, PvP, flying and command actions are
 * refused in the warp world. Most tests start from createWarp and startEditing, so Alex is
 * building in the first box, whose origin is X -5000; Bob's warp, when made, is the next box at X
 * 0.
 */
package str.playerwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Ranking, the /pw menu, and the rules in the warp world: building limits, blocks, safe zone, AntiFly. */
class WorldTest extends ServerTest {

    /**
     * Entry points are the origin plus 24.5 on X: -5000 + 24.5 = -4975.5 for Alex, 0 + 24.5 for
     * Bob.
     */
    static final String ALEX_WARP = "at PlayerWarps-World -4975.5 15 -2.5";
    static final String BOB_WARP = "at PlayerWarps-World 24.5 15 -2.5";

    /** Alex's and Bob's warps approved, Staff back in the main world, Bob inside his warp's zone. */
    void approvedWarps() {
        createWarp("10 m");
        run("join Bob", "as Staff /warpcreate create 10 m Bob");
        for (String name : new String[] { "Alex", "Bob" }) {
            run("as Staff /warpcreate approve " + name, "as Staff /warpcreate approveconfirm " + name);
        }
        // Bob stands in his own zone, so once the ranking runs his warp ranks first.
        run("as Staff tp 0 64 0 world", "as Bob tp 10 15 10 PlayerWarps-World", "tick 25");
    }

    @Test
    void rankingCountsThePlayersInEachZoneOnceAPeriodAndAgainAfterARestart() {
        createWarp("10 m");
        run("join Bob", "join Carol", "as Staff /warpcreate create 10 m Bob", "as Staff /warpcreate approve Alex",
                "as Staff /warpcreate approveconfirm Alex", "tick 50", "as Staff /warpcreate approve Bob",
                "as Staff /warpcreate approveconfirm Bob", "as Staff tp 0 64 0 world");
        // Ten players stand at -4990 12 20, inside Alex's box, whose X runs from -5000; Bob and
        // Carol stand in Bob's, which gives counts of 10 and 2.
        for (int i = 1; i <= 10; i++) {
            run("join P" + i, "as P" + i + " tp -4990 12 20 PlayerWarps-World");
        }
        run("as Bob tp 10 15 10 PlayerWarps-World", "as Carol tp 10 15 10 PlayerWarps-World", "tick 25");
        // Counts compare as numbers: 10 ranks above 2.
        List<String> tenAndTwo = Arrays.asList("10 - " + uuid("Alex"), "2 - " + uuid("Bob"));
        assertEquals(tenAndTwo, data().getStringList("WarpSort"));
        // One task, the last approval's, ranks again 100 ticks after its last run and not sooner.
        run("as Carol tp -4990 12 20", "tick 50");
        assertEquals(tenAndTwo, data().getStringList("WarpSort"));
        run("tick 50");
        // Carol's move shows up only now: Alex 10 + 1 = 11, Bob 2 - 1 = 1.
        assertEquals(Arrays.asList("11 - " + uuid("Alex"), "1 - " + uuid("Bob")), data().getStringList("WarpSort"));

        run("stop");
        // Nothing is approved after this restart, yet the ranking is refreshed within 25 ticks of
        // the joins below.
        server = StandInServer.start(dir);
        for (int i = 1; i <= 10; i++) {
            run("join P" + i, "as P" + i + " tp 10 15 10 PlayerWarps-World");
        }
        run("join Alex", "join Carol", "as Alex tp -4990 12 20 PlayerWarps-World", "as Carol tp -4990 12 20 PlayerWarps-World", "tick 25");
        // The crowds swapped zones, so Bob now leads 10 to 2.
        assertEquals(Arrays.asList("10 - " + uuid("Bob"), "2 - " + uuid("Alex")), data().getStringList("WarpSort"));
    }

    @Test
    void pwMenuShowsHeaderAndRankedWarpsAndItsClicksTeleport() {
        approvedWarps();
        String menu = run("as Alex /pw", "look Alex");
        // The first row of nine is the header; ranked warps start at slot 9, with Bob first
        // because he stands in his own zone.
        for (int slot : new int[] { 0, 1, 2, 4, 6, 7, 8 }) {
            assertTrue(menu.contains("Alex view " + slot + ": STAINED_GLASS_PANE"), menu);
        }
        assertTrue(menu.contains("Alex view 3: SKULL_ITEM x1 data 3 name \"Random Warp\""), menu);
        assertTrue(menu.contains("Alex view 5: BED x1 data 0 name \"Your Player Warp\""), menu);
        assertTrue(menu.contains("Alex view 9: SKULL_ITEM x1 data 3 name \"Bob\""), menu);
        assertTrue(menu.contains("Alex view 10: SKULL_ITEM x1 data 3 name \"Alex\""), menu);
        // With only two warps everything fits on page 1, so page 2 is refused.
        assertTrue(run("as Alex /pw page 2").contains("Invalid Page number"));
        // Clicking a ranked head teleports to that warp's entry point, 24.5 15 -2.5 for Bob.
        assertTrue(run("as Alex click 9", "look Alex").contains(BOB_WARP));
        assertTrue(run("as Alex /pw page 1", "as Alex click 5", "look Alex").contains(ALEX_WARP));
        assertTrue(run("as Bob /pw Alex", "look Bob").contains("Bob (online) " + ALEX_WARP));
    }

    @Test
    void buildingRefusesBlockedItemsContainersDropsAndDeathAndEndsOnQuit() throws Exception {
        // The server is stopped first, because a stop writes data.yml and would overwrite an edit
        // made while it runs.
        server.stop();
        YamlConfiguration data = data();
        data.set("Blocked-Items", Arrays.asList("NOT_AN_ITEM", "TNT"));
        data.save(new File(dir, "plugins/PlayerWarps/data.yml"));
        server = StandInServer.start(dir);
        createWarp("10 m");
        run("join Bob", "as Staff /warpcreate create 10 m Bob");
        startEditing();
        // Using TNT is cancelled, and the TNT is also gone from slot 0.
        String tnt = run("give Alex TNT", "as Alex hold 0", "as Alex use", "look Alex");
        assertTrue(tnt.contains("You cannot have tnt inside of your inventory right now\n(cancelled)"), tnt);
        assertFalse(tnt.contains("Alex inventory 0: TNT"), tnt);
        // An empty slot takes a click, and the unknown item name is passed over.
        String click = run("as Alex click 20", "give Alex STONE", "as Alex clone 36");
        assertFalse(click.contains("Could not pass"), click);
        // The click printed nothing, so the output opens with the give.
        assertTrue(click.startsWith("Gave 1 STONE to Alex"), click);
        assertTrue(run("as Alex place -4990 12 10 CHEST", "as Alex use -4990 12 10")
                .endsWith("You cannot open containers inside of a playerwarp.\n(cancelled)"));
        assertTrue(run("give Alex STONE", "as Alex drop").endsWith("(cancelled)"));
        // Fall damage is cancelled for a builder; void damage is cancelled too, and it sends him
        // back to his entry point.
        assertTrue(run("as Alex tp -4990 12 10", "as Alex hurt FALL").endsWith("(cancelled)"));
        assertTrue(run("as Alex hurt VOID", "look Alex").contains("(cancelled)\nAlex (online) " + ALEX_WARP));

        // Bob quits from inside Alex's zone and rejoins at world 0.5 64 0.5; Alex quits while
        // building.
        run("as Bob tp -4990 12 20 PlayerWarps-World", "as Bob quit", "join Bob", "as Alex quit");
        assertTrue(run("look Bob").contains("at world 0.5 64 0.5"));
        // Quitting ends Alex's edit: Building is false, and he rejoins in survival mode.
        assertFalse(data().getBoolean("Warps-Created-By." + uuid("Alex") + ".Building"));
        assertTrue(run("join Alex", "look Alex").contains("SURVIVAL"));
        // A stop fires no quit, so a builder is reset when he joins the next server.
        startEditing();
        run("stop");
        server = StandInServer.start(dir);
        run("join Alex");
        assertFalse(data().getBoolean("Warps-Created-By." + uuid("Alex") + ".Building"));
    }

    @Test
    void warpZoneBlocksFollowTheWallsTheBypassAndTheGlassPlacedByTheBuilder() {
        createWarp("10 m");
        startEditing();
        // Ground inside the box at Y 5 can be broken by its builder.
        assertTrue(run("as Alex break -4990 5 10").endsWith("(broken)"));
        // X -5000 is the box's wall, the plane of its origin.
        assertTrue(run("as Alex break -5000 20 10").endsWith("You cannot break the perimeter of your warp.\n(cancelled)"));
        assertTrue(run("as Alex break " + BEACON).endsWith("You cannot break the warp safezone.\n(cancelled)"));
        assertTrue(run("as Alex place -4990 12 10 GLASS", "as Alex break -4990 12 10").endsWith("(placed)\n(broken)"));

        // Bob is a visitor in Alex's zone, not its builder.
        run("join Bob", "as Bob tp -4990 12 20 PlayerWarps-World", "give Bob WATER_BUCKET");
        assertTrue(run("as Bob break -4990 5 20").endsWith("You cannot break blocks inside of a playerwarp.\n(cancelled)"));
        // Standing just outside the zone does not get him past it.
        assertTrue(run("as Bob tp -4950 12 20", "as Bob break -4990 5 20").endsWith("You cannot break blocks inside of a playerwarp.\n(cancelled)"));
        // Using the water bucket against a block would place water, which is refused.
        assertTrue(run("as Bob use -4990 11 20").endsWith("You cannot place liquids inside of a playerwarp.\n(cancelled)"));
        // With the bypass permission Bob may place blocks in Alex's zone.
        assertTrue(run("perm Bob playerwarps.bypass-regions", "as Bob place -4990 12 12 GLASS").endsWith("(placed)"));
        // Glass that Alex did not place stays, even inside his warp room.
        assertTrue(run("as Alex break -4990 12 12").endsWith("You cannot break this block.\n(cancelled)"));
    }

    @Test
    void safeZoneStopsPvpDamageAndBowsButNotOutsideIt() {
        createWarp("10 m");
        // Both stand inside the safezone, block X -4979..-4972 and Z -6..0: Bob on block -4976, -3
        // and Carol on block -4975, -4.
        run("join Bob", "join Carol", "as Bob tp -4976 15 -3 PlayerWarps-World", "as Carol tp -4975 15 -4 PlayerWarps-World");
        assertTrue(run("as Bob hit Carol").endsWith("You cannot pvp someone in a safezone.\n(cancelled)"));
        // A projectile hit is refused with a message of its own.
        assertTrue(run("as Bob hit Carol PROJECTILE").contains("You cannot pvp in a safezone."));
        assertTrue(run("as Carol hurt FALL").endsWith("(cancelled)"));
        assertTrue(run("as Bob shoot").endsWith("You cannot use a bow in a safezone.\n(cancelled)"));
        // Only Carol moved out, and Bob still stands in the safezone, yet the hit lands, so the
        // victim's place decides.
        assertTrue(run("as Carol tp -4990 12 20", "as Bob hit Carol").endsWith("(hit)"));
    }

    @Test
    void antiFlyStopsFlyingOutsideTheRegionUnlessBuildingOrPermitted() {
        // The spawn region covers X -20..20, so X 30 and 40 are outside it.
        run("rg define spawn world -20 0 -20 20 255 20", "join Bob", "as Bob fly");
        // The move out of the region starts inside it, so only the next one counts.
        assertTrue(run("as Bob tp 30 64 0", "look Bob").contains("flying true"));
        String out = run("as Bob tp 40 64 0", "look Bob");
        assertTrue(out.contains("[Bob] [ANTIFLY] You cannot fly here."), out);
        // Both flying and the permission to fly are taken away.
        assertTrue(out.contains("flying false, allow-flight false"), out);
        // antiflyzone.bypass keeps him flying outside the region.
        assertTrue(run("perm Bob antiflyzone.bypass", "as Bob fly", "as Bob tp 50 64 0", "look Bob").contains("flying true"));

        createWarp("10 m");
        startEditing();
        // Alex is building, so flying in the warp world, where no region is defined, is left
        // alone.
        assertTrue(run("as Alex fly", "as Alex tp -4990 12 10", "look Alex").contains("flying true"));
    }

    @Test
    void safeZoneBoundsIncludeBothEdges() {
        createWarp("10 m");
        run("join Carol", "as Carol tp -4990 12 20 PlayerWarps-World");
        // Block X -4979..-4972, Z -6..0 is protected; one block past any edge is not.
        String[][] spots = { { "-4978.5 -5.5", "(cancelled)" }, { "-4971.5 0.5", "(cancelled)" },
                { "-4979.5 -3.5", "(damaged)" }, { "-4970.5 -3.5", "(damaged)" },
                { "-4975.5 -6.5", "(damaged)" }, { "-4975.5 1.5", "(damaged)" } };
        // Each spot is a block centre: -4978.5 lies in block -4979 and -5.5 in block -6, the
        // lowest corner, while -4979.5 lies in block -4980, one past that edge.
        for (String[] s : spots) {
            String[] xz = s[0].split(" ");
            // Fall damage is cancelled only inside the safezone, so it shows which side of an edge
            // each spot is on.
            assertTrue(run("as Carol tp " + xz[0] + " 15 " + xz[1], "as Carol hurt FALL").endsWith(s[1]), s[0]);
        }
    }

    @Test
    void whileBuildingOnlyWarpcreateItsAliasAndWhitelistedCommandsPass() {
        createWarp("10 m");
        startEditing();
        // /msg passes with or without arguments while /msgall is refused below, so a command is
        // matched by its whole first word, not by prefix.
        for (String allowed : new String[] { "/warpcreate", "/wc", "/msg", "/msg Bob hi" }) {
            assertFalse(run("as Alex " + allowed).contains("(cancelled)"), allowed);
        }
        for (String refused : new String[] { "/msgall", "/spawn" }) {
            assertTrue(run("as Alex " + refused).endsWith("You're cannot use this command while creating a playerwarp.\n(cancelled)"), refused);
        }
    }

    @Test
    void wallTestAllowsTheWarpRoomInsideAndRefusesWallsAndSpawnRoom() {
        createWarp("10 m");
        startEditing();
        // The box's inside spans X -4999..-4953, Y 1..56 and Z 1..47; these blocks sit at its two
        // corners and just past the spawn room's Z 0 side.
        String[] allow = { "-4999 1 1", "-4953 56 47", "-4976 16 1" };
        // One block past each side of the inside is wall, and so are the spawn room's sides, floor
        // and roof: X -4980, Y 14 and 21, Z -7.
        String[] walls = { "-5000 1 1", "-4952 56 47", "-4999 0 1", "-4953 57 47", "-4990 30 0", "-4953 56 48",
            "-4980 15 -2", "-4976 14 -4", "-4976 21 -4", "-4976 16 -7", "-4979 21 0" };
        // -4979 15 0 lies on the Z 0 plane, which is wall at -4990 30 0, yet it gets the safezone
        // message, so the safezone check wins there.
        String[] safe = { "-4979 15 -6", "-4973 20 -2", "-4979 15 0", "-4973 20 -1" };
        for (String b : allow) {
            assertTrue(run("as Alex place " + b + " STONE").endsWith("(placed)"), b);
        }
        for (String b : walls) {
            assertTrue(run("as Alex place " + b + " STONE").endsWith("You cannot build on the perimeter of your warp.\n(cancelled)"), b);
        }
        for (String b : safe) {
            assertTrue(run("as Alex place " + b + " STONE").endsWith("You cannot build in the warp safezone.\n(cancelled)"), b);
        }
    }
}
