/*
 * Holds a rounded-rect outline's corner mask, bounds and radius as an immutable value so it can
 * serve as a hash key. equals and hashCode cover the same six fields.
 */
package com.vivo.fastrenderengine.config;

/**
 * Value key of a rounded-rect outline: the mask of rounded corners, the bounds and the radius.
 */
public final class EffectConfig {
    public final int cornerMask;
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float radius;

    public EffectConfig(int cornerMask, float left, float top, float right, float bottom, float radius) {
        this.cornerMask = cornerMask;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.radius = radius;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only an exact EffectConfig can match; null gives false.
        if (obj == null || EffectConfig.class != obj.getClass()) {
            return false;
        }
        EffectConfig other = (EffectConfig) obj;
        // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f. This matches the
        // bit-based Float hashes that Objects.hash uses, so equal keys always hash alike.
        return cornerMask == other.cornerMask
                && Float.compare(other.left, left) == 0
                && Float.compare(other.top, top) == 0
                && Float.compare(other.right, right) == 0
                && Float.compare(other.bottom, bottom) == 0
                && Float.compare(other.radius, radius) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(cornerMask, left, top, right, bottom, radius);
    }
}
