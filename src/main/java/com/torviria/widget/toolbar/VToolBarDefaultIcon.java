/*
 * Resolves a preset toolbar icon type and version to a drawable resource id; both static methods
 * pass straight through to VToolbarDefaultIconBaseUtils, which asks the shared registry singleton.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

/**
 * Description:原生工具栏预设图标
 */

public interface VToolBarDefaultIcon {
    public static int getInternalResource(int iconId, Context context, float jovi_version) {
        return getInternalResourceStatic(iconId, context, jovi_version);
    }

    public static int getInternalResourceStatic(int iconId, Context context, float jovi_version) {
        return VToolbarDefaultIconBaseUtils.getInternalResourceStatic(iconId, context, jovi_version);
    }
}
