/*
 * getValue returns mValue plus a uniform random offset in [0, mRandom).
 */
package com.vivo.fastrenderengine.canvasrender;

class FloatValueInitializer {

    public float mRandom;

    public float mValue;

    public float getValue() {
        return mValue + (float)Math.random() * mRandom;
    }
}
