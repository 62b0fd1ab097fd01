/*
 * Drives a single touch light from pointer input. updateTouchPoints averages the live pointers
 * into a centroid, projects it onto the container edge when it falls outside, then writes the
 * center and a target radius into the node's LightUnit. setContainerSize must first give the
 * container a positive size, because until then updateTouchPoints does nothing. setContainerSize
 * also hands the shared RadiusCalculator and the same containerRect instance to the node's unit.
 * updatePhysics is called per frame and tears the node down once its unit reports active: it
 * detaches the render nodes, stops the renderer's frame loop when nothing is left, and resets the
 * strategy.
 */
package com.vivo.fastrenderengine.touchlight;

import android.content.Context;
import android.graphics.RectF;

import com.vivo.fastrenderengine.touch.PointerRecord;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig;

import java.util.Collection;

public final class LightPhysicsDriver {
    /**
     * At most one light node exists at a time; null means no light, and getActiveCount reports 0.
     */
    public TouchLightRender node;
    public TouchLightEffect renderer;
    public final TouchEventStrategy strategy;
    public TouchLightConfig config;
    /**
     * Reused on every update. centerX/centerY keep the last center so setContainerSize can
     * recompute the radius without new input.
     */
    public final CenterResult center = new CenterResult();
    public final RadiusCalculator radiusCalculator = new RadiusCalculator();
    /**
     * Mutated in place by setContainerSize, so a LightUnit holding this same reference sees new
     * bounds without being reassigned.
     */
    public final RectF containerRect = new RectF();
    public float containerWidth = 0.0f;
    public float containerHeight = 0.0f;
    public final Context context;

    public LightPhysicsDriver(Context context, TouchLightConfig touchLightConfig) {
        this.context = context;
        this.config = touchLightConfig;
        this.radiusCalculator.setStrategy(this.config.getRadiusStrategy());
        TouchEventStrategy touchEventStrategy = new TouchEventStrategy();
        // The back-reference lets the strategy reach this driver; updatePhysics resets the
        // strategy's fields directly.
        touchEventStrategy.driver = this;
        this.strategy = touchEventStrategy;
    }

    /**
     * Advances the node. Once its unit reports active after the update, the node is dropped,
     * detached from the renderer, and the strategy is reset to state 1. The renderer steps run
     * only if a renderer is set.
     */
    public final void updatePhysics() {
        TraceUtils.traceBegin("[LightEffect]TL#updatePhysics");
        try {
            if (this.node != null) {
                this.node.update();
                if (this.node.lightUnit.active) {
                    TouchLightRender touchLightRender = this.node;
                    this.node = null;
                    if (this.renderer != null) {
                        TouchLightEffect touchLightEffect = this.renderer;
                        // Removal happens only if the nodes are still in the tree, so a node that
                        // was never attached is not removed twice.
                        if (touchLightRender.inNodeTree) {
                            touchLightEffect.removeNode(touchLightRender.ringNode);
                            touchLightEffect.removeNode(touchLightRender.glowNode);
                            touchLightRender.inNodeTree = false;
                            TouchLightLog.debug("[TL-Node] REMOVE: single light node removed from tree");
                            TouchLightLog.debug("[TL-Renderer] onNodeRemoved: RingNode + CircleNode removed from tree");
                        }
                        touchLightEffect.clearVibrancyMaterial();
                        // The node was already set to null above, so a renderer whose driver is
                        // this one sees an active count of 0 here, and its frame loop stops.
                        if (touchLightEffect.driver == null || touchLightEffect.driver.getActiveCount() == 0) {
                            if (touchLightEffect.frameLoopRunning) {
                                touchLightEffect.frameLoopRunning = false;
                                touchLightEffect.stop();
                                TouchLightLog.debug("[TL-Renderer] frame loop stopped");
                            }
                            TouchLightLog.debug("[TL-Renderer] onNodeRemoved: no active nodes, frame loop stopped");
                        }
                    }
                    TouchLightLog.debug("[TL-Driver] DESTROY: single light node destroyed");
                    TouchEventStrategy touchEventStrategy = this.strategy;
                    if (touchEventStrategy != null) {
                        touchEventStrategy.lightCreated = false;
                        touchEventStrategy.state = 1;
                        touchEventStrategy.activePointerCount = 0;
                        TouchLightLog.debug("[TL-Strategy] notifyLightDestroyed: state reset to IDLE");
                    }
                }
            }
        } finally {
            // Runs even if update() throws, so every traceBegin is matched.
            TraceUtils.traceEnd();
        }
    }

    public final void setContainerSize(float width, float height) {
        this.containerWidth = width;
        this.containerHeight = height;
        // Resizes the shared rect in place rather than replacing it, keeping it the same object
        // the node's unit already holds.
        this.containerRect.set(0.0f, 0.0f, width, height);
        TouchLightLog.debug("[TL-Driver] setContainerSize: " + width + "x" + height);
        if (this.node != null && width > 0.0f && height > 0.0f) {
            LightUnit lightUnit = this.node.lightUnit;
            RadiusCalculator radiusCalculator = this.radiusCalculator;
            RectF rectF = this.containerRect;
            lightUnit.radiusCalculator = radiusCalculator;
            lightUnit.containerRect = rectF;
            if (this.containerWidth > 0.0f && this.containerHeight > 0.0f) {
                // Uses the center stored by the last updateTouchPoints. For example, a center at
                // (50, 50) in a new 100x100 rect under the DIAGONAL strategy gives about 141.4.
                float radius = this.radiusCalculator.computeRadius(this.center.centerX, this.center.centerY, this.containerRect);
                TouchLightRender touchLightRender = this.node;
                touchLightRender.lightUnit.setTargetRadius(radius);
            }
        }
    }

    @Override
    public final String toString() {
        return "LightPhysicsDriver{hasNode=" + (this.node != null) + ", container=" + this.containerWidth + "x" + this.containerHeight + '}';
    }

    /**
     * Either 0 or 1, since the driver tracks a single node.
     */
    public final int getActiveCount() {
        return this.node != null ? 1 : 0;
    }

    public final void updateTouchPoints(Collection collection) {
        // With no node, no pointers or a zero-size container, the center and radius keep their
        // previous values.
        if (this.node == null || collection == null || collection.isEmpty() || this.containerWidth <= 0.0f || this.containerHeight <= 0.0f) {
            return;
        }
        CenterResult centerResult = this.center;
        RectF rectF = this.containerRect;
        if (collection.isEmpty()) {
            centerResult.center[0] = centerResult.centerX;
            centerResult.center[1] = centerResult.centerY;
        } else {
            StringBuilder sb = new StringBuilder();
            float sumX = 0.0f;
            float sumY = 0.0f;
            int count = 0;
            // Every element must be a PointerRecord; any other type throws ClassCastException at
            // this cast.
            for (PointerRecord pointerRecord : (Collection<PointerRecord>) collection) {
                sumX += pointerRecord.currentX;
                sumY += pointerRecord.currentY;
                count++;
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append("id=").append(pointerRecord.pointerId).append("=[").append(pointerRecord.currentX).append(",").append(pointerRecord.currentY).append("]");
            }
            // count is at least 1 because of the emptiness guard above. For example, pointers at
            // (100, 200) and (300, 400) give a centroid of (200, 300).
            float centroidX = sumX / count;
            float centroidY = sumY / count;
            TouchLightLog.debug("[TL-Coord] CenterCalc: pointers=" + count + ", centroid=[" + centroidX + "," + centroidY + "], input=[" + ((Object) sb) + "], containerRect=[" + rectF.left + "," + rectF.top + "," + rectF.right + "," + rectF.bottom + "]");
            // RectF.contains excludes the right and bottom edges, so a centroid exactly on either
            // edge takes the projection path below.
            if (rectF.contains(centroidX, centroidY)) {
                centerResult.center[0] = centroidX;
                centerResult.center[1] = centroidY;
                centerResult.method = count == 1 ? "single_touch" : "centroid";
                TouchLightLog.debug("[TL-Coord] CenterCalc: INSIDE container, method=" + centerResult.method + ", center=[" + centroidX + "," + centroidY + "]");
            } else {
                float fCenterX = rectF.centerX();
                float fCenterY = rectF.centerY();
                TouchLightLog.debug("[TL-Coord] CenterCalc: OUTSIDE container, centroid=[" + centroidX + "," + centroidY + "], containerCenter=[" + fCenterX + "," + fCenterY + "], projecting to edge...");
                float[] projected = centerResult.center;
                float dx = centroidX - fCenterX;
                float dy = centroidY - fCenterY;
                if (Math.abs(dx) < 0.001f && Math.abs(dy) < 0.001f) {
                    projected[0] = fCenterX;
                    projected[1] = fCenterY;
                } else {
                    // smallest positive scale of the ray from the container center that hits an edge
                    float scale = Float.MAX_VALUE;
                    if (Math.abs(dx) > 0.001f) {
                        float leftScale = (rectF.left - fCenterX) / dx;
                        if (leftScale > 0.0f) {
                            float edgeY = fCenterY + (leftScale * dy);
                            if (edgeY >= rectF.top && edgeY <= rectF.bottom) {
                                scale = Math.min(Float.MAX_VALUE, leftScale);
                            }
                        }
                    }
                    if (Math.abs(dx) > 0.001f) {
                        float rightScale = (rectF.right - fCenterX) / dx;
                        if (rightScale > 0.0f) {
                            float edgeY = fCenterY + (rightScale * dy);
                            if (edgeY >= rectF.top && edgeY <= rectF.bottom) {
                                scale = Math.min(scale, rightScale);
                            }
                        }
                    }
                    // Edge bounds are tested inclusively, so a ray through a corner can match two
                    // edges at the same scale. For example, (150, 150) gives 0.5 for both right
                    // and bottom, which lands on (100, 100).
                    if (Math.abs(dy) > 0.001f) {
                        float topScale = (rectF.top - fCenterY) / dy;
                        if (topScale > 0.0f) {
                            float edgeX = fCenterX + (topScale * dx);
                            if (edgeX >= rectF.left && edgeX <= rectF.right) {
                                scale = Math.min(scale, topScale);
                            }
                        }
                    }
                    if (Math.abs(dy) > 0.001f) {
                        float bottomScale = (rectF.bottom - fCenterY) / dy;
                        if (bottomScale > 0.0f) {
                            float edgeX = fCenterX + (bottomScale * dx);
                            if (edgeX >= rectF.left && edgeX <= rectF.right) {
                                scale = Math.min(scale, bottomScale);
                            }
                        }
                    }
                    if (scale < Float.MAX_VALUE) {
                        projected[0] = fCenterX + (scale * dx);
                        projected[1] = fCenterY + (scale * dy);
                    } else {
                        // If no edge was hit, the centroid is clamped into the rect.
                        projected[0] = Math.max(rectF.left, Math.min(rectF.right, centroidX));
                        projected[1] = Math.max(rectF.top, Math.min(rectF.bottom, centroidY));
                    }
                }
                centerResult.method = count == 1 ? "single_projection" : "multi_projection";
                TouchLightLog.debug("[TL-Coord] CenterCalc: projected, method=" + centerResult.method + ", center=[" + centerResult.center[0] + "," + centerResult.center[1] + "]");
            }
            centerResult.centerX = centerResult.center[0];
            centerResult.centerY = centerResult.center[1];
        }
        float targetX = centerResult.center[0];
        float targetY = centerResult.center[1];
        // Marks the node locked whenever more than one pointer is down.
        this.node.nodeLocked = collection.size() > 1;
        // The unit returns 0 until setContainerSize has given it a calculator and a rect, so this
        // call falls back to the driver's own calculator.
        float radius = this.node.lightUnit.computeRadius(targetX, targetY);
        if (radius <= 0.0f) {
            radius = this.radiusCalculator.computeRadius(targetX, targetY, this.containerRect);
        }
        LightUnit lightUnit = this.node.lightUnit;
        // The center is written straight onto the unit, while the radius goes through
        // setTargetRadius, which clamps negative values to 0.
        lightUnit.centerX = targetX;
        lightUnit.centerY = targetY;
        lightUnit.setTargetRadius(radius);
    }
}
