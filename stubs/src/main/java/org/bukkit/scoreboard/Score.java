// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.scoreboard;

/** One entry's score in an objective. */
public class Score {
    private final Objective objective;
    private final String entry;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    public String getEntry() {
        return entry;
    }

    public Objective getObjective() {
        return objective;
    }

    public int getScore() {
        Integer v = objective.scoreOf(entry);
        return v == null ? 0 : v;
    }

    public void setScore(int value) {
        objective.putScore(entry, value);
    }

    public boolean isScoreSet() {
        return objective.scoreOf(entry) != null;
    }
}
