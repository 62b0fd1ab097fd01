/*
 * Limits the app's font scale to a per-button level, looked up in the table of level scales that
 * VFontSizeLimitUtils supplies.
 */
package com.torviria.widget.button;

import android.content.Context;

import com.torviria.core.utils.VFontSizeLimitUtils;

/**
 * Button字号档位的抽离
 */
public abstract class FontSizeLimitUtils {

    /**
     * 根据不同Button的最大字号适配的档位，获取相应的字体放大倍数
     */
    public static float getLimitFontScale(Context context, int supportMaxFontLevel) {
        // supportMaxFontLevel 当前控件支持的档位，
        float sysLevel = getSysLevel(supportMaxFontLevel);
        // Returns the smaller of the configured fontScale and the level scale. For example, with a
        // level scale of 1.25, a fontScale of 1.5 gives 1.25 and a fontScale of 1.1 gives 1.1.
        if (context.getApplicationContext().getResources().getConfiguration().fontScale > sysLevel) {
            return sysLevel;
        } else {
            return context.getApplicationContext().getResources().getConfiguration().fontScale;
        }
    }

    /**
     * 获取对应档位系统级别的的放大倍数
     */
    public static float getSysLevel(int supportLevel) {
        float[] sysLevelArr = getSysLevel();
        // Levels count from 1, so level 2 reads index 1. A level of 0 or less takes the first
        // entry, a level past the end takes the last entry, and an empty table gives 1.0.
        if (sysLevelArr.length == 0) {
            return 1.0f;
        }
        if (supportLevel <= 0) {
            return sysLevelArr[0];
        } else if (sysLevelArr.length >= supportLevel) {
            return sysLevelArr[supportLevel - 1];
        }
        return sysLevelArr[sysLevelArr.length - 1];
    }

    /**
     * 获取属于系统分级的放大倍数
     */
    public static float[] getSysLevel() {
        return VFontSizeLimitUtils.getSysLevel();
    }
}
