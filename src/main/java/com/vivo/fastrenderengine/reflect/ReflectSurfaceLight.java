/*
 * Draws a translucent white rounded rectangle the size of its host and suppresses drawing whenever
 * the system realtime blur setting is not 1. The setting is read once in the constructor, then
 * followed through a listener on the view's RealtimeBlurRegistry that flips materialEnabled and
 * redraws; size changes and setRadius keep the rectangle's bounds and corners current.
 */
package com.vivo.fastrenderengine.reflect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.Settings;
import android.view.View;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;

/**
 * 表面光效
 *
 * 基于 BaseLightEffect 实现的表面光效附属层：
 * 绘制与宿主视图同尺寸的圆角白色半透明矩形，
 * 跟随系统实时模糊开关决定是否绘制
 */
public final class ReflectSurfaceLight extends BaseLightEffect {
    /** Material 开关状态：是否绘制（跟随系统设置） */
    public boolean materialEnabled = true;
    /** 与宿主View 同尺寸的半透明白色圆角矩形 */
    public final CanvasRender.RoundRectNode roundRect;

    public ReflectSurfaceLight(Context context, View view) {
        super(context);
        Paint paint = new Paint();
        // Alpha 0x14 is 20 of 255, about 8% opaque white.
        paint.setColor(0x14FFFFFF);
        roundRect = new CanvasRender.RoundRectNode(paint);
        // Each size change resets the rectangle to the origin at the new size and reapplies
        // mRadius so the corners keep their radius.
        roundRect.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
                roundRect.setPosition(0.0f, 0.0f);
                roundRect.setSize(width, height);
                roundRect.setRound(mRadius, mRadius);
            });
        this.addNode(roundRect);

        Context appCtx = context;
        // blurState is written before addListener so a newly created observer starts from this
        // value.
        int blurState = RealtimeBlurRegistry.blurState = Settings.System.getInt(
            appCtx.getContentResolver(), "realtime_blur_state", 1);
        materialEnabled = (blurState == 1);
        RealtimeBlurRegistry.forView(view).addListener((state) -> {
                materialEnabled = (state == 1);
                LogUtils.d("ReflectSurfaceLight", "material state changed: mMaterialEnabled=" + materialEnabled);
                redraw();
            });
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!materialEnabled) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public final void setRadius(float radius) {
        super.setRadius(radius);
        roundRect.setRound(radius, radius);
    }
}
