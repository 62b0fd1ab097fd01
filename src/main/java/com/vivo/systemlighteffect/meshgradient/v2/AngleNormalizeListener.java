/*
 * When an animation starts, folds the effect's rotation angle minus its offset into one turn,
 * stores it and redraws the border highlight.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AngleNormalizeListener extends AnimatorListenerAdapter {
    public final InnerStrokeTrailEffect effect;

    public AngleNormalizeListener(InnerStrokeTrailEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Normalize the angle into [0, 360)
        float angle = (effect.rotateAngle - effect.rotateOffsetAngle) % 360.0f;
        // Java's % keeps the dividend's sign: angle 30 with offset 90 gives -60, so 360 is added
        // and 300 is stored.
        effect.setRotateAngle(angle < 0.0f ? angle + 360.0f : angle);
        effect.redrawBorderHighlight();
    }
}
