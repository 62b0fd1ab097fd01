package com.torviria.uidesign.light.config;

import com.torviria.base.IDesignEffectConfig;

/**
 * 灯效配置类
 * 通过 TouchLightEffectConfig$Builder 构建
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
     * Package-private, so instances are created only through TouchLightEffectConfig$Builder. All
     * fields are final copies of the builder values taken at build time.
     */
    TouchLightEffectConfig(TouchLightEffectConfig$Builder builder) {
        this.lightColor = builder.lightColor;
        this.lightRadius = builder.lightRadius;
        this.enableHdr = builder.enableHdr;
        this.requestTouchEventOffer = builder.requestTouchEventOffer;
        this.drawOrder = builder.drawOrder;
        this.isDefaultDarkWidget = builder.isDefaultDarkWidget;
        this.scene = builder.scene;
    }

}
