/*
 * Tells whether a TypedArrayBridge index holds a resource id that the bridge Resources can map: a
 * fresh instance if so, else the shared NULL sentinel.
 */
package com.torviria.resmap.bridge;

import android.annotation.SuppressLint;
import android.content.res.Resources;

@SuppressLint("RestrictedApi")
final class IndexInfo {

    static final IndexInfo NULL = new IndexInfo(
            TypedArrayBridge.INVALID_ID, false);

    final int id;
    final boolean hasMap;

    private IndexInfo(int i, boolean s) {
        id = i;
        hasMap = s;
    }

    /**
     * Callers compare the result to NULL with equals, which is identity here, so any fresh
     * instance counts as mapped.
     */
    static IndexInfo get(TypedArrayBridge ta, int index) {
        int id = ta.mBase.getResourceId(index, TypedArrayBridge.INVALID_ID);
        final Resources r = ta.getResources();
        if (!(r instanceof ResourcesBridge)) {
            return NULL;
        }
        ResourcesBridge rb = (ResourcesBridge) r;
        if (rb.hasMapId(id)) {
            return new IndexInfo(id, true);
        }
        return NULL;
    }
}
