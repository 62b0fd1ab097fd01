/*
 * Recolors Android vector drawables by reaching into private framework fields and methods with
 * reflection. The two themed loaders inflate a drawable under a given style and mutate it, so
 * later color changes do not reach other drawables loaded from the same resource. Path-name
 * recoloring looks up each named target through the VectorDrawable's getTargetByName and calls
 * setStrokeColor or setFillColor on it; the animated variant first pulls the inner VectorDrawable
 * out of the AnimatedVectorDrawable's state. Target-name recoloring instead rewrites the color
 * animators held in the animated state's target name map, so they animate between two given
 * colors. Reflection failures are logged, and the input drawable is returned unchanged or partly
 * changed.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 用于替换svg中的颜色，适用于动态矢量图vectorDrawable
 *
 * @hide
 */
public abstract class VSvgColorUtils {
    private static ArrayList mAnimators = new ArrayList();
    private static ArrayMap mTargetNameMap = null;

    /**
     * 根据属性值获取AnimatedVectorDrawable
     *
     * @param attrStyleId 主题样式
     * @param drawableRes 矢量图
     * @return AnimatedVectorDrawable
     */
    public static AnimatedVectorDrawable getAnimVectorDrawableByStyle(Context context, int attrStyleId, int drawableRes) {
        // Wrapping the context in the style means the drawable's theme attributes resolve against
        // attrStyleId, while the resources still come from the original context.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, attrStyleId);
        Resources resources = context.getResources();
        AnimatedVectorDrawable animatedVectorDrawable =
                (AnimatedVectorDrawable) resources.getDrawable(drawableRes,
                        contextThemeWrapper.getTheme());
        // mutate gives this instance its own state, so color edits made later do not leak into
        // other users of the same resource; the cast throws ClassCastException if the resource is
        // not an animated vector.
        animatedVectorDrawable = (AnimatedVectorDrawable) animatedVectorDrawable.mutate();
        return animatedVectorDrawable;
    }

    /**
     * 根据属性值获取VectorDrawable
     *
     * @param attrStyleId 主题样式
     * @param drawableRes 矢量图
     * @return VectorDrawable
     */
    public static VectorDrawable getVectorDrawableByStyle(Context context, int attrStyleId, int drawableRes) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, attrStyleId);
        Resources resources = context.getResources();
        VectorDrawable mVectorDrawable =
                (VectorDrawable) resources.getDrawable(drawableRes,
                        contextThemeWrapper.getTheme());
        // Same reason as the animated loader: the returned drawable can be recolored without
        // touching shared constant state.
        mVectorDrawable = (VectorDrawable) mVectorDrawable.mutate();
        return mVectorDrawable;
    }

    /**
     * 复制一份Drawable.ConstantState并设置透明度
     *
     * @param toDrawable
     * @param alpha      透明度
     */
    public static Drawable copyDrawableAndSetAlpha(Drawable toDrawable, int alpha) {
        Drawable.ConstantState toDrawableConstantState = toDrawable.getConstantState();
        // newDrawable builds a fresh drawable from the shared state, and mutate detaches it, so
        // setAlpha changes only the copy and leaves toDrawable as it was.
        Drawable temp = toDrawableConstantState.newDrawable().mutate();
        temp.setAlpha(alpha);
        return temp;
    }

    /**
     * 
     * 获取替换过mPathName颜色的drawable(直接指定PATH_NAME)
     *
     * @param drawable
     * @param colorMap 颜色Map<mPathName, Color>
     *
     * @return Drawable
     */
    public static Drawable getVectorDrawableAfterFillColor(Drawable drawable, HashMap<String, Integer> colorMap) {
        // Mode 0 picks stroke or fill from each path name, as the internal method describes.
        return updateAnimVectorDrawableColorByPathNameInterNal(drawable, colorMap, 0);
    }

    /**
     * 
     * 获取替换过mPathName颜色的AnimVectorDrawable(直接指定PATH_NAME)
     *
     * @param drawable
     * @param colorMap 颜色Map<mPathName, Color>
     *
     * @return Drawable
     */
    public static Drawable getAnimVectorDrawableAfterFillColorByPathName(Drawable drawable, HashMap<String, Integer> colorMap) {
        // Always passes mode 0, so paths are colored by the name rule, not by a fixed stroke or
        // fill choice.
        return updateAnimVectorDrawableColorByPathName(drawable, colorMap, 0);
    }

    /**
     * 
     * 获取替换过mPathName颜色的AnimVectorDrawable(直接指定PATH_NAME)
     *
     * @param drawable      要修改的drawable
     * @param colorMap      map集合
     * @param paintStyleInt 修改的paint类型：1-设置描边,2-设置填充颜色
     *
     * @return Drawable
     */
    public static Drawable updateAnimVectorDrawableColorByPathName(Drawable drawable, HashMap<String, Integer> colorMap, int paintStyleInt) {
        // Anything that is not an animated vector is handed back untouched after logging.
        if (!VViewUtils.isAnimatedvectorDrawable(drawable)) {
            VLogUtils.e("SvgColorUtil", "not AnimatedVectorDrawable");
            return drawable;
        }
        Drawable mVectorDrawable = null;
        try {
            // The inner VectorDrawable is read from the private mAnimatedVectorState field and its
            // mVectorDrawable field; if either read fails, mVectorDrawable stays null and is
            // passed on as is.
            Object mAnimatedVectorState = VReflectionUtils.getDeclaredFieldValue(drawable, "mAnimatedVectorState");
            mVectorDrawable = (Drawable) VReflectionUtils.getDeclaredFieldValue(mAnimatedVectorState, "mVectorDrawable");
        } catch (Exception e) {
            VLogUtils.e("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
        }
        // The result is the AnimatedVectorDrawable passed in. The colors are set on the vector
        // that the animated drawable draws.
        updateAnimVectorDrawableColorByPathNameInterNal(mVectorDrawable, colorMap, paintStyleInt);
        return drawable;
    }

    /**
     * 
     * 获取替换过mPathName颜色的AnimVectorDrawable(直接指定PATH_NAME)
     *
     * @param drawable     要修改的drawable
     * @param colorMap     map集合
     * @param mOperateMode 修改模式 0-根据mPathName中是否带有STROKE，自动进行处理，1-设置描边,2-设置填充颜色
     *
     * @return Drawable
     */
    public static Drawable updateAnimVectorDrawableColorByPathNameInterNal(Drawable drawable, HashMap<String, Integer> colorMap, int mOperateMode) {
        // Non-vector input, as judged by VViewUtils, is returned unchanged.
        if (!VViewUtils.isVectorDrawable(drawable)) {
            VLogUtils.e("SvgColorUtil", "not VctorDrawable");
            return drawable;
        }

        Method fillMethod = null;
        try {
            // If the getTargetByName lookup fails, fillMethod stays null, the color loop is
            // skipped and the drawable comes back without changes.
            fillMethod = VReflectionUtils.getDeclaredMethod(drawable, "getTargetByName", new Class[]{String.class});
            fillMethod.setAccessible(true);
        } catch (Exception e) {
            VLogUtils.e("SvgColorUtil", "getSvgAfterFillColor:" + e.getMessage());
        }
        if (fillMethod != null) {
            // Each map entry is handled on its own: an exception for one path name is logged and
            // the loop moves on to the next entry.
            Iterator<Map.Entry<String, Integer>> iter = colorMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                try {
                    String mPathName = entry.getKey();
                    // getTargetByName resolves the path name to the internal target object that
                    // the color setters are invoked on.
                    Object mPath = fillMethod.invoke(drawable, new Object[]{mPathName});
                    // Mode 1 always sets the stroke and mode 2 always sets the fill; any other
                    // value, including 0, falls through to the name rule below.
                    if (mOperateMode == 1) {
                        // 设置描边颜色
                        VReflectionUtils.invokeMethod(mPath, "setStrokeColor",
                                new Class[]{int.class}, new Object[]{entry.getValue()});
                    } else if (mOperateMode == 2) {
                        // 设置填充颜色
                        VReflectionUtils.invokeMethod(mPath, "setFillColor",
                                new Class[]{int.class}, new Object[]{entry.getValue()});
                    } else {
                        // The match is case-sensitive: "ICON_STROKE" gets setStrokeColor, while
                        // "icon_stroke" or "ICON_BG" gets setFillColor.
                        if (mPathName.contains("STROKE")) {
                            // 设置描边颜色
                            VReflectionUtils.invokeMethod(mPath, "setStrokeColor",
                                    new Class[]{int.class}, new Object[]{entry.getValue()});
                        } else {
                            // 设置填充颜色
                            VReflectionUtils.invokeMethod(mPath, "setFillColor",
                                    new Class[]{int.class}, new Object[]{entry.getValue()});
                        }
                    }
                } catch (Exception e) {
                    VLogUtils.e("SvgColorUtil", "getSvgAfterFillColor:" + e.getMessage());
                }
            }
        }
        // The same instance is returned, with its targets changed in place.
        return drawable;
    }

    /**
     * 获取替换过pathName颜色的AnimVectorDrawable(需要通过targetName来进行替换)
     */
    public static Drawable getAnimVectorDrawableAfterFillColorByTargetName(Drawable drawable, HashMap<String, Pair<Integer, Integer>> colorMap) {
        if (!(drawable instanceof AnimatedVectorDrawable)) {
            VLogUtils.e("SvgColorUtil", "not AnimatedVectorDrawable");
            return drawable;
        }

        AnimatedVectorDrawable vectorAnim = (AnimatedVectorDrawable) drawable;
        ArrayMap targetNameMap = null;
        try {
            // Reads mAnimatedVectorState and then mTargetNameMap from the state's runtime class;
            // the code treats each map entry as animator key to target-name value.
            Field mAnimatedVectorStateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            mAnimatedVectorStateField.setAccessible(true);
            Object mAnimatedVectorState = mAnimatedVectorStateField.get(vectorAnim);
            Field mTargetNameMapField = mAnimatedVectorState.getClass().getDeclaredField("mTargetNameMap");
            mTargetNameMapField.setAccessible(true);
            targetNameMap = (ArrayMap) mTargetNameMapField.get(mAnimatedVectorState);
        } catch (Exception e) {
            VLogUtils.e("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
        }

        // With no map from reflection or no color map, the drawable is returned with nothing
        // changed.
        if (targetNameMap != null && colorMap != null) {

            Set tagEntrySet = targetNameMap.entrySet();
            Set colorEntrySet = colorMap.entrySet();
            Iterator tagEntrySetIterator = tagEntrySet.iterator();

            // Every target entry is compared with every color entry, so the work grows with
            // targets times colors.
            while (tagEntrySetIterator.hasNext()) {
                Map.Entry tagEntry = (Map.Entry) tagEntrySetIterator.next();
                Iterator colorEntrySetIterator = colorEntrySet.iterator();
                while (colorEntrySetIterator.hasNext()) {
                    Map.Entry colorEntry = (Map.Entry) colorEntrySetIterator.next();

                    try {
                        // A match needs the target name to equal the color key and the animator to
                        // be an AnimatorSet; plain ObjectAnimator keys are skipped, and a
                        // non-String value causes a ClassCastException, which is caught.
                        if (((String) tagEntry.getValue()).equals(colorEntry.getKey()) && tagEntry.getKey() instanceof AnimatorSet) {
                            ArrayList<Animator> children = ((AnimatorSet) tagEntry.getKey()).getChildAnimations();
                            if (children.size() > 0) {
                                // Only the first child of the set is inspected; any later children
                                // keep their original values.
                                Animator animator = children.get(0);
                                if (animator instanceof ObjectAnimator) {
                                    ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                                    String propertyName = objectAnimator.getPropertyName();
                                    // Only fillColor and strokeColor animations are rewritten;
                                    // animators for other properties are left as they are.
                                    if ("fillColor".equals(propertyName) || "strokeColor".equals(propertyName)) {

                                        Pair colors = (Pair) colorEntry.getValue();
                                        // The Pair supplies the start color as first and the end
                                        // color as second, so the animation runs from first to
                                        // second.
                                        PropertyValuesHolder propertyValuesHolderOfInt = PropertyValuesHolder.ofInt(propertyName, ((Integer) colors.first).intValue(), ((Integer) colors.second).intValue());
                                        // ArgbEvaluator blends the alpha, red, green and blue
                                        // channels separately; without it the int values would be
                                        // interpolated as plain numbers and the middle frames
                                        // would show unrelated colors.
                                        propertyValuesHolderOfInt.setEvaluator(new ArgbEvaluator());
                                        // setValues replaces all existing value holders on the
                                        // animator with this single start-to-end color pair.
                                        objectAnimator.setValues(propertyValuesHolderOfInt);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        VLogUtils.e("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
                    }
                }
            }
        }
        return drawable;
    }
}
