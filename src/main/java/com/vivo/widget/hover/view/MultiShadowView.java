/*
 * Draws a filled rounded-rectangle shadow that morphs between an outer shape and a target inner
 * shape while sliding to the target's center, and scales and fades on press and release. Enter and
 * exit are ValueAnimators whose update listeners write each frame into mCurrentShape, move the
 * view by deltas and invalidate; onDraw then paints mCurrentShape around the pivot. Each animator
 * is built once and reused, getting fresh value holders on every call. When its opposite animation
 * is running, a new one starts from that animation's current values and cancels it.
 * HoverEffect.mCurrentPointerStyle chooses the color blend and when the system pointer is hidden
 * or shown.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.view.PointerIcon;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.core.ColorHSV;
import com.vivo.widget.hover.core.HoverShape;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.PointerUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class MultiShadowView extends AbsHoverView {

    /**
     * Press animator on this view's scaleX, scaleY and alpha; created on the first press and
     * reused with new value holders afterwards.
     */
    private ObjectAnimator mDownAnimator;

    /**
     * Release counterpart of mDownAnimator, animating the same three view properties back toward
     * scale 1.
     */
    private ObjectAnimator mUpAnimator;

    /**
     * Obtained once in the constructor and handed to ReflectionUtils whenever the system pointer
     * icon is switched.
     */
    private final InputManager mInputManager;

    /**
     * Resting shape: enter starts from it and exit returns to it, except for pointer styles 3 and
     * 4; its alpha also becomes the view alpha in init.
     */
    private HoverShape mOuterShape;

    /**
     * Target shape of the enter animation, rebuilt by every enter call from the target Rect and
     * the path radius.
     */
    private HoverShape mInnerShape;

    /**
     * Reused across enters; its update listener and start and end callbacks are attached once,
     * when it is first created.
     */
    private ValueAnimator mEnterAnimator;

    private ValueAnimator mExitAnimator;

    /**
     * Center of the drawn shape in view coordinates, set by enter to half the hover region's size.
     */
    private int mPivotX;

    private int mPivotY;

    Paint mPaint;

    /**
     * Per-frame shape written by the enter and exit update listeners and read by onDraw; being
     * final, its fields are changed in place rather than the object replaced.
     */
    final HoverShape mCurrentShape;

    final Context mContext;

    /**
     * One cubic-bezier easing shared by all four animators.
     */
    private final PathInterpolator mInterpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1.0f);

    /**
     * True from the start callback to the end callback of an enter or exit animation; press and
     * release animations never touch it.
     */
    boolean inAnimation = false;

    /**
     * Black-to-white paint blend, or the reverse, used for pointer style 1 with the dark style on;
     * its endpoints are set just before each enter or exit.
     */
    final ColorHSV mDarkColor;
    /**
     * Blend between the two shadow background colors, used for pointer style 2.
     */
    final ColorHSV mStyleColor;

    /**
     * Last position applied by the exit animation, so each exit frame moves the view by the
     * difference only.
     */
    int mLastX;
    int mLastY;

    /**
     * When run it hides this view and restores the arrow pointer; removeCallback drops it from the
     * queue while hasWork is set.
     */
    private final CheckTimeout mCheckTimeout = new CheckTimeout(this);
    /**
     * Cleared both by removeCallback and by CheckTimeout.run, so removeCallback does nothing once
     * the timeout has already run.
     */
    boolean hasWork;

    /**
     * Each flag is set when its animator is configured and cleared in that animator's end
     * callback, which cancel also fires; while set, a repeat call of the same kind is ignored.
     */
    boolean isEntering = false;
    boolean isExiting = false;
    boolean isUpping = false;
    boolean isDowning = false;

    public MultiShadowView(Context context) {
        super(context);
        mContext = context;
        mInnerShape = new HoverShape();
        mOuterShape = new HoverShape();
        mCurrentShape = new HoverShape();
        // Must come after the mContext assignment, since initPaint resolves the background color
        // through mContext.
        initPaint();
        ReflectionUtils.setNightMode(this, 0);
        mInputManager = mContext.getSystemService(InputManager.class);
        mDarkColor = new ColorHSV();
        mStyleColor = new ColorHSV();
    }

    public void setInnerShape(HoverShape innerShape) {
        mInnerShape = innerShape;
    }

    public void setOuterShape(HoverShape outerShape) {
        mOuterShape = outerShape;
    }


    public void initView(Bitmap bmp) {
        setImageBitmap(bmp);
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        // mBackgroundColor is a color resource id resolved through the context; enter, exit and
        // updateBackground reapply it the same way.
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }


    @Override
    public void setPivot(int pivotX, int pivotY) {
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first frame draws the outer shape as a circle; later frames draw the animated shape
        if (isFirst) {
            // Circle of the outer radius centered at (r, r), filling the square of side 2r at the
            // view's top-left corner.
            canvas.drawCircle(mOuterShape.getRadius(), mOuterShape.getRadius(),
                    mOuterShape.getRadius(), mPaint);
            isFirst = false;
        } else {
            // Rounded rect centered on the pivot: with pivot (50, 30) and a current shape of 80 by
            // 40, it spans 10 to 90 horizontally and 10 to 50 vertically, with corners of the
            // current radius.
            canvas.drawRoundRect(mPivotX - mCurrentShape.getWidth() / 2.0f,
                    mPivotY - mCurrentShape.getHeight() / 2.0f,
                    mPivotX + mCurrentShape.getWidth() / 2.0f,
                    mPivotY + mCurrentShape.getHeight() / 2.0f,
                    mCurrentShape.getRadius(), mCurrentShape.getRadius(),
                    mPaint);
        }
    }

    /**
     * Builds the outer shape from the region's size, the given radius and a fixed alpha, lays the
     * view out over the region, and sets the view alpha to that shape's alpha.
     */
    @Override
    public void init(Rect hoverRegion, int radius, Bitmap bmp) {

        setOuterShape(new HoverShape(
                hoverRegion.width(), hoverRegion.height(), radius, 0.5546577f));

        updateLayout(hoverRegion.left, hoverRegion.top, hoverRegion.right, hoverRegion.bottom);

        setAlpha(mOuterShape.getAlpha());
    }


    /**
     * Uses the base class's starting alphas for the normal and dark cases.
     */
    public void enter(int x, int y, int pathRadius, Rect hoverRegion, Rect shape) {
        enter(x, y, pathRadius, hoverRegion, shape, mNormalAlphaStart, mDarkAlphaStart);
    }

    @Override
    public void enter(int x, int y, int pathRadius, Rect hoverRegion, Rect shape,
                      float normalAlpha, float darkAlpha) {

        // The paint is reset to the background color on each call, and overridden with black when
        // night mode and useLightMode coincide under pointer style 1.
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        if (useLightStyle() && HoverEffect.mCurrentPointerStyle == 1) {
            mPaint.setColor(Color.parseColor("#000000"));
        }
        // The inner shape takes the target's size, the path radius and the alpha that selectAlpha
        // picks for the current mode.
        setInnerShape(new HoverShape(
                shape.width(), shape.height(), pathRadius,
                selectAlpha(normalAlpha, darkAlpha)));

        // The view gets the hover region's size and is centered on (x, y): a 100 by 60 region at
        // (200, 150) gives pivot (50, 30) and bounds 150, 120, 250, 180.
        final int pivotX = hoverRegion.width() / 2;
        final int pivotY = hoverRegion.height() / 2;
        setPivot(pivotX, pivotY);
        updateLayout(x - pivotX, y - pivotY, x + pivotX, y + pivotY);

        // A repeat enter during a running enter still updates the inner shape and layout, but the
        // running animation keeps the endpoints it started with.
        if (isEntering) {
            LogUtils.i("enter , entering");
            return;
        }
        setEnterAnimator(x, y, hoverRegion, shape).start();
    }

    /**
     * Resets the paint the same way enter does, then starts the exit unless one is already
     * running; x and y are where the shadow ends up.
     */
    @Override
    public void exit(int x, int y, Rect hoverRegion) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        if (useLightStyle() && HoverEffect.mCurrentPointerStyle == 1) {
            mPaint.setColor(Color.parseColor("#000000"));
        }
        if (isExiting) {
            LogUtils.i("exit , Exiting");
            return;
        }
        setExitAnimator(x, y, hoverRegion).start();
    }


    @Override
    public void actionDown(int radius, int downScale) {
        actionDown(radius, downScale, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionDown(int radius, int downScale, float normalAlphaStart,
                           float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd) {
        // Ignored while a press animation is in progress; isDowning clears when that animation
        // ends or when a release cancels it.
        if (isDowning) {
            LogUtils.d("actionDown downing");
            return;
        }
        setDownAnimator(normalAlphaStart, normalAlphaEnd, darkAlphaStart, darkAlphaEnd).start();
    }

    @Override
    public void actionUp(int radius, int downScale) {
        actionUp(radius, downScale, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionUp(int radius, int downScale, float normalAlphaStart,
                         float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd) {
        // Ignored while a release animation runs; a press that cancels it clears isUpping through
        // the end callback.
        if (isUpping) {
            LogUtils.i("actionUp upping");
            return;
        }
        setUpAnimator(normalAlphaStart, normalAlphaEnd, darkAlphaStart, darkAlphaEnd).start();
    }

    @Override
    public void updateBackground() {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }


    @Override
    protected void updateDarkColor() {
        // Dark mode draws white at the dark starting alpha, otherwise black at the normal starting
        // alpha; the view alpha is set directly, not animated.
        if (useDarkMode) {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        }
        invalidate();
    }

    @Override
    protected void updateLightColor() {
        // Reverse mapping of updateDarkColor: useLightMode draws black at the normal alpha,
        // otherwise white at the dark alpha.
        if (useLightMode) {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        }
        invalidate();
    }


    @Override
    public boolean isInAnimation() {
        return inAnimation;
    }

    @Override
    public void endAnimator() {
        // end() jumps a running animation to its final values and fires its end callback, so guard
        // flags, visibility and pointer state settle as after a normal finish.
        if (null != mEnterAnimator && mEnterAnimator.isRunning()) {
            mEnterAnimator.end();
        }

        if (null != mExitAnimator && mExitAnimator.isRunning()) {
            mExitAnimator.end();
        }
    }

    @Override
    public void endUpAnimator() {
        // Only the release animation is finished here; a running press animation keeps going.
        if (null != mUpAnimator && mUpAnimator.isRunning()) {
            mUpAnimator.end();
        }
    }

    @Override
    public void updateShape(int w, int h) {
        // Changes width and height only; a running enter or exit overwrites mCurrentShape on its
        // next frame, and the new inner size becomes the starting size of the next exit.
        mCurrentShape.setWidth(w);
        mCurrentShape.setHeight(h);

        mInnerShape.setWidth(w);
        mInnerShape.setHeight(h);
    }


    /**
     * Configures the reused enter animator from the current state and returns it without starting
     * it; the caller calls start().
     */
    private ValueAnimator setEnterAnimator(int x, int y, Rect hoverRegion, Rect shape) {

        isEntering = true;

        // Style 2 blends from the dark to the light shadow background over the animation.
        if (HoverEffect.mCurrentPointerStyle == 2) {
            mStyleColor.setFrom(mContext.getColor(R.color.vigour_shadow_dark_background));
            mStyleColor.setTo(mContext.getColor(R.color.vigour_shadow_light_background));
        }

        // Style 1 with the dark style blends the paint from black to white.
        if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1) {
            mDarkColor.setFrom(Color.parseColor("#000000"));
            mDarkColor.setTo(Color.parseColor("#FFFFFF"));
        }

        // By default the enter morphs from the outer shape, with the arrow value starting at 9.
        int startW = mOuterShape.getWidth();
        int startH = mOuterShape.getHeight();
        int startR = mOuterShape.getRadius();

        float startAlpha = mOuterShape.getAlpha();
        int startArrow = 9;

        // Styles 3 and 4 start from the inner shape, fully transparent
        if (HoverEffect.mCurrentPointerStyle == 3 ||
                HoverEffect.mCurrentPointerStyle == 4) {
            startW = mInnerShape.getWidth();
            startH = mInnerShape.getHeight();
            startR = mInnerShape.getRadius();
            startAlpha = 0;
        }
        // Continue from where a running exit animation currently is
        if (null != mExitAnimator && mExitAnimator.isRunning()) {
            startW = (int) mExitAnimator.getAnimatedValue("width");
            startH = (int) mExitAnimator.getAnimatedValue("height");
            startR = (int) mExitAnimator.getAnimatedValue("radius");
            startAlpha = (float) mExitAnimator.getAnimatedValue("alpha");
            startArrow = (int) mExitAnimator.getAnimatedValue("arrow");
            // cancel() fires the exit's end callback, which clears isExiting and hides the view;
            // this enter's start callback makes it visible again, and for style 1 both pointer
            // changes are posted, so the hide runs after the show.
            mExitAnimator.cancel();
        }
        // Position moves from the pointer (x, y) to the target's center, while width, height,
        // radius and alpha move toward the inner shape.
        final PropertyValuesHolder positionX = PropertyValuesHolder.ofInt(
                "positionX", x, shape.centerX());
        final PropertyValuesHolder positionY = PropertyValuesHolder.ofInt(
                "positionY", y, shape.centerY());

        final PropertyValuesHolder width = PropertyValuesHolder.ofInt(
                "width", startW, mInnerShape.getWidth());
        final PropertyValuesHolder height = PropertyValuesHolder.ofInt(
                "height", startH, mInnerShape.getHeight());
        final PropertyValuesHolder radius = PropertyValuesHolder.ofInt(
                "radius", startR, mInnerShape.getRadius());

        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(
                "alpha", startAlpha, mInnerShape.getAlpha());

        final PropertyValuesHolder color = PropertyValuesHolder.ofFloat(
                "color", 0, 1);
        // The arrow value counts from 9, or from the exit's current value, down to 1; it reaches
        // PointerUtils only for styles 3 and 4.
        final PropertyValuesHolder arrow = PropertyValuesHolder.ofInt(
                "arrow", startArrow, 1);

        // One log line records the start and end of every animated value.
        StringBuilder builder = new StringBuilder();
        builder
                .append("setEnterAnimator x : ").append(x)
                .append(", y : ").append(y)
                .append(", hoverRegion : ").append(hoverRegion)
                .append(", target : ").append(shape)
                .append("positionX: (").append(x).append(", ").append(shape.centerX()).append(");")
                .append("positionY: (").append(y).append(", ").append(shape.centerY()).append(");")
                .append("width: (").append(startW).append(", ").append(mInnerShape.getWidth()).append(");")
                .append("height: (").append(startH).append(", ").append(mInnerShape.getHeight()).append(");")
                .append("radius: (").append(startR).append(", ").append(mInnerShape.getRadius()).append(");")
                .append("alpha: (").append(startAlpha).append(", ").append(mInnerShape.getAlpha()).append(");")
                .append("color: (0, 1);")
                .append("arrow: (").append(startArrow).append(", 1);");
        LogUtils.i(builder.toString());
        builder.setLength(0);

        // Listeners are attached only when the animator is first created; later calls just swap in
        // new value holders below.
        if (mEnterAnimator == null) {
            mEnterAnimator = new ValueAnimator();
            mEnterAnimator.setInterpolator(mInterpolator);
            mEnterAnimator.setDuration(150L);
            mEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Color blends use the animated fraction, which already includes the
                    // interpolator's easing.
                    if (HoverEffect.mCurrentPointerStyle == 2) {
                        mStyleColor.calculate(animation.getAnimatedFraction());
                        mPaint.setColor(mStyleColor.getColor());
                    }

                    if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1) {
                        mDarkColor.calculate(animation.getAnimatedFraction());
                        mPaint.setColor(mDarkColor.getColor());
                    }

                    if (HoverEffect.mCurrentPointerStyle == 3 ||
                            HoverEffect.mCurrentPointerStyle == 4) {
                        // Styles 3 and 4 update the pointer icon each frame from the current arrow
                        // value; the flag tells PointerUtils whether the style is 3.
                        int arrow = (int) animation.getAnimatedValue("arrow");
                        PointerUtils.setPointerIcon(mContext, mDecor, arrow,
                                HoverEffect.mCurrentPointerStyle == 3
                        );
                    }

                    final int X = (int) animation.getAnimatedValue("positionX");
                    final int Y = (int) animation.getAnimatedValue("positionY");
                    // The move is measured from the region's current center, and the region is
                    // then offset by the same amount, so its center equals the last applied
                    // position: center 200 and X 210 give dx 10 and a new center of 210.
                    final int dx = X - hoverRegion.centerX();
                    final int dy = Y - hoverRegion.centerY();

                    mCurrentShape.setWidth((int) animation.getAnimatedValue("width"));
                    mCurrentShape.setHeight((int) animation.getAnimatedValue("height"));
                    mCurrentShape.setRadius((int) animation.getAnimatedValue("radius"));
                    mCurrentShape.setAlpha((float) animation.getAnimatedValue("alpha"));

                    hoverRegion.offset(dx, dy);
                    // These offsets move the view's bounds directly, without a new layout pass.
                    offsetLeftAndRight(dx);
                    offsetTopAndBottom(dy);

                    // The fade is carried by the view alpha, not by the paint's alpha.
                    setAlpha(mCurrentShape.getAlpha());
                    invalidate();
                }
            });

            mEnterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    // Style 1 posts the hide, so it runs after a show already posted by a
                    // cancelled exit; style 2 hides the pointer at once; styles 3 and 4 hide it
                    // only when the enter ends.
                    if (HoverEffect.mCurrentPointerStyle == 1) {
                        setVisibility(View.VISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                hideSystemPointer();
                            }
                        });
                    } else if (HoverEffect.mCurrentPointerStyle == 2) {
                        setVisibility(View.VISIBLE);
                        hideSystemPointer();
                    } else {
                        setVisibility(View.VISIBLE);
                    }

                    inAnimation = true;
                    // mAnimatorListener may be null, so every callback to it is guarded.
                    if (null != mAnimatorListener) {
                        mAnimatorListener.onEnterAnimatorStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end or cancel the view is left visible; for styles 3 and 4 the system
                    // pointer is hidden only here.
                    setVisibility(View.VISIBLE);
                    if (HoverEffect.mCurrentPointerStyle == 3 ||
                            HoverEffect.mCurrentPointerStyle == 4) {
                        hideSystemPointer();
                    }
                    inAnimation = false;
                    isEntering = false;
                    if (null != mAnimatorListener) {
                        mAnimatorListener.onEnterAnimatorEnd();
                    }
                }
            });
        }

        // New holders replace the previous call's on every call, so the reused animator never
        // keeps old endpoints.
        mEnterAnimator.setValues(positionX, positionY, width, height, radius, alpha, color, arrow);

        return mEnterAnimator;
    }


    /**
     * Configures the reused exit animator, which returns the shadow toward the outer shape and
     * moves it to (x, y), and returns it unstarted.
     */
    private ValueAnimator setExitAnimator(int x, int y, Rect hoverRegion) {

        isExiting = true;

        // Reverse blends of enter: style 2 goes from light to dark background, style 1 with the
        // dark style goes from white to black.
        if (HoverEffect.mCurrentPointerStyle == 2) {
            mStyleColor.setFrom(mContext.getColor(R.color.vigour_shadow_light_background));
            mStyleColor.setTo(mContext.getColor(R.color.vigour_shadow_dark_background));
        }

        if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1) {
            mDarkColor.setFrom(Color.parseColor("#FFFFFF"));
            mDarkColor.setTo(Color.parseColor("#000000"));
        }

        // By default the exit starts at the region's center with the inner shape and arrow value
        // 1.
        int startX = hoverRegion.centerX();
        int startY = hoverRegion.centerY();
        int startW = mInnerShape.getWidth();
        int startH = mInnerShape.getHeight();
        int startR = mInnerShape.getRadius();
        float startAlpha = mInnerShape.getAlpha();
        int startArrow = 1;

        // Continue from where a running enter animation currently is
        if (null != mEnterAnimator && mEnterAnimator.isRunning()) {

            startX = (int) mEnterAnimator.getAnimatedValue("positionX");
            startY = (int) mEnterAnimator.getAnimatedValue("positionY");
            startW = (int) mEnterAnimator.getAnimatedValue("width");
            startH = (int) mEnterAnimator.getAnimatedValue("height");
            startR = (int) mEnterAnimator.getAnimatedValue("radius");
            startAlpha = (float) mEnterAnimator.getAnimatedValue("alpha");
            startArrow = (int) mEnterAnimator.getAnimatedValue("arrow");

            // cancel() fires the enter's end callback, which clears isEntering and inAnimation
            // before this exit's start callback sets inAnimation again.
            mEnterAnimator.cancel();
        }

        // Seeds the delta tracking: the first frame moves the view by positionX minus this start,
        // which is zero at fraction 0.
        mLastX = startX;
        mLastY = startY;

        // Exit ends on the outer shape, except for styles 3 and 4, which keep the inner size and
        // fade to alpha 0.
        int endW = mOuterShape.getWidth();
        int endH = mOuterShape.getHeight();
        int endR = mOuterShape.getRadius();
        float endAlpha = mOuterShape.getAlpha();
        if (HoverEffect.mCurrentPointerStyle == 3 ||
                HoverEffect.mCurrentPointerStyle == 4) {
            endW = mInnerShape.getWidth();
            endH = mInnerShape.getHeight();
            endR = mInnerShape.getRadius();
            endAlpha = 0;
        }

        // Position runs from the start point to (x, y); the arrow value counts from its start up
        // to 9.
        final PropertyValuesHolder positionX = PropertyValuesHolder.ofInt(
                "positionX", startX, x);
        final PropertyValuesHolder positionY = PropertyValuesHolder.ofInt(
                "positionY", startY, y);

        final PropertyValuesHolder width = PropertyValuesHolder.ofInt(
                "width", startW, endW);
        final PropertyValuesHolder height = PropertyValuesHolder.ofInt(
                "height", startH, endH);
        final PropertyValuesHolder radius = PropertyValuesHolder.ofInt(
                "radius", startR, endR);

        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(
                "alpha", startAlpha, endAlpha);

        final PropertyValuesHolder color = PropertyValuesHolder.ofFloat(
                "color", 0, 1);
        final PropertyValuesHolder arrow = PropertyValuesHolder.ofInt(
                "arrow", startArrow, 9);

        StringBuilder builder = new StringBuilder();
        builder
                .append("setExitAnimator x : ").append(x)
                .append(", y : ").append(y)
                .append(", hoverRegion : ").append(hoverRegion)
                .append("positionX: (").append(startX).append(", ").append(x).append(");")
                .append("positionY: (").append(startY).append(", ").append(y).append(");")
                .append("width: (").append(startW).append(", ").append(endW).append(");")
                .append("height: (").append(startH).append(", ").append(endH).append(");")
                .append("radius: (").append(startR).append(", ").append(endR).append(");")
                .append("alpha: (").append(startAlpha).append(", ").append(endAlpha).append(");")
                .append("color: (0, 1);")
                .append("arrow: (").append(startArrow).append(", 9);");
        LogUtils.i(builder.toString());
        builder.setLength(0);

        if (mExitAnimator == null) {
            mExitAnimator = new ValueAnimator();
            mExitAnimator.setInterpolator(mInterpolator);
            mExitAnimator.setDuration(150L);
            mExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (HoverEffect.mCurrentPointerStyle == 2) {
                        mStyleColor.calculate(animation.getAnimatedFraction());
                        mPaint.setColor(mStyleColor.getColor());
                    }

                    if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1) {
                        mDarkColor.calculate(animation.getAnimatedFraction());
                        mPaint.setColor(mDarkColor.getColor());
                    }

                    if (HoverEffect.mCurrentPointerStyle == 3 ||
                            HoverEffect.mCurrentPointerStyle == 4) {
                        int arrow = (int) animation.getAnimatedValue("arrow");
                        PointerUtils.setPointerIcon(mContext, mDecor, arrow,
                                HoverEffect.mCurrentPointerStyle == 3
                        );
                    }

                    final int X = (int) animation.getAnimatedValue("positionX");
                    final int Y = (int) animation.getAnimatedValue("positionY");
                    // Deltas come from mLastX and mLastY rather than from the region: with mLastX
                    // 200 and X 206, dx is 6 and mLastX becomes 206.
                    final int dx = X - mLastX;
                    final int dy = Y - mLastY;

                    mLastX = X;
                    mLastY = Y;

                    mCurrentShape.setWidth((int) animation.getAnimatedValue("width"));
                    mCurrentShape.setHeight((int) animation.getAnimatedValue("height"));
                    mCurrentShape.setRadius((int) animation.getAnimatedValue("radius"));
                    mCurrentShape.setAlpha((float) animation.getAnimatedValue("alpha"));

                    // The region Rect and the view move by the same delta each frame.
                    hoverRegion.offset(dx, dy);
                    offsetLeftAndRight(dx);
                    offsetTopAndBottom(dy);

                    setAlpha(mCurrentShape.getAlpha());
                    invalidate();
                }
            });

            mExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // No visibility change on start; the view stays as it was until the end
                    // callback.
                    inAnimation = true;
                    if (null != mAnimatorListener) {
                        mAnimatorListener.onExitAnimatorStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Style 1 hides the view and posts the show, so a hide posted by a following
                    // enter runs after it; other styles restore the arrow first and then hide the
                    // view.
                    if (HoverEffect.mCurrentPointerStyle == 1) {
                        setVisibility(View.INVISIBLE);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showSystemPointer();
                            }
                        });
                    } else {
                        showSystemPointer();
                        setVisibility(View.INVISIBLE);
                    }
                    inAnimation = false;
                    isExiting = false;
                    if (null != mAnimatorListener) {
                        mAnimatorListener.onExitAnimatorEnd();
                    }
                }
            });
        }

        mExitAnimator.setValues(positionX, positionY, width, height, radius, alpha, color, arrow);
        return mExitAnimator;
    }


    /**
     * Configures the reused press animator: scale from 1 to getDownAnimatorScaleCoefficient() and
     * alpha from the start to the end value selectAlpha picks for the current mode.
     */
    private ObjectAnimator setDownAnimator(float normalAlphaStart, float normalAlphaEnd,
                                           float darkAlphaStart, float darkAlphaEnd) {

        isDowning = true;

        float startScaleX = 1;
        float startScaleY = 1;
        float startAlpha = selectAlpha(normalAlphaStart, darkAlphaStart);
        float endAlpha = selectAlpha(normalAlphaEnd, darkAlphaEnd);
        float endScale = getDownAnimatorScaleCoefficient();

        // A running release hands over its current scale and alpha, and cancelling it clears
        // isUpping through its end callback.
        if (null != mUpAnimator && mUpAnimator.isRunning()) {
            startScaleX = (float) mUpAnimator.getAnimatedValue("scaleX");
            startScaleY = (float) mUpAnimator.getAnimatedValue("scaleY");
            startAlpha = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }

        PropertyValuesHolder scaleX = PropertyValuesHolder
                .ofFloat("scaleX", startScaleX, endScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder
                .ofFloat("scaleY", startScaleY, endScale);

        PropertyValuesHolder alpha = PropertyValuesHolder
                .ofFloat("alpha", startAlpha, endAlpha);

        // The first press builds the ObjectAnimator on this view with these holders; later presses
        // only replace the holders.
        if (mDownAnimator == null) {
            mDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY, alpha);
            mDownAnimator.setInterpolator(mInterpolator);
            mDownAnimator.setDuration(150L);
            mDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isDowning = false;
                }
            });
        } else {
            mDownAnimator.setValues(scaleX, scaleY, alpha);
        }

        return mDownAnimator;
    }


    /**
     * Mirror of the press animator: from the pressed scale and end alpha back to scale 1 and the
     * start alpha.
     */
    private ObjectAnimator setUpAnimator(float normalAlphaStart, float normalAlphaEnd,
                                         float darkAlphaStart, float darkAlphaEnd) {

        isUpping = true;

        float startScaleX = getDownAnimatorScaleCoefficient();
        float startScaleY = getDownAnimatorScaleCoefficient();
        float startAlpha = selectAlpha(normalAlphaEnd, darkAlphaEnd);
        float endAlpha = selectAlpha(normalAlphaStart, darkAlphaStart);
        float endScaleX = 1.0f;
        float endScaleY = 1.0f;

        // A running press hands over its current values, so a release mid-press reverses from
        // where it is; cancelling clears isDowning.
        if (null != mDownAnimator && mDownAnimator.isRunning()) {
            startScaleX = (float) mDownAnimator.getAnimatedValue("scaleX");
            startScaleY = (float) mDownAnimator.getAnimatedValue("scaleY");
            startAlpha = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }


        PropertyValuesHolder scaleX = PropertyValuesHolder
                .ofFloat("scaleX", startScaleX, endScaleX);
        PropertyValuesHolder scaleY = PropertyValuesHolder
                .ofFloat("scaleY", startScaleY, endScaleY);

        PropertyValuesHolder alpha = PropertyValuesHolder
                .ofFloat("alpha", startAlpha, endAlpha);

        if (mUpAnimator == null) {
            mUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY, alpha);
            mUpAnimator.setInterpolator(mInterpolator);
            mUpAnimator.setDuration(150L);
            mUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isUpping = false;
                }
            });
        } else {
            mUpAnimator.setValues(scaleX, scaleY, alpha);
        }

        return mUpAnimator;
    }

    private boolean isDarkMode() {
        return (mContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True only when the system is in night mode and useLightMode is set; enter and exit then
     * paint black under pointer style 1.
     */
    private boolean useLightStyle() {
        return (mContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES &&
                useLightMode;
    }

    @Override
    public void removeCallback() {
        // Does nothing unless hasWork is set, and clears it after removing the callback.
        if (hasWork) {
            LogUtils.d("remove callback");
            removeCallbacks(mCheckTimeout);
            hasWork = false;
        }
    }


    @Override
    public void showSystemPointer() {
        // Restores the arrow in three places: pointer interception on mDecor is turned off,
        // ReflectionUtils sets the input manager's icon to TYPE_ARROW, and mDecor's own icon
        // becomes the system arrow.
        LogUtils.i("showSystemPointer");
        ReflectionUtils.interceptPointerIcon(mDecor, false);
        ReflectionUtils.setPointerIcon(mInputManager, PointerIcon.TYPE_ARROW);
        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_ARROW));
    }

    @Override
    public void hideSystemPointer() {
        // Mirror of showSystemPointer with interception turned on and TYPE_NULL, the system icon
        // that shows no pointer.
        LogUtils.i("hideSystemPointer");
        ReflectionUtils.interceptPointerIcon(mDecor, true);
        ReflectionUtils.setPointerIcon(mInputManager, PointerIcon.TYPE_NULL);
        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_NULL));
    }

}
