/*
 * Paints a color plate in a blur node that reaches a padding of 200 past the effect's bounds,
 * drawn with SRC_IN blending and optionally framed by a fading outline node. initNodes must run
 * first to set up the shaders, the padding and the node. updateLayout then sizes the renderer and
 * the outline from the current bounds. Each position callback (alpha, clip, offset, rotation,
 * scale) only refreshes the plate's balls, while color mode and scene settings are forwarded to
 * the renderer and its shader.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.BlendMode;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.colorball.ColorPlateRender;
import com.vivo.fastrenderengine.controller.BaseColorPlateShader;
import com.vivo.fastrenderengine.effect4.FadeRectNode;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.SurfaceLightMarker;

public abstract class ColorPlateOuterGrowLightEffect extends ContextPlateLightEffect implements SurfaceLightMarker {
    public CanvasRender.BlurNode blurNode;
    public final float outerGrowRadius;
    public final ColorPlateRender renderer;
    public FadeRectNode outlineNode;

    public ColorPlateOuterGrowLightEffect(Context context, int colorPlateId) {
        super(context);
        this.blurNode = null;
        this.mColorPlateId = colorPlateId;
        this.mColorPlateScale = 1.0f;
        this.outerGrowRadius = 200.0f;
        this.renderer = new ColorPlateRender(context, colorPlateId, 1.0f);
    }

    public final void initNodes() {
        this.renderer.initShaders();
        float padding = this.outerGrowRadius;
        this.renderer.blurPadding = padding;
        // The blurPadding set here is what updateLayout later reads back from the renderer, so
        // calling updateLayout before initNodes would use whatever value the renderer held before.
        this.renderer.radiusLocked = true;
        CanvasRender.BlurNode blurNode = this.renderer.blurNode;
        this.blurNode = blurNode;
        blurNode.setOffscreen(-padding, -padding, BlendMode.SRC_IN);
        addNode(this.blurNode);
        // Registers this object, whose on...Changed methods below all call refreshColorPlate.
        setOnPositionChangedListener(this);
    }

    public final void refreshColorPlate() {
        BaseColorPlateShader shader = this.renderer.colorPlateShader;
        if (shader != null) {
            shader.updateBalls();
        }
    }

    public final void updateLayout() {
        this.renderer.updateBounds(getScreenWidth(), getLeft(), getTop(), getWidth(), getHeight(), getScreeHeight());
        FadeRectNode fadeRectNode = this.outlineNode;
        if (fadeRectNode != null) {
            float blurPadding = this.renderer.blurPadding;
            // The outline grows by the padding on every side. A 300 by 100 effect with a padding
            // of 200 becomes 700 by 500, placed at left − 200 and top − 200, while an inset of 200
            // keeps the inner rectangle at the effect's own 300 by 100.
            float width = getWidth() + (blurPadding * 2.0f);
            float height = getHeight() + (2.0f * blurPadding);
            fadeRectNode.gradientShader.setInset(blurPadding, blurPadding);
            fadeRectNode.gradientShader.setRectSize(getWidth(), getHeight());
            this.outlineNode.setPosition(getLeft() - blurPadding, getTop() - blurPadding);
            this.outlineNode.setSize(width, height);
        }
    }

    public void onAlphaChanged(float value, int flags) {
        refreshColorPlate();
    }

    public void onClipChanged(float value, int flags) {
        refreshColorPlate();
    }

    public void onOffsetChanged(float value, int flags) {
        refreshColorPlate();
    }

    public void onRotationChanged(float value, int flags) {
        refreshColorPlate();
    }

    public void onScaleChanged(float value, int flags) {
        refreshColorPlate();
    }

    @Override
    public void setColorMode(int colorMode) {
        super.setColorMode(colorMode);
        // Both the base class and the renderer receive the mode, keeping them in step.
        this.renderer.setColorMode(colorMode);
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        // isNightMode is only logged. The shader receives just the scene and the HDR flag, and
        // only if it exists.
        LogUtils.i("ColorPlateBasedOuterGrowLightEffect", BoolStringConcat.concatWithBooleans("[setEffectEnv] isNightMode:", isNightMode, ", enableHdr:", enableHdr, ", requestScene:").append(requestScene).toString());
        BaseColorPlateShader shader = this.renderer.colorPlateShader;
        if (shader != null) {
            shader.applyColor(requestScene, enableHdr);
        }
    }
}
