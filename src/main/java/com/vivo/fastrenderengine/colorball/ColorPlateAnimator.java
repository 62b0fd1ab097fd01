/*
 * Computes one color plate's per-ball colors, ball positions and scene color for a given time by
 * calling BallColorShaderManager.updateBalls. When created with a previous animator, it crossfades
 * from that animator's current output over 1000 ms within a 200000 ms time cycle. Each advance
 * first advances the previous animator, so switching mid-transition builds a chain that updates
 * from the oldest link up. When the window ends, the previous link is dropped and only the target
 * plate is rendered. BallColorHelper.updateFrame reads positions, prevPositions and colors after
 * each advance.
 */
package com.vivo.fastrenderengine.colorball;

import com.vivo.fastrenderengine.config.ColorTimeline;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.bean.EffectConfig;

import java.util.Arrays;

/**
 * 流光动画
 */
public final class ColorPlateAnimator {
    public final BallColorHelper owner;
    public final EffectConfig colorBean;
    public final ColorTimeline[] lights;
    // 过渡调色盘
    public ColorPlateAnimator previous;
    public final int startTime;  // 当前调色盘启动时间
    public final int endTime;    // 过渡结束时间
    /**
     * E.g. start 199500 gives end 200500, which wraps, so the window continues from 0 to 500.
     */
    public final boolean wrapsAround;    // 过渡结束时间是否超出200000周期
    public boolean finished = false;   // 过渡是否结束
    public float[] colors;    // 场景颜色
    public final float[][] positions;        // 小球颜色
    public final float[][] prevPositions;    // 小球位置

    public ColorPlateAnimator(BallColorHelper owner, ColorPlateAnimator previous, EffectConfig colorBean, ColorTimeline[] lights, int currentTime) {
        this.owner = owner;
        // colorBean存为副本
        this.colorBean = new EffectConfig(colorBean);
        // Shallow copy: later writes into the helper's array don't replace these entries, but the
        // ColorTimeline objects are shared.
        this.lights = Arrays.copyOf(lights, lights.length);
        this.startTime = currentTime;
        this.positions = new float[8][3];
        this.prevPositions = new float[8][3];
        // 使用传入的颜色初始化
        this.colors = colorBean.vector;
        // 计算小球颜色位置信息
        this.computeFrame(currentTime);
        // 在有过渡调色盘前提下进入过渡模式
        this.previous = previous;
        // 设置endTime = startTime + 1000
        this.endTime = currentTime + 1000;
        this.wrapsAround = this.endTime > 200000;
    }

    public final void advance(int time) {
        // The previous animator is advanced first so its outputs match this time before they are
        // blended.
        if (this.previous != null) {
            this.previous.advance(time);
        }
        if (!this.finished) {
            // Without wrapping, the transition ends once time leaves [start, end]. With wrapping,
            // e.g. start 199500 and end 200500, time 300 is still inside, while 600 falls in the
            // gap and ends it.
            boolean end = this.wrapsAround ? time < this.startTime && time > this.endTime - 200000 : time < this.startTime || time > this.endTime;
            if (end) {
                this.finished = true;
                // Dropping the link stops the recursive advance and lets the older chain go.
                this.previous = null;
            }
        }
        // 计算当期调色盘小球颜色位置
        this.computeFrame(time);
    }

    public final void computeFrame(int time) {
        // 情况1: 无过渡，直接应用目标颜色
        if (this.finished || this.previous == null) {
            this.colors = this.colorBean.vector;
            // No previous arrays and progress -1 tell updateBalls to apply the target plate alone.
            BallColorShaderManager.updateBalls(this.lights, this.colorBean, time, null, null, -1.0F, this.positions, this.prevPositions, this.owner.enabled);
        }

        // 情况2: 过渡中，颜色RGB插值
        else {
            // 计算百分比
        	float progress;
        	if (this.finished) {
                progress = 1.0F;
            } else {
                // E.g. start 90123 and time 90623 give 0.5; with wrapping, start 199500 and time
                // 300 give 800 ms, so 0.8.
                int ct = this.wrapsAround && time < this.startTime ? time + 200000 - this.startTime : time - this.startTime;
                progress = (float)ct / 1000.0F;
                if (progress > 1.0F) {
                    LogUtils.w("BallColorShaderHelper", "getChangePlateAnimProgress error" + progress);
                    progress = 1.0F;
                }
            }

            // 颜色插补
            float[] c1 = this.previous.colors;
            float[] c2 = this.colorBean.vector;
            // Blends from the previous animator's current scene color toward the target vector.
            this.colors = BallColorShaderManager.blendRgb(c1, c2, progress);
            BallColorShaderManager.updateBalls(this.lights, this.colorBean, time, this.previous.positions, this.previous.prevPositions, progress, this.positions, this.prevPositions, this.owner.enabled);
        }
    }
}
