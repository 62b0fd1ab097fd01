/*
 * Per-frame handler for ShadowView's exit animator. It copies the width, height, radius and alpha
 * into the shared mCurrentShape, moves the hover region Rect and lays the view out over it, then
 * invalidates. Style 2 blends the paint colour in HSV from the light to the dark background, and
 * styles 3 and 4 drive the pointer icon.
 */
package com.vivo.widget.hover.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.utils.PointerUtils;

class ExitUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ShadowView shadowView;
    final float[] hsv;
    final float[] from;
    final float[] to;
    final Rect hoverRegion;

    ExitUpdateListener(ShadowView shadowView, float[] hsv, float[] from, float[] to, Rect hoverRegion) {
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
            // Linear per-component HSV blend by the current animated fraction, written into the
            // shared scratch array.
            hsv[0] = (from[0] + (to[0] - from[0]) * animation.getAnimatedFraction());
            hsv[1] = (from[1] + (to[1] - from[1]) * animation.getAnimatedFraction());
            hsv[2] = (from[2] + (to[2] - from[2]) * animation.getAnimatedFraction());
            shadowView.mPaint.setColor(Color.HSVToColor(hsv));
        }
        // For styles 3 and 4 the pointer icon follows the animated "arrow" value; the last
        // argument is true only for style 3.
        if (HoverEffect.mCurrentPointerStyle == 3
                || HoverEffect.mCurrentPointerStyle == 4) {
            int arrow = (int) animation.getAnimatedValue("arrow");
            PointerUtils.setPointerIcon(shadowView.mContext, shadowView.mParent, arrow,
                    HoverEffect.mCurrentPointerStyle == 3);
        }
        // Movement here is incremental, unlike the enter handler. The region shifts by the change
        // since the previous frame, tracked in mLastX/mLastY, which setExitAnimator seeds with the
        // start position. For example, mLastX 200 and positionX 190 give deltaX -10, and mLastX
        // becomes 190.
        final int endX = (int) animation.getAnimatedValue("positionX");
        final int endY = (int) animation.getAnimatedValue("positionY");
        final int deltaX = endX - shadowView.mLastX;
        final int deltaY = endY - shadowView.mLastY;
        shadowView.mLastX = endX;
        shadowView.mLastY = endY;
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
