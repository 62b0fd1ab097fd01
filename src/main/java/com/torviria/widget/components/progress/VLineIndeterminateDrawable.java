/*
 * Draws the indeterminate state of a horizontal progress bar: a full-width rounded track and a
 * rounded bar whose left and right edges are driven by two ValueAnimators run together in one
 * AnimatorSet. The animators take their ranges from the bounds, which are reset on every setBounds
 * call, and their update listeners write the edge positions that draw() reads. A listener on the
 * set restarts it whenever it ends, so the bar loops until stopAnimation raises isPauseAnimator
 * and removes the listeners. start() then adds the listeners back through startOrResume, and while
 * paused draw() paints nothing.
 */
package com.torviria.widget.components.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.R;

/**
 * Drawable that draws the indeterminate animation of a horizontal progressbar
 */
public class VLineIndeterminateDrawable extends Drawable implements Animatable {
    /**
     * Logging tag
     */
    private static final String TAG = VLineIndeterminateDrawable.class.getSimpleName();
    /**
     * Default value indicating that the dot has not begun its motion
     */
    private final float DEFAULT_POSITION_VALUE = -1;

    /**
     * Context
     */
    private final Context context;

    /**
     * 左边点的位置
     */
    float leftDotPosition = DEFAULT_POSITION_VALUE;

    /**
     * 右边点的位置
     */
    float rightDotPosition = DEFAULT_POSITION_VALUE;

    /**
     * 点半径
     */
    private float dotRadius =VResUtils.dp2Px(2);

    /**
     * Fills the moving bar; bgPaint fills the track behind it.
     */
    private final Paint paint = new Paint();
    private final Paint bgPaint = new Paint();
    /**
     * With FILL style the stroke width does not change the drawn shapes.
     */
    private int paintStrokeWidth =VResUtils.dp2Px(1);
    private final RectF rect = new RectF();

    private final RectF bgRect = new RectF();

    private ValueAnimator startAnimator;

    private ValueAnimator endAnimation;

    private AnimatorSet animatorSet;

    /**
     * startPos and endPos copy the left and right bounds edges, the range both animators run over.
     */
    private int startPos;

    private int endPos;

    private int progressColor;

    private int progressbarBgColor;

    /**
     * Set by stopAnimation and cleared by the start paths; while true, draw() returns early and
     * the set's listener does not restart the loop.
     */
    boolean isPauseAnimator = false;

    /**
     * True after stopAnimation removed the listeners, telling start() and startOrResume() to add
     * them back before running again.
     */
    private boolean isNeedAddAnimatorListener = false;

    /**
     * Construct
     *
     * @param context Valid context
     */
    public VLineIndeterminateDrawable(Context context) {
        super();
        this.context = context;
        init();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        paint.setColor(progressColor);
        invalidateSelf();
    }

    public void setProgressbarBgColor(int progressbarBgColor) {
        this.progressbarBgColor = progressbarBgColor;
        bgPaint.setColor(progressbarBgColor);
        invalidateSelf();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        VLogUtils.d(TAG, " init");

        // Default colors from resources; setProgressColor and setProgressbarBgColor replace them
        // later.
        progressColor = VResUtils.getColor(context, R.color.torviria_progressbar_horizontal_progress_rom15_0);
        paint.setColor(progressColor);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setStyle(Paint.Style.FILL);

        progressbarBgColor = VResUtils.getColor(context, R.color.torviria_progressbar_horizontal_background_rom15_0);
        bgPaint.setColor(progressbarBgColor);
        bgPaint.setStrokeWidth(paintStrokeWidth);
        bgPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * 动画点开始点和结束点的位置
     */
    private void getAnimationValue() {
        Rect bounds = getBounds();
        // For bounds from 0 to 300, both animators run from 0 to 300.
        startPos = bounds.left;
        endPos = bounds.right;
    }

    private void initAnimation() {
        VLogUtils.d(TAG, "initAnimation");
        getAnimationValue();
        // Animators are created once; later calls only reset their ranges to the current bounds.
        if (startAnimator == null) {
            startAnimator = new ValueAnimator();
            // The left edge moves over 1000 ms on a curve that rises fast and eases out.
            startAnimator.setDuration(1000);
            startAnimator.setInterpolator(new PathInterpolator(0.32f, 0.94f, 0.6f, 1f));
            startAnimator.addUpdateListener(startAnimatorUpdateListener);
        }
        if (startAnimator != null) {
            startAnimator.setFloatValues(startPos, endPos);
        }
        if (endAnimation == null) {
            endAnimation = new ValueAnimator();
            endAnimation.setDuration(1000);
            // The right edge starts 200 ms later on a curve that begins slowly and speeds up near
            // the end, so one pass of the set lasts 1200 ms before the end listener restarts it.
            endAnimation.setStartDelay(200);
            endAnimation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.68f, 0.06f));
            endAnimation.addUpdateListener(endAnimatorUpdateListener);
        }
        if (endAnimation != null) {
            endAnimation.setFloatValues(startPos, endPos);
        }

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
    }

    private final ValueAnimator.AnimatorUpdateListener startAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Feeds the left edge of the bar that draw() paints.
            leftDotPosition = (float) valueAnimator.getAnimatedValue();
        }
    };

    private final ValueAnimator.AnimatorUpdateListener endAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            rightDotPosition = (float) valueAnimator.getAnimatedValue();
        }
    };


    @Override
    public void draw(Canvas canvas) {
        // A stopped drawable draws neither the track nor the bar.
        if (isPauseAnimator) {
            return;
        }

        bgRect.set(getBounds());
        canvas.save();
        // In right-to-left layouts the canvas is mirrored so that x maps to width minus x: with
        // width 300, a bar from 0 to 60 appears from 240 to 300.
        if (VDisplayUtils.isRtl()) {
            canvas.translate(getBounds().width(), 0);
            canvas.scale(-1, 1);
        } else {
            canvas.translate(0, 0);
        }
        canvas.drawRoundRect(bgRect, dotRadius, dotRadius, bgPaint);

        // The bar spans the full height between the two animated edges; before the first start
        // both edges are -1.
        rect.set(leftDotPosition, 0, rightDotPosition, getBounds().height());
        canvas.drawRoundRect(rect, dotRadius, dotRadius, paint);
        canvas.restore();
    }


    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        // Rebuilding the ranges here keeps the animation in step with size changes; the other
        // overload does the same.
        initAnimation();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        initAnimation();
    }

    /**
     * 开始动画
     */
    public void startAnimator() {
        VLogUtils.d(TAG, " startAnimator");
        startOrInitAnimation();
    }

    private void startOrInitAnimation() {
        // Clearing the flag first lets the set's start and end listeners act.
        isPauseAnimator = false;
        initAnimation();
        if (animatorSet != null) {
            // Played together, only the delay on endAnimation offsets the right edge from the
            // left.
            animatorSet.playTogether(startAnimator, endAnimation);
            animatorSet.addListener(animationSetListener);
            animatorSet.start();
        }
    }

    public void startOrResume() {
        isPauseAnimator = false;
        // After a stop, the update listeners and the set listener are gone, so they are added back
        // once before the set runs.
        if (startAnimator != null && endAnimation != null && isNeedAddAnimatorListener) {
            startAnimator.addUpdateListener(startAnimatorUpdateListener);
            endAnimation.addUpdateListener(endAnimatorUpdateListener);
            animatorSet.playTogether(startAnimator, endAnimation);
            animatorSet.addListener(animationSetListener);
            isNeedAddAnimatorListener = false;
        }
        if (animatorSet != null) {
            // A running set is left alone; a paused one resumes where it stopped, and otherwise it
            // starts from the beginning.
            if (!animatorSet.isRunning()) {
                if (animatorSet.isPaused()) {
                    animatorSet.resume();
                    return;
                }
                animatorSet.start();
            }
        }
    }

    /**
     * 结束动画
     */
    public void stopAnimation() {
        VLogUtils.d(TAG, " stopAnimation");
        // Raising the flag before cancelling matters: cancel ends the set, and the end listener
        // checks this flag so it does not restart the loop.
        isPauseAnimator = true;
        if (startAnimator != null) {
            if (startAnimator.isRunning()) {
                startAnimator.pause();
                startAnimator.cancel();
            }
            startAnimator.removeAllUpdateListeners();
        }
        if (endAnimation != null) {
            if (endAnimation.isRunning()) {
                endAnimation.pause();
                endAnimation.cancel();
            }
            endAnimation.removeAllUpdateListeners();
        }
        if (animatorSet == null) {
            return;
        }
        if (animatorSet.isRunning()) {
            animatorSet.pause();
            animatorSet.cancel();
        }
        // With the listeners gone, a later start must go through startOrResume, which the flag
        // below requests.
        animatorSet.removeAllListeners();
        isNeedAddAnimatorListener = true;
    }

    /**
     * The bar starts and stops its indeterminate drawable as an Animatable: the first start builds
     * the animation, a start after a stop resumes it.
     */
    @Override
    public void start() {
        // The flag is true only after a stop, which selects the resume path; otherwise a fresh
        // start happens only when the set is not already running.
        if (isNeedAddAnimatorListener) {
            startOrResume();
        } else if (!isRunning()) {
            startAnimator();
        }
    }

    @Override
    public void stop() {
        stopAnimation();
    }

    @Override
    public boolean isRunning() {
        // Reports the state of the set, not of the single animators.
        return animatorSet != null && animatorSet.isRunning();
    }

    private final Animator.AnimatorListener animationSetListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (isPauseAnimator) return;
            // Each pass begins with both edges at the left of the bounds, so the bar grows from
            // zero width.
            leftDotPosition = getBounds().left;
            rightDotPosition = getBounds().left;
            startOrResume();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (isPauseAnimator) return;
            // Restarting from the end callback is what keeps the indeterminate loop going.
            startOrResume();
        }
    };

    @Override
    public void setAlpha(int alpha) {
        // Alpha applies to both the track and the bar.
        paint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    protected void finalize() {
        try {
            // Any Throwable from the superclass is rethrown as it is, without wrapping.
            super.finalize();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 不声明受检异常地重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged while
        // no checked exception is declared; the RuntimeException return type lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
