// Stand-in for the WorldGuard/WorldEdit API (the host, Minecraft, can't be had here): only what PlayerWarps calls.
package com.sk89q.worldguard.protection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/** The regions that contain a point. */
public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
    private final List<ProtectedRegion> regions;

    public ApplicableRegionSet(List<ProtectedRegion> regions) {
        this.regions = new ArrayList<>(regions);
    }

    public int size() {
        return regions.size();
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }
}
