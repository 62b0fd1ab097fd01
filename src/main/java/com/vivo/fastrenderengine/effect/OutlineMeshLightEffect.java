/*
 * Draws a flowing light trail around the effect's outline as a mesh textured by a flow shader. A
 * shape-change listener rebuilds the mesh and sets the trail length as a fraction of the outline.
 * Three animations share pulseProgress and flowOffset: one fades the trail in, one scrolls the
 * flow, and one fades it out while still scrolling. draw skips all work while pulseProgress is 0,
 * and setEffectEnv retunes color, HDR and the pulse ceiling for the background.
 */
package com.vivo.fastrenderengine.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.MeshNode;
import com.vivo.fastrenderengine.controller.FlowTrialColorShader;
import com.vivo.fastrenderengine.lighteffect.ContextOverlayLightEffect;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.utils.ColorUtils;

/**
 * 外轮廓网格光源效果
 */
public final class OutlineMeshLightEffect extends ContextOverlayLightEffect {
    /**
     * Wanted trail length in the outline's length units; it is divided by outlineLength to give
     * the shader its fractional length.
     */
    public float targetLength = 1200f;

    public float outlineLength = 2000f;
    public float cornerRadius = 36;
    public float flowSpeed = 0.2f;

    public FlowTrialColorShader flowShader = null;

    public MeshNode meshNode = null;
    /**
     * Current trail alpha, which the fade animations keep between 0 and maxPulse.
     */
    public float pulseProgress = 0.0f;
    public float maxPulse = 0.6f;

    public float saturation = 1.0f;
    public float brightness = 1.0f;
    public float flowOffset = 0.0f;

    public OutlineMeshLightEffect(Context context) {
        super(context);

        flowShader = new FlowTrialColorShader(mContext);
        flowShader.setAlpha(pulseProgress);
        flowShader.setPos(flowOffset);
        flowShader.setColor(0xffffffff);
        flowShader.setVerIndentCurve(new float[] {1.f, 1.f, 1.f, 1.f});
        flowShader.setVerCurve(new float[] {1.f, 0.f, 1.f, 0.f});
        flowShader.setHorCurve(new float[] {1.f, 1.f, 1.f, 1.f});

        Paint paint = new Paint();
        paint.setShader(flowShader);

        meshNode = new MeshNode(paint);

        addNode(meshNode);

        // The shader and paint start in the same HDR state that the low-key branch of setEffectEnv
        // sets.
        ViewHdrUtils.setHdrInfo(flowShader, true, 1.4f);
        ViewHdrUtils.setHdrInfo(meshNode.getPaint(), true, 1.4f);

        // 形状变化时重建外轮廓网格
        setOnShapeChangedListener(() -> {
            CanvasMesh mesh = getOutlineMesh(cornerRadius, 1, true);
            outlineLength = mesh.getLength();

            // The mesh is applied only when vertices exist and the length is positive, which also
            // keeps the division below from dividing by 0.
            if (mesh.getVertices() != null && outlineLength > 0) {
                meshNode.setVertices(mesh.getVertices());
                meshNode.setTexCoords(mesh.getTexCoords());
                meshNode.setIndices(mesh.getIndices());

                float length;
                // For example, targetLength 1200 on a 2000 outline gives 0.6. On a pad, a 1000
                // outline would give 1.2, which is capped to 0.9.
                if (ScreenUtils.isPadDevice()) {
                    length = Math.min(0.9f, targetLength / outlineLength);
                } else {
                    length = targetLength / outlineLength;
                }
                flowShader.setLength(length);
            }
        });

        // 启动呼吸动画
        addAnimation(1001, new Animation(0, 500, (animation, delta) -> {
            // 线性增长，500ms 内增至上限
            pulseProgress = Math.min(maxPulse, pulseProgress + delta / (float) 500);
            flowShader.setAlpha(pulseProgress);
        }));

        addAnimation(2001, new Animation(0, Integer.MAX_VALUE, (animation, delta) -> {
            // 持续流光动画
            flowOffset = flowOffset + delta / (float) 1000 * flowSpeed;
            flowShader.setPos(flowOffset);
        }));


        addAnimation(2002, new Animation(0, 500, (animation, delta) -> {
            // 线性减少，500ms 内降至 0
            pulseProgress = Math.max(0, pulseProgress - delta / (float) 500);
            flowShader.setAlpha(pulseProgress);

            flowOffset = flowOffset + delta / (float) 1000 * flowSpeed;
            flowShader.setPos(flowOffset);
        }));
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!isVisible() || pulseProgress <= 0) {
            return;
        }

        super.draw(canvas);
    }


    @Override
    public final void setEffectEnv(boolean isLightArea, boolean isLowKey, int meanV) {
        // Light areas dim the white and drop HDR to 1.0. Other areas that are not low-key boost
        // brightness and saturation, also at 1.0. Low-key areas keep plain white at 1.4.
        if (isLightArea) {
            maxPulse = 0.39f;
            brightness = 0.7f;
            saturation = 1.0f;

            int color = ColorUtils.adjustColor(0xffffffff, brightness, saturation);
            flowShader.setColor(color);
            ViewHdrUtils.setHdrInfo(flowShader, true, 1.0f);
            ViewHdrUtils.setHdrInfo(meshNode.getPaint(), true, 1.0f);
        } else if (isLowKey) {
            maxPulse = 0.6f;
            brightness = 1.0f;
            saturation = 1.0f;
            flowShader.setColor(0xffffffff);
            ViewHdrUtils.setHdrInfo(flowShader, true, 1.4f);
            ViewHdrUtils.setHdrInfo(meshNode.getPaint(), true, 1.4f);
        } else {
            maxPulse = 0.6f;
            brightness = 2.0f;
            saturation = 1.5f;

            int color = ColorUtils.adjustColor(0xffffffff, brightness, saturation);
            flowShader.setColor(color);
            ViewHdrUtils.setHdrInfo(flowShader, true, 1.0f);
            ViewHdrUtils.setHdrInfo(meshNode.getPaint(), true, 1.0f);
        }

        // Only a trail that is showing is snapped to the new ceiling; a hidden one stays at 0
        // until it fades in.
        if (pulseProgress > 0) {
            pulseProgress = maxPulse;
            flowShader.setAlpha(pulseProgress);
        }
    }
}
