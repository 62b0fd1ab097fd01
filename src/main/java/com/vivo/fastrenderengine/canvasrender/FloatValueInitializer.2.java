package com.vivo.fastrenderengine.canvasrender;

class FloatValueInitializer {
    public float mValue;
    public float mRandom;

    /**
     * Returns a uniform value in [mValue, mValue + mRandom). A negative random extends the range
     * downward.
     */
    public float getValue() {
        return mValue + (float) Math.random() * mRandom;
    }
}
