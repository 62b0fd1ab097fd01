/*
 * Holds the tunable parameters of a glow effect: edge widths, offsets and toggles for the top,
 * left and right edges, plus colors, pulse, fade and visibility settings. Only draw is overridden;
 * it draws the parent's content inside an offscreen layer limited to the view bounds.
 */
package com.vivo.fastrenderengine.glow;

import android.content.Context;
import android.graphics.Canvas;

import com.vivo.fastrenderengine.lighteffect.ContextLightEffect;

import java.lang.ref.WeakReference;

public final class GlowEffect extends ContextLightEffect {

    /** 高斯模糊系数 */
    public float blurRadius = 30;
    /** glow样式 */
    public int style = 0;
    /** 辉光效果缩放倍数（x轴） */
    public float scaleX = 1f;
    /** 辉光效果缩放倍数（y轴） */
    public float scaleY = 1f;
    /** 上、左、右宽度 */
    public final float[] edgeWidths = {20, 20, 20};
    /** 上、左、右偏移量 */
    public final float[] edgeOffsets = {2, 2, 2};
    /** 上 左 右 */
    public final boolean[] edgeEnabled = {true, false, false};
    public int glowColor = 0xFF6699FF;
    /** 辉光轮廓宽度 */
    public float glowWidth = 2;
    /** 辉光效果缩放倍数 */
    public float glowScale = 1f;
    /** 辉光是否显示 */
    public boolean visible = true;
    /** 辉光隐藏 */
    public boolean hidden = false;
    /** 闪烁最小透明度 */
    public float minAlpha = 0.0f;
    /** 闪烁最大透明度 */
    public float maxAlpha = 1f;
    public float pulseScale = 1f;
    public float pulseRate = 0.15f;
    public int pulseColor = 0xFFFFFFFF;
    public boolean pulseEnabled = true;
    public float pulseOffset = 0f;
    public int pulseTint = 0xFF6699FF;
    public float fadeLevel = 0.0f;
    public float fadeOffset = 0.0f;
    /**
     * Three slots, the same count as the top, left and right entries of the edge arrays.
     */
    public final WeakReference[] glowSlots = new WeakReference[3];
    public boolean glowReady = false;

    public GlowEffect(Context context) {
        super(context);
    }

    @Override
    public final void draw(Canvas canvas) {
        // The layer is sized exactly to the bounds with no paint; the restore below is needed to
        // composite it and balance the save.
        canvas.saveLayer(getLeft(), getTop(), getRight(), getBottom(), null);
        super.draw(canvas);
        canvas.restore();
    }
}
