/*
 * Whether the reset animation ends or is cancelled, logs both alpha values, applies the target
 * alpha to the effect's layer and redraws the border highlight, so the effect lands in the same
 * final state either way.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.vivo.fastrenderengine.ambient.FloatLogger;

public final class AngleResetListener extends AnimatorListenerAdapter {
    public final InnerStrokeTrailEffect effect;
    public final float showAlpha;
    public final float targetAlpha;

    /**
     * showAlpha appears only in the log messages; targetAlpha is the value actually applied.
     */
    public AngleResetListener(float showAlpha, float targetAlpha, InnerStrokeTrailEffect effect) {
        this.effect = effect;
        this.showAlpha = showAlpha;
        this.targetAlpha = targetAlpha;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        StringBuilder sb = new StringBuilder();
        sb.append("createResetAngleAnimator(): onAnimationEnd, showAlpha = ");
        sb.append(this.showAlpha);
        sb.append(", targetAlpha = ");
        FloatLogger.logFloat(sb, this.targetAlpha, "TrailInnerStrokeEffect");
        // Applied on end and on cancel alike, so a cancelled reset still leaves the layer at
        // targetAlpha.
        effect.applyAlphaToLayer(targetAlpha, 0);
        effect.redrawBorderHighlight();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        StringBuilder sb = new StringBuilder();
        sb.append("createResetAngleAnimator(): onAnimationCancel, showAlpha = ");
        sb.append(this.showAlpha);
        sb.append(", targetAlpha = ");
        FloatLogger.logFloat(sb, this.targetAlpha, "TrailInnerStrokeEffect");
        effect.applyAlphaToLayer(targetAlpha, 0);
        effect.redrawBorderHighlight();
    }
}
