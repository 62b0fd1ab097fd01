/*
 * Immutable touch-light settings built by the nested Builder and exposed through the
 * IDesignEffectConfig type. The Builder holds package-private defaults, and its chainable setters
 * change four of them: enableHdr, requestTouchEventOffer, drawOrder and scene. build() copies all
 * seven values into final fields, so a config never changes after it is built.
 */
package com.torviria.uidesign.light.config;

import com.torviria.base.IDesignEffectConfig;

/**
 * 灯效配置类
 * 通过 TouchLightEffectConfig.Builder 构建
 */
public class TouchLightEffectConfig implements IDesignEffectConfig {
    /** 灯效色值*/
    public final int lightColor;
    /** 灯效半径 */
    public final float lightRadius;
    /** 是否启用自动 HDR */
    public final boolean enableHdr;
    /** 是否请求触摸事件 */
    public final boolean requestTouchEventOffer;
    /**
     * 灯效绘制层级, 默认 1
     */
    public final int drawOrder;
    /**
     * 是否为defaultDark灯效
     */
    public final boolean isDefaultDarkWidget;

    /**
     * 灯效类型
     */
    public final int scene;

    /**
     * Package-private, so instances are created only through TouchLightEffectConfig.Builder. All
     * fields are final copies of the builder values taken at build time.
     */
    TouchLightEffectConfig(Builder builder) {
        this.lightColor = builder.lightColor;
        this.lightRadius = builder.lightRadius;
        this.enableHdr = builder.enableHdr;
        this.requestTouchEventOffer = builder.requestTouchEventOffer;
        this.drawOrder = builder.drawOrder;
        this.isDefaultDarkWidget = builder.isDefaultDarkWidget;
        this.scene = builder.scene;
    }

    /**
     * Reusable: build() takes a snapshot of the current values, so setter calls made afterwards do
     * not affect configs already built. lightColor, lightRadius and isDefaultDarkWidget have no
     * setter and keep their declared defaults of 0, -1 and false unless set from within the
     * package.
     */
    public static class Builder {
        /** 灯效色值 */
        int lightColor = 0;
        /** 灯效半径 */
        float lightRadius = -1;
        /** 是否启用自动 HDR */
        boolean enableHdr = true;
        /** 是否请求触摸事件 */
        boolean requestTouchEventOffer = false;
        /**
         * 灯效绘制层级, 默认 1
         */
        int drawOrder = 1;
        /**
         * 是否为defaultDark灯效
         */
        boolean isDefaultDarkWidget = false;

        /**
         * 灯效类型
         */
        int scene = 0;

        public Builder enableHdr(boolean enableHdr) {
            this.enableHdr = enableHdr;
            return this;
        }

        public Builder requestTouchEventOffer(boolean requestTouchEventOffer) {
            this.requestTouchEventOffer = requestTouchEventOffer;
            return this;
        }
        /**
         * No range check: zero, negative or large values are stored exactly as given.
         */
        public Builder drawOrder(int drawOrder) {
            this.drawOrder = drawOrder;
            return this;
        }

        /**
         * Stored as a plain int; this class does not check which values are valid.
         */
        public Builder scene(int scene){
            this.scene = scene;
            return this;
        }

        public TouchLightEffectConfig build() {
            return new TouchLightEffectConfig(this);
        }
    }
}
