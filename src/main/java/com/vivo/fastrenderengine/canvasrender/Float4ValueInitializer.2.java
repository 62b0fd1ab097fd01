package com.vivo.fastrenderengine.canvasrender;

class Float4ValueInitializer {
    public float mValue0;
    public float mValue1;
    public float mValue2;
    public float mValue3;

    public float mRandom0;
    public float mRandom1;
    public float mRandom2;
    public float mRandom3;

    /**
     * Each component is randomized independently in [value, value + random). A new array is
     * returned per call, so no two particles share one.
     */
    public float[] getValue() {
        float[] rst = new float[4];

        rst[0] = mValue0 + (float) Math.random() * mRandom0;
        rst[1] = mValue1 + (float) Math.random() * mRandom1;
        rst[2] = mValue2 + (float) Math.random() * mRandom2;
        rst[3] = mValue3 + (float) Math.random() * mRandom3;

        return rst;
    }
}
