/*
 * Picks a typeface for a TextView at a requested weight and applies it, based on the ROM version
 * and on where the symlink at FONT_PATH points. The public setters take either an old-scale weight
 * (around 35 to 95) or a new-scale weight in tens (10 to 80). isNewTextWeight decides which scale
 * is in use, and changeToNewFontWeight or changeToOldFontWeight converts between the two before
 * delegating. If the link points at neither recognised font, only Typeface.DEFAULT or DEFAULT_BOLD
 * is applied. Otherwise a variable-font Typeface is built from 'wght', 'wdth' and 'opsz' settings,
 * or a platform sans-serif family is used. Built typefaces are cached in one static map shared by
 * every caller.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * TextView设置字重之类，
 * 同时还会设置所用的字体。
 * 如果所用的系统字体为vivo旗黑，会设置旗黑对应字重的字体。
 * 如果所用的系统字体为默认字体，则还会根据版本情况判断是否需要设置系统默认或黑体。
 */
public abstract class VTextWeightUtils {
    private static final String TAG = "TextWeightUtilsDemestic";
    // 字体存储的路径
    private static final String FONT_PATH = "/data/vfonts/VivoFont.ttf";
    /**
     * Baseline system font weight (550 if the property is unset); when
     * persist.system.vivo.fontsize equals it, requested weights pass through getHanYiTypeface
     * unscaled.
     */
    private static final int DEFAULT_WEIGHT = VSystemPropertiesUtils.get("persist.vivo.defaultsize", 550);
    private static Typeface weight60 = null;
    /**
     * Passed as followSystemFont and followSystemFontWeight by the short getHanYiTypeface
     * overloads; nothing in this class changes either flag, so both stay true.
     */
    private static boolean sFollowSystemFont = true;
    private static boolean sFollowSystemFontWeight = true;
    /**
     * Cache of built typefaces, keyed by font path concatenated with the variation-settings
     * string, so each path and setting pair is built once.
     */
    private static final ConcurrentHashMap TYPEFACE_CONCURRENT_HASH_MAP = new ConcurrentHashMap();

    public static void setTextWeight55(TextView textView) {
        setTextWeightCustom(textView, 55);
    }

    public static void setTextWeight60(TextView textView) {
        setTextWeightCustom(textView, 60);
    }

    public static void setTextWeight65(TextView textView) {
        setTextWeightCustom(textView, 65);
    }

    public static void setTextWeight70(TextView textView) {
        setTextWeightCustom(textView, 70);
    }

    public static void setTextWeight75(TextView textView) {
        setTextWeightCustom(textView, 75);
    }

    /**
     * On the new scale, getHanYiTypeface converts 75 to 60 (units digit dropped, then minus 10)
     * before building.
     */
    public static Typeface getTextWeight75() {
        Typeface typeface;
        if (!verifyDefaultFont() && !isVivoQiHeiFont()) {
            return Typeface.DEFAULT_BOLD;
        }
        Typeface typefaceHanYiTypeface = getHanYiTypeface(75);
        if (typefaceHanYiTypeface == null) {
            typeface = Typeface.DEFAULT_BOLD;
        } else {
            typeface = typefaceHanYiTypeface;
        }
        return typeface;
    }

    /**
     * Unit 0 is COMPLEX_UNIT_PX, so applyDimension returns the pixel size unchanged; it is rounded
     * and passed through VPixelUtils.px2dp. A null view gives 0, which later means no 'opsz' axis.
     */
    private static int getTextSizeSp(TextView textView) {
        if (textView == null) {
            return 0;
        }
        int round = Math.round(TypedValue.applyDimension(0, textView.getTextSize(), textView.getResources().getDisplayMetrics()));
        Context context = textView.getContext();
        return VPixelUtils.px2dp(context, round);
    }

    /**
     * Takes an old-scale weight; the fallback is bold from 65 upward. Any exception while applying
     * is swallowed and leaves the view's typeface as it was.
     */
    public static void setTextWeightCustom(TextView textView, int weight) {
        Typeface defaultFromStyle;
        if (isNewTextWeight()) {
            // Example: 65 becomes ((65 / 10) - 1) * 10 = 50 on the new scale.
            setTextWeightRom14(textView, changeToNewFontWeight(weight), getTextSizeSp(textView));
            return;
        }
        if (textView != null) {
            try {
                if (!verifyDefaultFont() && !isVivoQiHeiFont()) {
                    if (weight >= 65) {
                        defaultFromStyle = Typeface.DEFAULT_BOLD;
                    } else {
                        defaultFromStyle = Typeface.DEFAULT;
                    }
                    textView.setTypeface(defaultFromStyle);
                } else {
                    Typeface hanYiTypeface = getHanYiTypeface(weight);
                    if (hanYiTypeface == null) {
                        if (weight >= 65) {
                            hanYiTypeface = Typeface.DEFAULT_BOLD;
                        } else {
                            hanYiTypeface = Typeface.DEFAULT;
                        }
                    }
                    textView.setTypeface(hanYiTypeface);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes a new-scale weight; off the new path it converts back, e.g. 50 becomes 65 via
     * changeToOldFontWeight.
     */
    public static void setTextWeightRom14(TextView textView, int weight) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setTextWeightRom14 = " + isNewTextWeight() + " , textView : " + textView + " , newWeight:" + weight + " , isVivoQiHeiFont:" + isVivoQiHeiFont() + " , type:" + Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0));
        }
        if (isNewTextWeight()) {
            setTextWeightRom14(textView, weight, getTextSizeSp(textView));
        } else {
            setTextWeightCustom(textView, changeToOldFontWeight(weight));
        }
    }

    /**
     * New-scale counterpart of setTextWeightCustom, where the bold fallback starts at 50 instead
     * of 65.
     */
    public static void setTextWeightRom14(TextView textView, int weight, int textSizeSp) {
        Typeface typefaceCreate;
        if (!isNewTextWeight()) {
            setTextWeightCustom(textView, changeToOldFontWeight(weight));
            return;
        }
        if (textView != null) {
            try {
                boolean isDefaultFont = verifyDefaultFont();
                if (!isDefaultFont && !isVivoQiHeiFont()) {
                    if (weight >= 50) {
                        typefaceCreate = Typeface.DEFAULT_BOLD;
                    } else {
                        typefaceCreate = Typeface.DEFAULT;
                    }
                    textView.setTypeface(typefaceCreate);
                    return;
                }
                Typeface robotoTypeface;
                // With the default font on ROM 15 or later, a platform family is used, e.g. 50
                // becomes 500, which is "sans-serif-medium". Otherwise the variable font is used,
                // with an optical size taken from the text size.
                if (isDefaultFont && VRomVersionUtils.getCurrentRomVersion() >= 15.0f) {
                    robotoTypeface = getRobotoTypeface(weight * 10);
                } else {
                    robotoTypeface = getHanYiTypefaceRom14(weight, textSizeSp);
                }
                if (robotoTypeface == null) {
                    if (weight >= 50) {
                        robotoTypeface = Typeface.DEFAULT_BOLD;
                    } else {
                        robotoTypeface = Typeface.DEFAULT;
                    }
                }
                textView.setTypeface(robotoTypeface);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Old scale to new: 25 or less gives 10 and above 85 gives 80; otherwise the units digit is
     * dropped and 10 is subtracted, e.g. 55 gives 40, 60 gives 50 and 85 gives 70.
     */
    public static int changeToNewFontWeight(int i) {
        if (i <= 25) {
            return 10;
        }
        if (i > 85) {
            return 80;
        }
        return ((i / 10) - 1) * 10;
    }

    /**
     * Takes an old-scale weight. Width and optical size are passed as 0, so only a 'wght' axis is
     * set.
     */
    public static Typeface getHanYiTypeface(int weight) {
        if (isNewTextWeight()) {
            return getHanYiTypefaceRom14(changeToNewFontWeight(weight), 0);
        }
        return getHanYiTypeface(weight, 0, 0, sFollowSystemFont, sFollowSystemFontWeight);
    }

    /**
     * Takes a new-scale weight. On the old path sizeSp is dropped, and the converted weight
     * re-enters getHanYiTypeface(int), which then takes its own old-path branch.
     */
    public static Typeface getHanYiTypefaceRom14(int weight, int sizeSp) {
        if (isNewTextWeight()) {
            return getHanYiTypeface(weight, 0, sizeSp, sFollowSystemFont, sFollowSystemFontWeight);
        }
        return getHanYiTypeface(changeToOldFontWeight(weight));
    }

    /**
     * When following the system font, the weight is scaled by the current system weight over
     * DEFAULT_WEIGHT. For example, 50 × 600 / 550 = 54.5, truncated to 54. When not following, it
     * builds without checking which font is active.
     */
    public static Typeface getHanYiTypeface(int weight, int width, int optical, boolean followSystemFont, boolean followSystemFontWeight) {
        if (followSystemFont) {
            if (!verifyDefaultFont() && !isVivoQiHeiFont()) {
                return Typeface.DEFAULT;
            }
            if (followSystemFontWeight || VRomVersionUtils.getCurrentRomVersion() >= 14.0f) {
                int systemFontWeight = VSystemPropertiesUtils.get("persist.system.vivo.fontsize", DEFAULT_WEIGHT);
                weight = (int) (((float) weight) * ((systemFontWeight * 1.0f) / DEFAULT_WEIGHT));
            }
            return getHanYiTypeface(weight, width, optical);
        }
        return getHanYiTypeface(weight, width, optical);
    }

    /**
     * readlink fails if the path is missing or is not a symlink; any such failure counts as "not
     * default".
     */
    public static boolean verifyDefaultFont() {
        try {
            return Os.readlink(FONT_PATH).contains("DroidSansFallbackBBK");
        } catch (Exception e) {
            return false;
        }
    }

    private static String getHanYiTtfPath() {
        return "system/fonts/vivoSansENVF.ttf";
    }

    /**
     * Builds a comma-separated variation string. For example, weight 50, width 0 and optical 14
     * give "'wght' 500,'opsz' 14". Weight is capped at 900 after scaling, width is multiplied by
     * 100, and optical is clamped to 10..22. With no axis set, a separate static font file is
     * loaded instead.
     */
    private static Typeface getHanYiTypeface(int weight, int width, int optical) {
        String variationSettings;
        String weightSetting = "";
        if (weight > 0) {
            int scaledWeight = weight * 10;
            if (scaledWeight > 900) {
                scaledWeight = 900;
            }
            weightSetting = "'wght' " + scaledWeight;
        }
        if (width <= 0) {
            variationSettings = weightSetting;
        } else if (TextUtils.isEmpty(weightSetting)) {
            variationSettings = weightSetting + "'wdth' " + (width * 100);
        } else {
            variationSettings = weightSetting + ",'wdth' " + (width * 100);
        }
        if (optical > 0) {
            if (optical < 10) {
                optical = 10;
            } else if (optical > 22) {
                optical = 22;
            }
            if (TextUtils.isEmpty(variationSettings)) {
                variationSettings = variationSettings + "'opsz' " + optical;
            } else {
                variationSettings = variationSettings + ",'opsz' " + optical;
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "fontVariationSettings = " + variationSettings);
        }
        if (variationSettings.isEmpty()) {
            return getTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return getTypeface(getHanYiTtfPath(), variationSettings);
    }

    /**
     * A failed build returns null and caches nothing, so the next call retries; callers replace
     * null with DEFAULT or DEFAULT_BOLD.
     */
    private static Typeface getTypeface(String path, String varSettings) {
        String cacheKey = path + varSettings;
        if (TYPEFACE_CONCURRENT_HASH_MAP.containsKey(cacheKey)) {
            return (Typeface) TYPEFACE_CONCURRENT_HASH_MAP.get(cacheKey);
        }
        try {
            VLogUtils.d(TAG, "getTypeface build and cache , key :  " + cacheKey);
            Typeface.Builder builder = new Typeface.Builder(path);
            Typeface typefaceBuild = !varSettings.isEmpty() ? builder.setFontVariationSettings(varSettings).build() : builder.build();
            TYPEFACE_CONCURRENT_HASH_MAP.put(cacheKey, typefaceBuild);
            return typefaceBuild;
        } catch (Exception e) {
            VLogUtils.d(TAG, "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Requires both ROM 14 or later and the default-font link; either alone keeps the old-scale
     * path.
     */
    public static boolean isNewTextWeight() {
        return VRomVersionUtils.getCurrentRomVersion() >= 14.0f && verifyDefaultFont();
    }

    public static boolean isVivoQiHeiFont() {
        try {
            return Os.readlink(FONT_PATH).contains("vivo旗黑");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Simplified-Chinese locales get the static font file; all others get the weight-75 typeface
     * from getTextWeight75.
     */
    public static Typeface getHanYiLiLiang(Context context) {
        if (VResUtils.isLanguageChinaSimple(context)) {
            return getTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return getTextWeight75();
    }

    /**
     * Weights that are not whole hundreds have no family name and go through
     * Typeface.create(Typeface, int, boolean).
     */
    public static Typeface getRobotoTypeface(int weight) {
        // For example, 500 maps to "sans-serif-medium" at style 0, while 550 has no name and gives
        // DEFAULT at weight 550, not italic.
        String fontFamilyNameByWeight = getFontFamilyNameByWeight(weight);
        if (!TextUtils.isEmpty(fontFamilyNameByWeight)) {
            return Typeface.create(fontFamilyNameByWeight, 0);
        }
        return Typeface.create(Typeface.DEFAULT, weight, false);
    }

    /**
     * Only exact hundreds from 100 to 900 have a name; any other value returns an empty string.
     */
    private static String getFontFamilyNameByWeight(int weight) {
        switch (weight) {
            case 100:
                return "sans-serif-thin";
            case 200:
                return "sans-serif-extralight";
            case 300:
                return "sans-serif-light";
            case 400:
                return "sans-serif";
            case 500:
                return "sans-serif-medium";
            case 600:
                return "sans-serif-semibold";
            case 700:
                return "sans-serif-bold";
            case 800:
                return "sans-serif-extrabold";
            case 900:
                return "sans-serif-black";
            default:
                return "";
        }
    }

    /**
     * New scale to old, in buckets of ten: 20 or less gives 35, up to 30 gives 45, and so on, with
     * above 70 giving 95. The round trip is not exact: old 60 goes to 50 and comes back as 65.
     */
    public static int changeToOldFontWeight(int i) {
        if (i <= 20) {
            return 35;
        }
        if (i <= 30) {
            return 45;
        }
        if (i <= 40) {
            return 55;
        }
        if (i <= 50) {
            return 65;
        }
        if (i <= 60) {
            return 75;
        }
        if (i <= 70) {
            return 85;
        }
        return 95;
    }
}
