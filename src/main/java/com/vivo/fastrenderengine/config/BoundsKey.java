/*
 * Immutable value key of four float bounds, usable in hash-based maps and sets.
 */
package com.vivo.fastrenderengine.config;

import java.util.Objects;

public final class BoundsKey {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public BoundsKey(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean res = true;
        if (this != obj) {
            if (obj != null) {
                if (BoundsKey.class == obj.getClass()) {
                    BoundsKey other = (BoundsKey) obj;
                    // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0.
                    if (Float.compare(other.left, this.left) != 0 ||
                            Float.compare(other.top, this.top) != 0 ||
                            Float.compare(other.right, this.right) != 0 ||
                            Float.compare(other.bottom, this.bottom) != 0) {
                        res = false;
                    }
                    return res;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Boxing to Float keeps the hash consistent with the Float.compare equality above.
        return Objects.hash(this.left, this.top, this.right, this.bottom);
    }
}
