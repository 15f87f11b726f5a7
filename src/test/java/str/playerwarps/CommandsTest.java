/*
 * These tests drive a test server with run() command scripts, then check the text it prints and
 * the values written to data.yml. They cover each /warpcreate subcommand and giveBlock:
 * permissions, creating and adding time, deleting and fixing, the approval queue and its pages,
 * the command whitelist, and the refusal of bad time arguments. Most tests begin with createWarp,
 * which leaves Alex with a warp, and then run further commands as Staff, an operator.
 */
package str.playerwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    /**
     * Path prefix of Alex's warp section in data.yml, keyed by the UUID that uuid() gives for the
     * name.
     */
    static final String ALEX = "Warps-Created-By." + uuid("Alex");

    /**
     * Raw text of the data file, so a before/after comparison catches any write at all, even one
     * that leaves the parsed values the same.
     */
    String dataFile() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "plugins/PlayerWarps/data.yml").toPath()), "UTF-8");
    }

    /**
     * Pattern.quote makes brackets and dots in messages literal, and limit -1 keeps trailing empty
     * pieces, so pieces minus one is the number of matches: "abab" split on "ab" gives three empty
     * pieces, so 2.
     */
    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void helpShowsOnlyPermittedLinesAndReloadRereadsTheDataFile() throws Exception {
        // Dana may create but not delete, so help lists only the create line and counts one
        // result.
        String help = run("join Dana", "perm Dana core.warpcreates", "perm Dana core.warpcreates.create", "as Dana /warpcreate");
        assertTrue(help.contains("/warpcreate create <time> <time-span> <player-name>"), help);
        assertFalse(help.contains("/warpcreate delete"), help);
        assertTrue(help.contains("(1 results)"), help);
        assertTrue(run("as Dana /warpcreate reload").contains("You do not have permission to use this!"));

        // The whitelist is written straight to the file, outside the plugin, so only the reload
        // that follows can bring it in.
        YamlConfiguration data = data();
        data.set("command-whitelist", Arrays.asList("msg", "kit tools extra words"));
        data.save(new File(dir, "plugins/PlayerWarps/data.yml"));
        assertTrue(run("join Staff", "op Staff", "as Staff /warpcreate reload").contains("Successfully reloaded PlayerWarps."));
        // Only a reloaded copy knows the entry written to the file.
        assertTrue(run("as Staff /warpcreate commandAdd kit tools extra words").contains("is already whitelisted"));
    }

    @Test
    void createBuildsTheBoxAndAddsTimeForOnlineAndOfflinePlayers() {
        // "10 m" is ten minutes, banked as 600 seconds.
        String out = createWarp("10 m");
        assertTrue(out.contains("[Staff] You've successfully created and added 10m of edit time to Alex's warp."), out);
        // Working back from Alex's entry X of -4975.5 through WarpBox's offsets gives origin
        // (-5000, 0, 0) and spawn-room corner (-4980, 14, -7). Adding panelOffset {7, 1, 6} puts
        // the beacon at (-4973, 15, -1).
        assertTrue(run("block PlayerWarps-World -4973 15 -1").endsWith("BEACON data 0"));
        assertEquals("false", data().getString(ALEX + ".Building"));
        assertEquals("true", data().getString(ALEX + ".Need-Approval"));
        assertEquals(600, data().getInt("Warp-Edit-Time." + uuid("Alex")));

        // A second create on an existing warp only adds time: 600 + 5 = 605.
        assertTrue(run("as Staff /warpcreate create 5 s Alex").contains("[Alex] 5s of edit time has been successfully added to your warp."));
        assertEquals(605, data().getInt("Warp-Edit-Time." + uuid("Alex")));
        // Both grants are recorded, the newest (+5s) at index 0.
        assertEquals(2, data().getStringList("Warp-Edit-Transactions." + uuid("Alex")).size());
        assertTrue(data().getStringList("Warp-Edit-Transactions." + uuid("Alex")).get(0).startsWith("&a(+5s) "));
        assertEquals(-4975.5, data().getDouble(ALEX + ".xb"));

        // Carol joins and then quits, so her warp is created while she is offline, and the reply
        // goes to Staff only.
        out = run("join Carol", "as Carol quit", "as Staff /warpcreate create 30 m Carol");
        assertTrue(out.contains("[Staff] You've successfully created and added 30m of edit time to Carol's warp."), out);
        // Carol's warp gets its own entry X, 24.5 here, separate from Alex's.
        assertEquals(24.5, data().getDouble("Warps-Created-By." + uuid("Carol") + ".xb"));
        assertTrue(run("as Staff /warpcreate create 1 h Carol").contains("You've successfully added 1h of edit time to Carol's warp."));
        // 30 m + 1 h = 1800 + 3600 = 5400 seconds.
        assertEquals(5400, data().getInt("Warp-Edit-Time." + uuid("Carol")));
    }

    /**
     * Bob quits before the fix, so fix is checked on an offline player's warp.
     */
    @Test
    void deleteRemovesTheWarpAndFixResetsItsState() {
        createWarp("10 m");
        run("join Bob", "as Staff /warpcreate create 10 m Bob", "as Bob quit");
        assertTrue(run("as Staff /warpcreate delete Alex").contains("Alex's playerwarp has been deleted!"));
        // Deleting removes Alex's whole section, not just its flags.
        assertNull(data().get(ALEX));
        // A second delete finds nothing and says so, rather than failing.
        assertTrue(run("as Staff /warpcreate delete Alex").contains("Alex doesn't have a playerwarp."));

        String bob = "Warps-Created-By." + uuid("Bob");
        assertTrue(run("as Staff /warpcreate fix Bob").contains("Bob's playerwarp was put in ready to build state (Fixed if broken)!"));
        // Fix clears the Building and Need-Approval flags but keeps the warp's location.
        assertNull(data().get(bob + ".Building"));
        assertNull(data().get(bob + ".Need-Approval"));
        assertEquals(24.5, data().getDouble(bob + ".xb"));
    }

    @Test
    void warpqueueListsFinishedWarpsWaitingForApprovalAsClickableLines() {
        run("join Staff", "op Staff");
        // An empty queue gives a message instead of an empty page.
        assertTrue(run("as Staff /warpcreate warpqueue 1").contains("There are no warps in queue for approval."));
        createWarp("10 m");
        String out = run("as Staff /warpcreate warpqueue 1");
        assertTrue(out.contains("Page 1/1."), out);
        assertTrue(out.contains("[Staff]  - Alex - Click to view and approve warp. [click: /warpcreate approve Alex]"), out);
        out = run("join Dana", "perm Dana core.warpcreates", "perm Dana core.warpcreates.warpqueue", "as Dana /warpcreate warpqueue");
        // With no page argument, Dana is asked for one even though she holds the warpqueue
        // permission.
        assertTrue(out.contains("[Dana] Please enter a page number."), out);
    }

    @Test
    void approveSendsStaffToTheWarpAndApproveconfirmOpensIt() {
        createWarp("10 m");
        // Confirming before anyone has used approve is refused, and Need-Approval stays "true".
        String out = run("as Staff /warpcreate approveconfirm Alex");
        assertTrue(out.contains("You cannot confirm approval for Alex's playerwarp as no one has looked at it:"), out);
        assertEquals("true", data().getString(ALEX + ".Need-Approval"));

        assertTrue(run("as Staff /warpcreate approve Alex").contains("Alex needs their playerwarp approved."));
        // Approve sends Staff to the warp's entry point.
        assertTrue(run("look Staff").contains("at PlayerWarps-World -4975.5 15 -2.5"));
        assertTrue(run("as Staff /warpcreate approveconfirm Alex").contains("You have confirmed approval of Alex's playerwarp!"));
        assertEquals("false", data().getString(ALEX + ".Need-Approval"));
        // Once confirmed, the warp's x and worldname fields hold the entry point's X and world.
        assertEquals(-4975.5, data().getDouble(ALEX + ".x"));
        assertEquals("PlayerWarps-World", data().getString(ALEX + ".worldname"));
    }

    @Test
    void commandAddStoresTheWordsAndCommandDelRemovesThem() {
        run("join Staff", "op Staff");
        assertTrue(run("as Staff /warpcreate commandAdd kit tools").contains("has been added to the command whitelist"));
        assertTrue(run("as Staff /warpcreate commandAdd kit tools extra words").contains("has been added to the command whitelist"));
        // "msg" is in the list from the start. Each entry is the whole phrase, so "kit tools" and
        // its longer form are two separate entries.
        assertEquals(Arrays.asList("msg", "kit tools", "kit tools extra words"), data().getStringList("command-whitelist"));
        assertTrue(run("as Staff /warpcreate commandDel kit tools").contains("has been removed from the command whitelist"));
        // Removing "kit tools" leaves the longer phrase that begins with it.
        assertEquals(Arrays.asList("msg", "kit tools extra words"), data().getStringList("command-whitelist"));
    }

    @Test
    void giveBlockGivesATaggedLapisBlockFromConsoleAndPlayer() {
        // One block comes from the console and one from Staff; they land in slots 0 and 1.
        run("join Alex", "join Staff", "op Staff", "warpcreateblock giveBlock 10 m Alex", "as Staff /warpcreateblock giveBlock 2 h Alex");
        String look = run("look Alex");
        // The groups are the slot, the time in the name, a 35-character AntiDupe id, and the
        // WarpCreate tag value.
        Matcher m = Pattern.compile("inventory (\\d): LAPIS_BLOCK x1 data 0 name \"WarpCreate \\[(\\w+)\\]\" .* tag \\{AntiDupe=(\\w{35}), WarpCreate=(\\w+)\\}").matcher(look);
        assertTrue(m.find(), look);
        assertEquals("0 10m 10m", m.group(1) + " " + m.group(2) + " " + m.group(4));
        String first = m.group(3);
        assertTrue(m.find(), look);
        assertEquals("1 2h 2h", m.group(1) + " " + m.group(2) + " " + m.group(4));
        // Each block gets its own AntiDupe id.
        assertFalse(first.equals(m.group(3)));
    }

    @Test
    void createAndGiveBlockRefuseABadUnitOrANonNumber() throws Exception {
        createWarp("10 m");
        run("join Bob");
        String before = dataFile();
        // "10 x" fails the unit check once. "1o" fails the number check twice, for the online Bob
        // and for Alex, who already has a warp.
        String out = run("as Staff /warpcreate create 10 x Bob", "as Staff /warpcreate create 1o m Bob",
                "as Staff /warpcreate create 1o m Alex");
        assertEquals(1, count(out, "You can only use 1 time span in warpcreation."), out);
        assertEquals(2, count(out, "Error: the time is not alphabetic nor symbolized."), out);
        // None of the refusals writes to the data file.
        assertEquals(before, dataFile());

        out = run("warpcreateblock giveBlock 10 x Alex", "warpcreateblock giveBlock 1o m Alex",
                "as Staff /warpcreateblock giveBlock 10 x Alex", "as Staff /warpcreateblock giveBlock 1o m Alex");
        // The console and Staff each hit both errors once.
        assertEquals(2, count(out, "You can only use 1 time span in warpcreation."), out);
        assertEquals(2, count(out, "Error: the time is not alphabetic nor symbolized."), out);
        assertFalse(run("look Alex").contains("LAPIS_BLOCK"));
    }

    @Test
    void warpqueueShowsFiveAPageAndRefusesAPageBeyondTheLast() {
        run("join Staff", "op Staff");
        // Six warps await approval, so at five per page they fill two pages, with P6 on the
        // second.
        for (int i = 1; i <= 6; i++) {
            run("join P" + i, "as Staff /warpcreate create 1 m P" + i);
        }
        String page1 = run("as Staff /warpcreate warpqueue 1");
        assertTrue(page1.contains("Page 1/2."), page1);
        assertEquals(5, count(page1, "[click: /warpcreate approve P"), page1);
        assertFalse(page1.contains("P6"), page1);
        String page2 = run("as Staff /warpcreate warpqueue 2");
        assertTrue(page2.contains("Page 2/2."), page2);
        assertEquals(1, count(page2, "[click: /warpcreate approve P"), page2);
        assertTrue(page2.contains("[click: /warpcreate approve P6]"), page2);
        // A page past the last is refused with the page count.
        assertTrue(run("as Staff /warpcreate warpqueue 3").contains("There are only 2 page(s)."));
    }
}
