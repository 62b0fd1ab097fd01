package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Every getter here catches any exception from the resource call and returns a default (null,
 * empty string, 0 or false) instead of throwing.
 */
public abstract class VResUtils {

    /**
     * 获取资源值，为了解决在classloader加载后，调用资源接口失败的问题。
     *
     * @param context 上下文
     * @param resId   资源ID
     * @return 资源字符串
     */
    @Nullable
    public static String getString(Context context, int resId) {
        if (context == null) {
            return null;
        }
        String value;
        try {
            // Null is returned only for a null context; an unusable ID or a failed lookup yields
            // an empty string, so callers can tell the two cases apart.
            value = isAvailableResId(resId) ? context.getString(resId) : "";
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    /**
     * 获取资源值，为了解决在classloader加载后，调用资源接口失败的问题。
     *
     * @param context 上下文
     * @param resId   资源ID
     * @return 资源字符串
     */
    @Nullable
    public static String getString(Context context, int resId, Object... formatArgs) {
        if (context == null) {
            return null;
        }
        String value;
        try {
            value = isAvailableResId(resId) ? context.getString(resId, formatArgs) : "";
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    /**
     * 获取资源值，为了解决在classloader加载后，调用资源接口失败的问题
     * @param context 上下文
     * @param resId 资源ID
     * @return 资源颜色
     */
    public static int getColor(Context context, int resId) {
        int result = 0;
        try {
            if (context != null && isAvailableResId(resId)) {
                // A failed lookup gives 0, which is also fully transparent black, so a real
                // transparent color cannot be told from a failure.
                result = context.getResources().getColor(resId);
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 
     * @param context 上下文
     * @param resId 资源ID
     * @return 获取Drawable资源
     */
    @Nullable
    public static Drawable getDrawable(Context context, int resId) {
        return getDrawable(context, resId, false);
    }

    /**
     * 
     * @param context 上下文
     * @param resId 资源ID
     * @param isImmersive 是否是沉浸式
     * @return 获取Drawable资源
     */
    @Nullable
    public static Drawable getDrawable(Context context, int resId, boolean isImmersive) {
        if (context == null) {
            return null;
        }
        Drawable d;
        try {
            d = isAvailableResId(resId) ? context.getDrawable(resId) : null;
        } catch (Exception e) {
            d = null;
        }
        return d;
    }

    /**
     * 获取dimen资源作为尺寸，为了解决在classloader加载后，调用资源接口失败的问题。
     *
     * @param context 上下文
     * @param resId   资源ID
     * @return 尺寸值
     */
    public static int getDimensionPixelSize(Context context, int resId) {
        int result = 0;
        try {
            if (context != null && isAvailableResId(resId)) {
                result = context.getResources().getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 获取dimen资源作为尺寸，为了解决在classloader加载后，调用资源接口失败的问题。
     *
     * @param context 上下文
     * @param resId   资源ID
     * @param isSending 是否转化因为密度，从系统资源获取尺寸时，才需要转成因为密度的尺寸
     * @return 尺寸值
     */
    public static int getDimensionPixelSize(Context context, int resId, boolean isSending) {
        int result = 0;
        try {
            if (context == null || !isAvailableResId(resId)) {
                // Returning here skips the density conversion below, while a lookup that throws
                // still passes 0 through it.
                return 0;
            }
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            result = 0;
        }
        // The conversion runs after the lookup, so it applies to the pixel size already produced
        // for the current density.
        if (isSending) {
            result = VDisplayUtils.changeDimensByDensity(context, result);
        }
        return result;
    }

    /**
     * 获取dimen资源作为偏移量，为了解决在classloader加载后，调用资源接口失败的问题。
     *
     * @param context 上下文
     * @param resId   资源ID
     * @return 偏移量值
     */
    public static int getDimensionPixelOffset(Context context, int resId) {
        int result = 0;
        try {
            if (context != null && isAvailableResId(resId)) {
                result = context.getResources().getDimensionPixelOffset(resId);
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 获取TypeValue无匹配值
     *
     * @param typedValue 资源值
     * @return 获取TypeValue无匹配值
     */
    public static float getTypedValueNoMetricsValue(TypedValue typedValue) {
        if (typedValue == null) {
            return 0f;
        }
        int dataType = typedValue.type;
        if (dataType == TypedValue.TYPE_DIMENSION) {
            // complexToFloat keeps the number and drops the unit, so 16dp or 16sp both give 16
            // regardless of screen density.
            return TypedValue.complexToFloat(typedValue.data);
        }
        if (dataType == TypedValue.TYPE_FLOAT) {
            // A float resource stores its raw IEEE bits in data, so they must be reinterpreted,
            // not cast.
            return Float.intBitsToFloat(typedValue.data);
        }
        return 0f;
    }

    /**
     * 获取TypeValue单位大小
     * @param typedValue 资源值
     * @return 获取TypeValue单位大小
     */
    public static int getTypedValueComplexUnit(TypedValue typedValue) {
        if (typedValue == null) {
            return 0;
        }
        return typedValue.getComplexUnit();
    }

    /**
     * 获取资源ID对应的TypedValue
     * @param context 上下文
     * @param resId 资源ID
     * @return 资源ID对应的TypedValue
     */
    public static TypedValue getDimensionTypeValue(Context context, int resId) {
        return getResIdTypeValue(context, resId);
    }

    /**
    * 获取资源ID对应的TypedValue
    * @param context 上下文
    * @param resId 资源ID
    * @return 资源ID对应的TypedValue
    */
    public static TypedValue getResIdTypeValue(Context context, int resId) {
        if (context == null) {
            return null;
        }
        TypedValue typedValue = null;
        try {
            if (isAvailableResId(resId)) {
                typedValue = new TypedValue();
                Resources resources = context.getResources();
                // Passing true resolves references, so an entry pointing at another resource
                // yields the final value.
                resources.getValue(resId, typedValue, true);
            }
        } catch (Exception e) {
            typedValue = null;
        }
        return typedValue;
    }

    /**
     * getIdentifier 用户获取资源ID
     * @param context 上下文
     * @param paramString 资源名称
     * @param paramString2 资源类型
     * @param paramString3 包名
     * @return 资源ID
     */
    public static int getIdentifier(Context context, String paramString, String paramString2, String paramString3) {
        // A failure returns -1, while getIdentifier itself returns 0 for an unknown name; neither
        // passes isAvailableResId.
        if (context == null || context.getResources() == null) {
            return -1;
        }
        try {
            return context.getResources().getIdentifier(paramString, paramString2, paramString3);
        } catch (Exception paramString4) {
            return -1;
        }
    }

    /**
     * 1. getIdResNameByValue， 通过view获取资源的ID的name
     * @param view 视图
     * @return 返回name
     */
    public static String getIdResNameByValue(View view) {
        if (view == null) return null;
        return getIdResNameByValue(view.getContext(), view.getId());
    }

    /**
     * 2. getIdResNameByValue 上下文和其id来获取其资源名称
     * @param context 上下文
     * @param id 资源ID
     * @return 返回name
     */
    public static String getIdResNameByValue(Context context, int id) {
        // This fallback is kept if the lookup throws, including for a null context: id 0x7f0a0001
        // gives "0X7f0a0001", and View.NO_ID gives "0Xffffffff".
        String result = "0X" + Integer.toHexString(id);
        try {
            result = context.getResources().getResourceName(id);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String getIdResEntryNameByValue(View view) {
        if (view == null) return null;
        return getIdResEntryNameByValue(view.getContext(), view.getId());
    }

    public static String getIdResEntryNameByValue(Context context, int id) {
        // The fallback is the decimal ID, e.g. "-1" for a view without an ID.
        String result = "" + id;
        try {
            result = context.getResources().getResourceEntryName(id);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 根据资源ID，获取资源boolean值，在系统压缩时，无法获取。
     * @param context 上下文
     * @param resId 资源ID
     * @return 资源boolean值
     */
    public static boolean getBoolean(Context context, int resId) {
        // There is no context check; a null context throws inside the try and the result stays
        // false.
        boolean result = false;
        try {
            if (isAvailableResId(resId)) {
                result = context.getResources().getBoolean(resId);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 根据资源ID，获取资源integer值，在系统压缩时，无法获取。
     * @param context 上下文
     * @param resId 资源ID
     * @return 资源integer值
     */
    public static int getInteger(Context context, int resId) {
        // As with getBoolean, a null context is caught and 0 is returned.
        int result = 0;
        try {
            if (isAvailableResId(resId)) {
                result = context.getResources().getInteger(resId);
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 把dp转为px，密度系数是根据使用系统资源的值来获取，合理使用场景是上下文在view的dispatchDraw里获取。
     * 可能存在通过context获取资源始终是使用classloader的环境，而非系统资源环境的使用场景，这个不合理。
     *
     * @param dp dp值
     * @return 转换后的px值
     * @deprecated suggest {@link VPixelUtils#dp2Px(Context, float)}
     */
    @Deprecated
    public static int dp2Px(int dp) {
        return VPixelUtils.dp2Px(dp);
    }

    /**
     * px转换成dp
     *
     * @param px 像素px
     * @return 返回转换后的dp
     */
    public static int px2Dp(int px) {
        // This uses the system display density, not a context's: 100px at density 3.0 gives
        // round(33.33) = 33.
        return Math.round((float) px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * dp转换成px
     *
     * @param dp 像素dp
     * @return 返回转换后的像素
     */
    public static int dp2Px(Context context, float dp) {
        return VPixelUtils.dp2Px(context, dp);
    }

    /**
     * 根据resId，获取ColorStateList
     *
     * @param context 上下文
     * @param resId   资源ID
     * @return 颜色集合
     */
    @Nullable
    public static ColorStateList getColorStateList(Context context, int resId) {
        if (context == null) {
            return null;
        }
        ColorStateList result = null;
        try {
            if (context != null && isAvailableResId(resId)) {
                result = context.getResources().getColorStateList(resId);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 给color的透明度，进行替换
     *
     * @param color 颜色值
     * @param alpha 透明度
     * @return 返回处理后的颜色值
     */
    public static int setAlphaComponent(int color, int alpha) {
        // Outside 0..255 the shift would set bits beyond the alpha byte, e.g. 256 << 24 overflows
        // to 0.
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Clears the top byte and writes alpha into it: color 0xFF336699 with alpha 128 gives
        // 0x80336699.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * 判断是否是简体系
     *
     * @param context 上下文
     * @return 返回是否是简体系
     */
    public static boolean isLanguageChinaSimple(Context context) {
        // 获取国家地区
        Locale loc = context.getResources().getConfiguration().getLocales().get(0);
        String Country = loc.getLanguage() + "-" + loc.getCountry();
        // Matches language zh with an empty country ("zh-") or with country CN ("zh-CN").
        return (Country.endsWith("zh-") || Country.endsWith("zh-CN") || Country.endsWith("zh-rCN"));
    }

    /**
     * 判断是否是缅甸语
     *
     * @param context 上下文
     * @return 返回是否是缅甸语
     */
    public static boolean isLanguageBurmese(Context context) {
        if (context == null) {
            return false;
        }
        // 获取国家地区
        Locale loc = context.getResources().getConfiguration().getLocales().get(0);
        String language = loc.getLanguage();
        // 缅甸语的language的code是my
        return TextUtils.equals(language, "my");
    }

    /**
     * 是否是可用的资源id （xml解析时可能出现的负数 | 未引入资源id包名无法构成内部资源）
     *
     * @param resId 资源ID
     * @return 资源id是否可用
     */
    public static boolean isAvailableResId(int resId) {
        // An ID is laid out as 0xPPTTEEEE; both the package byte and the type byte must be
        // non-zero. 0x7f010001 passes, 0x00010001 fails. -1 is excluded explicitly because
        // 0xFFFFFFFF would otherwise pass both masks.
        return resId != -1
                && ((resId & 0xff000000) != 0)
                && ((resId & 0x00ff0000) != 0);
    }
}
