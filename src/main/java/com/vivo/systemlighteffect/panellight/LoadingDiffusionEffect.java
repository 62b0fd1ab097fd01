/*
 * Panel light effect that draws a loading diffusion: a LoadingDiffusionNode placed by setBounds,
 * and three animations keyed by id that setAlpha2 starts to fade the surface in, loop the
 * diffusion, and fade it out. The constructor sets up the surface light and color plate, adds the
 * node, then fixes the effect's environment and brightness.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.controller.BaseColorPlateShader;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class LoadingDiffusionEffect extends BaseSurfaceLightEffect implements HighlightListener {
    public LoadingDiffusionNode diffusionNode;
    public final Paint layerPaint;
    public boolean layerEnabled;

    public LoadingDiffusionEffect(Context context) {
        super(context, 108, 1.0f);
        this.layerEnabled = false;
        this.layerPaint = new Paint();
        initSurfaceLight();
        BaseColorPlateShader colorplateShader = mColorPlateRender.colorPlateShader;
        // The color plate shader may be absent; self hard light is switched on only when it
        // exists.
        if (colorplateShader != null) {
            colorplateShader.enableSelfHardLight();
        }
        addDiffusionNode();
        setEffectEnv(false, false, 4000);
        setRenderNodeLinearBrightness(1.32f);
        layerPaint.setBlendMode(BlendMode.SRC_ATOP);
    }

    public final void addDiffusionNode() {
        diffusionNode = new LoadingDiffusionNode(mContext);
        addNode(diffusionNode);
        registerNodeHandler(this);
        // The three loading phases setAlpha2 plays: 6001 diffuses the panel in, 6002 loops while
        // loading (one diffusion frame per tick), 6003 diffuses it out.
        addAnimation(6001, new Animation(0, 350, (Animation.UpdateCallback) fraction -> setAlpha(mTargetAlpha * fraction)));
        Animation loading = new Animation(0, 1000, (Animation.UpdateCallback) fraction -> diffusionNode.frameCount++);
        loading.setRepeat(1, -1);
        addAnimation(6002, loading);
        // Fade-out mirrors fade-in from mTargetAlpha down to zero: at fraction 0.25 the alpha is
        // 0.75 times mTargetAlpha.
        addAnimation(6003, new Animation(0, 350, (Animation.UpdateCallback) fraction -> setAlpha(mTargetAlpha * (1.0f - fraction))));
    }

    @Override
    public void setBounds(float left, float top, float width, float height) {
        // Bounds that arrive before the node exists are dropped, not stored.
        if (diffusionNode != null) {
            diffusionNode.setPosition(left, top);
            diffusionNode.setSize(width, height);
        }
    }

    @Override
    public void setAlpha2(int resId) {
        // Ids other than the three animation ids are ignored.
        switch (resId) {
            case 6001:
                play(6001);
                break;
            case 6002:
                play(6002);
                break;
            case 6003:
                play(6003);
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // layerEnabled starts false; when set, the effect is drawn into an offscreen layer over
        // the whole canvas and composited with SRC_ATOP, so it only shows where the canvas already
        // has content.
        if (layerEnabled) {
            canvas.saveLayer(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), layerPaint);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
