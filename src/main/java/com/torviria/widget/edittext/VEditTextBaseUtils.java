/*
 * Static color helpers for the edit text: building state lists from single colors, comparing
 * colors, and merging user, global-theme and app-theme colors into cursor, highlight and handle
 * colors. VEditText.setViewDefaultColor calls the merge method, and setEditTextStyle calls
 * isColorSimilar; no state is shared between calls.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

public abstract class VEditTextBaseUtils {

    /**
     * 使用给定的三种颜色生成ColorStateList对象
     *
     * @param defaultColor  第一个状态颜色
     * @param pressedColor  第二个状态颜色
     * @param disableColor  其余状态颜色
     * @return ColorStateList对象
     */
    public static ColorStateList generateSolidStateListColorsByColor(int defaultColor, int pressedColor, int disableColor) {
        // disableColor fills the last three of the five slots passed to generateStateListColors.
        return VViewUtils.generateStateListColors(defaultColor, pressedColor, disableColor, disableColor, disableColor);
    }

    /**
     * 判断两种颜色是否相似
     *
     * @param color1 颜色1
     * @param color2 颜色2
     * @return 是否相似
     */
    public static boolean isColorSimilar(int color1, int color2) {
        // Worked example: (255,255,255) against (230,230,230) gives sqrt(3 × 25²) ≈ 43.3, so the
        // colors count as similar; against (200,200,200) the distance is about 95.3, so they do
        // not. Alpha is ignored.
        int threshold = 50; // 定义阈值

        int red1 = Color.red(color1);
        int green1 = Color.green(color1);
        int blue1 = Color.blue(color1);

        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);

        double distance = Math.sqrt(Math.pow(red2 - red1, 2) + Math.pow(green2 - green1, 2) + Math.pow(blue2 - blue1, 2));

        return distance <= threshold;
    }

    public static ColorStateList generateStateListColorsByColorResId(Context context, int color) {
        // Returns null for an unusable resource id, so callers must handle a missing state list.
        if (!VResUtils.isAvailableResId(color)) {
            return null;
        }
        int colorValue = VResUtils.getColor(context, color);
        return generateStateListColorsByColor(colorValue);
    }

    /**
     * 使用给定的颜色及其 30% 透明度的颜色生成ColorStateList对象
     *
     * @param baseColor 基本颜色
     * @return ColorStateList对象
     */
    public static ColorStateList generateStateListColorsByColor(int baseColor) {
        // Only alpha is scaled: an opaque color (alpha 255) gets alpha (int) 76.5 = 76 with the
        // same RGB. That faded color goes in the second slot and the base color in the other four.
        int aColor = Color.argb((int) (Color.alpha(baseColor) * 0.3f), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        return VViewUtils.generateStateListColors(baseColor, aColor, baseColor, baseColor, baseColor);
    }

    /**
     * 根据不同主题生成光标色、选中区域背景色、提把色
     *
     * @param context        上下文
     * @param widgetColor    是否应用全局主题
     * @param isWaringType   警示类型，为 2 时光标使用警示红色
     * @param defaultBrushes 用户设置的三种颜色，为 null 的项使用主题色
     * @return 光标色、选中区域背景色、提把色
     */
    public static ColorStateList[] romMergeEditStyle_CursorHighHandleColor(Context context, boolean widgetColor, int isWaringType, ColorStateList[] defaultBrushes) {
        // defaultBrushes needs at least three entries. Non-null slots are kept as given and only
        // null slots are filled, so user colors always win over theme colors.
        ColorStateList[] brushes = new ColorStateList[]{defaultBrushes[0], defaultBrushes[1], defaultBrushes[2]};
        ColorStateList cursorColor = brushes[0];
        ColorStateList highBrushColor = brushes[1];
        ColorStateList handleColor = brushes[2];
        // Warning type 2 changes only the cursor; highlight and handle ignore it.
        int warningColor = VResUtils.getColor(context, R.color.torviria_vedittext_line_color_red_rom13_5);
        if (widgetColor) {
            int widgetColors = VGlobalThemeUtils.getGlobalIdentifier(context, "title_btn_text_defualt_normal_light", "color", "vivo");
            //仅适配了主题色
            if (VResUtils.isAvailableResId(widgetColors)) {
                int color = VResUtils.getColor(context, widgetColors);
                // 光标色：正常场景跟随主题色；警示时为红色
                cursorColor = cursorColor == null ? ColorStateList.valueOf(isWaringType != 2 ? color : warningColor) : cursorColor;
                // 选择区域背景色：主色 35% 透明度
                highBrushColor = highBrushColor == null ? ColorStateList.valueOf(VViewUtils.colorPlusAlpha(color, 0.35f)) : highBrushColor;
                // 提把色：主色
                handleColor = handleColor == null ? ColorStateList.valueOf(color) : handleColor;
                return new ColorStateList[]{cursorColor, highBrushColor, handleColor};
            }
        }
        // Each specific theme key falls back to the general style color, which in turn falls back
        // to the theme main color.
        int defaultColor = VThemeIconUtils.getThemeColor(context, VEditText.TORVIRIA_VEDITTEXT_STYLE_COLOR, VThemeIconUtils.getThemeMainColor(context));
        // 光标色：正常场景跟随主题色；警示时为红色
        cursorColor = cursorColor == null ? ColorStateList.valueOf(isWaringType != 2 ? VThemeIconUtils.getThemeColor(context, VEditText.TORVIRIA_VEDITTEXT_STYLE_COLOR_CURSOR, defaultColor) : warningColor) : cursorColor;
        // 选择区域背景色：主色 35% 透明度
        highBrushColor = highBrushColor == null ? ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context, VEditText.TORVIRIA_VEDITTEXT_STYLE_COLOR_HIGHLIGHT, VViewUtils.colorPlusAlpha(defaultColor, 0.35f))) : highBrushColor;
        // 提把色：主色
        handleColor = handleColor == null ? ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context, VEditText.TORVIRIA_VEDITTEXT_STYLE_COLOR_HANDLE, defaultColor)) : handleColor;
        return new ColorStateList[]{cursorColor, highBrushColor, handleColor};
    }

}
