/*
 * Holds one color circle's animation state and writes it into a GeneratingCtrlShader on each
 * update. updateColor either cycles through five keyframes of points and sizes as phase runs from
 * 0 to 1, or moves from startColor and startRadius toward the first keyframe as transition grows
 * to 1. In both cases it then pushes the direction, angle, base color and, for indices below 4,
 * the gradient size for this circle's index.
 */
package com.vivo.fastrenderengine.light;

import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.controller.GeneratingCtrlShader;

/** 颜色循环参数容器 */
public final class ColorCycle {
    public final int index;
    public float[] currentColor = new float[3];
    public final float[] baseColor;
    /**
     * Must hold at least five rows of three values, and sizes must hold at least five entries,
     * because the cycle reads indices 0 to 4.
     */
    public final float[][] points;
    public final float[] sizes;
    public float offset;
    public final float[] startColor = new float[3];
    public float startRadius;
    public float phase;
    public float radius;
    public float transition;

    public ColorCycle(int index, float[] baseColor, float[][] points, float[] sizes) {
        this.index = index;
        this.baseColor = baseColor;
        this.points = points;
        this.sizes = sizes;
        this.offset = 0;
    }

    public final void updateColor(
            GeneratingCtrlShader shader,
            float dt,
            boolean ignorePhase) {
        if (!ignorePhase) {
            // Phase wraps by subtracting 1 only once per call.
            phase += dt;
            if (phase > 1f) {
                phase -= 1f;
            }
            // Five equal 0.2 slices of phase. Example: phase 0.5 gives cycleIndex 2, prev 2, next
            // 3 and t = (0.5 − 0.4) × 5 = 0.5. Phase exactly 1.0 is not wrapped and gives
            // cycleIndex 5, which maps to prev 0, next 1 and t 0.
            int cycleIndex = (int) Math.floor(phase / 0.2f);
            int prevIdx = cycleIndex % 5;
            int nextIdx = (cycleIndex + 1) % 5;
            float t = (phase - cycleIndex * 0.2f) * 5f;
            currentColor[0] = ValueMapper.mapLinear(
                    points[nextIdx][0], points[prevIdx][0], t, points[prevIdx][0]);
            currentColor[1] = ValueMapper.mapLinear(
                    points[nextIdx][1], points[prevIdx][1], t, points[prevIdx][1]);
            currentColor[2] = ValueMapper.mapLinear(points[nextIdx][2], points[prevIdx][2], t, points[prevIdx][2]);
            radius = ValueMapper.mapLinear(
                    sizes[nextIdx], sizes[prevIdx],
                    t, sizes[prevIdx]
            );
        } else {
            // transition clamps at 1 and is never reset here, so the move to keyframe 0 plays only
            // once unless other code clears it.
            transition = Math.min(1f, transition + dt);
            currentColor[0] = ValueMapper.mapLinear(
                    points[0][0], startColor[0], transition, startColor[0]);
            currentColor[1] = ValueMapper.mapLinear(
                    points[0][1], startColor[1], transition, startColor[1]);
            currentColor[2] = ValueMapper.mapLinear(
                    points[0][2], startColor[2], transition, startColor[2]);
            radius = ValueMapper.mapLinear(
                    sizes[0], startRadius, transition, startRadius);
        }
        shader.setCircleDir(index, currentColor);
        shader.setCircleAngle(radius, index);
        shader.setCircleColor(index, baseColor);
        // Only circles 0 to 3 receive a gradient size; index 4 and above skip it.
        if (index < 4) {
            shader.setGradientSize(offset, index);
        }
    }
}
