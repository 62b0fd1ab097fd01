package com.torviria.resmap.map;

import android.content.res.Resources;

/**
 * Maps a resource id to the id that should be used in its place.
 */
public interface MapInterface {
    int getMapId(Resources resources, int id);

    default void setDemesticPattern(boolean isDemesticPattern) {
    }

    default void loadIsolateResourceXml(Resources resources, int xmlResId) {
    }
}
