/*
 * Applies and removes a vibrancy material on a View by calling the view's methods by name through
 * ReflectUtils rather than directly. Setting the effect follows a fixed sequence: enable the
 * effect, set the material parameters, then set the optimisation level, all for the same
 * materialPositionType. The material values come from one of three places: a set of individual
 * debug settings, a preset chosen by type, or a MaterialParams object supplied by the caller. Each
 * method wraps its reflective calls in a try/catch that only logs, so a failure part-way leaves
 * the view partly configured and the caller is not told.
 */
package com.vivo.systemlighteffect.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;

/**
 * Abstract and made only of static members, so it serves as a holder of static helpers and is not
 * meant to be instantiated.
 */
public abstract class VibrancyUtils {
    private static final String TAG = "VibrancyUtils";

    /**
     * Removes the effect and then the material for one position type, and uses type only in the
     * log. It does nothing while DebugUtils.getVibrancyState() is false. If the first call throws,
     * the second is skipped and only an error is logged.
     */
    public static void clearVibrancyEffect(View view, int materialPositionType, int type) {
        if (!DebugUtils.getVibrancyState()) {
            return;
        }
        try {
            ReflectUtils.invokeMethodAll(view, "clearVibrancyEffect", materialPositionType);
            ReflectUtils.invokeMethodAll(view, "clearMaterial", materialPositionType);
            LogUtils.d(TAG, "clearVibrancyEffect success materialPositionType = " + materialPositionType + "; lightType = " + type + "; view info " + view);
        } catch (Exception e) {
            LogUtils.e(TAG, "clearVibrancyEffect error = " + e);
        }
    }

    /**
     * @param view                  view
     * @param contentType           内容类型
     * @param materialPositionType  材质位置类型
     * @param type                  材质类型
     * @param prominentColor        主体颜色
     */
    public static void setVibrancyEffect(View view, int contentType, int materialPositionType, int type, int prominentColor) {
        // Same gate as clearVibrancyEffect: while the vibrancy state is off, no reflective call is
        // made.
        if (!DebugUtils.getVibrancyState()) {
            return;
        }
        try {
            // Runs before any material call, with the constants 301 and 1 passed as they are.
            // setVibrancyEffectWithCustomMaterial passes the same constants in the same position.
            ReflectUtils.invokeMethodAll(view, "setVibrancyEffect", 301, 1, contentType, materialPositionType);

            Context context = view.getContext();
            // When ambient_debug_key reads 1, every material value comes from its own setting
            // instead of a preset. An unset key falls back to the default given here, and these
            // defaults equal the MaterialParams defaults except mask2, whose color here is gray
            // 200 rather than white.
            if (SettingsUtils.getInt(context, "ambient_debug_key", 0) == 1) {   //在调试状态
                LogUtils.d(TAG, "setVibrancyEffect debug mode");
                // Argument order is blur radius, saturation, three color/opacity/fusion triples,
                // final opacity, final fusion, then materialPositionType. Every
                // setMaterialCustomized call in this class uses this order.
                ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                        SettingsUtils.getFloat(context, "ambient_debug_vibrance_blur_radius_key", 0.5f),
                        SettingsUtils.getFloat(context, "ambient_debug_vibrance_saturation_key", 100.0f),
                        Color.rgb(SettingsUtils.getInt(context, "ambient_debug_vibrance_mask1_r_key", 255),
                                SettingsUtils.getInt(context, "ambient_debug_vibrance_mask1_g_key", 255),
                                SettingsUtils.getInt(context, "ambient_debug_vibrance_mask1_b_key", 255)),
                        SettingsUtils.getFloat(context, "ambient_debug_vibrance_opacity1_key", 0.0f),
                        SettingsUtils.getInt(context, "ambient_debug_vibrance_fusion1_key", 10),
                        Color.rgb(SettingsUtils.getInt(context, "ambient_debug_vibrance_mask2_r_key", 200),
                                SettingsUtils.getInt(context, "ambient_debug_vibrance_mask2_g_key", 200),
                                SettingsUtils.getInt(context, "ambient_debug_vibrance_mask2_b_key", 200)),
                        SettingsUtils.getFloat(context, "ambient_debug_vibrance_opacity2_key", 1.0f),
                        SettingsUtils.getInt(context, "ambient_debug_vibrance_fusion2_key", 6),
                        Color.rgb(SettingsUtils.getInt(context, "ambient_debug_vibrance_mask3_r_key", 0),
                                SettingsUtils.getInt(context, "ambient_debug_vibrance_mask3_g_key", 0),
                                SettingsUtils.getInt(context, "ambient_debug_vibrance_mask3_b_key", 0)),
                        SettingsUtils.getFloat(context, "ambient_debug_vibrance_opacity3_key", 0.0f),
                        SettingsUtils.getInt(context, "ambient_debug_vibrance_fusion3_key", 0),
                        SettingsUtils.getFloat(context, "ambient_debug_vibrance_opacity_final_key", 1.0f),
                        SettingsUtils.getInt(context, "ambient_debug_vibrance_fusion_final_key", 0),
                        materialPositionType);
            } else {
                // 按材质类型选择预设的材质参数
                if (type == 1) {
                    // For type 1 the preset depends on whether the app's package is one of the two
                    // listed names. Any other app gets the saturation 60 preset, whose mask2 is
                    // the lighter gray 200.
                    if (context != null
                        && ("com.android.systemui".equals(context.getApplicationInfo().packageName) || "com.vivo.systemuiplugin".equals(context.getApplicationInfo().packageName))) {
                        // prominentColor 11 gets saturation 55. The values 21 and 12 get the dark
                        // preset. Any other value, including -1 from the four-argument overload,
                        // gets saturation 50.
                        if (prominentColor != 11) {
                            if (prominentColor == 21 || prominentColor == 12) {
                                // Dark preset: near-black masks 1 and 2 at opacity 0.1, with blur
                                // 0.2 and saturation 40. The other type 1 branches use a white
                                // mask1 and a gray mask2 instead.
                                ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                                        0.2f, 40.0f, Color.rgb(10, 10, 10), 0.1f, 6, Color.rgb(10, 10, 10), 0.1f, 11,
                                        Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType);
                            } else {
                                ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                                        0.5f, 50.0f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(120, 120, 120), 1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType);
                            }
                        } else {
                            ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                                    0.5f, 55.0f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(120, 120, 120), 1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType);
                        }
                    } else {
                        ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                                0.5f, 60.0f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(200, 200, 200), 1.0f, 6, Color.rgb(0, 0, 0), 0.0f, 0, 1.0f, 0, materialPositionType);
                    }

                } else if (type == 2) {
                    // Types 2 to 5 each map to one fixed preset with no further branching. Type 4
                    // is the only preset with blur 0, and type 5 has the highest saturation, at
                    // 100.
                    ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                            0.2f, 55f, Color.rgb(255, 255, 255), 0.1f, 10, Color.rgb(255, 255, 255), 1f, 6, Color.rgb(0x0, 0x0, 0x0), 0f, 0, 1f, 0, materialPositionType);
                } else if (type == 3) {
                    ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                            0.2f, 90f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(150, 150, 150), 1f, 6, Color.rgb(0x0, 0x0, 0x0), 0f, 0, 1f, 0, materialPositionType);
                } else if (type == 4) {
                    ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                            0f, 30f, Color.rgb(255, 255, 255), 0.4f, 6, Color.rgb(255, 255, 255), 0.2f, 10, Color.rgb(0x0, 0x0, 0x0), 0f, 0, 1f, 0, materialPositionType);
                } else if (type == 5) {
                    ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                            0.5f, 100f, Color.rgb(255, 255, 255), 0.0f, 10, Color.rgb(255, 255, 255), 1f, 6, Color.rgb(0x0, 0x0, 0x0), 0f, 0, 1f, 0, materialPositionType);
                }
            }
            // Runs after both the debug and the preset paths, including when type is outside 1 to
            // 5 and no material was set. The effect stays enabled from the first call in that
            // case.
            ReflectUtils.invokeMethodAll(view, "setVibrancyEffectOptLevel", 4, materialPositionType);
            LogUtils.d(TAG, "setVibrancyEffect and setVibrancyEffectOptLevel success contentType = " + contentType + "; materialPositionType = " + materialPositionType + "; lightType = " + type + "; view = " + view);
        } catch (Exception e) {
            // Reached from whichever reflective call throws first, and every call after it in the
            // sequence is skipped.
            LogUtils.e(TAG, "setVibrancyEffectOptLevel error = " + e);
        }
    }

    /**
     * Overload with no prominent color. It passes -1, which is none of 11, 12 or 21, so type 1 in
     * the listed packages gets the saturation 50 preset.
     */
    public static void setVibrancyEffect(View view, int contentType, int materialPositionType, int type) {
        setVibrancyEffect(view, contentType, materialPositionType, type, -1);
    }

    /**
     * 通过自定义材质参数设置 VIBRANCY 效果。
     *
     * @param view                  目标渲染 View
     * @param contentType           内容类型
     * @param materialPositionType  材质位置类型
     * @param material              自定义材质参数
     */
    public static void setVibrancyEffectWithCustomMaterial(View view, int contentType,
                                                           int materialPositionType, MaterialParams material) {
        // Unlike the preset method, this one is not gated by DebugUtils.getVibrancyState(). It
        // rejects a null view or material before making any reflective call.
        if (view == null || material == null) {
            LogUtils.e(TAG, "setVibrancyEffectWithCustomMaterial: view or params null");
            return;
        }
        // Colors are logged as packed ints. For example, white from Color.rgb(255, 255, 255) is
        // 0xFFFFFFFF and appears as -1, while black from Color.rgb(0, 0, 0) appears as -16777216.
        LogUtils.d(TAG, "setVibrancyEffectWithCustomMaterial contentType=" + contentType
                + " positionType=" + materialPositionType
                + " blurRadius=" + material.blurRadius
                + " saturation=" + material.saturation
                + " mask1=(" + material.mask1Color + "," + material.mask1Opacity + "," + material.mask1Fusion + ")"
                + " mask2=(" + material.mask2Color + "," + material.mask2Opacity + "," + material.mask2Fusion + ")"
                + " mask3=(" + material.mask3Color + "," + material.mask3Opacity + "," + material.mask3Fusion + ")"
                + " final=(" + material.finalOpacity + "," + material.finalFusion + ")");
        try {
            // Same three-step order as setVibrancyEffect, but the material values are read field
            // by field from MaterialParams and no preset or debug setting is consulted.
            ReflectUtils.invokeMethodAll(view, "setVibrancyEffect", 301, 1, contentType, materialPositionType);
            LogUtils.d(TAG, "setVibrancyEffect reflect OK");
            ReflectUtils.invokeMethodAll(view, "setMaterialCustomized",
                    material.blurRadius,
                    material.saturation,
                    material.mask1Color,
                    material.mask1Opacity,
                    material.mask1Fusion,
                    material.mask2Color,
                    material.mask2Opacity,
                    material.mask2Fusion,
                    material.mask3Color,
                    material.mask3Opacity,
                    material.mask3Fusion,
                    material.finalOpacity,
                    material.finalFusion,
                    materialPositionType);
            LogUtils.d(TAG, "setMaterialCustomized reflect OK");
            ReflectUtils.invokeMethodAll(view, "setVibrancyEffectOptLevel", 4, materialPositionType);
            LogUtils.d(TAG, "setVibrancyEffectWithCustomMaterial all steps done contentType=" + contentType + " positionType=" + materialPositionType);
        } catch (Exception e) {
            // The "reflect OK" logs written before this point show which of the three calls was
            // reached before the exception.
            LogUtils.e(TAG, "setVibrancyEffectWithCustomMaterial FAILED at step, error=" + e
                    + " contentType=" + contentType + " positionType=" + materialPositionType);
        }
    }

    /**
     * Forwards four edge offsets and the position type in one reflective call. It is not gated by
     * the vibrancy state, and a failure is only logged.
     */
    public static void setVibrancyOffset(View view, int left, int top, int right, int bottom, int materialPositionType) {
        try {
            LogUtils.d(TAG, "setVibrancyEffectOffset; offsetLeft = " + left + "; offsetTop = " + top + "; offsetRight = " + right + "; offsetBottom = " + bottom + "; materialPositionType = " + materialPositionType + "; view info " + view);
            ReflectUtils.invokeMethodAll(view, "setVibrancyEffectOffset",
                    left, top, right, bottom, materialPositionType);
        } catch (Exception e) {
            LogUtils.e(TAG, "setVibrancyOffset error = " + e);
        }
    }

    public static void setVibrancyOffset(View view, int offset, int materialPositionType) {
        // Expands one offset into four edges. For example, offset 8 gives left -8, top -8, right 8
        // and bottom 8. An offset of 0 passes all zeros.
        VibrancyUtils.setVibrancyOffset(view, -offset, -offset, offset, offset, materialPositionType);
    }
    /**
     * 将顺序值映射为材质位置类型
     *
     * @param order
     * @return
     */
    public static int getMaterialPositionByOrder(int order) {
        // Maps order 0, 1, 2, 3 to position types 2, 3, 1, 4. Any other order, including a
        // negative one, gives 0.
        switch (order) {
            case 0:
                return 2;

            case 1:
                return 3;

            case 2:
                return 1;

            case 3:
                return 4;

            default:
                return 0;
        }
    }

    /**
     * VIBRANCY 材质参数容器。
     */
    public static class MaterialParams {
        /**
         * These defaults equal the debug-path fallbacks in setVibrancyEffect, except that
         * mask2Color is white here instead of gray 200.
         */
        public float blurRadius = 0.5f;
        public float saturation = 100f;
        public int mask1Color = Color.rgb(255, 255, 255);
        public float mask1Opacity = 0f;
        /**
         * Fusion values are ints while opacities are floats. Each mask's color, opacity and fusion
         * are passed as one triple, in that order.
         */
        public int mask1Fusion = 10;
        public int mask2Color = Color.rgb(255, 255, 255);
        public float mask2Opacity = 1f;
        public int mask2Fusion = 6;
        public int mask3Color = Color.rgb(0, 0, 0);
        public float mask3Opacity = 0f;
        public int mask3Fusion = 0;
        /**
         * finalOpacity and finalFusion go after the three mask triples and just before
         * materialPositionType in the setMaterialCustomized call.
         */
        public float finalOpacity = 1f;
        public int finalFusion = 0;
    }
}
