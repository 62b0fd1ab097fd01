/*
 * Holds the icon registry as a map whose key and value are the same info object, so registering a
 * type and version again replaces the stored info, and the put returns the previous one or null.
 * The static lookup goes to the VToolbarDefaultIconUtils singleton.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:原生工具栏预设图标
 */

public abstract class VToolbarDefaultIconBaseUtils {
    protected final Map defaultIconMaps = new HashMap();

    public synchronized VToolbarDefaultIconInfo putDefaultIconInfos(int iconId, float jovi_version,int iconResid) {
        VToolbarDefaultIconInfo toolbarInfo = new VToolbarDefaultIconInfo(iconId, jovi_version, iconResid);
        return (VToolbarDefaultIconInfo)this.defaultIconMaps.put(toolbarInfo, toolbarInfo);
    }

    public static int getInternalResourceStatic(int iconId, Context context, float jovi_version) {
        return VToolbarDefaultIconUtils.get().getDefaultIconInfos(iconId,context, jovi_version);
    }

}
