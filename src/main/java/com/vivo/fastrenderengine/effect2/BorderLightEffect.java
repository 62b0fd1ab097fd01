/*
 * Draws an animated gradient outline around the color-plate glow shape, plus a blurred highlight
 * layer built from the same outline mesh. The constructor creates two shaders that share one set
 * of control points, each on its own mesh node. A shape-change listener rebuilds both meshes and
 * the gradient length whenever the outline geometry changes. Animations 1001/1002 fade the shared
 * progress in and out, and 2001/2002 also scroll the gradient offset. setEffectEnv switches width,
 * HDR and highlight settings for jelly, HDR and normal modes, and draw does nothing until progress
 * is above zero.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.FlowTrial2Shader;
import com.vivo.fastrenderengine.controller.FlowTrialHighlightShader;
import com.vivo.fastrenderengine.lighteffect.ColorPlateOuterGrowLightEffect;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.utils.ColorUtils;

/**
 * 描边光效
 */
public class BorderLightEffect extends ColorPlateOuterGrowLightEffect {

    /**
     * Target gradient span in outline-length units; the listener divides it by the measured
     * outline length to get the shaders' length, e.g. 1200 / 2000 = 0.6.
     */
    public float maxScale = 1200f;
    /**
     * Replaced by the mesh length on every shape change, so 2000 only matters before the first
     * rebuild.
     */
    public float outlineLength = 2000f;
    /**
     * Offset added per 1000 units of animation duration by animations 2001/2002, so 0.2 advances
     * the offset by one full unit every 5000.
     */
    public float shiftSpeed = 0.2f;
    /**
     * Used both as the stroke width of the outline mesh and as the margin around the layer saved
     * in draw; after changing it, setShapeDirty must be called so the mesh is rebuilt.
     */
    public float outlineWidth = 47f;
    /**
     * Passed to the blur shader's setHighlightWidthRatio.
     */
    public float innerScale = 0.7f;
    /**
     * Passed to the blur shader's setHighlightAlpha, not used as a scale in this class.
     */
    public float outerScale = 1f;
    /**
     * brightness and saturation are only read in setEffectEnv, to tint the highlight color away
     * from plain white.
     */
    public float brightness = 2f;
    public float saturation = 2f;
    /**
     * Applied to both blurPaint and blurShader through ViewHdrUtils, in the constructor and again
     * in setEffectEnv.
     */
    public float hdrLevel = 1.4f;

    public FlowTrial2Shader gradientShader = null;
    public CanvasRender.MeshNode outlineNode2 = null;

    public FlowTrialHighlightShader blurShader = null;
    public CanvasRender.MeshNode blurNode2 = null;

    /**
     * Fade level from 0 to 1, shared by all four animations and pushed as alpha to both shaders;
     * draw skips everything while it is 0 or below.
     */
    public float progress = 0;
    /**
     * Gradient scroll position; the 2xxx animations only ever increase it, with no wrap.
     */
    public float offset = 0;
    /**
     * Passed to blurNode.setRenderNodeHdr; setEffectEnv sets it to 2.0 only in the HDR branch.
     */
    public float hdrScale = 2.0f;
    public final Paint blurPaint;

    public BorderLightEffect(Context context) {
        super(context, 301);

        // The same three RGBA arrays go to both shaders, so the outline and its highlight share
        // one gradient layout.
        float[] color1 = {1.0f, 0.00f, 1.0f, 1.0f};
        float[] color2 = {1.0f, 0.00f, 1.0f, 0.0f};
        float[] color3 = {1.0f, 0.52f, 1.0f, 1.0f};

        /////////////////////边框层//////////////////////
        gradientShader = new FlowTrial2Shader(mContext);
        // progress starts at 0, so the outline stays invisible until a show animation raises it.
        gradientShader.setAlpha(progress);
        gradientShader.setPos(offset);
        gradientShader.setVerticalIndentControlPoints(color1);
        gradientShader.setVerticalControlPoints(color2);
        gradientShader.setHorizontalControlPoints(color3);
        Paint outlinePaint = new Paint();
        outlinePaint.setShader(gradientShader);
        outlineNode2 = new CanvasRender.MeshNode(outlinePaint);

        addNode(outlineNode2);

        initNodes();


        ///////////////////边框模糊层///////////////////////////
        blurNode.setRenderNodeHdr(hdrScale);
        // Fixed blur radius for the renderer; setEffectEnv does not change it.
        renderer.setBlurRadius(20f);

        blurShader = new FlowTrialHighlightShader(mContext);
        blurShader.setAlpha(progress);
        blurShader.setColor(Color.WHITE);
        blurShader.setPos(offset);
        blurShader.setVerticalIndentControlPoints(color1);
        blurShader.setVerticalControlPoints(color2);
        blurShader.setHorizontalControlPoints(color3);
        // These starting highlight values match the HDR branch of setEffectEnv.
        blurShader.setHighlightWidthRatio(innerScale);
        blurShader.setHighlightAlpha(outerScale);

        blurPaint = new Paint();
        blurPaint.setShader(blurShader);

        blurNode2 = new CanvasRender.MeshNode(blurPaint);
        addNode(blurNode2);
        ViewHdrUtils.setHdrInfo(blurPaint, true, hdrLevel);
        ViewHdrUtils.setHdrInfo(blurShader, true, hdrLevel);

        setOnShapeChangedListener(() -> {
            // Builds the outline at scale 1 with the current width. The length is stored even when
            // the mesh is then rejected.
            CanvasMesh outlineMesh = getOutlineMesh(1f, outlineWidth, true);
            outlineLength = outlineMesh.getLength();
            // Null vertices or a zero length leave both nodes with their previous mesh, and this
            // also keeps maxScale / outlineLength from dividing by zero.
            if (outlineMesh.getVertices() != null && outlineLength > 0) {
                outlineNode2.setVertices(outlineMesh.getVertices());
                outlineNode2.setTexCoords(outlineMesh.getTexCoords());
                outlineNode2.setIndices(outlineMesh.getIndices());

                // Phones use the plain ratio, e.g. 1200 / 2000 = 0.6. Pads cap it at 0.9, so an
                // outline of length 1000 gives 1.2, which becomes 0.9.
                float ctrlLength = ScreenUtils.isPadDevice() ? Math.min(0.9f, maxScale / outlineLength) : (maxScale / outlineLength);
                gradientShader.setLength(ctrlLength);

                // The blur node gets the same mesh, so the highlight follows the outline exactly.
                blurNode2.setVertices(outlineMesh.getVertices());
                blurNode2.setTexCoords(outlineMesh.getTexCoords());
                blurNode2.setIndices(outlineMesh.getIndices());
                blurShader.setLength(ctrlLength);
            }
            // Runs even when the mesh was rejected.
            updateLayout();
        });

        //显示动画
        addAnimation(1001, new Animation(0, Integer.MAX_VALUE, (value, duration) -> {
            // Adds duration / 500 on each callback and clamps at 1, e.g. duration 16 adds 0.032.
            // The end value Integer.MAX_VALUE keeps the animation running after the fade-in
            // completes.
            progress = Math.min(1.0f, progress + duration / 500.0f);
            gradientShader.setAlpha(progress);
            blurShader.setAlpha(progress);
            refreshColorPlate();
        }));

        // 隐藏动画
        addAnimation(1002, new Animation(0, 500, (value, duration) -> {
            // Subtracts at the same rate and clamps at 0. Its 500 length equals one full fade from
            // 1 down to 0.
            progress = Math.max(0, progress - duration / 500.0f);
            gradientShader.setAlpha(progress);
            blurShader.setAlpha(progress);
            refreshColorPlate();
        }));

        //显示动画
        addAnimation(2001, new Animation(0, Integer.MAX_VALUE, (value, duration) -> {
            progress = Math.min(1.0f, progress + duration / 500.0f);
            gradientShader.setAlpha(progress);
            blurShader.setAlpha(progress);

            // Scrolls by duration / 1000 × shiftSpeed, e.g. 16 × 0.001 × 0.2 = 0.0032 per
            // callback.
            offset += (duration / 1000.0f) * shiftSpeed;
            gradientShader.setPos(offset);
            blurShader.setPos(offset);
            refreshColorPlate();
        }));

        // 隐藏动画
        addAnimation(2002, new Animation(0, 500, (value, duration) -> {
            progress = Math.max(0, progress - duration / 500.0f);
            gradientShader.setAlpha(progress);
            blurShader.setAlpha(progress);

            // The offset keeps advancing during the fade-out, so the gradient stays in motion
            // while it disappears.
            offset += (duration / 1000.0f) * shiftSpeed;
            gradientShader.setPos(offset);
            blurShader.setPos(offset);
            refreshColorPlate();
        }));
    }

    @Override
    public final void draw(Canvas canvas) {
        // Skips the layer allocation entirely when the effect is hidden or fully faded.
        if (!isVisible() || progress <= 0) {
            return;
        }

        // The layer is widened by outlineWidth on every side, so stroke pixels that extend past
        // the bounds are not clipped.
        canvas.saveLayer(getLeft() - outlineWidth, getTop() - outlineWidth,
                getRight() + outlineWidth, getBottom() + outlineWidth, null,
                Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);

        canvas.restore();
    }

    @Override
    public final void setEffectEnv(boolean jellySpecialEffect, boolean isHdrOn, int distance) {
        // 204 is the plate alpha for the jelly and non-HDR modes; only the HDR branch raises it to
        // 255.
        int plateAlpha = 204;
        float plateSaturation = 1f;
        float plateBrightness;
        if (jellySpecialEffect) {
            hdrScale = 1.0f;
            hdrLevel = 1.0f;
            outlineWidth = 32f;
            // Each branch calls setShapeDirty after setting outlineWidth, so the listener rebuilds
            // the mesh at the new width.
            setShapeDirty();
            innerScale = 0.39f;
            outerScale = 0.41f;
            brightness = 1f;
            saturation = 0.9f;
            plateBrightness = 0.8f;
        } else {
            if (isHdrOn) {
                hdrScale = 2.0f;
                hdrLevel = 1.4f;
                outlineWidth = 47f;
                setShapeDirty();
                innerScale = 0.7f;
                outerScale = 1f;
                brightness = 2f;
                saturation = 2f;
                plateAlpha = 255;
                plateBrightness = 1.6f;
                plateSaturation = 1.6f;
            } else {
                hdrScale = 1.0f;
                hdrLevel = 1.0f;
                outlineWidth = 47f;
                setShapeDirty();
                innerScale = 0.44f;
                outerScale = 0.3f;
                brightness = 1.5f;
                saturation = 2f;
                plateSaturation = 1.1f;
                plateBrightness = 1.6f;
            }
        }

        // Pushes the new mode values to the nodes and shaders; the fields alone have no effect
        // until this point.
        blurNode.setRenderNodeHdr(hdrScale);
        ViewHdrUtils.setHdrInfo(blurPaint, true, hdrLevel);
        ViewHdrUtils.setHdrInfo(blurShader, true, hdrLevel);

        blurShader.setHighlightWidthRatio(innerScale);
        blurShader.setHighlightAlpha(outerScale);
        // In every mode the highlight color is white adjusted by the chosen saturation and
        // brightness.
        blurShader.setColor(ColorUtils.adjustColor(Color.WHITE, saturation, brightness));

        renderer.setAlpha(plateAlpha);
        // The plate shader may be null, in which case only the alpha is applied.
        if (renderer.colorPlateShader != null) {
            renderer.colorPlateShader.setBrightness(plateBrightness);
            renderer.colorPlateShader.setSaturation(plateSaturation);
        }
    }
}
