package com.vivo.fastrenderengine.mathutil;

/**
 * 数学工具类
 */
public abstract class MathUtils {

    /**
     * 线性插值：scale + (end - start) * progress
     *
     * @param start 起点
     * @param end 终点
     * @param progress 0~1的进度
     * @param scale 基准值
     * @return 插值后的值
     */
    public static float lerp(float start, float end, float progress, float scale) {
        // Same as scale + (end - start) * progress. Example: lerp(2, 6, 0.5, 2) = 4.
        return scale - (start - end) * progress;
    }
}
