/*
 * Extends the mesh glow with a second mesh, so the glow spreads 162px outward and 52px inward from
 * the edge, and sets the blur node to HDR headroom 2. The outward mesh is built with corner radius
 * 10 and is clipped at draw time to the outside of the radius-0 shape. The inward mesh uses radius
 * 0. Both shaders receive the same alpha.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.FlowFullShader;

public final class MeshGlowHdrEffect extends MeshGlowEffect {
    /**
     * meshNode2 and meshShader2 are assigned by initMeshNode while the superclass constructor
     * runs; adding an initializer to either would reset it afterwards.
     */
    public CanvasRender.MeshNode meshNode2;
    public FlowFullShader meshShader2;
    /**
     * Initialized only after the superclass constructor finishes; it is read solely by the
     * pre-draw listener at draw time.
     */
    public final Path mClipPath = new Path();

    public MeshGlowHdrEffect(Context ctx) {
        super(ctx);
        this.blurNode.setRenderNodeHdr(2.0f);
    }

    @Override
    public final void initDefaults() {
        this.outlineSpread = 162.0f;
        this.outlineInset = 52.0f;
    }

    @Override
    public final void refresh() {
        // Corner radius is shared state: it is 10 while the outer mesh is built, then 0 for the
        // inner mesh and for the shape left in place after refresh.
        setRadius(10.0f);
        CanvasMesh outerMesh = getOutlineMesh(0.0f, this.outlineSpread, true);
        if (outerMesh.getVertices() != null) {
            this.meshNode.setVertices(outerMesh.getVertices());
            this.meshNode.setTexCoords(outerMesh.getTexCoords());
            this.meshNode.setIndices(outerMesh.getIndices());
        }
        setRadius(0.0f);
        CanvasMesh innerMesh = getOutlineMesh(this.outlineInset, 0.0f, true);
        if (innerMesh.getVertices() != null) {
            this.meshNode2.setVertices(innerMesh.getVertices());
            this.meshNode2.setTexCoords(innerMesh.getTexCoords());
            this.meshNode2.setIndices(innerMesh.getIndices());
        }
        updateLayout();
    }

    @Override
    public final void initMeshNode() {
        super.initMeshNode();
        // The outer mesh must not draw over the shape itself
        this.meshNode.setOnPreDrawListener(canvas -> {
            // Forces radius 0 so the clip matches the square shape the inner mesh was built from.
            setRadius(0.0f);
            canvas.clipOutPath(getClipPath(this.mClipPath, 0.0f));
        });
        this.meshShader2 = new FlowFullShader(mContext);
        Paint meshPaint2 = new Paint();
        meshPaint2.setShader(this.meshShader2);
        this.meshNode2 = new CanvasRender.MeshNode(meshPaint2);
        // Called again now that meshShader2 exists; the call made by super.initMeshNode skipped it
        // through the null check.
        setAlpha(this.alpha);
        addNode(this.meshNode2);
    }

    @Override
    public final void setAlpha(float i) {
        super.setAlpha(i);
        FlowFullShader flowFullShader = this.meshShader2;
        // meshShader2 is null during super.initMeshNode, which calls setAlpha before the second
        // shader is created.
        if (flowFullShader != null) {
            flowFullShader.setAlpha((i * this.alphaBase) / 255.0f);
        }
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        this.meshShader2.setAlpha((this.alpha * this.alphaBase) / 255.0f);
    }
}
