/*
 * Per-frame handler for ShadowView's enter animator. It reads each named animated value and
 * applies it to the shared mCurrentShape, the hover region Rect and the view's layout and alpha,
 * then invalidates so onDraw repaints. Style 2 also blends the paint colour in HSV, and styles 3
 * and 4 set the pointer icon from the "arrow" value.
 */
package com.vivo.widget.hover.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.utils.PointerUtils;

class EnterUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ShadowView shadowView;
    final float[] hsv;
    final float[] from;
    final float[] to;
    final Rect hoverRegion;

    EnterUpdateListener(ShadowView shadowView, float[] hsv, float[] from, float[] to, Rect hoverRegion) {
        this.shadowView = shadowView;
        this.hsv = hsv;
        this.from = from;
        this.to = to;
        this.hoverRegion = hoverRegion;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Blend the background colour between the two HSV values
        if (HoverEffect.mCurrentPointerStyle == 2) {
            // Each HSV component is interpolated linearly by the current animated fraction; for
            // example, 0.2 to 0.9 at fraction 0.5 gives 0.55. hsv is a scratch array that is
            // overwritten on every frame.
            hsv[0] = (from[0] + (to[0] - from[0]) * animation.getAnimatedFraction());
            hsv[1] = (from[1] + (to[1] - from[1]) * animation.getAnimatedFraction());
            hsv[2] = (from[2] + (to[2] - from[2]) * animation.getAnimatedFraction());
            shadowView.mPaint.setColor(Color.HSVToColor(hsv));
        }
        if (HoverEffect.mCurrentPointerStyle == 3
                || HoverEffect.mCurrentPointerStyle == 4) {
            int arrow = (int) animation.getAnimatedValue("arrow");
            PointerUtils.setPointerIcon(shadowView.mContext, shadowView.mParent, arrow,
                    HoverEffect.mCurrentPointerStyle == 3);
        }
        // The delta is measured against the region's current centre, so the offset puts the centre
        // exactly on the animated position: centre 100 and positionX 130 give deltaX 30.
        final int deltaX = (int) animation.getAnimatedValue("positionX") - hoverRegion.centerX();
        final int deltaY = (int) animation.getAnimatedValue("positionY") - hoverRegion.centerY();
        shadowView.mCurrentShape.setWidth((int) animation.getAnimatedValue("width"));
        shadowView.mCurrentShape.setHeight((int) animation.getAnimatedValue("height"));
        shadowView.mCurrentShape.setRadius((int) animation.getAnimatedValue("radius"));
        shadowView.mCurrentShape.setAlpha((float) animation.getAnimatedValue("alpha"));
        hoverRegion.offset(deltaX, deltaY);
        shadowView.layout(hoverRegion.left, hoverRegion.top, hoverRegion.right, hoverRegion.bottom);
        shadowView.setAlpha(shadowView.mCurrentShape.getAlpha());
        shadowView.invalidate();
    }
}
