/*
 * Looks up the platform status bar height dimension through the global identifier helper and
 * returns it in pixels.
 */
package com.torviria.core.utils;

import android.content.Context;

public abstract class VStatusBarUtils {
    public static int getStatusBarHeight(Context context){
        return VResUtils.getDimensionPixelSize(context, VGlobalThemeUtils.getGlobalIdentifier(context,"status_bar_height","dimen","android"));
    }
}
