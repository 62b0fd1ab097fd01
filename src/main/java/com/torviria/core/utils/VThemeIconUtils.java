package com.torviria.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;

import com.torviria.vbaseres.filletradius.VRoundCornerRes;

/**
 * The system's colour and fillet (corner radius) settings, and the callbacks that hand a view the
 * colours it should use. The system publishes its colour mode, its colour set (13 or more colours
 * as RRGGBB, comma-separated, the main colour at index 2) and its fillet level as system properties; dynamic colours come from
 * the device palette (android.R.color.system_*).
 */
public class VThemeIconUtils {
    private static final String TAG = "VThemeIconUtils";

    public static final int MY_PRIMARY = 0;
    public static final int MY_NEUTRAL = 1;
    public static final int MY_NEUTRAL_VARIANT = 2;

    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_20 = 20;
    public static final int MY_INDEX_30 = 30;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_60 = 60;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_95 = 95;
    public static final int MY_INDEX_99 = 99;
    public static final int MY_INDEX_100 = 100;

    /** Colour modes: the system colour set, or the dynamic palette. */
    public static final int SYSTEM_COLOR_MODE_SET = 1;
    public static final int SYSTEM_COLOR_MODE_DYNAMIC = 2;

    private static final String PROP_COLOR_MODE = "persist.sys.torviria.color_mode";
    private static final String PROP_COLORS = "persist.sys.torviria.system_colors";
    private static final String PROP_FOLLOW_COLOR = "persist.sys.torviria.follow_color";
    private static final String PROP_FOLLOW_FILLET = "persist.sys.torviria.follow_fillet";
    private static final String PROP_FILLET_LEVEL = "persist.sys.torviria.fillet_level";
    private static final String PROP_FILLET = "persist.sys.torviria.fillet";

    private static final String[] PALETTES = {"system_accent1_", "system_neutral1_", "system_neutral2_"};

    public interface ISystemColorRom14 {
        void setViewDefaultColor();

        void setSystemColorRom13AndLess(float rom);

        void setSystemColorByDayModeRom14(int[] colors);

        void setSystemColorNightModeRom14(int[] colors);

        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }
    }

    public interface ISystemColorRom40 {
        void doThemeColor(int[] colors);

        void doCustomColor(int color);

        void doException(Exception e);
    }

    /**
     * A colour of the device palette: palette MY_PRIMARY, MY_NEUTRAL or MY_NEUTRAL_VARIANT, at a tone from
     * 0 (dark) to 100 (white).
     */
    public static int getMyDynamicColorByType(Context context, int palette, int tone) {
        int shade = (100 - tone) * 10;
        int id = context.getResources().getIdentifier(PALETTES[palette] + shade, "color", "android");
        return id != 0 ? context.getColor(id) : 0;
    }

    /** The theme's accent colour. */
    public static int getThemeMainColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, getSystemPrimaryColor());
        a.recycle();
        return color;
    }

    /** A colour the system theme sets under a key (a colour string in system settings), or the default. */
    public static int getThemeColor(Context context, String key, int defaultColor) {
        try {
            String value = Settings.System.getString(context.getContentResolver(), key);
            return TextUtils.isEmpty(value) ? defaultColor : Color.parseColor(value);
        } catch (Exception e) {
            VLogUtils.e(TAG, "getThemeColor " + key, e);
            return defaultColor;
        }
    }

    /** The system colour set, or null when the system publishes none. */
    public static int[] getSystemColors() {
        String value = VSystemPropertiesUtils.get(PROP_COLORS, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length < 13) {
            return null;
        }
        int[] colors = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                colors[i] = Color.parseColor("#" + parts[i].trim());
            }
        } catch (IllegalArgumentException e) {
            VLogUtils.e(TAG, "getSystemColors " + value, e);
            return null;
        }
        return colors;
    }

    /** The main colour of the system colour set, -1 when there is none. */
    public static int getSystemPrimaryColor() {
        int[] colors = getSystemColors();
        return colors == null ? -1 : colors[2];
    }

    public static int getSystemColorMode() {
        return VSystemPropertiesUtils.get(PROP_COLOR_MODE, 0);
    }

    public static boolean isSystemColorModeEnable() {
        int mode = getSystemColorMode();
        return mode == SYSTEM_COLOR_MODE_DYNAMIC || (mode == SYSTEM_COLOR_MODE_SET && getSystemColors() != null);
    }

    public static boolean getFollowSystemColor() {
        return VSystemPropertiesUtils.get(PROP_FOLLOW_COLOR, 1) == 1;
    }

    public static boolean isNightMode(Context context) {
        return VNightModeUtils.isNightMode(context);
    }

    /** A colour set without hue (black or grey main colour). */
    public static boolean isBlackSystemColor(int[] colors) {
        if (colors == null || colors.length < 3) {
            return false;
        }
        int c = colors[2];
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    /** The colour laid over white, opaque. */
    public static int overlayColorWhite(int color) {
        float a = Color.alpha(color) / 255f;
        return Color.rgb(Math.round(Color.red(color) * a + 255 * (1 - a)),
                Math.round(Color.green(color) * a + 255 * (1 - a)),
                Math.round(Color.blue(color) * a + 255 * (1 - a)));
    }

    /** Stock Android recolours nothing for night mode, so a colour keeps its value. */
    public static int changeToNightModeColor(int color) {
        return color;
    }

    public static boolean getFollowSystemFillet() {
        return VSystemPropertiesUtils.get(PROP_FOLLOW_FILLET, 1) == 1;
    }

    /** The system fillet level, 0 (S) to 3 (XL), or -1 when unset. */
    public static int getSystemFilletLevel() {
        return VSystemPropertiesUtils.get(PROP_FILLET_LEVEL, -1);
    }

    /** The system fillet in px, or -1 when unset. */
    public static int getSystemFillet() {
        return VSystemPropertiesUtils.get(PROP_FILLET, -1);
    }

    /** The one of four resources that matches the system fillet level; M when unset. */
    public static int getSystemFilletRadiusResIdByLevel(int s, int m, int l, int xl) {
        switch (getSystemFilletLevel()) {
            case 0:
                return s;
            case 2:
                return l;
            case 3:
                return xl;
            default:
                return m;
        }
    }

    /**
     * The radius in px of fillet style 100 (S) to 103 (XL); when it follows the system and the system sets a
     * level, the radius of that level.
     */
    public static int getFilletByStyle(Context context, int style, boolean followSystem) {
        int[] res = {VRoundCornerRes.FILLET_S_VALUE_RESID, VRoundCornerRes.FILLET_M_VALUE_RESID,
                VRoundCornerRes.FILLET_L_VALUE_RESID, VRoundCornerRes.FILLET_XL_VALUE_RESID};
        int level = followSystem && getSystemFilletLevel() != -1 ? getSystemFilletLevel() : style - 100;
        return context.getResources().getDimensionPixelSize(res[Math.max(0, Math.min(3, level))]);
    }

    /**
     * Hands the view its colours: the defaults when it doesn't follow the system or the system sets no
     * colour, the system colour (ROM 13 and below: its main colour) or set by day or night mode, or the
     * dynamic palette.
     */
    public static void setSystemColorOS4(Context context, boolean followSystem, ISystemColorRom14 callback) {
        float rom = VRomVersionUtils.getMergedRomVersion(context);
        int mode = getSystemColorMode();
        int[] colors = getSystemColors();
        boolean night = isNightMode(context);
        if (!followSystem || !isSystemColorModeEnable()) {
            callback.setViewDefaultColor();
        } else if (rom < 14.0f) {
            if (colors != null) {
                callback.setSystemColorRom13AndLess(rom);
            } else {
                callback.setViewDefaultColor();
            }
        } else if (mode == SYSTEM_COLOR_MODE_DYNAMIC) {
            if (night) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
        } else if (night) {
            callback.setSystemColorNightModeRom14(colors);
        } else {
            callback.setSystemColorByDayModeRom14(colors);
        }
    }

    /**
     * As above for callers that take the colour set whole: the set (null for none), or the system's main
     * colour on ROM 13 and below. With nightFollow 0 the defaults hold in night mode.
     */
    public static void setSystemColorOS4(Context context, boolean followSystem, ISystemColorRom40 callback, int nightFollow) {
        try {
            boolean follow = followSystem && (nightFollow == 1 || !isNightMode(context));
            int[] colors = follow && getSystemColorMode() == SYSTEM_COLOR_MODE_SET ? getSystemColors() : null;
            if (colors != null && VRomVersionUtils.getMergedRomVersion(context) < 14.0f) {
                callback.doCustomColor(colors[2]);
            } else {
                callback.doThemeColor(colors);
            }
        } catch (Exception e) {
            callback.doException(e);
        }
    }
}
