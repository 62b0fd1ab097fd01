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
     * Mode 1 derives progress from the first vertex's angle. Any other mode treats points as flat
     * x,y pairs. A null or empty points array leaves progress unchanged.
     */
    public final void updateProgress(int mode, Float[] points) {
        float length;
        if (points == null || points.length == 0) {
            return;
        }
        CanvasMesh canvasMesh = this.mesh;
        float pathPosition = 0.0f;
        if (mode == 1) {
            // angle of the first vertex around the node's center, as a negative fraction of a full turn
            PointF firstVertex = (canvasMesh == null || canvasMesh.getVertices() == null) ? null : new PointF(this.mesh.getVertices()[0], this.mesh.getVertices()[1]);
            float positionX = getPositionX();
            float centerX = positionX + (getWidth() / 2.0f);
            float positionY = getPositionY();
            float centerY = positionY + (getHeight() / 2.0f);
            LogUtils.d(getName(), "centerX:" + centerX + ", centerY:" + centerY);
            PointF center = new PointF(centerX, centerY);
            if (firstVertex != null) {
                // atan2(dx, -dy) measures clockwise from straight up in y-down screen space. A
                // vertex directly right of the center gives 90.
                pathPosition = (float) Math.toDegrees((float) Math.atan2(firstVertex.x - center.x, -(firstVertex.y - center.y)));
                if (pathPosition < 0.0f) {
                    pathPosition += 360.0f;
                }
            }
            // For example, 90 degrees gives -0.25. Without vertices the angle stays 0, so progress
            // is 0.
            length = (-pathPosition) / 360.0f;
        } else if (canvasMesh != null && canvasMesh.getVertices() != null) {
            // outline length up to the middle of the edge with the smallest y, relative to the mesh length
            float distance = 0.0f;
            length = this.mesh.getLength();
            // With fewer than two points, pathPosition stays 0 and progress is 0.
            if (points.length >= 4) {
                int topIndex = -1;
                float minY = Float.MAX_VALUE;
                // Finds the point with the smallest y. The strict comparison keeps the first one
                // on ties.
                for (int index = 0; index < points.length; index += 2) {
                    int yIndex = index + 1;
                    if (points[yIndex].floatValue() < minY) {
                        topIndex = index;
                        minY = points[yIndex].floatValue();
                    }
                }
                // Stops at the first later point whose y differs by at least 0.001. If it runs off
                // the end, it falls back to topIndex and the half offset becomes 0.
                int nextIndex = topIndex + 2;
                while (nextIndex < points.length) {
                    int nextYIndex = nextIndex + 1;
                    if (Math.abs(points[nextYIndex].floatValue() - minY) >= 0.001f) {
                        break;
                    } else {
                        nextIndex += 2;
                    }
                }
                if (nextIndex >= points.length) {
                    nextIndex = topIndex;
                }
                float halfEdge = (points[nextIndex].floatValue() - points[topIndex].floatValue()) / 2.0f;
                // Sums segment lengths up to the segment ending at point topIndex. When topIndex is 0
                // the break never fires and every segment is summed. Example: (0,10),(10,0),(20,10)
                // gives 14.14 + (20-10)/2 = 19.14, and with mesh length 100 the progress is about
                // 0.19.
                float[] segmentLengths = new float[(points.length / 2) - 1];
                for (int segment = 0; segment < segmentLengths.length; segment++) {
                    int segmentStart = segment * 2;
                    float dx = points[segmentStart].floatValue() - points[segmentStart + 2].floatValue();
                    float dy = points[segmentStart + 1].floatValue() - points[segmentStart + 3].floatValue();
                    float segmentLength = (float) Math.sqrt((dy * dy) + (dx * dx));
                    segmentLengths[segment] = segmentLength;
                    distance += segmentLength;
                    if (segmentStart + 2 == topIndex) {
                        break;
                    }
                }
                pathPosition = distance + halfEdge;
            }
            length = pathPosition / length;
        } else {
            length = 0.0f;
        }
        setProgress(length);
    }
}
