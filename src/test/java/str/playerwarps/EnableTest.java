/*
 * Boots PlayerWarps on the test server, restarts it over the same run folder, and checks what
 * data.yml holds after each stop: the next box position, the glass a builder placed, and a file
 * left as it was when the plugin refuses to enable.
 */
package str.playerwarps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class EnableTest extends ServerTest {

    @Test
    void enableCopiesDataAndStopSavesWhatTheNextStartRestores() {
        String boot = String.join("\n", server.log());
        // The data file exists right after the first start, before any warp is made or the server
        // is stopped.
        assertTrue(new File(dir, "plugins/PlayerWarps/data.yml").exists());
        assertTrue(boot.contains("Dependencies found: FastAsyncWorldEdit"), boot);
        createWarp("10 m");
        startEditing();
        assertTrue(run("as Alex place -4990 12 10 GLASS").contains("(placed)"));
        // Stopping writes the state: the first box's origin X -5000, and the placed glass under
        // key 1.
        run("stop");
        assertEquals(-5000.0, data().getDouble("nextXLocation"));
        assertEquals(-4990, data().getInt("Saved-Blocks.1.x"));

        // The same folder is reused, so this start reads what the stop above wrote.
        server = StandInServer.start(dir);
        run("join Alex");
        startEditing();
        // The break passes, so the glass is still counted as placed by Alex after the restart.
        assertTrue(run("as Alex break -4990 12 10").contains("(broken)"));
        run("join Staff", "op Staff", "join Bob", "as Staff /warpcreate create 5 m Bob");
        // The next box goes 5000 further along X than the last saved one: origin 0, entry 24.5.
        assertEquals(24.5, data().getDouble("Warps-Created-By." + uuid("Bob") + ".xb"));
        // The glass broken since is no longer saved.
        run("stop");
        assertNull(data().get("Saved-Blocks"));
    }

    @Test
    void aMissingDependencyOrAnUnreadableDataFileDisablesThePluginAndLeavesItsDataAlone() throws Exception {
        createWarp("10 m");
        startEditing();
        run("as Alex place -4990 12 10 GLASS", "stop");
        // WorldGuard is left out of this start, which the boot log then reports.
        server = StandInServer.start(dir, "WorldGuard");
        String boot = String.join("\n", server.log());
        assertTrue(boot.contains("Dependencies not found: WorldGuard"), boot);
        assertTrue(boot.contains("Disabling plugin as required dependencies not found!"), boot);
        // With the plugin disabled, /warpcreate gets the server's Unknown command answer.
        assertTrue(run("join Alex", "op Alex", "as Alex /warpcreate").contains("Unknown command"));
        run("stop");
        assertEquals(-5000.0, data().getDouble("nextXLocation"));
        assertEquals(-4990, data().getInt("Saved-Blocks.1.x"));

        Path file = new File(dir, "plugins/PlayerWarps/data.yml").toPath();
        // An unclosed flow list makes this YAML fail to parse.
        byte[] unreadable = "nextXLocation: 0.0\nWarps-Created-By: [\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file, unreadable);
        server = StandInServer.start(dir);
        assertTrue(run("join Alex", "op Alex", "as Alex /warpcreate").contains("Unknown command"));
        run("stop");
        // Byte for byte the same: neither the failed load nor the stop rewrote the file.
        assertArrayEquals(unreadable, Files.readAllBytes(file));
    }
}
