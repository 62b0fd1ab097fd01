/*
 * Holds the state of one light: its position, target center, target radius and the alpha settings
 * read from config. computeRadius delegates to a RadiusCalculator and a container rect attached
 * from outside, and returns 0 until both are set. Callers treat that 0 as a signal to fall back to
 * their own calculator. setTargetRadius is the path by which a radius is stored, and it clamps the
 * value so it is never negative.
 */
package com.vivo.fastrenderengine.touchlight;

import android.graphics.RectF;

import com.vivo.systemlighteffect.touch.model.TouchLightConfig;

public final class LightUnit {
    public RadiusCalculator radiusCalculator;
    public float targetRadius;
    /**
     * LightPhysicsDriver.updatePhysics destroys the node once this flag is true after an update.
     */
    public boolean active = false;
    public long lastUpdateTime = -1;
    public float targetAlpha = 0.0f;
    public float peakAlpha = 0.8f;
    public float dimAlphaRatio = 0.5f;
    public float centerSmoothTau = 0.0f;
    public int state = 1;
    public float posX;
    public float posY;
    public float centerX = 0.0f;
    public float centerY = 0.0f;
    /**
     * Assigned by reference from the driver, so the driver's later in-place resizes apply here as
     * well.
     */
    public RectF containerRect = null;

    public LightUnit(float x, float y, TouchLightConfig touchLightConfig) {
        System.currentTimeMillis();
        this.centerX = x;
        this.posX = x;
        this.centerY = y;
        this.posY = y;
        this.targetRadius = 0.0f;
        this.targetAlpha = 0.0f;
        // With a null config the defaults stay in place: peak alpha 0.8, dim ratio 0.5 and a
        // center smoothing constant of 0.
        if (touchLightConfig != null) {
            this.peakAlpha = touchLightConfig.getPeakAlpha();
            this.dimAlphaRatio = touchLightConfig.getDimAlphaRatio();
            this.centerSmoothTau = touchLightConfig.getCenterSmoothTau();
            TouchLightLog.debug("[RADIUS-DIAG] LightUnit.applyConfig: strategy=" + touchLightConfig.getRadiusStrategy() + ", dimAlphaRatio=" + this.dimAlphaRatio + ", centerSmoothTau=" + this.centerSmoothTau);
        }
    }

    public final float computeRadius(float x, float y) {
        // Both must be attached; a result of 0 tells the caller that no radius could be computed
        // here.
        if (this.radiusCalculator != null && this.containerRect != null) {
            return this.radiusCalculator.computeRadius(x, y, this.containerRect);
        }
        return 0.0f;
    }

    public final void setTargetRadius(float radius) {
        // Negative input is clamped, so -5 is stored as 0 and 7 is stored unchanged.
        float fMax = Math.max(0.0f, radius);
        TouchLightLog.debug("[RADIUS-DIAG] LightUnit.setTargetRadius: input=" + radius + ", applied=" + fMax + ", pointerId=0");
        this.targetRadius = fMax;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LightUnit{pointerId=0");
        sb.append(", state=").append(LightStateNames.nameOf(this.state));
        sb.append(", pos=(").append(this.posX).append(", ").append(this.posY).append(")");
        sb.append(", targetRadius=").append(this.targetRadius);
        sb.append(", targetAlpha=").append(this.targetAlpha);
        sb.append('}');
        return sb.toString();
    }
}
