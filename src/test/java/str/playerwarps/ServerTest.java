package str.playerwarps;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Boots the stand-in server with PlayerWarps in a temporary run folder for each test, and drives
 * it with console lines.
 */
abstract class ServerTest {

    /** The first warp's box has its origin at X -5000; its beacon and entry point follow. */
    static final String BEACON = "-4973 15 -1";

    @TempDir
    File dir;

    StandInServer server;

    @BeforeEach
    void startServer() {
        server = StandInServer.start(dir);
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Runs the lines and returns all they printed, joined by newlines. */
    String run(String... lines) {
        List<String> out = new ArrayList<String>();
        for (String line : lines) {
            out.addAll(server.run(line));
        }
        return String.join("\n", out);
    }

    YamlConfiguration data() {
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/PlayerWarps/data.yml"));
    }

    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** An op, Staff, gives Alex a warp with that much edit time. */
    String createWarp(String time) {
        return run("join Staff", "op Staff", "join Alex", "as Staff /warpcreate create " + time + " Alex");
    }

    /** Alex goes to his warp, opens the control panel and clicks Edit Warp. */
    String startEditing() {
        return run("as Alex /pw Alex", "as Alex use " + BEACON, "as Alex click 16", "tick 1");
    }
}
