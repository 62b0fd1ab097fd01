/*
 * Paints the hover highlight as a filled rounded rectangle and animates it. Enter moves and
 * reshapes it from an outer shape toward a target rectangle's centre, exit sends it to a given
 * point, and press and release scale it down and back. The enter and exit ValueAnimators write
 * into the package-shared mCurrentShape, mLastX/mLastY and inAnimation through four listener
 * classes, and onDraw paints whatever mCurrentShape holds around the pivot. Each animator is built
 * once and reused. Starting one reads the current values of its running counterpart and cancels
 * it, so the effect reverses from wherever it stands.
 */
package com.vivo.widget.hover.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.core.HoverShape;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class ShadowView extends AbsHoverView {

    /**
     * Written every frame by the enter and exit update listeners and read by onDraw; being final,
     * it stays the same object those listeners hold.
     */
    final HoverShape mCurrentShape;
    final Context mContext;
    final ViewGroup mParent;
    /**
     * Fill paint whose colour is reset from mBackgroundColor on each enter and exit, then blended
     * per frame by the update listeners for style 2.
     */
    Paint mPaint;
    /**
     * Position of the previous exit frame; ExitUpdateListener uses it to turn absolute animated
     * positions into per-frame offsets.
     */
    int mLastX;
    int mLastY;
    /**
     * Set true at the start and false at the end of the enter and exit animations by their
     * listeners.
     */
    boolean inAnimation = false;

    /**
     * True until the first onDraw, which draws the outer shape as a circle instead of the current
     * shape.
     */
    private boolean first = true;
    /**
     * Centre of the drawn rectangle in view-local coordinates; enter sets it to half the outer
     * rectangle's size.
     */
    private int mPivotX;
    private int mPivotY;
    private ValueAnimator mEnterAnimator;
    private ValueAnimator mExitAnimator;
    /**
     * End state of enter and start state of exit.
     */
    private HoverShape mInnerShape;
    /**
     * Start state of enter and end state of exit.
     */
    private HoverShape mOuterShape;
    private ObjectAnimator mDownAnimator;
    private ObjectAnimator mUpAnimator;
    /**
     * Cubic Bezier easing with control points (0.1, 0.17) and (0.29, 1), shared by all four
     * animators.
     */
    private final PathInterpolator mInterpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1f);
    private final String TAG = "ShadowView";

    public ShadowView(Context context, ViewGroup parent) {
        super(context);
        // mContext must be set before initPaint, which resolves mBackgroundColor through it.
        mContext = context;
        mInnerShape = new HoverShape();
        mOuterShape = new HoverShape();
        mCurrentShape = new HoverShape();
        mParent = parent;
        initPaint();
        ReflectionUtils.setNightMode(this, 0);
    }

    public void setInnerShape(HoverShape shape) {
        mInnerShape = shape;
    }

    public void setOuterShape(HoverShape shape) {
        mOuterShape = shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The very first draw shows the outer shape as a circle
        if (first) {
            // The circle is centred at (r, r) with radius r, so it touches the view's top and left
            // edges; r 20 fills a 40 by 40 box at the origin.
            canvas.drawCircle(mOuterShape.getRadius(), mOuterShape.getRadius(),
                    mOuterShape.getRadius(), mPaint);
            first = false;
        } else {
            // The rectangle is centred on the pivot: pivot (50, 30), width 80 and height 40 give
            // (10, 10, 90, 50).
            canvas.drawRoundRect(mPivotX - mCurrentShape.getWidth() / 2f,
                    mPivotY - mCurrentShape.getHeight() / 2f,
                    mPivotX + mCurrentShape.getWidth() / 2f,
                    mPivotY + mCurrentShape.getHeight() / 2f, mCurrentShape.getRadius(),
                    mCurrentShape.getRadius(), mPaint);
        }
    }

    public void initView(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public void init(Rect outerRect, int mRadius, Bitmap bitmap) {
        // The outer shape takes the rectangle's size, the given corner radius and a fixed alpha;
        // it becomes the start of the next enter and the end of exit.
        setOuterShape(
                new HoverShape(outerRect.width(), outerRect.height(), mRadius, 0.5546577f));
        layout(outerRect.left, outerRect.top, outerRect.right, outerRect.bottom);
        setAlpha(mOuterShape.getAlpha());
    }

    public void enter(int x, int y, int mRadius, Rect outerRect, Rect targetRect) {
        // Falls back to the inherited start alphas for normal and dark mode.
        enter(x, y, mRadius, outerRect, targetRect, mNormalAlphaStart, mDarkAlphaStart);
    }

    @Override
    public void enter(int x, int y, int mRadius, Rect outerRect, Rect targetRect,
                      float mNormalAlpha, float mDarkAlpha) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        // The inner shape, which enter targets, keeps the outer rectangle's size; targetRect
        // supplies only the end centre in setEnterAnimator.
        setInnerShape(new HoverShape(outerRect.width(), outerRect.height(), mRadius,
                selectAlpha(mNormalAlpha, mDarkAlpha)));
        final int halfWidth = outerRect.width() / 2;
        final int halfHeight = outerRect.height() / 2;
        setPivot(halfWidth, halfHeight);
        // Centres the view on (x, y): x 200 and y 100 with an 80 by 40 outer rectangle lay it out
        // at (160, 80, 240, 120).
        layout(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        setEnterAnimator(x, y, outerRect, targetRect).start();
    }

    @Override
    public void exit(int targetX, int targetY, Rect outerRect) {
        // Resetting here overrides whatever colour an earlier style-2 blend left in the paint.
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        setExitAnimator(targetX, targetY, outerRect).start();
    }

    @Override
    public void setPivot(int x, int y) {
        mPivotX = x;
        mPivotY = y;
    }

    @Override
    public void actionDown(int x, int y) {
        // Uses the inherited start and end alphas for both normal and dark mode.
        setDownAnimator(mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd).start();
    }

    @Override
    public void actionDown(int x, int y, float mNormalAlphaStart, float mNormalAlphaEnd,
                           float mDarkAlphaStart, float mDarkAlphaEnd) {
        setDownAnimator(mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd).start();
    }

    @Override
    public void actionUp(int x, int y) {
        actionUp(x, y, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionUp(int x, int y, float mNormalAlphaStart, float mNormalAlphaEnd,
                         float mDarkAlphaStart, float mDarkAlphaEnd) {
        setUpAnimator(mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd).start();
    }

    @Override
    public void updateBackground() {
        this.mPaint.setColor(this.mContext.getColor(this.mBackgroundColor));
    }

    @Override
    public boolean isInAnimation() {
        return this.inAnimation;
    }

    @Override
    public void endAnimator() {
        // end() jumps to the final values and fires onAnimationEnd, so an ended exit still hides
        // the view and restores the arrow icon. The press and release animators are not touched.
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            mEnterAnimator.end();
        }
        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            mExitAnimator.end();
        }
    }

    @Override
    public void updateShape(int width, int hegiht) {
        // Only width and height change; while enter or exit runs, the next frame overwrites both
        // from the animator.
        mCurrentShape.setWidth(width);
        mCurrentShape.setHeight(hegiht);
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(5f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }


    private ValueAnimator setEnterAnimator(int mCenterX, int mCenterY, Rect outerRect, Rect inRect) {
        LogUtils.i("setEnterAnimator");
        int mStartX;
        int mStartY;
        int mStartWidth;
        int mStartHeight;
        int mStartRadius;
        // Enter runs "arrow" from this value to 1, and exit runs it from 1 to 9, unless a running
        // animator hands over its current value.
        int mStartArrow = 9;
        float mStartAlpha;
        final float[] endColorDarkHSV = {0, 0, 0};
        final float[] endColorLightHSV = {0, 0, 0};
        final float[] colorHSV = {0, 0, 0};
        // Enter blends the paint from the dark to the light background, because
        // EnterUpdateListener receives dark as from and light as to; exit reverses the pair.
        Color.colorToHSV(this.mContext.getColor(R.color.vigour_shadow_dark_background),
                endColorDarkHSV);
        Color.colorToHSV(this.mContext.getColor(R.color.vigour_shadow_light_background),
                endColorLightHSV);
        // By default the shadow starts as the outer shape at the point passed to enter.
        mStartWidth = mOuterShape.getWidth();
        mStartHeight = mOuterShape.getHeight();
        mStartRadius = mOuterShape.getRadius();
        mStartAlpha = mOuterShape.getAlpha();
        mStartX = mCenterX;
        mStartY = mCenterY;
        // Styles 3 and 4 start at the inner size with alpha 0, so only position and opacity
        // change.
        if (HoverEffect.mCurrentPointerStyle == 3
                || HoverEffect.mCurrentPointerStyle == 4) {
            mStartWidth = mInnerShape.getWidth();
            mStartHeight = mInnerShape.getHeight();
            mStartRadius = mInnerShape.getRadius();
            mStartAlpha = 0;
        }
        // Continue from wherever a running exit animation currently is
        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            mStartX = (int) mExitAnimator.getAnimatedValue("positionX");
            mStartY = (int) mExitAnimator.getAnimatedValue("positionY");
            mStartWidth = (int) mExitAnimator.getAnimatedValue("width");
            mStartHeight = (int) mExitAnimator.getAnimatedValue("height");
            mStartRadius = (int) mExitAnimator.getAnimatedValue("radius");
            mStartAlpha = (float) mExitAnimator.getAnimatedValue("alpha");
            mStartArrow = (int) mExitAnimator.getAnimatedValue("arrow");
            // The values are read before cancel. Cancelling fires ExitListener.onAnimationEnd,
            // which hides the view until this animator's start shows it again.
            mExitAnimator.cancel();
        }
        // Every holder is named, because the update listeners fetch each value by that name and
        // cast it to int or float to match ofInt or ofFloat.
        PropertyValuesHolder mValuesPositionX = PropertyValuesHolder.ofInt("positionX", mStartX,
                inRect.centerX());
        PropertyValuesHolder mValuesPositionY = PropertyValuesHolder.ofInt("positionY", mStartY,
                inRect.centerY());
        PropertyValuesHolder mValuesWidth = PropertyValuesHolder.ofInt("width", mStartWidth,
                mInnerShape.getWidth());
        PropertyValuesHolder mValuesHeight = PropertyValuesHolder.ofInt("height", mStartHeight,
                mInnerShape.getHeight());
        PropertyValuesHolder mValuesRadius = PropertyValuesHolder.ofInt("radius", mStartRadius,
                mInnerShape.getRadius());
        PropertyValuesHolder mValuesAlpha = PropertyValuesHolder.ofFloat("alpha", mStartAlpha,
                mInnerShape.getAlpha());
        PropertyValuesHolder mValuesColor = PropertyValuesHolder.ofFloat("color", 0, 1);
        PropertyValuesHolder mValuesArrow = PropertyValuesHolder.ofInt("arrow", mStartArrow,
                1);
        // Built and wired only once. The listeners, with the HSV arrays and outerRect they hold,
        // come from the first call, and the update listener offsets that Rect in place on each
        // frame.
        if (mEnterAnimator == null) {
            mEnterAnimator = new ValueAnimator();
            mEnterAnimator.setInterpolator(mInterpolator);
            mEnterAnimator.setDuration(150);
            mEnterAnimator.addUpdateListener(new EnterUpdateListener(this, colorHSV, endColorDarkHSV, endColorLightHSV, outerRect));
            mEnterAnimator.addListener(new EnterListener(this));
        }
        // setValues replaces the holders on every call, so the reused animator gets fresh start
        // and end values.
        mEnterAnimator.setValues(mValuesPositionX, mValuesPositionY, mValuesWidth,
                mValuesHeight, mValuesRadius, mValuesAlpha, mValuesColor, mValuesArrow);
        return mEnterAnimator;
    }

    private ValueAnimator setExitAnimator(int targetX, int targetY, Rect outerRect) {
        LogUtils.i("setExitAnimator");
        int mStartX;
        int mStartY;
        int mEndX;
        int mEndY;
        int mStartWidth;
        int mStartHeight;
        int mStartRadius;
        int mStartArrow = 1;
        float mStartAlpha;
        int endWidth;
        int endHeight;
        int endRadius;
        float endAlpha;
        final float[] endColorLightHSV = {0, 0, 0};
        final float[] endColorDarkHSV = {0, 0, 0};
        final float[] colorHSV = {0, 0, 0};
        Color.colorToHSV(this.mContext.getColor(R.color.vigour_shadow_light_background),
                endColorLightHSV);
        Color.colorToHSV(this.mContext.getColor(R.color.vigour_shadow_dark_background),
                endColorDarkHSV);
        // With no enter running, exit starts from the inner shape at the outer rectangle's centre.
        mStartX = outerRect.centerX();
        mStartY = outerRect.centerY();
        mStartWidth = mInnerShape.getWidth();
        mStartHeight = mInnerShape.getHeight();
        mStartRadius = mInnerShape.getRadius();
        mStartAlpha = mInnerShape.getAlpha();
        // Continue from wherever a running enter animation currently is
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            mStartX = (int) mEnterAnimator.getAnimatedValue("positionX");
            mStartY = (int) mEnterAnimator.getAnimatedValue("positionY");
            mStartWidth = (int) mEnterAnimator.getAnimatedValue("width");
            mStartHeight = (int) mEnterAnimator.getAnimatedValue("height");
            mStartRadius = (int) mEnterAnimator.getAnimatedValue("radius");
            mStartAlpha = (float) mEnterAnimator.getAnimatedValue("alpha");
            mStartArrow = (int) mEnterAnimator.getAnimatedValue("arrow");
            mEnterAnimator.cancel();
        }
        // Seeded after the running-enter check, so ExitUpdateListener measures its first delta
        // from the real start position.
        mLastX = mStartX;
        mLastY = mStartY;
        mEndX = targetX;
        mEndY = targetY;
        endWidth = mOuterShape.getWidth();
        endHeight = mOuterShape.getHeight();
        endRadius = mOuterShape.getRadius();
        endAlpha = mOuterShape.getAlpha();
        // Styles 3 and 4 keep the inner size and only fade to alpha 0 while moving.
        if (HoverEffect.mCurrentPointerStyle == 3
                || HoverEffect.mCurrentPointerStyle == 4) {
            endWidth = mInnerShape.getWidth();
            endHeight = mInnerShape.getHeight();
            endRadius = mInnerShape.getRadius();
            endAlpha = 0;
        }
        PropertyValuesHolder mValuesPositionX = PropertyValuesHolder.ofInt("positionX", mStartX,
                mEndX);
        PropertyValuesHolder mValuesPositionY = PropertyValuesHolder.ofInt("positionY", mStartY,
                mEndY);
        PropertyValuesHolder mValuesWidth = PropertyValuesHolder.ofInt("width", mStartWidth,
                endWidth);
        PropertyValuesHolder mValuesHeight = PropertyValuesHolder.ofInt("height", mStartHeight,
                endHeight);
        PropertyValuesHolder mValuesRadius = PropertyValuesHolder.ofInt("radius", mStartRadius,
                endRadius);
        PropertyValuesHolder mValuesAlpha = PropertyValuesHolder.ofFloat("alpha", mStartAlpha,
                endAlpha);
        PropertyValuesHolder mValuesColor = PropertyValuesHolder.ofFloat("color", 0, 1);
        PropertyValuesHolder mValuesArrow = PropertyValuesHolder.ofInt("arrow", mStartArrow,
                9);
        // Created and wired once, like the enter animator; later calls only swap its values.
        if (mExitAnimator == null) {
            mExitAnimator = new ValueAnimator();
            mExitAnimator.setInterpolator(mInterpolator);
            mExitAnimator.setDuration(150);
            mExitAnimator.addUpdateListener(new ExitUpdateListener(this, colorHSV, endColorLightHSV, endColorDarkHSV, outerRect));
            mExitAnimator.addListener(new ExitListener(this));
        }
        mExitAnimator.setValues(mValuesPositionX, mValuesPositionY, mValuesWidth, mValuesHeight,
                mValuesRadius, mValuesAlpha, mValuesColor, mValuesArrow);
        return mExitAnimator;
    }

    private ObjectAnimator setDownAnimator(float normalAlphaStart, float normalAlphaEnd,
                                           float darkAlphaStart, float darkAlphaEnd) {
        PropertyValuesHolder mValuesScaleX;
        PropertyValuesHolder mValuesScaleY;
        PropertyValuesHolder mValuesAlpha;
        // A press shrinks the view to 92 percent and moves its alpha from the start value to the
        // end value, each picked for normal or dark mode by selectAlpha.
        float mStartScaleX = 1;
        float mStartScaleY = 1;
        float mEndScaleX = 0.920f;
        float mEndScaleY = 0.920f;
        float mStartAlpha = selectAlpha(normalAlphaStart, darkAlphaStart);
        float mEndAlpha = selectAlpha(normalAlphaEnd, darkAlphaEnd);

        // A running release hands over its current scale and alpha, so the press continues from
        // there instead of jumping.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            mStartScaleX = (float) mUpAnimator.getAnimatedValue("scaleX");
            mStartScaleY = (float) mUpAnimator.getAnimatedValue("scaleY");
            mStartAlpha = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }

        mValuesScaleX = PropertyValuesHolder.ofFloat("scaleX", mStartScaleX, mEndScaleX);
        mValuesScaleY = PropertyValuesHolder.ofFloat("scaleY", mStartScaleY, mEndScaleY);
        mValuesAlpha = PropertyValuesHolder.ofFloat("alpha", mStartAlpha, mEndAlpha);

        if (mDownAnimator == null) {
            // This ObjectAnimator targets this view's scaleX, scaleY and alpha properties; it is
            // created once and later calls only replace its values.
            mDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    mValuesScaleX, mValuesScaleY, mValuesAlpha);
            mDownAnimator.setInterpolator(mInterpolator);
            mDownAnimator.setDuration(150);
        } else {
            mDownAnimator.setValues(mValuesScaleX, mValuesScaleY, mValuesAlpha);
        }

        return mDownAnimator;
    }

    private ObjectAnimator setUpAnimator(float normalAlphaStart, float normalAlphaEnd,
                                         float darkAlphaStart, float darkAlphaEnd) {
        float mStartScaleX = 0.920f;
        float mStartScaleY = 0.920f;
        float mEndScaleX = 1;
        float mEndScaleY = 1;
        // Release mirrors the press: from 92 percent and the end alpha back to full scale and the
        // start alpha.
        float mStartAlpha = selectAlpha(normalAlphaEnd, darkAlphaEnd);
        float mEndAlpha = selectAlpha(normalAlphaStart, darkAlphaStart);
        PropertyValuesHolder mValuesScaleX;
        PropertyValuesHolder mValuesScaleY;
        PropertyValuesHolder mValuesAlpha;

        // A running press hands over its current scale and alpha, then is cancelled.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            mStartScaleX = (float) mDownAnimator.getAnimatedValue("scaleX");
            mStartScaleY = (float) mDownAnimator.getAnimatedValue("scaleY");
            mStartAlpha = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }

        mValuesScaleX = PropertyValuesHolder.ofFloat("scaleX", mStartScaleX, mEndScaleX);
        mValuesScaleY = PropertyValuesHolder.ofFloat("scaleY", mStartScaleY, mEndScaleY);
        mValuesAlpha = PropertyValuesHolder.ofFloat("alpha", mStartAlpha, mEndAlpha);

        if (mUpAnimator == null) {
            mUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    mValuesScaleX, mValuesScaleY, mValuesAlpha);
            mUpAnimator.setInterpolator(mInterpolator);
            mUpAnimator.setDuration(150);
        } else {
            mUpAnimator.setValues(mValuesScaleX, mValuesScaleY, mValuesAlpha);
        }

        return mUpAnimator;
    }

}
