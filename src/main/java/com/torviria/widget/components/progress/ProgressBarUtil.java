/*
 * Holds static helpers shared by the progress bar widgets: version predicates that combine the
 * overseas flag with the merged ROM version, a color-alpha helper, a corner-radius lookup, a
 * drawable loader and the loading-circle coloring in setAnimColor. setAnimColor loads a themed
 * animated vector drawable, recolors named paths in it, and returns it with its two colors in a
 * VLoadingDrawableCache, so an unchanged request reuses the earlier work. When the reflective
 * recoloring throws, it builds the drawable through the CustomAnimatedVectorDrawableCompat factory
 * instead.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.animation.PathInterpolator;

import androidx.appcompat.content.res.AppCompatResources;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.components.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ProgressBarUtil {
    private static final String TAG = "ProgressBarUtil";
    protected static Context appContext;
    public static final PathInterpolator PROGRESSBAR_SET_VALUE_INTERPOLATOR = new PathInterpolator(0.2f, 0.15f, 0.3f, 1f);
    /**
     * Read once when the class loads, so every predicate below sees the same value for the life of
     * the process.
     */
    public static boolean isOverSeas = VReflectionUtils.isOverSeas();

    static AnimatedVectorDrawable setAnimColor(Context context, int theme, int resId) {
        Context mContext = new ContextThemeWrapper(context, theme);
        // Mutating keeps the recolored copy from sharing path colors with other drawables loaded
        // from the same resource.
        return (AnimatedVectorDrawable) ((AnimatedVectorDrawable) context.getResources().getDrawable(resId, mContext.getTheme())).mutate();
    }

    static VLoadingDrawableCache setAnimColor(Context appthemeContext, VLoadingDrawableCache loadingDrawableCache, String[] tagNames, int theme, int loadingCircleColor, int loadingPointColor) {
        // A cache that already holds a drawable with both requested colors is returned untouched;
        // any difference in either color falls through and recolors.
        if (loadingDrawableCache != null && loadingDrawableCache.getDrawableCache() != null && loadingDrawableCache.getLoadingCircleColor() == loadingCircleColor && loadingDrawableCache.getLoadingPointColor() == loadingPointColor) {
            return loadingDrawableCache;
        }
        VLoadingDrawableCache cache = loadingDrawableCache;
        if (cache == null) {
            cache = new VLoadingDrawableCache();
        }
        Drawable animatedVectorDrawable;
        // A nonzero theme selects the change-color resource and theme 0 the resource from
        // getCircleInIndeterminateDrawable; in both cases a drawable already in the cache is
        // reused and only recolored.
        if (theme != 0) {
            if (cache.getDrawableCache() != null) {
                animatedVectorDrawable = cache.getDrawableCache();
            } else {
                animatedVectorDrawable = setAnimColor(appthemeContext, theme, R.drawable.torviria_vprogress_light_change_color_rom13_5);
            }
        } else {
            if (cache.getDrawableCache() != null) {
                animatedVectorDrawable = cache.getDrawableCache();
            } else {
                animatedVectorDrawable = setAnimColor(appthemeContext, theme, getCircleInIndeterminateDrawable());
            }
        }
        try {
            // 通过反射修改矢量图中指定路径的描边颜色
            Field mAnimatedVectorStateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            mAnimatedVectorStateField.setAccessible(true);
            // The chain reads the platform drawable's private state object, then its inner
            // VectorDrawable, then looks each name up with getTargetByName; a missing member or a
            // failed invoke throws and goes to the catch.
            Object mAnimatedVectorState = mAnimatedVectorStateField.get(animatedVectorDrawable);

            Field mVectorDrawableField = mAnimatedVectorState.getClass().getDeclaredField("mVectorDrawable");
            mVectorDrawableField.setAccessible(true);
            VectorDrawable mVectorDrawable = (VectorDrawable) mVectorDrawableField.get(mAnimatedVectorState);

            Method getTargetByNameMethod = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
            getTargetByNameMethod.setAccessible(true);
            for (String tagName : tagNames) {
                Object mVPathRenderer = getTargetByNameMethod.invoke(mVectorDrawable, tagName);
                Method setStrokeColorMethod = mVPathRenderer.getClass().getDeclaredMethod("setStrokeColor", int.class);
                setStrokeColorMethod.setAccessible(true);
                // Two of the names get the circle color and two the point color; any other name is
                // looked up but its color is left unchanged.
                if (TextUtils.equals(tagName, "_R_G_L_1_G_D_0_P_0")) {
                    setStrokeColorMethod.invoke(mVPathRenderer, loadingCircleColor);
                } else if (TextUtils.equals(tagName, "_R_G_L_0_G_L_0_G_D_0_P_0")) {
                    setStrokeColorMethod.invoke(mVPathRenderer, loadingPointColor);
                } else if (TextUtils.equals(tagName, "_R_G_L_2_G_D_0_P_0")) {
                    setStrokeColorMethod.invoke(mVPathRenderer, loadingCircleColor);
                } else if (TextUtils.equals(tagName, "_R_G_L_4_G_L_0_G_D_0_P_0")) {
                    setStrokeColorMethod.invoke(mVPathRenderer, loadingPointColor);
                }
            }
        } catch (Exception err) {
            VLogUtils.d(TAG, "setAnimColor error:" + err);
            try {
                CustomAnimatedVectorDrawableCompat customAnimatedVectorDrawableCompat;
                // Same resource choice as above, now made through the factory.
                if (theme != 0) {
                    customAnimatedVectorDrawableCompat = CustomAnimatedVectorDrawableCompat.createCustomAnimatedVectorDrawableCompat(appthemeContext, theme, R.drawable.torviria_vprogress_light_change_color_rom13_5);
                } else {
                    customAnimatedVectorDrawableCompat = CustomAnimatedVectorDrawableCompat.createCustomAnimatedVectorDrawableCompat(appthemeContext, theme, getCircleInIndeterminateDrawable());
                }
                customAnimatedVectorDrawableCompat.setAnimatorStrokeColorByPathName("_R_G_L_1_G_D_0_P_0", loadingCircleColor);
                customAnimatedVectorDrawableCompat.setAnimatorStrokeColorByPathName("_R_G_L_0_G_L_0_G_D_0_P_0", loadingPointColor);
                customAnimatedVectorDrawableCompat.setAnimatorStrokeColorByPathName("_R_G_L_2_G_D_0_P_0", loadingCircleColor);
                customAnimatedVectorDrawableCompat.setAnimatorStrokeColorByPathName("_R_G_L_4_G_L_0_G_D_0_P_0", loadingPointColor);
                cache.setDrawable(customAnimatedVectorDrawableCompat.mutate());
                cache.setLoadingCircleColor(loadingCircleColor);
                cache.setLoadingPointColor(loadingPointColor);
                cache.setCustomAnimatedVectorDrawableCompat(customAnimatedVectorDrawableCompat);
                // Returning here keeps the drawable from the failed attempt out of the cache.
                return cache;
            } catch (Exception e) {
                VLogUtils.d(TAG, "setAnimColor CustomAnimatedVectorDrawableCompat error:" + e);
            }
        }
        // Reached after a successful recolor, or after both the reflective path and the fallback
        // threw, in which case the stored drawable keeps whatever colors it already had.
        cache.setDrawable(animatedVectorDrawable);
        cache.setLoadingCircleColor(loadingCircleColor);
        cache.setLoadingPointColor(loadingPointColor);
        return cache;
    }

    public static int getCircleInIndeterminateDrawable() {
        return R.drawable.torviria_vprogress_light_rom13_5;
    }

    public static boolean isOverseasVos7(Context context) {
        // For example, an overseas device with merged version 7 passes, while one with version 6
        // does not.
        return isOverSeas && VRomVersionUtils.getMergedRomVersion(context) > 6;
    }

    public static boolean isNewCircleLoadingDrawable(Context context) {
        return isDomesticGreaterOS2(context) || isOverseasVos7(context);
    }


    /**
     * The domestic checks split the merged version at fixed thresholds: at version 13, GreaterOS2
     * is true while LessThanOS3, GreaterOS4 and OS6 are false; GreaterOS4 needs 15 or more and OS6
     * needs 16 or more.
     */
    public static boolean isDomesticOS6(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) > 15;
    }

    public static boolean isDomesticGreaterOS4(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) > 14;
    }

    public static boolean isDomesticGreaterOS2(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) >= 13;
    }

    public static boolean isDomesticLessThanOS3(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) < 13;
    }

    public static boolean isOs6(Context context) {
        return isOverseasVos7(context) || isDomesticOS6(context);
    }

    public static int setColorAlpha(int color, float alpha) {
        int a = Color.alpha(color); // 获取原始颜色的 alpha 值
        // The compound assignment truncates back to int: alpha 128 with factor 0.5 gives 64,
        // shifted to 0x40000000 and OR-ed with the RGB bits of 0x80FF0000, giving 0x40FF0000.
        a *= alpha;
        a <<= 24;
        return a | (color & 0xFFFFFF);
    }
    public static int getTrackCornerRadius(Context context,boolean forceRader){
        // forceRader grants the radius even when isNeedRadius is false; otherwise the track gets
        // radius 0.
        return (isNeedRadius(context) || forceRader) ? VResUtils.getDimensionPixelSize(context,R.dimen.torviria_progress_mtrl_progress_track_trackcorner_radius):0;
    }
    public static boolean isNeedRadius(Context context){
        return ProgressBarUtil.isOverseasVos7(context) || ProgressBarUtil.isDomesticGreaterOS4(context);
    }
    public static Drawable getAppCompatDrawable(Context context,int resId) {
        // The static appContext, when set, takes precedence over the passed context; with neither,
        // null is returned.
        if (appContext != null){
            return AppCompatResources.getDrawable(appContext, resId);
        }else if (context != null){
            return AppCompatResources.getDrawable(context, resId);
        }
        return null;
    }
}
