/*
 * Holds the parameters of a ripple effect: geometry, timings, three cubic easing curves, bitmaps,
 * bounds rectangles and run state. Only draw is overridden; it draws the parent's content inside a
 * layer clipped to the view bounds.
 */
package com.vivo.fastrenderengine.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.lighteffect.ContextLightEffect;

/** 波纹光效 */
public final class RippleEffect extends ContextLightEffect {

    public float innerRatio = 0.5f;
    public float outerRatio = 0.7f;
    public int duration = 100;
    public float rippleWidth = 30f;
    public float rippleStartX = 20f;
    public float rippleStartY = 20f;
    public float rippleMaxRadius = 200f;
    public float rippleSpeed = 4f;
    /**
     * Seven values that are not in ascending order, unlike FRAME_TIMES, which has the same count.
     */
    public float[] keyTimes = new float[]{0f, 1f, 0.4f, 0.6f, 0.25f, 0.375f, 0f};
    public boolean looping = true;
    public float scaleFactor = 1f;
    public float startOffset = 0f;
    public float sweepAngle = 360f;

    public int fadeInDuration = 400;
    public int fadeOutStart = 0;
    public int shiftDuration = 550;
    public int holdDuration = 300;
    public int totalDuration = 1000;
    public int endDuration = 300;
    public int settleDuration = 600;
    public float strokeWidth = 6f;
    public float scaleX = 1.0f;
    public float scaleY = 1.1f;
    public float ctrl1X = 0.33f;
    public float ctrl1Y = 0f;
    public float ctrl2X = 0.67f;
    public float ctrl2Y = 1f;
    public float ctrl3X = 0.33f;
    public float ctrl3Y = 0f;
    public float ctrl4X = 0.67f;
    public float ctrl4Y = 1f;
    public float ctrl5X = 0.33f;
    public float ctrl5Y = 0f;
    public float ctrl6X = 0.67f;
    public float ctrl6Y = 1f;

    /**
     * The three interpolators are built once, from the initial values of the ctrl fields, and all
     * get (0.33, 0, 0.67, 1). Changing a ctrl field later does not rebuild its interpolator.
     */
    public PathInterpolator interpolatorA = new PathInterpolator(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y);
    public PathInterpolator interpolatorB = new PathInterpolator(ctrl3X, ctrl3Y, ctrl4X, ctrl4Y);
    public PathInterpolator interpolatorC = new PathInterpolator(ctrl5X, ctrl5Y, ctrl6X, ctrl6Y);

    public Bitmap bitmapA = null;
    public Bitmap bitmapB = null;
    public int frameA = 0;
    public int frameB = 0;

    public CanvasRender.RectNode rippleNode = null;
    public final RectF boundsA = new RectF();
    public final RectF boundsB = new RectF();
    public final RectF boundsC = new RectF();
    public final RectF boundsD = new RectF();
    public final RectF boundsE = new RectF();
    public final RectF boundsF = new RectF();

    public boolean finished = false;
    /** 结束动画 */
    public int endTime = 550;
    public float easeX1 = 0.25f;
    public float easeY1 = 0.1f;
    public float easeX2 = 0.25f;
    public float easeY2 = 1f;
    /**
     * Like the interpolators above, this one captures the ease fields only at construction.
     */
    public PathInterpolator easeInterpolator = new PathInterpolator(easeX1, easeY1, easeX2, easeY2);

    /**
     * Seven ascending stops from 0 to 1, shared by all instances because the field is static.
     */
    public static final float[] FRAME_TIMES = new float[]{0f, 0.3f, 0.4f, 0.55f, 0.65f, 0.8f, 1f};
    public Animation.EndCallback endCallback = null;
    public Animation animation = null;

    public boolean running = false;
    public long startTime = 0;
    public float progress = 0;

    public RippleEffect(Context context) {
        super(context);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Unlike the padded layers of the other effects, this layer is clipped exactly to the view
        // bounds, so any part of the ripple drawn outside them is lost.
        canvas.saveLayer(getLeft(), getTop(), getRight(), getBottom(), null);
        super.draw(canvas);
        canvas.restore();
    }
}
