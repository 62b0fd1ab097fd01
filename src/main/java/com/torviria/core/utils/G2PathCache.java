/*
 * Keeps one Path for a rounded rectangle with per-corner switches and rebuilds it only when an
 * input changes. getG2RoundConerPath compares the radius, four edges and four corner flags against
 * the values stored by the last build. On any difference, updatePath stores the new values and has
 * G2CornerUtil rewrite the same Path object. Callers always get the one shared Path instance, so a
 * Path handed out earlier changes after a later call with different inputs.
 */
package com.torviria.core.utils;

import android.graphics.Path;

public class G2PathCache {

    /**
     * The radius, edge and corner fields below record the inputs of the last build. They start at
     * zero and false, so a first call whose inputs are all zero and false finds no difference and
     * returns the empty initial Path.
     */
    private float mRadius;
    private boolean mG2RoundRect;
    private float mLeft = 0;
    private float mTop = 0;
    private float mRight = 0;
    private float mBottom = 0;
    private boolean mLeftTopCorner = false;
    private boolean mRightTopCorner = false;
    private boolean mRightBottomCorner = false;
    private boolean mLeftBottomCorner = false;

    private Path mPath = new Path();

    public Path getG2RoundConerPath(float mRoundRadius,float mLeftIn, float mTopIn, float mRightIn, float mBottomIn, boolean mLeftTopCornerIn, boolean mRightTopCornerIn, boolean mRightBottomCornerIn, boolean mLeftBottomCornerIn) {
        if(mPath == null) {
            mPath = new Path();
            updatePath(mRoundRadius,mLeftIn, mTopIn, mRightIn,mBottomIn, mLeftTopCornerIn, mRightTopCornerIn, mRightBottomCornerIn, mLeftBottomCornerIn);
        }
        // The float comparisons are exact, so any change, however small, forces a rebuild. A NaN
        // argument never equals the stored value, so it rebuilds on every call.
        boolean needUpdate = false;
        if(mRadius != mRoundRadius) {
            needUpdate = true;
        }
        if(mLeft != mLeftIn) {
            needUpdate = true;
        }
        if(mTop != mTopIn) {
            needUpdate = true;
        }
        if(mRight != mRightIn) {
            needUpdate = true;
        }
        if(mBottom != mBottomIn) {
            needUpdate = true;
        }
        if(mLeftTopCorner != mLeftTopCornerIn) {
            needUpdate = true;
        }
        if(mRightTopCorner != mRightTopCornerIn) {
            needUpdate = true;
        }
        if(mRightBottomCorner != mRightBottomCornerIn) {
            needUpdate = true;
        }
        if(mLeftBottomCorner != mLeftBottomCornerIn) {
            needUpdate = true;
        }
        if(needUpdate) {
            updatePath(mRoundRadius, mLeftIn, mTopIn, mRightIn, mBottomIn, mLeftTopCornerIn, mRightTopCornerIn, mRightBottomCornerIn, mLeftBottomCornerIn);
        }
        return mPath;
    }
    /**
     * Stores the inputs before building so that the next comparison in getG2RoundConerPath
     * matches. G2CornerUtil takes the radius after the four edges, an order different from this
     * method's parameters.
     */
    private void updatePath(float mRoundRadius,float mLeftIn, float mTopIn, float mRightIn, float mBottomIn, boolean mLeftTopCornerIn, boolean mRightTopCornerIn, boolean mRightBottomCornerIn, boolean mLeftBottomCornerIn) {
        this.mRadius = mRoundRadius;
        this.mLeft = mLeftIn;
        this.mTop = mTopIn;
        this.mRight = mRightIn;
        this.mBottom = mBottomIn;
        this.mLeftTopCorner = mLeftTopCornerIn;
        this.mRightTopCorner = mRightTopCornerIn;
        this.mRightBottomCorner = mRightBottomCornerIn;
        this.mLeftBottomCorner = mLeftBottomCornerIn;
        G2CornerUtil.getG2RoundConerPath(mPath, mLeftIn, mTopIn, mRightIn,mBottomIn, mRoundRadius, mLeftTopCornerIn,mRightTopCornerIn,mRightBottomCornerIn,mLeftBottomCornerIn);
        // The state dump is built only when debug logging is on, so a rebuild does no string work
        // otherwise.
        if( VLogUtils.sIsDebugOn) {
            VLogUtils.d("G2PathCache", this.toString());
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("G2PathCache{");
        sb.append("mRadius=").append(mRadius);
        sb.append("mG2RoundRect=").append(mG2RoundRect);
        sb.append(", mLeft=").append(mLeft);
        sb.append(", mTop=").append(mTop);
        sb.append(", mRight=").append(mRight);
        sb.append(", mBottom=").append(mBottom);
        sb.append(", mLeftTopCorner=").append(mLeftTopCorner);
        sb.append(", mRightTopCorner=").append(mRightTopCorner);
        sb.append(", mRightBottomCorner=").append(mRightBottomCorner);
        sb.append(", mLeftBottomCorner=").append(mLeftBottomCorner);
        sb.append(", mPath=").append(mPath);
        sb.append('}');
        String ret = sb.toString();
        sb.setLength(0);
        return ret;
    }
}
