/*
 * Turns a scroll position into blur or fade fractions for a top and a bottom element and reports
 * them through OnScrollCalculatedListener. A non-positive scroll drives the top fraction, which
 * reaches 1 once the scroll plus the start offset covers criticalValue. A positive scroll with a
 * positive bottom distance drives the bottom fraction as the remaining distance shrinks inside a
 * window of criticalValue. On ROMs older than 5.0 both fractions are snapped to 0 or 1.
 */
package com.torviria.core.blur;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * 注意：在OriginOS 4.x中（粗糙玻璃类型）
 * isRomLessThanOS5_0的值需要根据下面的等值取bottomPercent最终值：
 * 当bottomPercent < 1时，bottomPercent为0
 * 当bottomPercent=1时，bottomPercent为1
 * <p>
 * 在OriginOS 5.x中（极细玻璃类型）
 * isRomLessThanOS5_0的值直接取bottomPercent的值即可
 */

public abstract class BaseScrollBlur {
    private static final boolean isRomLessThanOS5_0 = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());

    /**
     * @param scrollY       滚动值
     * @param bottomDisance 底部距离
     * @param criticalValue 触发模糊值
     * @param start         初始值
     * @param end           结束值
     * @param listener      计算完成回调
     */
    public static void calculateScroll(float scrollY, int bottomDisance, float criticalValue, float start, float end, OnScrollCalculatedListener listener) {
        if (scrollY <= 0) {
            if (start <= 1) {//上方的元素需要处理模糊图处理
                // 滚动值叠加初始值对应的距离，后面的底部判断也用这个值
                scrollY = Math.abs(scrollY) + start * criticalValue;
                // Example: scrollY -6, start 0.5 and criticalValue 24 give a rebased scrollY of 6
                // + 12 = 18 and topPercent 0.75; 24 or more clamps to 1. The later scrollY == 0
                // check sees this rebased value.
                float topPercent = Math.min(Math.abs(scrollY), criticalValue) / criticalValue;
                // Rounds to two decimals, so 0.756 becomes 0.76.
                topPercent = (float) Math.round((double) topPercent * 100) / 100;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("BaseScrollBlur", "顶部view模糊百分比：" + topPercent);
                }
                if (listener != null) {
                    // Older ROMs get a binary state: only a full 1 is reported as 1, and anything
                    // less is reported as 0.
                    if (isRomLessThanOS5_0) {
                        listener.onScrollTopCalculated(topPercent < 1F ? 0 : 1);
                    } else {
                        listener.onScrollTopCalculated(topPercent);
                    }
                }
            }
            //列表初始化， 底部view设置alpha为0
            if (bottomDisance > 0 && scrollY == 0 && listener != null) {
                //底部元素模糊或者渐隐
                listener.onScrollBottomCalculated(0);
            }
        } else if (bottomDisance > 0) {//底部view渐变
            // Example: bottomDisance 100 and criticalValue 24. At scrollY 90, diff is 34, which is
            // outside the window, so the percent is 0. At scrollY 110, diff is 14 and bottomY is
            // 10, giving 0.42.
            float diff = bottomDisance - scrollY + criticalValue;
            float bottomY = criticalValue - diff;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("BaseScrollBlur", "bottomDistance =" + bottomDisance + ", scrollY=" + scrollY + ", bottomScrollY =  " + diff + ", mCriticalValue = " + criticalValue);
            }
            float bottomPercent;
            if (bottomDisance > 0 && diff >= 0 && diff <= criticalValue) {
                bottomPercent = bottomY / criticalValue;
                bottomPercent = (float) Math.round((double) bottomPercent * 100) / 100;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("BaseScrollBlur", "底部view模糊百分比：" + bottomPercent);
                }
            } else {
                // Outside the window, a scroll past the end (diff < 0) means fully applied, 1; a
                // scroll that has not yet reached the window means 0.
                bottomPercent = diff < 0 ? 1 : 0;
            }
            if (listener != null) {
                if (isRomLessThanOS5_0) {
                    //底部元素模糊或者渐隐
                    listener.onScrollBottomCalculated(bottomPercent < 1 ? 0 : 1);
                } else {
                    //底部元素模糊或者渐隐
                    listener.onScrollBottomCalculated(bottomPercent);
                }
            }
        }
    }
}
