/*
 * Forwards nested scroll values for a list to BaseScrollBlur.calculateScroll, using a 12dp
 * critical window. It passes topPercent 0 as the start value and bottomPercent 1 as the end value,
 * and keeps the last scroll value it passed.
 */
package com.torviria.core.blur;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 *主要处理ListView Item模糊渐隐逻辑
 */
public class VListViewScrollBlur {

    private float mCriticalValue = VPixelUtils.dp2Px(12f);//模糊触发值

    private float mCritical = VPixelUtils.dp2Px(6f);//模糊触发值

    private final boolean isRomLessThanOS5_0 = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
    private float mToolbarFoldValue = 0f;

    private float topDistance = 0f;

    private float bottomDistance = 0f;

    private int mScrollOffset = 0;

    private float mOvserScrollOld = 0f;

    private float topPercent = 0f;  //(0~1)

    private float bottomPercent = 1f; //(0~1)


    public void calculateNestedScroll(float nestedScroll, int yRange, OnScrollCalculatedListener mListener) {
        // Without a listener nothing is calculated, and mOvserScrollOld keeps its earlier value.
        if (mListener == null) {
            return;
        }
        // With start 0, no offset is added on the top side, so the top fraction is |nestedScroll|
        // / 12dp, capped at 1.
        BaseScrollBlur.calculateScroll(nestedScroll, yRange, mCriticalValue, topPercent, bottomPercent, mListener);
        // Stored after the calculation, so it holds the value from the latest call that had a
        // listener.
        mOvserScrollOld = nestedScroll;
    }


}
