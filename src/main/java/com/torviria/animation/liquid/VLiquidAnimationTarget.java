package com.torviria.animation.liquid;

/**
 * 液态动画目标接口
 *
 * <p>View 的实现请参考{@link ViewAnimationTarget}
 * */
public interface VLiquidAnimationTarget {

    /**
     * 应用平移参数（不提交，由调用方统一提交）
     */
    void applyTranslation(float translationX, float translationY);

    /**
     * 应用缩放参数（不提交，由调用方统一提交）
     */
    void applyScale(float scaleX, float scaleY, float pivotX, float pivotY);

    /**
     * 强制重置所有变换
     */
    void forceResetTransform();

    /**
     * 提交所有变换
     */
    void commitTransform();

    /**
     * 获取目标的宽度
     */
    int getWidth();

    /**
     * 获取目标的高度
     */
    int getHeight();

    /**
     * 释放资源
     */
    void release();

    /**
     * 创建窗口动画 leash 层
     */
    void createRootWindowAnimationLeash();

    /**
     * 销毁窗口动画 leash 层
     * 用于动画结束后清理
     */
    void destroyRootWindowAnimationLeash();
}
