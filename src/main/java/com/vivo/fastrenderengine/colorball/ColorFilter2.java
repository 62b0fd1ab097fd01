/*
 * Immutable pair of brightness and saturation factors for a color plate, with a toString for
 * logging.
 */
package com.vivo.fastrenderengine.colorball;

/**
 * 颜色滤镜
 */
public final class ColorFilter2 {
    public final float brightness;
    public final float saturation;

    public ColorFilter2(float brightness, float saturation) {
        this.brightness = brightness;
        this.saturation = saturation;
    }

    @Override
    public final String toString() {
        return "ColorFilter{brightness=" + this.brightness + ", saturation=" + this.saturation + "}";
    }
}
