/*
 * Uses the same linear remap. For example, value 0, origin 2, scale 3 and offset 1 give (0 - 2) *
 * 3 + 1 = -5.
 */
package com.vivo.fastrenderengine.ambient;

public abstract class ValueMapper {

    public static float mapLinear(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }
}
