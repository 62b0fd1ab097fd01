/*
 * Holds the start and end values, start velocity and one or two duration and bounce segments of a
 * spring, built only through the single and multiple factories, which also set mIsMultiple to
 * match.
 */
package com.torviria.animation.liquid;

/**
 * 弹簧动画配置参数
 * <p>
 * 支持两种模式：
 * <ul>
 *     <li>单阶段弹簧 (single): 一段式弹簧动画</li>
 *     <li>多阶段弹簧 (multiple): 二段式弹簧动画</li>
 * </ul>
 */
public class VLiquidSpringAnimationConfig {

    /**
    * 动画起始值
    * */
    public float mStartValue;
    /**
    * 动画结束值
    * */
    public float mEndValue;
    /**
    * 第一阶段持续时间
    * */
    public float mDuration1;
    /**
    * 第一阶段回弹量
    * */
    public float mBounce1;
    /**
    * 第二阶段持续时间
    * */
    public float mDuration2;
     /**
      * 第二阶段回弹量
      * */
    public float mBounce2;
    /**
    * 动画初始速度
    * */
    public float mStartVelocity;
   /**
   * 是否使用多阶段弹簧
   * */
    public boolean mIsMultiple = false;

    /**
     * Private so that every config comes from a factory and carries a consistent mIsMultiple flag.
     */
    private VLiquidSpringAnimationConfig() {
    }

    /**
     * 创建单阶段弹簧配置
     */
    public static VLiquidSpringAnimationConfig single(float startValue, float endValue, float duration, float bounce, float startVelocity) {
        // In a single config the second-segment duration and bounce stay 0.
        VLiquidSpringAnimationConfig config = new VLiquidSpringAnimationConfig();
        config.mStartValue = startValue;
        config.mEndValue = endValue;
        config.mDuration1 = duration;
        config.mBounce1 = bounce;
        config.mStartVelocity = startVelocity;
        config.mIsMultiple = false;
        return config;
    }

    /**
     * 创建多阶段弹簧配置
     */
    public static VLiquidSpringAnimationConfig multiple(float startValue, float endValue, float duration1, float bounce1, float duration2, float bounce2, float startVelocity) {
        VLiquidSpringAnimationConfig config = new VLiquidSpringAnimationConfig();
        config.mStartValue = startValue;
        config.mEndValue = endValue;
        config.mDuration1 = duration1;
        config.mBounce1 = bounce1;
        config.mDuration2 = duration2;
        config.mBounce2 = bounce2;
        config.mStartVelocity = startVelocity;
        config.mIsMultiple = true;
        return config;
    }

}
