/*
 * Produces four-channel particle colors: each getValue call returns a new array whose entry i is
 * mValue i plus a uniform random amount in [0, mRandom i).
 */
package com.vivo.fastrenderengine.canvasrender;

class Float4ValueInitializer {

    public float mRandom0;

    public float mRandom1;

    public float mRandom2;

    public float mRandom3;

    public float mValue0;

    public float mValue1;

    public float mValue2;

    public float mValue3;

    public float[] getValue() {
        return new float[]{mValue0 + (float)Math.random() * mRandom0, mValue1 + (float)Math.random() * mRandom1, mValue2 + (float)Math.random() * mRandom2, mValue3 + (float)Math.random() * mRandom3};
    }
}
