package com.torviria.animation.liquid;

/**
 * 弹簧物理动画的核心控制类
 */
public class VLiquidSpringAnimationHelper {

    /**
     * 弹簧动画的参数配置类
     * 包含弹簧动画的回弹、持续时间、速度等参数
     */
    public class VLiquidSpringAnimationParams {

        /**
         * X轴平移动画持续时间
         */
        public float mTranslationXDuration;

        /**
         * X轴平移动画回弹系数
         */
        public float mTranslationXBounce;

        /**
         * Y轴平移动画持续时间
         */
        public float mTranslationYDuration;

        /**
         * Y轴平移动画回弹系数
         */
        public float mTranslationYBounce;

        /**
         * X轴缩放动画持续时间
         */
        public float mScaleXDuration;

        /**
         * X轴缩放动画回弹系数
         */
        public float mScaleXBounce;

        /**
         * Y轴缩放动画持续时间
         */
        public float mScaleYDuration;

        /**
         * Y轴缩放动画回弹系数
         */
        public float mScaleYBounce;

        /**
         * X轴缩放动画第二阶段持续时间
         */
        public float mScaleXDuration2;

        /**
         * X轴缩放动画第二阶段回弹系数
         */
        public float mScaleXBounce2;

        /**
         * Y轴缩放动画第二阶段持续时间
         */
        public float mScaleYDuration2;

        /**
         * Y轴缩放动画第二阶段回弹系数
         */
        public float mScaleYBounce2;

        /**
         * 是否启用缩放的两段弹簧
         */
        public boolean mScaleTwoSegmentEnabled;

        /**
         * 最大速度限制值
         */
        public float mMaxVelocity;

        public float mMinVelocity;

        public float mScaleFactor;


        public float mVelocity;

        /**
         * This is an inner class, so it can only be created through an enclosing helper instance.
         * Second-stage scale defaults equal the first stage (0.8 duration, 1.2 bounce), so
         * enabling two segments without changing them repeats the first stage.
         */
        public VLiquidSpringAnimationParams() {
            this.mTranslationXDuration = 0.5f;
            this.mTranslationXBounce = 0.8f;
            this.mTranslationYDuration = 0.5f;
            this.mTranslationYBounce = 0.8f;
            this.mScaleXDuration = 0.8f;
            this.mScaleXBounce = 1.2f;
            this.mScaleYDuration = 0.8f;
            this.mScaleYBounce = 1.2f;
            this.mScaleXDuration2 = 0.8f;
            this.mScaleXBounce2 = 1.2f;
            this.mScaleYDuration2 = 0.8f;
            this.mScaleYBounce2 = 1.2f;
            this.mScaleTwoSegmentEnabled = false;
            this.mMaxVelocity = 20000f;
            this.mMinVelocity = 100f;
            this.mScaleFactor = 0.05f;
            this.mVelocity = 100f;
        }
    }

}
