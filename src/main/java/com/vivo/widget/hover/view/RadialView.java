/*
 * Draws a hover highlight as a translucent base shape overlaid by a radial gradient that follows
 * the pointer, and animates it through enter, press, release and exit. Subclasses supply the
 * outline by filling mPath in updatePath. onSizeChanged rebuilds that path and the gradient, and
 * onDraw moves the gradient center to mCurrentX, mCurrentY on each draw. Each transition cancels
 * the running AnimatorSet before storing a new one in the animator field. When the view is built
 * with a parent, enter and exit also switch the parent's pointer icon.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.PointerIcon;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.utils.LogUtils;

public abstract class RadialView extends AbsHoverView {
    private static final String TAG = "RadialView";
    protected final Path mPath = new Path();
    private final Path mDrawPath = new Path();
    private RadialGradient mGradient;
    private final Paint mPaint = new Paint();
    /**
     * One curve shared by every transition, so enter, press, release and exit all ease the same
     * way.
     */
    private final PathInterpolator interpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1f);
    protected int mBgAlpha = 0x10;//背景透明度
    /**
     * White at falling alpha, ending fully transparent; each color pairs with the stop at the same
     * index in mStops.
     */
    protected int[] mColors = new int[]{0x88FFFFFF, 0x32FFFFFF, 0x16FFFFFF, 0x00000000};
    protected float[] mStops = new float[]{0.06f, 0.36f, 0.64f, 1f};
    /**
     * Holds the set that is running, and the shared end listener resets it to null; cancelAnimator
     * uses it to stop a transition before the next one starts.
     */
    AnimatorSet animator = null;
    private float initTranslationX = 0;
    private float initTranslationY = 0;
    View mParent;

    public RadialView(Context context) {
        super(context);
        mPaint.setAntiAlias(true);//开启抗锯齿
    }

    public RadialView(View view) {
        this(view.getContext());
        mParent = view;
    }

    /**
     * 底板透明度
     *
     * @param bgAlpha
     */
    public void setBgAlpha(int bgAlpha) {
        mBgAlpha = bgAlpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        //按当前位置偏移路径
        mDrawPath.set(mPath);
        // The path and the canvas shift by opposite amounts, so the shape stays where it was laid
        // out while the canvas origin, where the gradient is centered, moves to the pointer; with
        // mCurrentX 40 the gradient center lands 40 px right of the left edge.
        mDrawPath.offset(-mCurrentX, -mCurrentY);
        canvas.translate(mCurrentX, mCurrentY);
        //背景透明度
        mPaint.setAlpha(mBgAlpha);
        // Without a shader the base is filled in the paint's own color at alpha mBgAlpha, which is
        // 0x10 (16 of 255) by default.
        mPaint.setShader(null);
        //画背景
        canvas.drawPath(mDrawPath, mPaint);
        // Alpha is reset to full so the gradient shows with its own color alphas and is not dimmed
        // by the background alpha.
        mPaint.setAlpha(0xFF);
        //渐变颜色画笔
        if (mGradient != null) {
            mPaint.setShader(mGradient);
            canvas.drawPath(mDrawPath, mPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean isInAnimation() {
        return false;
    }

    public void enter(int width, int height, int color, Rect last, Rect current) {
        enter(width, height, color, last, current, mNormalAlphaStart, mDarkAlphaStart);
    }

    @Override
    public void enter(int width, int height, int color, Rect last, Rect current, float normalAlphaStart, float darkAlphaStart) {
        LogUtils.i("enter");
        layout(last.left, last.top, last.right, last.bottom);

        // Must run before a new set is assigned: cancelling fires the old set's end listener,
        // which nulls the animator field and would otherwise drop the new set.
        cancelAnimator();

        ObjectAnimator  animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, mScaleCoefficient);
        ObjectAnimator  animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1f, mScaleCoefficient);
        ObjectAnimator  animator3 = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator = new AnimatorSet();
        animator.playTogether(animator1,animator2,animator3);
        animator.setDuration(150L);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListenerAdapter);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // Visibility is set when the set starts, so a view hidden by a cancelled exit,
                // whose end listener also runs on cancel, becomes visible again.
                setVisibility(View.VISIBLE);
                if (mParent != null) {
                    mParent.setPointerIcon(PointerIcon.getSystemIcon(getContext(), 0));
                }
            }
        });
        animator.start();
    }

    @Override
    public void exit(int a, int b, Rect last) {
        LogUtils.i("exit");
        cancelAnimator();

        ObjectAnimator  animator1 = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1f);
        ObjectAnimator  animator2 = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1f);
        ObjectAnimator  animator3 = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), initTranslationX);
        ObjectAnimator  animator4 = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), initTranslationY);
        ObjectAnimator  animator5 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator = new AnimatorSet();
        animator.playTogether(animator1,animator2,animator5,animator3,animator4);
        // This is shorter than the 150 ms of the other transitions; the view fades out while scale
        // and translation return to their base values.
        animator.setDuration(117L);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListenerAdapter);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                setVisibility(INVISIBLE);
                if (mParent != null) {
                    mParent.setPointerIcon(PointerIcon.getSystemIcon(mParent.getContext(), 1000));
                }
            }
        });
        animator.start();
    }

    @Override
    public void actionDown(int x, int y) {
        actionDown(x, y, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionDown(int x, int y, float normalStartAlpha, float normalEndAlpha, float darkStartAlpha, float darkEndAlpha) {
        // Press: scale returns to 1 and translation to the base values, undoing the enlargement
        // from enter or actionUp.
        cancelAnimator();

        ObjectAnimator  animator1 = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), 1f);
        ObjectAnimator  animator2 = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), 1f);
        ObjectAnimator  animator3 = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), initTranslationX);
        ObjectAnimator  animator4 = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), initTranslationY);
        animator = new AnimatorSet();
        animator.playTogether(animator1,animator2,animator3,animator4);
        animator.setDuration(150L);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListenerAdapter);
        animator.start();
    }

    @Override
    public void actionUp(int x, int y) {
        actionUp(x, y, mNormalAlphaStart, mNormalAlphaEnd, mDarkAlphaStart, mDarkAlphaEnd);
    }

    @Override
    public void actionUp(int x, int y, float normalStartAlpha, float normalEndAlpha, float darkStartAlpha, float darkEndAlpha) {
        cancelAnimator();

        // Release: scales back up from wherever the press left it to mScaleCoefficient, and
        // translation is left as it is.
        ObjectAnimator  animator1 = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), mScaleCoefficient);
        ObjectAnimator  animator2 = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), mScaleCoefficient);
        animator = new AnimatorSet();
        animator.playTogether(animator1,animator2);
        animator.setDuration(150L);
        animator.setInterpolator(interpolator);
        animator.addListener(animatorListenerAdapter);
        animator.start();
    }


    /**
     * 自定义梯度颜色
     *
     * @param colors
     * @param stops
     */
    public void setGradient(int[] colors, float[] stops) {
        // Rejects null, empty or mismatched arrays and keeps the previous gradient; accepted
        // arrays are stored by reference, not copied.
        if (colors == null || stops == null || colors.length != stops.length || colors.length == 0) {
            return;
        }
        mColors = colors;
        mStops = stops;
        // The new colors take effect only once the view has a size; before layout, updateGradient
        // leaves the gradient null.
        updateGradient();
    }

    @Override
    public void init(Rect rect, int width, Bitmap last) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();//设置路径
        updateGradient();//设置梯度
    }

    protected abstract void updatePath();

    protected void updateGradient() {
        if (getWidth() > 0 && getHeight() > 0) {
            // The gradient is centered on the canvas origin, which onDraw moves to the pointer,
            // and its radius is the longer side. For a 200 x 100 view the radius is 200 and the
            // 0.06 default stop lies 12 px from the center; CLAMP repeats the last, transparent
            // color beyond 200 px.
            mGradient = new RadialGradient(0, 0, Math.max(getWidth(), getHeight()), mColors, mStops,
                    Shader.TileMode.CLAMP);
        } else {
            mGradient = null;
        }
    }


    /**
     * exit and actionDown animate the translation back to these values.
     */
    public void initTranslation(float transX, float transY) {
        initTranslationX = transX;
        initTranslationY = transY;
        setTranslationX(transX);
        setTranslationY(transY);
    }


    /**
     * 动画监听器
     */
    private final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
            LogUtils.d("onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            LogUtils.d("onAnimationEnd: ");
            // Clears the field whenever a set ends or is cancelled, so the field is null between
            // transitions.
            if (RadialView.this.animator != null) {
                RadialView.this.animator.removeAllListeners();
                RadialView.this.animator = null;
            }
        }
    };

    /**
     * Cancels the running set through a local reference: cancelling calls the end listener, which
     * clears the animator field.
     */
    private void cancelAnimator() {
        if (animator != null) {
            AnimatorSet running = animator;
            running.cancel();
            running.removeAllListeners();
        }
    }
}
