/*
 * Linear remap: subtract origin, multiply by scale, then add offset. For example, (5 - 1) * 2 + 3
 * = 11.
 */
package com.vivo.fastrenderengine.ambient;

public abstract class MathUtils {

    public static float mapLinear(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }
}
