package com.vivo.fastrenderengine.utils;

import android.content.Context;

/**
 * A file the engine reads: the context whose assets hold it, and its path (type tells its kind).
 */
public class PathWrap {
    private final Context mContext;
    private final String mPath;

    public PathWrap(Context context, int type, String path) {
        mContext = context;
        mPath = path;
    }

    public Context getContext() {
        return mContext;
    }

    public String getPath() {
        return mPath;
    }
}
