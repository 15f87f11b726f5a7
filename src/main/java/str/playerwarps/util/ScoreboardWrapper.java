package str.playerwarps.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A sidebar whose lines show top to bottom in the order they were added. A sidebar line is a
 * score entry and entries must differ, so each line ends with an invisible colour code made from
 * its index; blank lines stay separate lines that way too.
 */
public class ScoreboardWrapper {

    private final Scoreboard scoreboard;
    private final Objective objective;
    private final List<String> lines = new ArrayList<String>();

    public ScoreboardWrapper(String title) {
        scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
        objective = scoreboard.registerNewObjective("sidebar", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(title);
    }

    public void addLine(String text) {
        lines.add(entry(text, lines.size()));
        // Every line moves up one score, so the first line added stays on top.
        for (int i = 0; i < lines.size(); i++) {
            objective.getScore(lines.get(i)).setScore(lines.size() - i);
        }
    }

    public void addBlankSpace() {
        addLine("");
    }

    /**
     * Replaces the line at index, counted from 0 in the order the lines were added.
     */
    public void setLine(int index, String text) {
        scoreboard.resetScores(lines.get(index));
        lines.set(index, entry(text, index));
        objective.getScore(lines.get(index)).setScore(lines.size() - index);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    private static String entry(String text, int index) {
        return text + "\u00a7" + Integer.toHexString(index);
    }
}
