package com.torviria.uidesign.light.config;

/**
 * Defaults: color 0, radius -1, HDR on, touch events not requested, draw order 1, not
 * default-dark, scene 0. Only HDR, touch request, draw order and scene have setters.
 */
public class TouchLightEffectConfig$Builder {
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

    public TouchLightEffectConfig$Builder enableHdr(boolean enableHdr) {
        this.enableHdr = enableHdr;
        return this;
    }

    public TouchLightEffectConfig$Builder requestTouchEventOffer(boolean requestTouchEventOffer) {
        this.requestTouchEventOffer = requestTouchEventOffer;
        return this;
    }
    public TouchLightEffectConfig$Builder drawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
        return this;
    }

    public TouchLightEffectConfig$Builder scene(int scene){
        this.scene = scene;
        return this;
    }

    public TouchLightEffectConfig build() {
        return new TouchLightEffectConfig(this);
    }
}
