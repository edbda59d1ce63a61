package com.velrivo.systemx.helper;

import com.velrivo.systemx.models.Resolutions;

import java.util.Comparator;

/**
 * Orders picture sizes by pixel count, largest first.
 */
public class ResolutionComparator implements Comparator<Resolutions> {
    @Override
    public int compare(Resolutions a, Resolutions b) {
        return Long.compare((long) b.getWidth() * b.getHeight(), (long) a.getWidth() * a.getHeight());
    }
}
