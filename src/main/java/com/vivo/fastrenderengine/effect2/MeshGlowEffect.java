/*
 * Draws a glowing band along the effect's outline as a triangle mesh shaded by FlowFullShader.
 * refresh builds the mesh from getOutlineMesh with the current inset and spread; it runs on every
 * shape change and from animation 1003. Fade-in (1001) and fade-out (1002) step alpha between 0
 * and 1, and setAlpha passes alpha times a day or night base, divided by 255, to the shader. The
 * constructor runs initDefaults before initMeshNode, so a subclass can change the spread and
 * inset, or add meshes, before anything is built.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.FlowFullShader;
import com.vivo.fastrenderengine.effect4.FadeRectNode;
import com.vivo.fastrenderengine.lighteffect.ColorPlateOuterGrowLightEffect;
import com.vivo.systemlighteffect.base.Refreshable;

public class MeshGlowEffect extends ColorPlateOuterGrowLightEffect implements Refreshable {
    public boolean animating;
    /**
     * How far the mesh reaches beyond the shape; draw also uses it as the layer margin so the band
     * is not cut off.
     */
    public float outlineSpread;
    public boolean fadingOut;
    /**
     * Distance at which the mesh starts inside the shape's edge.
     */
    public float outlineInset = 2.0f;
    public FlowFullShader meshShader = null;
    public CanvasRender.MeshNode meshNode = null;
    /**
     * Alpha at full fade in 0–255 terms: 100 by day and 80 at night, set by setEffectEnv.
     */
    public float alphaBase = 100.0f;
    public float alpha = 0.0f;

    public MeshGlowEffect(Context ctx) {
        super(ctx, 301);
        // Set before initDefaults, so a subclass override replaces it.
        this.outlineSpread = 50.0f;
        initDefaults();
        initMeshNode();
        initNodes();
        setOnShapeChangedListener(this);
        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), (time, duration) -> {
            // Adds duration/350 per tick and clamps at 1; assigning inside the call keeps the
            // field and the shader in step.
            setAlpha(this.alpha = Math.min(1.0f, (duration / 350.0f) + this.alpha));
            refreshColorPlate();
        }));
        addAnimation(1002, new Animation(0, 1000, (time, duration) -> {
            // Removes duration/1000 per tick and clamps at 0; when the fade ends the effect stops
            // and both flags clear.
            setAlpha(this.alpha = Math.max(0.0f, this.alpha - (duration / 1000.0f)));
            refreshColorPlate();
        }, () -> {
            this.fadingOut = false;
            stop();
            this.animating = false;
        }));
        addAnimation(2000, new Animation(0, Integer.MAX_VALUE, this::updateLayout));
        initMaskNode();
    }

    @Override
    public void refresh() {
        CanvasMesh outerMesh = getOutlineMesh(this.outlineInset, this.outlineSpread, true);
        // When no vertices come back, the node keeps its previous mesh, but the layout is still
        // updated.
        if (outerMesh.getVertices() != null) {
            this.meshNode.setVertices(outerMesh.getVertices());
            this.meshNode.setTexCoords(outerMesh.getTexCoords());
            this.meshNode.setIndices(outerMesh.getIndices());
        }
        updateLayout();
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(getLeft() - this.outlineSpread, getTop() - this.outlineSpread, getRight() + this.outlineSpread, getBottom() + this.outlineSpread, null, 31);
        super.draw(canvas);
        canvas.restore();
    }

    public final void initMaskNode() {
        addAnimation(1003, new Animation(0, Integer.MAX_VALUE, this::refresh));
        Animation.EndCallback finishCallback = () -> {
            this.animating = false;
        };
        this.outlineNode = new FadeRectNode(this.mContext);
        this.outlineNode.gradientShader.setDiffusionHeight(1.0f);
        this.outlineNode.gradientShader.setDiffusionEnable(1.0f);
        this.outlineNode.gradientShader.updateUniforms();
        addNode(this.outlineNode);
        this.outlineNode.startAnimation(this, finishCallback);
    }

    public void setAlpha(float i) {
        this.alpha = i;
        // At full fade this gives 100/255 ≈ 0.39 by day and 80/255 ≈ 0.31 at night.
        this.meshShader.setAlpha((i * this.alphaBase) / 255.0f);
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        this.alphaBase = isNightMode ? 80.0f : 100.0f;
        FlowFullShader flowFullShader = this.meshShader;
        // Guarded because meshShader is null until initMeshNode runs; alpha is reapplied so a
        // change of base takes effect at once, even while idle.
        if (flowFullShader != null) {
            flowFullShader.setAlpha((this.alpha * this.alphaBase) / 255.0f);
        }
    }

    public void initMeshNode() {
        this.meshShader = new FlowFullShader(this.mContext);
        Paint meshPaint = new Paint();
        meshPaint.setShader(this.meshShader);
        this.meshNode = new CanvasRender.MeshNode(meshPaint);
        // Pushes the current alpha, 0 at construction, so the mesh starts invisible.
        setAlpha(this.alpha);
        addNode(this.meshNode);
    }

    /**
     * Hook called from the constructor before the mesh is built; empty here.
     */
    public void initDefaults() {
    }
}
