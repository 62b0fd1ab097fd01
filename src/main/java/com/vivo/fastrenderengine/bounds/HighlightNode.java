package com.vivo.fastrenderengine.bounds;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import java.util.ArrayList;

/**
 * A highlight along a free path. As a path node it strokes or fills the path with its paint. As a
 * mesh node it draws the path as triangles, at its own alpha: mesh mode 0 is a band as wide as the
 * paint's stroke, centred on the path; 1 the same band with its width kept along straight edges;
 * 2 a fan that fills the path.
 */
public class HighlightNode extends CanvasRender.CanvasNode {
    private static final float SAMPLE_STEP = 4.0f;

    private final boolean mUseMesh;
    private final int mMeshMode;
    private final Path mPath = new Path();
    private final CanvasMesh mMesh = new CanvasMesh();
    private int mAlpha = 255;

    public HighlightNode(Paint paint, boolean useMesh, int meshMode) {
        super(paint);
        mUseMesh = useMesh;
        mMeshMode = meshMode;
    }

    @Override
    public String getTraceName() {
        return "drawHighlightNode";
    }

    public void updatePath(Path path) {
        mPath.set(path);
        if (mUseMesh) {
            buildMesh();
        }
    }

    /**
     * The mesh's alpha as a fraction, 0..1.
     */
    public void setAlpha(float alpha) {
        mAlpha = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
    }

    /**
     * The mesh's alpha, 0..255.
     */
    public void updateAlpha(int alpha) {
        mAlpha = alpha;
    }

    private void buildMesh() {
        ArrayList<Float> points = new ArrayList<>();
        PathMeasure measure = new PathMeasure(mPath, false);
        float[] pos = new float[2];
        float length = measure.getLength();
        for (float distance = 0; distance < length; distance += SAMPLE_STEP) {
            measure.getPosTan(distance, pos, null);
            points.add(pos[0]);
            points.add(pos[1]);
        }
        if (length > 0) {
            measure.getPosTan(length, pos, null);
            points.add(pos[0]);
            points.add(pos[1]);
        }
        Float[] array = points.toArray(new Float[0]);
        float halfWidth = mPaint.getStrokeWidth() / 2;
        if (mMeshMode == 2) {
            float[] flat = new float[array.length];
            for (int i = 0; i < array.length; i++) {
                flat[i] = array[i];
            }
            mMesh.createCenterFanMesh(flat);
        } else if (mMeshMode == 1) {
            mMesh.createHVNormalMesh(array, halfWidth, halfWidth, true, true);
        } else {
            mMesh.createMesh(array, halfWidth, halfWidth, true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mUseMesh) {
            float[] vertices = mMesh.getVertices();
            if (vertices == null) {
                return;
            }
            int paintAlpha = mPaint.getAlpha();
            mPaint.setAlpha(mAlpha);
            short[] indices = mMesh.getIndices();
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES, vertices.length, vertices, 0,
                    mMesh.getTexCoords(), 0, null, 0, indices, 0, indices.length, mPaint);
            mPaint.setAlpha(paintAlpha);
        } else {
            canvas.drawPath(mPath, mPaint);
        }
    }
}
