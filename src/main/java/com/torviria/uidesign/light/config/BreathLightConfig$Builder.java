package com.torviria.uidesign.light.config;

/**
 * Defaults: radius 0, G2 style, color 0xFF0F77FF, initial progress 1, hidden. A value of -1 marks
 * a field left unset. applyConfig applies a duration only when it is zero or more.
 */
public class BreathLightConfig$Builder {
    /** 发光半径 */
    float radius = 0f;
    /** 是否 G2 风格 */
    boolean g2Style = true;
    /** 光颜色(ARGB) */
    int color = 0xFF0F77FF;
    /** 初始光强 (0f ~ 1f) */
    float initialProgress = 1f;
    /** 最低光强(0f~1f) */
    float minAlpha = -1f;
    /** 最高光强(0f~1f) */
    float maxAlpha = -1f;
    /** 入场动画时长(ms) */
    int fadeInDuration = -1;
    /** 单次呼吸动画从最强到暗场时长(ms) */
    int loopFadeOutDuration = -1;
    /** 单次呼吸动画从暗场到最强时长(ms) */
    int loopFadeInDuration = -1;
    /** 淡出到灭屏的时长(ms) */
    int fadeOutEndDuration = -1;
    /**
     * 初始是否显示灯效
     */
    boolean initialVisible = false;

    public BreathLightConfig$Builder radius(float radius) {
        this.radius = radius;
        return this;
    }

    public BreathLightConfig$Builder g2Style(boolean g2Style) {
        this.g2Style = g2Style;
        return this;
    }

    public BreathLightConfig$Builder color(int color) {
        this.color = color;
        return this;
    }

    public BreathLightConfig$Builder initialProgress(float initialProgress) {
        this.initialProgress = initialProgress;
        return this;
    }

    public BreathLightConfig$Builder initialVisible(boolean initialVisible) {
        this.initialVisible = initialVisible;
        return this;
    }

    /**
     * Each call creates a new config from the current values, so one builder can produce several
     * configs.
     */
    public BreathLightConfig build() {
        return new BreathLightConfig(this);
    }
}
