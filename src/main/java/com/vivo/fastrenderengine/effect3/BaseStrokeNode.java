package com.vivo.fastrenderengine.effect3;

import android.graphics.Paint;
import android.graphics.PointF;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;

/**
 * Shared base for stroke nodes drawn over a CanvasMesh. Subclasses turn the computed progress into
 * shader state.
 */
public abstract class BaseStrokeNode extends CanvasRender.MeshNode {
    public CanvasMesh mesh;

    public abstract String getName();

    public abstract void setProgress(float f);

    public BaseStrokeNode(Paint paint) {
        super(paint);
    }

    /**
     * A null mesh, or one without vertices, is ignored and the previous mesh stays in place.
     */
    public final void setMesh(CanvasMesh canvasMesh) {
        if (canvasMesh == null || canvasMesh.getVertices() == null) {
            return;
        }
        this.mesh = canvasMesh;
        setVertices(canvasMesh.getVertices());
        setTexCoords(canvasMesh.getTexCoords());
        setIndices(canvasMesh.getIndices());
    }

    /**
     * Mode 1 derives progress from the first vertex's angle. Any other mode treats fArr as flat
     * x,y pairs. A null or empty fArr leaves progress unchanged.
     */
    public final void updateProgress(int i, Float[] fArr) {
        float length;
        if (fArr == null || fArr.length == 0) {
            return;
        }
        CanvasMesh canvasMesh = this.mesh;
        float f = 0.0f;
        if (i == 1) {
            // angle of the first vertex around the node's center, as a negative fraction of a full turn
            PointF pointF = (canvasMesh == null || canvasMesh.getVertices() == null) ? null : new PointF(this.mesh.getVertices()[0], this.mesh.getVertices()[1]);
            float positionX = getPositionX();
            float width = positionX + (getWidth() / 2.0f);
            float positionY = getPositionY();
            float height = positionY + (getHeight() / 2.0f);
            LogUtils.d(getName(), "centerX:" + width + ", centerY:" + height);
            PointF pointF2 = new PointF(width, height);
            if (pointF != null) {
                // atan2(dx, -dy) measures clockwise from straight up in y-down screen space. A
                // vertex directly right of the center gives 90.
                f = (float) Math.toDegrees((float) Math.atan2(pointF.x - pointF2.x, -(pointF.y - pointF2.y)));
                if (f < 0.0f) {
                    f += 360.0f;
                }
            }
            // For example, 90 degrees gives -0.25. Without vertices the angle stays 0, so progress
            // is 0.
            length = (-f) / 360.0f;
        } else if (canvasMesh != null && canvasMesh.getVertices() != null) {
            // outline length up to the middle of the edge with the smallest y, relative to the mesh length
            float f2 = 0.0f;
            length = this.mesh.getLength();
            // With fewer than two points, f stays 0 and progress is 0.
            if (fArr.length >= 4) {
                int i2 = -1;
                float f3 = Float.MAX_VALUE;
                // Finds the point with the smallest y. The strict comparison keeps the first one
                // on ties.
                for (int i3 = 0; i3 < fArr.length; i3 += 2) {
                    int i4 = i3 + 1;
                    if (fArr[i4].floatValue() < f3) {
                        i2 = i3;
                        f3 = fArr[i4].floatValue();
                    }
                }
                // Stops at the first later point whose y differs by at least 0.001. If it runs off
                // the end, it falls back to i2 and the half offset becomes 0.
                int i5 = i2 + 2;
                while (i5 < fArr.length) {
                    int i6 = i5 + 1;
                    if (Math.abs(fArr[i6].floatValue() - f3) >= 0.001f) {
                        break;
                    } else {
                        i5 += 2;
                    }
                }
                if (i5 >= fArr.length) {
                    i5 = i2;
                }
                float floatValue = (fArr[i5].floatValue() - fArr[i2].floatValue()) / 2.0f;
                // Sums segment lengths up to the segment ending at point i2. When i2 is 0 the
                // break never fires and every segment is summed. Example: (0,10),(10,0),(20,10)
                // gives 14.14 + (20-10)/2 = 19.14, and with mesh length 100 the progress is about
                // 0.19.
                float[] fArr2 = new float[(fArr.length / 2) - 1];
                for (int i7 = 0; i7 < fArr2.length; i7++) {
                    int i8 = i7 * 2;
                    float floatValue2 = fArr[i8].floatValue() - fArr[i8 + 2].floatValue();
                    float floatValue3 = fArr[i8 + 1].floatValue() - fArr[i8 + 3].floatValue();
                    float sqrt = (float) Math.sqrt((floatValue3 * floatValue3) + (floatValue2 * floatValue2));
                    fArr2[i7] = sqrt;
                    f2 += sqrt;
                    if (i8 + 2 == i2) {
                        break;
                    }
                }
                f = f2 + floatValue;
            }
            length = f / length;
        } else {
            length = 0.0f;
        }
        setProgress(length);
    }
}
