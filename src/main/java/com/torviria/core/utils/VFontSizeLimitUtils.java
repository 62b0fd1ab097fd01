/*
 * Limits text sizes to a chosen font level. getSysLevel builds the table of per-level scales once,
 * from a system property or a built-in fallback, and caches it. getCurFontLevel maps the current
 * fontScale to a 1-based index in that table. The float size methods compare this level with a
 * caller's limit and, above the limit, swap the current fontScale for the table entry at the
 * limit. The TextView variants apply the new size and store per-view tags so repeated calls do not
 * shrink text twice. The remaining methods read the display-size setting and device type to detect
 * the largest display level.
 */
package com.torviria.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class VFontSizeLimitUtils {
    /**
     * Cached level table filled by getSysLevel; entry i is the scale for level i+1, and it is
     * never rebuilt once set.
     */
    private static float[] sSysFontLevel;

    /**
     * 获取 字体等级限制下的字体大小
     *
     * @param context
     * @param currentFontSize 未经字体缩放的字体大小
     * @param curFontLevel    字体等级限制
     * @return 超过限制时按限制等级的缩放返回，否则按当前字体缩放返回
     */
    public static float getFontSizeIfNeeded(Context context, float currentFontSize, int curFontLevel) {
        float reFontSize = currentFontSize;
        int curFontscaleLevel = getCurFontLevel(context);
        float[] sysFontLevel = getSysLevel();

        try {
            // Only a level strictly above the limit is capped; otherwise the size is scaled by the
            // current fontScale as usual. Example with the seven-entry fallback table: fontScale
            // 1.88 gives level 7; with limit 5 and an unscaled size of 14, the result is 1.25 * 14
            // = 17.5 instead of 1.88 * 14.
            if (curFontLevel > 0 && curFontscaleLevel > curFontLevel && curFontscaleLevel > 0 && curFontscaleLevel <= sysFontLevel.length) {
                // The limit is 1-based, so entry limit-1 holds its scale; a limit larger than the
                // table size throws here and the catch returns the unscaled size.
                reFontSize = sysFontLevel[curFontLevel - 1] * currentFontSize;
                if (VLogUtils.sIsDebugOn && VViewUtils.getActivityFromContext(context).getClass().getName().contains("VToolbarDemoMainActivity")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("curFontLevel  = " + curFontscaleLevel + ";");
                    sb.append("fontLimit  = " + curFontLevel + ";");
                    sb.append("curTextSize  = " + currentFontSize + ";");
                    sb.append("limitSize  = " + reFontSize + ";");
                    sb.append("sysFontLevel  = " + Arrays.toString(sysFontLevel) + ";");
                    VLogUtils.d("VFontSizeLimitUtils", "resetFontsizeIfneeded-getTextSize: sb = " + sb);
                }
            } else {
                reFontSize = currentFontSize * context.getResources().getConfiguration().fontScale;
            }
        } catch (Exception e) {
            // Any exception, including one raised by the debug logging above, returns the input
            // size without any scaling.
            VLogUtils.e("VFontSizeLimitUtils", "getFontSizeIfNeeded error=" + e.getMessage());
            return currentFontSize;
        }

        return reFontSize;
    }

    /**
     * 返回 经过字体大小限制之后的字体 大小
     *
     * @param context
     * @param currentFontSize 经过全局管理后的字体大小
     * @param fontLimit       字体等级限制
     * @return 超过限制时返回按限制等级换算的字体大小，否则原样返回
     */
    public static float resetFontsizeIfneeded(Context context, float currentFontSize, int fontLimit) {
        // Unlike getFontSizeIfNeeded, this takes a size that is already scaled and returns it
        // unchanged when the level is not over the limit.
        int curFontLevel = getCurFontLevel(context);
        float[] sysFontLevel = getSysLevel();
        float reFontSize = currentFontSize;
        try {
            if (fontLimit > 0 && curFontLevel > fontLimit && curFontLevel > 0 && curFontLevel <= sysFontLevel.length) {
                // Dividing by fontScale removes the system scaling, and the limit's scale is
                // applied in its place. Example: 37.6 at fontScale 1.88 with limit 5 (1.25) gives
                // 20 * 1.25 = 25.
                reFontSize = currentFontSize / context.getResources().getConfiguration().fontScale * sysFontLevel[fontLimit - 1];
                if (VLogUtils.sIsDebugOn && VViewUtils.getActivityFromContext(context).getClass().getName().contains("VToolbarDemoMainActivity")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("curFontLevel  = " + curFontLevel + ";");
                    sb.append("fontLimit  = " + fontLimit + ";");
                    sb.append("curTextSize  = " + currentFontSize + ";");
                    sb.append("limitSize  = " + reFontSize + ";");
                    sb.append("sysFontLevel  = " + Arrays.toString(sysFontLevel) + ";");
                    VLogUtils.d("VFontSizeLimitUtils", "resetFontsizeIfneeded-getTextSize: sb = " + sb);
                }
            }
        } catch (Exception e) {
            VLogUtils.e("VFontSizeLimitUtils", "resetFontsizeIfneeded error=" + e.getMessage());
            return currentFontSize;
        }

        return reFontSize;
    }

    /**
     * 获取字体大小等级
     * @param context
     * @return fontSizeLevel：字体等级，从 1 开始；未匹配时返回 3
     */
    public static int getCurFontLevel(Context context) {
        final float fontScale = context.getResources().getConfiguration().fontScale;
        // 获取字体设置的等级梯度
        final float[] sysFontLevel = getSysLevel();
        // The table is scanned in ascending order, so the first entry that is not below the scale
        // decides the level.
        for (int i = 0; i < sysFontLevel.length; i++) {
            // The 0.001 tolerance lets a scale equal to an entry match that entry despite float
            // rounding. Example: fontScale 1.15 against {0.8, 0.9, 1, 1.12, 1.25, ...} first fits
            // 1.25, so the level is 5.
            if (fontScale < sysFontLevel[i] + 0.001f) {
                return i + 1;
            }
        }
        // Reached when fontScale exceeds every entry or the table is empty.
        return 3;
    }

    /**
     * 获取当前最大的限制的缩放
     *
     * @param context
     * @param curFontLimit
     * @return
     */
    public static float getCurrentLimitScale(Context context, int curFontLimit) {
        float[] sysFontLevel = getSysLevel();
        // A limit outside 1..table length gives 1.0, meaning no scaling.
        if (curFontLimit > sysFontLevel.length || curFontLimit <= 0) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("VFontSizeLimitUtils", "getCurrentLimitScale index error");
            }
            return 1.0f;
        }
        return sysFontLevel[curFontLimit - 1];
    }

    static public float[] getSysLevel() {
        if (sSysFontLevel != null) {
            return sSysFontLevel;
        }

        try {
            // The property holds scales separated by semicolons; for example "0.9;1;1.2" parses to
            // {0.9, 1, 1.2}.
            String str = getSystemProperties("persist.vivo.font_size_level");
            VLogUtils.d("VFontSizeLimitUtils", "getSysLevel: " + str);
            // A null result from the reflective read falls through to the built-in tables.
            if (str != null) {
                String[] items = str.split(";");
                // If one item fails to parse (an empty property splits into a single empty item),
                // the exception leaves this partly filled array in place, and the fallback below
                // then replaces it.
                sSysFontLevel = new float[items.length];
                for (int i = 0; i < items.length; i++) {
                    sSysFontLevel[i] = Float.parseFloat(items[i]);
                }
                return sSysFontLevel;
            }
        } catch (Exception e) {
            VLogUtils.e("VFontSizeLimitUtils", "getSysLevel error=" + e.getMessage());
        }

        // Fallback when the property is missing or bad: overseas builds get five levels, or six
        // when the region property is "EEA"; all other builds get seven levels. The region read
        // defaults to "N".
        if (VReflectionUtils.isOverSeas()) {
            String region = VSystemPropertiesUtils.get("ro.product.customize.bbk", "N");
            if (TextUtils.equals(region, "EEA")) {
                sSysFontLevel = new float[]{0.85f, 1f, 1.15f, 1.3f, 1.54f, 2.0f};
            } else {
                sSysFontLevel = new float[]{0.85f, 1f, 1.15f, 1.3f, 1.54f};
            }
        } else {
            sSysFontLevel = new float[]{0.8f, 0.9f, 1f, 1.12f, 1.25f, 1.54f, 1.88f};
        }
        return sSysFontLevel;
    }

    static public String getSystemProperties(String key) {
        // Returns null on any reflection failure, which getSysLevel treats as an absent property.
        try {
            Class propClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propClass.getDeclaredMethod("get", String.class);
            getMethod.setAccessible(true);
            return (String) getMethod.invoke(null, key);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 判断显示大小与字体大小是否都处于最大档
     * @param context
     * @return
     */
    public static boolean isMaxDisplay(Context context, int maxFontsize) {
        boolean isDisplayMaxLevel = isDisplayMaxLevel(context);
        // maxFontsize is compared with the 1-based level from getCurFontLevel.
        boolean isFontMaxLevel = getCurFontLevel(context) >= maxFontsize;

        return isDisplayMaxLevel && isFontMaxLevel;
    }

    /**
     * 判断显示大小是否处于最大档位
     * @param context
     * @return
     */
    public static boolean isDisplayMaxLevel(Context context) {
        int displayLevel = getDisplayLevel(context);
        boolean isOverSeas = VReflectionUtils.isOverSeas();
        // The level threshold depends on the device type and the build region; a level of -1,
        // returned when the setting cannot be read, never counts as maximal.
        if (isFold()) {//折叠屏的最大档位阈值不同
            if (isOverSeas) {
                return displayLevel >= 2;
            } else {
                return displayLevel >= 3;
            }
        } else {
            if (isOverSeas) {
                return displayLevel >= 3;
            } else {
                return displayLevel >= 4;
            }
        }
    }

    public static int getDisplayLevel(Context context) {
        int brightnessMode = -1;
        try {
            // If the setting is missing for the current user, it is read again through the hidden
            // getIntForUser for user 0; a failed or null result unboxes to -1.
            brightnessMode = Settings.Secure.getInt(
                    context.getContentResolver(), "vivo_settings_density_index");
        } catch (Settings.SettingNotFoundException e1) {
            brightnessMode = VStringUtils.safeUnboxInteger(VReflectionUtils.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser",
                    new Class[]{ContentResolver.class, String.class, int.class},
                    new Object[]{context.getContentResolver(), "vivo_settings_density_index", 0}), -1);
        }
        return brightnessMode;
    }

    private static boolean isFold() {
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Method method = clazz.getDeclaredMethod("getDeviceType");
            method.setAccessible(true);
            Object result = method.invoke(null);
            // Any reflection failure counts as a device that is not foldable.
            return "foldable".equals(result);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Wraps the view in a one-item list so both overloads share the same tag logic; a null view
     * returns false without doing anything.
     */
    public static boolean resetFontsizeIfneeded(Context context, TextView textView, int fontLimit) {
        if (textView != null) {
            List<TextView> data = new ArrayList<>();
            data.add(textView);

            boolean textSizeChanged = resetFontsizeIfneeded(context, data, fontLimit);
            return textSizeChanged;
        }
        return false;
    }

    /**
     * Returns true whenever the level test passes and the list is non-empty, even if every view
     * was skipped. Unlike the float overloads, this one also enters at a level equal to the limit;
     * views never resized before are skipped later in that case.
     */
    public static boolean resetFontsizeIfneeded(Context context, List<TextView> textViews, int fontLimit) {
        int curFontLevel = getCurFontLevel(context);
        float[] sysFontLevel = getSysLevel();
        float reFontSize;
        StringBuffer sb = new StringBuffer();
        try {
            float scale = context.getResources().getConfiguration().fontScale;
            if (fontLimit > 0 && curFontLevel >= fontLimit && curFontLevel > 0 && curFontLevel <= sysFontLevel.length) {
                if (VCollectionUtils.isEmpty(textViews)) {
                    VLogUtils.d("VFontSizeLimitUtils", "resetFontsizeIfneeded-s1: sb = " + sb);
                    return false;
                }
                sb.append("【");
                for (int i = 0; i < textViews.size(); i++) {
                    try {
                        TextView textView = textViews.get(i);
                        sb.append("textView = " + VResUtils.getIdResNameByValue(textView) + ";");
                        float curTextSize = textView.getTextSize();//当前view的textSize
                        float curFontLimitScale = sysFontLevel[fontLimit - 1];//当前fontLimit在换算表中倍数
                        // getTextSize is already scaled, so it is divided by fontScale before the
                        // limit scale is applied.
                        reFontSize = curTextSize / scale * curFontLimitScale;//即将赋值给textView的textsize

                        // Missing tags unbox to -1, which marks a view this method has not resized
                        // before.
                        float tagCurTextSize = VStringUtils.safeUnboxFloat(VViewUtils.getTag(textView, R.id.tag_last_set_fontlevel_curtextsize), -1F);//上次赋值给textView的curTextSize
                        int tagCurFontLimit = VStringUtils.safeUnboxInteger(VViewUtils.getTag(textView, R.id.tag_last_set_fontlevel_curfontlimit), -1);//上次赋值给textView的curFontLimit
                        float tagCurToTextSize = VStringUtils.safeUnboxFloat(VViewUtils.getTag(textView, R.id.tag_last_set_fontlevel_curtotextsize), -1F);//上次最终设置的textsize


                        StringBuffer doStep = new StringBuffer("===>do[0];");
                        sb.append("curTextSize  = " + curTextSize + ";");
                        sb.append("curFontLimit  =【" + fontLimit + "__" + curFontLimitScale + "】;");
                        sb.append("curTotextSize  = " + reFontSize + ";");
                        sb.append("tagCurTextSize  = " + tagCurTextSize + ";");
                        sb.append("tagCurFontLimit  = " + tagCurFontLimit + ";");
                        sb.append("tagCurToTextSize  = " + tagCurToTextSize + ";");

                        // All three tags present means the view still carries data from an earlier
                        // resize.
                        if (tagCurTextSize > 0 && tagCurToTextSize > 0 && tagCurFontLimit > 0) {
                            // The view still shows the size set last time, under the same limit,
                            // so nothing needs to change.
                            if (curTextSize == tagCurToTextSize && tagCurFontLimit == fontLimit) {//2.1 如果两次都相同，不需要重新赋值
                                doStep.replace(0, doStep.length(), "===>do[continue];");
                                sb.append(doStep);
                                continue;
                            } else if (tagCurToTextSize == curTextSize && tagCurFontLimit != fontLimit) {//2.2 如果两次赋值的curTextSize相同，但是fontLimit不同，按上次处理
                                curTextSize = tagCurTextSize;
                                reFontSize = curTextSize / scale * curFontLimitScale;
                                doStep.replace(0, doStep.length(), "===>do[1];");
                            }
                            // The size was changed elsewhere under the same limit, so the current
                            // size becomes the new source. When both the size and the limit
                            // differ, neither branch runs and the result from the current size
                            // stands.
                            if (tagCurToTextSize != curTextSize && tagCurFontLimit == fontLimit) {//2.3  如果两次赋值的curTextSize不同，但是fontLimit相同，按本次处理
                                reFontSize = curTextSize / scale * curFontLimitScale;
                                doStep.replace(0, doStep.length(), "===>do[2];");
                            }
                        } else {
                            // On a first visit at exactly the limit level, the system size already
                            // matches the cap, so the view is left alone and no tags are written.
                            if (curFontLevel == fontLimit) {//檔位相同什麽都不做
                                doStep.replace(0, doStep.length(), "===>do[curFontLevel == curFontLimit];");
                                sb.append(doStep);
                                continue;
                            }
                        }

                        sb.append(doStep);
                        //保存本次设置
                        VViewUtils.setTag(textView, R.id.tag_last_set_fontlevel_curtextsize, curTextSize);//记录上次赋值给textView的curTextSize
                        VViewUtils.setTag(textView, R.id.tag_last_set_fontlevel_curfontlimit, fontLimit);//记录上次赋值给textView的curFontLimit
                        VViewUtils.setTag(textView, R.id.tag_last_set_fontlevel_curtotextsize, reFontSize);//记录上次最终设置的textsize
                        //设置新的档位大小
                        VViewUtils.setTextSize(textView, TypedValue.COMPLEX_UNIT_PX, reFontSize);
                    }catch (Exception e){
                        VLogUtils.e("VFontSizeLimitUtils", "resetFontsizeIfneeded error=" + e.getMessage());
                    }
                }
                sb.append("】");
                VLogUtils.d("VFontSizeLimitUtils", "resetFontsizeIfneeded-s1: sb = " + sb);
                return true;
            }
        } catch (Exception e) {
            // A failure outside the per-view loop, such as reading the configuration, returns
            // false.
            VLogUtils.d("VFontSizeLimitUtils", "resetFontsizeIfneeded-s1: sb = " + sb);
            return false;
        }

        VLogUtils.d("VFontSizeLimitUtils", "resetFontsizeIfneeded-s1: sb = " + sb);
        return false;
    }
}
