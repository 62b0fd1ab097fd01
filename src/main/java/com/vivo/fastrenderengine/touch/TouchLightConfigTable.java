/*
 * Static table of TouchLightConfig templates keyed by LightConfigKey, filled once when the class
 * loads. lookup first tries the requested scene and then scene 0. For each scene, lookupForScene
 * tries the exact key, then hdr off, then vibrancy off, then both off. A hit returns the stored
 * entry's copy() instead of the stored template.
 */
package com.vivo.fastrenderengine.touch;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig;

import java.util.HashMap;

/**
 * 触摸发光配置表
 * 根据工作模式、光效档位、屏幕场景查找 {@link TouchLightConfig}。
 */
public abstract class TouchLightConfigTable {

    /**
     * 配置表：Key → TouchLightConfig 模板，类加载时构建
     */
    public static final HashMap configs = new HashMap();

    static {
        // 遍历四个档位（0/1/2/3），scene=0 全局兜底
        for (int level = 0; level <= 3; level++) {
            // Ring 模式
            TouchLightConfig ringNormal = createRingConfig(false); // Normal
            // The static block inserts only hdr=false, scene=0 keys: four modes times four levels,
            // 16 entries. Each level gets a separate instance with equal values, because the
            // factories take no level, so hdr=true and scene≠0 requests resolve only through
            // fallback.
            configs.put(new LightConfigKey(false, false, false, level, 0), ringNormal);
            TouchLightConfig ringNight = createRingConfig(true); // Night
            configs.put(new LightConfigKey(false, true, false, level, 0), ringNight);
            // Vibrancy 模式
            TouchLightConfig vibNormal = createVibrancyConfig(false);
            configs.put(new LightConfigKey(false, false, true, level, 0), vibNormal);
            TouchLightConfig vibNight = createVibrancyConfig(true);
            configs.put(new LightConfigKey(false, true, true, level, 0), vibNight);
        }
    }

    /**
     * 按查找策略查询配置表，返回配置副本。
     *
     * @param isHdr           是否 HDR 模式
     * @param isNight         是否 Night 模式
     * @param isVibrancy      是否 Vibrancy 模式
     * @param level           档位（0/1/2/3）
     * @param screenSceneType 屏幕场景（0=全局，≥1=场景差异化）
     * @return 配置副本，未找到时返回 null
     */
    public static TouchLightConfig lookup(boolean isHdr, boolean isNight, boolean isVibrancy,
            int level, int screenSceneType) {
        // 原始请求 key，用于日志展示
        LightConfigKey requestKey = new LightConfigKey(isHdr, isNight, isVibrancy, level,
                screenSceneType);
        // First pass at the requested scene, with all hdr and vibrancy fallbacks applied within
        // it.
        TouchLightConfig result = lookupForScene(isHdr, isNight, isVibrancy, level, screenSceneType,
                requestKey);
        if (result != null) {
            return result;
        }

        // 场景非 0 且未命中时，回退到 scene=0 全局配置
        if (screenSceneType != 0) {
            result = lookupForScene(isHdr, isNight, isVibrancy, level, 0, requestKey);
            if (result != null) {
                return result;
            }
        }
        // 全部未命中
        LogUtils.d("TL-ParamTable", "lookup miss: " + requestKey);
        return null;
    }

    /**
     * 按指定场景查找配置（含 hdr/vibrancy 回退链）。
     *
     * @param isHdr           是否 HDR 模式
     * @param isNight         是否 Night 模式
     * @param isVibrancy      是否 Vibrancy 模式
     * @param level           档位（0/1/2/3）
     * @param screenSceneType 屏幕场景（0=全局，≥1=场景差异化）
     * @param requestKey      原始请求 key，用于命中日志展示
     * @return 配置副本，未找到时返回 null
     */
    public static TouchLightConfig lookupForScene(boolean isHdr, boolean isNight, boolean isVibrancy,
            int level, int screenSceneType, LightConfigKey requestKey) {
        // On the scene-0 pass this differs from requestKey in scene, so the hit log appends the
        // original request.
        LightConfigKey searchKey = new LightConfigKey(isHdr, isNight, isVibrancy, level,
                screenSceneType);
        HashMap localConfigs = configs;
        TouchLightConfig config = (TouchLightConfig) localConfigs.get(searchKey);
        if (config != null) {
            LogUtils.d("TL-ParamTable", "lookup hit: " + searchKey
                    + (searchKey.equals(requestKey) ? "" : " for: " + requestKey));
            return config.copy();
        }

        // hdr=true 未命中时，回退到 hdr=false 配置
        if (isHdr) {
            LightConfigKey fallbackKey = new LightConfigKey(false, isNight, isVibrancy, level,
                    screenSceneType);
            TouchLightConfig fallbackConfig = (TouchLightConfig) localConfigs.get(fallbackKey);
            if (fallbackConfig != null) {
                LogUtils.d("TL-ParamTable", "lookup hit(hdr→false,scene=" + screenSceneType
                        + "): " + fallbackKey + " for: " + requestKey);
                return fallbackConfig.copy();
            }
        }

        // vibrancy=true 未命中时，回退到 vibrancy=false 配置
        if (isVibrancy) {
            // isHdr is kept as requested, so when it is true this key has hdr=true, which the
            // static block never stores.
            LightConfigKey vibrFbKey = new LightConfigKey(isHdr, isNight, false, level,
                    screenSceneType);
            TouchLightConfig vibrFbConfig = (TouchLightConfig) localConfigs.get(vibrFbKey);
            if (vibrFbConfig != null) {
                LogUtils.d("TL-ParamTable", "lookup hit(vibrancy→false,scene=" + screenSceneType
                        + "): " + vibrFbKey + " for: " + requestKey);
                return vibrFbConfig.copy();
            }
        }

        // 双重回退：穿透到 hdr=false + vibrancy=false
        if (isHdr || isVibrancy) {
            LightConfigKey dblFbKey = new LightConfigKey(false, isNight, false, level,
                    screenSceneType);
            TouchLightConfig dblFbConfig = (TouchLightConfig) localConfigs.get(dblFbKey);
            if (dblFbConfig != null) {
                LogUtils.d("TL-ParamTable", "lookup hit(hdr+vibrancy→false,scene="
                        + screenSceneType + "): " + dblFbKey + " for: " + requestKey);
                return dblFbConfig.copy();
            }
        }

        // null lets lookup move on to the scene-0 pass.
        return null;
    }

    /**
     * 创建 Ring 模式的默认配置。
     *
     * @param isNight 是否 Night 模式
     * @return 默认配置
     */
    public static TouchLightConfig createRingConfig(boolean isNight) {
        // Night lowers peakAlpha from 1 to 0.1 and dimAlphaRatio from 0.9 to 0.5; all other values
        // are the same for both.
        return new TouchLightConfig()
                .setPeakAlpha(isNight ? 0.1f : 1f)
                .setDimAlphaRatio(isNight ? 0.5f : 0.9f)
                .setGradientSplitRatio(0.7f)
                .setGradientHoldAlphaRatio(0.15f)
                .setGradientInnerCurve(1f)
                .setRingAlphaScale(0.25f)
                .setRingEdgeFeather(0.35f)
                .setRingOuterFeather(0.45f)
                .setCenterSmoothTau(60f)
                ;
    }

    /**
     * 创建 Vibrancy 模式的默认配置。
     * <p>三遮罩叠加：mask1(白) → mask2(白) → mask3(黑) → 最终合成
     *
     * @param isNight 是否 Night 模式
     * @return 默认配置
     */
    public static TouchLightConfig createVibrancyConfig(boolean isNight) {
        // Night lowers peakAlpha from 0.5 to 0.4 and raises vibrancySaturation from 100 to 200;
        // all mask and final settings are the same for both.
        return new TouchLightConfig()
                .setPeakAlpha(isNight ? 0.4f : 0.5f)
                .setDimAlphaRatio(0.9f)
                .setCenterSmoothTau(60.0f)
                .setGradientSplitRatio(0.6f)
                .setGradientHoldAlphaRatio(0.05f)
                .setGradientInnerCurve(0.75f)
                .setVibrancyBlurRadius(0.5f)
                .setVibrancySaturation(isNight ? 200.0f : 100.0f)
                .setVibrancyMask1R(255).setVibrancyMask1G(255).setVibrancyMask1B(255)
                .setVibrancyMask1Opacity(0.1f).setVibrancyMask1Fusion(10)
                .setVibrancyMask2R(255).setVibrancyMask2G(255).setVibrancyMask2B(255)
                .setVibrancyMask2Opacity(0.95f).setVibrancyMask2Fusion(6)
                .setVibrancyMask3R(0).setVibrancyMask3G(0).setVibrancyMask3B(0)
                .setVibrancyMask3Opacity(0.0f).setVibrancyMask3Fusion(0)
                .setVibrancyFinalOpacity(1.0f).setVibrancyFinalFusion(0)
                ;
    }
}
