/*
 * Draws a surface glow as a mesh built around the view's outline. The mesh is painted by a
 * center-fan gradient-range shader in DST_ATOP mode. setBounds rebuilds the mesh from the current
 * outline, and setOutline requests a redraw after the base stores the new path. onDraw clips to
 * mClipPath and draws inside a layer. setEffectEnv lets the base handle the environment first,
 * then for scene 9001 only retunes shader color, glow paint, blur, HDR, alpha, brightness and
 * saturation for dark or light mode.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class GlowSurfaceLightEffect extends BaseSurfaceLightEffect implements HighlightListener {
    public final Paint glowPaint;
    public final com.vivo.fastrenderengine.controller.CenterFanGradientRangeShader shader;
    public CanvasRender.MeshNode meshNode = null;
    public float startRatio = 0.0f;
    public float endRatio = 0.8f;

    public GlowSurfaceLightEffect(Context context) {
        super(context);
        initSurfaceLight();
        initAlphaAnimation();
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setColor(0xffffffff);
        // The constructor gives the glow paint a blur of 91 and HDR 1.8, the same values the light
        // branch of scene 9001 sets again.
        glowPaint.setMaskFilter(new BlurMaskFilter(91, BlurMaskFilter.Blur.NORMAL));
        Paint paint = new Paint();
        // DST_ATOP keeps existing content only where the mesh draws, puts the gradient beneath it
        // there, and clears the layer outside the mesh.
        paint.setBlendMode(BlendMode.DST_ATOP);
        shader = new com.vivo.fastrenderengine.controller.CenterFanGradientRangeShader(mContext);
        shader.setColor(0xffffffff);
        shader.setAlpha(1.0f);
        // startRatio 0 and endRatio 0.8 are read only here, so changing those fields later does
        // not change the shader.
        shader.setGradientRange(startRatio, endRatio);
        paint.setShader(shader);
        meshNode = new CanvasRender.MeshNode(paint);
        addNode(meshNode);
        registerNodeHandler(this);
        ViewHdrUtils.setHdrInfo(glowPaint, true, 1.8f);
        enableOffscreenRender(false);
    }

    @Override
    public final void setAlpha2(int alpha2) {

    }

    @Override
    public final void setBounds(float l, float t, float r, float b) {
        CanvasMesh canvasMesh = getOutlineMeshWithCenterFan();
        if (meshNode != null && canvasMesh.getVertices() != null) {
            meshNode.setVertices(canvasMesh.getVertices());
            meshNode.setTexCoords(canvasMesh.getTexCoords());
            meshNode.setIndices(canvasMesh.getIndices());
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The count is taken before both the clip and the layer, so the single restoreToCount pops
        // the layer and the clip together.
        int count = canvas.save();
        canvas.clipPath(mClipPath);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public final void setEffectEnv(boolean isDarkMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isDarkMode, enableHdr, requestScene);
        if (requestScene == 9001) {
            if (mBlurNode != null) {
                setBlurRadius(34.0f);
            }
            // The dark branch uses a dark gray shader and hides the glow paint with alpha 0. It
            // turns HDR off and sets alpha 0.5, brightness 1.6 and saturation 1.32.
            if (isDarkMode) {
                if (shader != null) {
                    shader.setColor(0xff232323);
                }
                if (shader != null) {
                    shader.setAlpha(1.0f);
                }
                if (glowPaint != null) {
                    glowPaint.setAlpha(0);
                }
                if (glowPaint != null) {
                    // A new BlurMaskFilter is built because its radius is fixed when it is
                    // constructed.
                    BlurMaskFilter effect = new BlurMaskFilter(81, BlurMaskFilter.Blur.NORMAL);
                    glowPaint.setMaskFilter(effect);
                }
                ViewHdrUtils.setHdrInfo(glowPaint, false, 0);
                setAlpha(0.5f);
                setBrightness(1.6f);
                setSaturation(1.32f);
            } else {
                if (shader != null) {
                    shader.setColor(0xffffffff);
                }
                if (shader != null) {
                    shader.setAlpha(1.0f);
                }
                if (glowPaint != null) {
                    glowPaint.setAlpha(127);
                }
                if (glowPaint != null) {
                    BlurMaskFilter effect = new BlurMaskFilter(91, BlurMaskFilter.Blur.NORMAL);
                    glowPaint.setMaskFilter(effect);
                }
                ViewHdrUtils.setHdrInfo(glowPaint, true, 1.8f);
                setAlpha(0.35f);
                setBrightness(1.32f);
                setSaturation(1.0f);
            }
        }
    }

    @Override
    public final void setOutline(Path path) {
        super.setOutline(path);
        redraw();
    }

}
