package com.torviria.uidesign.light.config;

/**
 * 呼吸灯效果配置类
 * 通过 BreathLightConfig$Builder 构建
 */
public class BreathLightConfig {
    /** 发光半径 */
    public final float radius;
    /** 是否 G2 风格 */
    public final boolean g2Style;
    /** 光颜色(ARGB) */
    public final int color;
    /** 初始光强 (0f ~ 1f) */
    public final float initialProgress;
    /** 最低光强(0f~1f) */
    public final float minAlpha;
    /** 最高光强(0f~1f) */
    public final float maxAlpha;
    /** 入场动画时长(ms) */
    public final int fadeInDuration;
    /** 单次呼吸动画从最强到暗场时长(ms) */
    public final int loopFadeOutDuration;
    /** 单次呼吸动画从暗场到最强时长(ms) */
    public final int loopFadeInDuration;
    /** 淡出到灭屏的时长(ms) */
    public final int fadeOutEndDuration;
    /**
     * 初始是否显示灯效
     */
    public final boolean initialVisible;

    /**
     * Package-private, so instances come only from BreathLightConfig$Builder.build(). Values are
     * copied once and stay final. Durations below zero are skipped by
     * BreathLightDrawable.applyConfig.
     */
    BreathLightConfig(BreathLightConfig$Builder builder) {
        this.radius = builder.radius;
        this.g2Style = builder.g2Style;
        this.color = builder.color;
        this.initialProgress = builder.initialProgress;
        this.minAlpha = builder.minAlpha;
        this.maxAlpha = builder.maxAlpha;
        this.fadeInDuration = builder.fadeInDuration;
        this.loopFadeOutDuration = builder.loopFadeOutDuration;
        this.loopFadeInDuration = builder.loopFadeInDuration;
        this.fadeOutEndDuration = builder.fadeOutEndDuration;
        this.initialVisible = builder.initialVisible;
    }
}
