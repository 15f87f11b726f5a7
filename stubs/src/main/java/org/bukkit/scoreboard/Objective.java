// Stand-in for the Bukkit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private final String criteria;
    private String displayName;
    private DisplaySlot displaySlot;
    private final Map<String, Integer> scores = new LinkedHashMap<>();

    Objective(Scoreboard scoreboard, String name, String criteria) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.criteria = criteria;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getCriteria() {
        return criteria;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        // A null name is stored here; Bukkit throws IllegalArgumentException.
        this.displayName = value;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        this.displaySlot = slot;
        if (slot != null) {
            scoreboard.slotTaken(this, slot);
        }
    }

    void clearSlotQuietly() {
        this.displaySlot = null;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }

    public void unregister() {
        // Later calls still work here; Bukkit throws IllegalStateException on an unregistered
        // objective.
        scoreboard.unregister(this);
    }

    Integer scoreOf(String entry) {
        return scores.get(entry);
    }

    void putScore(String entry, int value) {
        scores.put(entry, value);
    }

    void reset(String entry) {
        scores.remove(entry);
    }

    List<String> entries() {
        return new ArrayList<>(scores.keySet());
    }

    /** Stand-in only: the entries as a sidebar shows them, highest score first. */
    public List<String> getLinesTopDown() {
        List<String> lines = new ArrayList<>(scores.keySet());
        lines.sort((a, b) -> {
            int c = Integer.compare(scores.get(b), scores.get(a));
            return c != 0 ? c : a.compareTo(b);
        });
        return lines;
    }
}
