package com.torviria.resmap.bridge;

import android.content.res.Resources;

import com.torviria.resmap.map.MapInterface;

/**
 * Identity mapping shared as a singleton: every id comes back unchanged, used when no helper is
 * supplied.
 */
class EmptyResHelper implements MapInterface {
    public static final EmptyResHelper INSTANCE = new EmptyResHelper();

    @Override
    public int getMapId(Resources resources, int id) {
        return id;
    }
}
