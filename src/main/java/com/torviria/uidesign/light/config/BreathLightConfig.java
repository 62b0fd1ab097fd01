/*
 * Immutable breath-light parameters, filled in through the nested Builder and read by
 * BreathLightDrawable.applyConfig. The Builder keeps package-private fields with defaults, and its
 * setters return the Builder for chaining. build() copies every value into the final fields of a
 * new config. The duration fields default to -1, which applyConfig treats as unset.
 */
package com.torviria.uidesign.light.config;

/**
 * 呼吸灯效果配置类
 * 通过 BreathLightConfig.Builder 构建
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
     * Package-private, so instances come only from BreathLightConfig.Builder.build(). Values are
     * copied once and stay final. Durations below zero are skipped by
     * BreathLightDrawable.applyConfig.
     */
    BreathLightConfig(Builder builder) {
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

    /**
     * Reusable: each build() takes a snapshot of the primitive values, so setter calls made after
     * a build do not change configs already built. Fields without a setter keep the defaults
     * declared here, unless code in the same package sets them.
     */
    public static class Builder {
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

        /**
         * No range check here: any float, including a negative one, is stored and later passed
         * unchanged to setRadius.
         */
        public Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder g2Style(boolean g2Style) {
            this.g2Style = g2Style;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /**
         * Not clamped to 0f–1f; applyConfig passes the value straight to setProgress.
         */
        public Builder initialProgress(float initialProgress) {
            this.initialProgress = initialProgress;
            return this;
        }

        /**
         * Stored only in the config; applyConfig does not read initialVisible.
         */
        public Builder initialVisible(boolean initialVisible) {
            this.initialVisible = initialVisible;
            return this;
        }

        /**
         * Example: new Builder().radius(24f).build() gives radius 24, g2Style true, color
         * 0xFF0F77FF, initialProgress 1 and all four durations at -1. applyConfig then calls the
         * radius, style, color and progress setters and skips every duration setter.
         */
        public BreathLightConfig build() {
            return new BreathLightConfig(this);
        }
    }
}
