/*
 * Holds two render nodes that each show a vertically mirrored copy of one bitmap through its own
 * effect chain: a 5.5 px blur into the gradient shader, or a 1 px blur into the edge shader. The
 * effects are fixed in the constructor, recordBitmap gives the nodes content, and each call
 * replaces what both hold.
 */
package com.vivo.fastrenderengine.reflect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;

/**
 * 反射模糊渲染器
 *
 * 内部的2个 RenderNode：
 * 1. gradientNode — RenderEffect(blur 5.5 + ReflectGradientB2tShader)
 * 2. edgeNode     — RenderEffect(blur 1 + ReflectEdgeB2tShader)
 */
public final class ReflectBlurRenderer {
    /** 渐变节点 */
    public final RenderNode gradientNode;
    /** 边缘节点 */
    public final RenderNode edgeNode;

    public ReflectBlurRenderer(Context context) {
        this.gradientNode = new RenderNode("ReflectBlurGradientNode");
        this.edgeNode = new RenderNode("ReflectBlurEdgeNode");
        ReflectGradientB2tShader gSh = new ReflectGradientB2tShader(context);
        // createChainEffect applies its second argument first, so the bitmap is blurred and the
        // blurred result reaches the shader through its "image" input.
        gradientNode.setRenderEffect(RenderEffect.createChainEffect(
                RenderEffect.createRuntimeShaderEffect(gSh, "image"),
                RenderEffect.createBlurEffect(5.5f, 5.5f, Shader.TileMode.CLAMP)));
        ReflectEdgeB2tShader eSh = new ReflectEdgeB2tShader(context);
        edgeNode.setRenderEffect(RenderEffect.createChainEffect(
                RenderEffect.createRuntimeShaderEffect(eSh, "image"),
                RenderEffect.createBlurEffect(1f, 1f, Shader.TileMode.CLAMP)));
    }

    /**
     * 将 bitmap 上下翻转后录制到 gradientNode 和 edgeNode。
     *
     * @param bitmap 待录制的 Bitmap
     */
    public final void recordBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // An empty bitmap returns early and leaves both nodes with their previous recording.
        if (w <= 0 || h <= 0) return;

        // 上下翻转：translate(h) 后 y 轴取反
        gradientNode.setPosition(0, 0, w, h);
        Canvas gc = gradientNode.beginRecording();
        gc.save();
        // After translate(0, h) and scale(1, -1) a row y lands at h - y; with h = 100, row 10 is
        // drawn at 90.
        gc.translate(0, h);
        gc.scale(1, -1);
        gc.drawBitmap(bitmap, 0, 0, null);
        gc.restore();
        gradientNode.endRecording();

        edgeNode.setPosition(0, 0, w, h);
        Canvas ec = edgeNode.beginRecording();
        ec.save();
        ec.translate(0, h);
        ec.scale(1, -1);
        ec.drawBitmap(bitmap, 0, 0, null);
        ec.restore();
        edgeNode.endRecording();
    }

}
