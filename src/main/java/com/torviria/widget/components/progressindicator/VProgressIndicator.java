/*
 * Abstract ProgressBar base for linear indicators (indicatorType 0) and circular ones (any other
 * value). The constructor reads style attributes into a BaseProgressIndicatorSpec, then builds
 * drawables. Depending on type, mode and ProgressBarUtil checks, these are custom
 * DeterminateDrawable/IndeterminateDrawable objects, a VLineIndeterminateDrawable or vector
 * resources. When the current drawable is a DrawableWithAnimatedVisibilityChange, drawing,
 * measuring, visibility, attach and detach go through it, and two animation callbacks feed hide
 * results and mode switches back into this view. setProgressCompat postpones leaving indeterminate
 * mode until the running cycle ends, keeping the requested value in package fields that
 * SwitchIndeterminateModeCallback reads.
 */
package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.R;
import com.torviria.widget.components.progress.ProgressBarUtil;
import com.torviria.widget.components.progress.VLineIndeterminateDrawable;

import java.util.Arrays;

/**
 * 类说明 加载框基类
 */
public abstract class VProgressIndicator extends ProgressBar {

    /**
     * 上一次显示动画时的起始时间
     */
    long lastShowStartTime = -1L;

    /**
     * Keep tracking if the indeterminate mode change has been requested and not cancelled yet after
     * {@link #setProgressCompat(int, boolean)} is called when {@link #isIndeterminate()} is true.
     */
    boolean isIndeterminateModeChangeRequested = false;

    /**
     * Stores the value for {@link #setProgress(int, boolean)} to set when the indeterminate mode
     * change is done.
     */
    int storedProgress;

    /**
     * Animate flag paired with storedProgress. setProgressCompat writes both, and
     * SwitchIndeterminateModeCallback reads them back.
     */
    boolean storedProgressAnimated;

    /**
     * Visibility that HideAnimationCallback applies when a hide animation ends, INVISIBLE by
     * default.
     */
    int visibilityAfterHide = INVISIBLE;

    /** 加载框类型：0 线性，1 环形 */
    public int indicatorType = 1;

    /**
     * Cached indeterminate drawable. initializeDrawables reuses it across calls, and
     * loadNewIndeterminateDrawable returns early once it is set, so a lazily loaded drawable is
     * built at most once.
     */
    private Drawable mLoading;
    /**
     * Pixel size from a dimension resource. It is the default for vindicatorSize and the fallback
     * in onMeasure when no usable ring size is found.
     */
    protected int ringDefaultSize;

    /**
     * Set when an indeterminate drawable is installed outside ProgressBar's own start path. The
     * next onDraw clears it and starts the drawable if it is Animatable and not yet running.
     */
    private boolean mNeedStartAnimation = false;
    protected boolean isAdapterFontSize;

    protected VProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Assigned before initializeDrawables, which reads this field rather than a parameter.
        this.context = context;
        TypedArray tintTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VBaseProgressIndicator, defStyleAttr, defStyleRes);
        ringDefaultSize = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcomponents_vprogressbar_circle_size);
        indicatorType = tintTypedArray.getInt(R.styleable.VBaseProgressIndicator_vindicatorType, 1);
        showDelay = tintTypedArray.getInt(R.styleable.VBaseProgressIndicator_vshowDelay, -1);
        isAdapterFontSize = tintTypedArray.getBoolean(R.styleable.VBaseProgressIndicator_isAdapterFontSize, true);
        // Falls back to ringDefaultSize when vindicatorSize is not set.
        defaultWithOrHeight = tintTypedArray.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vindicatorSize, ringDefaultSize);
        isLazyLoadingDrawable = tintTypedArray.getBoolean(R.styleable.VBaseProgressIndicator_isLazyLoadingDrawable, true);
        // Capped at MAX_HIDE_DELAY (1000), e.g. 3000 becomes 1000. An unset attribute gives -1,
        // which internalShow ignores because it only stamps a start time for values above zero.
        minHideDelay = Math.min(tintTypedArray.getInt(R.styleable.VBaseProgressIndicator_vminHideDelay, -1), MAX_HIDE_DELAY);
        tintTypedArray.recycle();

        // Type 0 builds the spec from the linear default style. Every other type uses the circular
        // style and then applies the spec's indeterminate flag.
        if (indicatorType == 0) {
            spec = createSpec(context, attrs, defStyleAttr, R.style.TorviRia_VProgressBar_LinearProgressIndicator);
        } else {
            spec = createSpec(context, attrs, defStyleAttr, R.style.TorviRia_VProgressBar_CircularProgressIndicator);
            //需要设置环形的动画
            VLogUtils.d("VProgressIndicator_6.1.0.8", "spec.indeterminate:" + spec.indeterminate);
            boolean isIndeterminate = spec.indeterminate;
            // A circular indeterminate indicator always has a transparent track (0), the same rule
            // setTrackColor enforces.
            if (isIndeterminate) {
                spec.trackColor = 0;
            }
            // The value equals spec.indeterminate, so setIndeterminate skips its own rebuild and
            // only syncs ProgressBar's mode. The drawables are built just below.
            setIndeterminate(isIndeterminate);
        }
        animatorDurationScaleProvider = new AnimatorDurationScaleProvider();
        // Runs last, so the spec, type and lazy-loading flag read above are already in place.
        initializeDrawables();
    }

    /**
     * Wrap internalShow and internalHide. onDetachedFromWindow removes any pending instance from
     * the view's queue.
     */
    private final Runnable delayedShow = new ShowRunnable(this);
    private final Runnable delayedHide = new HideRunnable(this);
    public BaseProgressIndicatorSpec spec;
    /**
     * Minimum hide delay in milliseconds, at most 1000. internalShow records a start time only
     * when it is positive.
     */
    private final int minHideDelay;
    private final int showDelay;
    protected int defaultWithOrHeight;
    /**
     * A provider of animator duration scale factor.
     */
    private final AnimatorDurationScaleProvider animatorDurationScaleProvider;
    /**
     * When true (the default), initializeDrawables does not build the new circular drawable.
     * loadNewIndeterminateDrawable builds it instead on the first change to VISIBLE.
     */
    private boolean isLazyLoadingDrawable;

    /**
     * Custom animated drawables are drawn straight into the padded content box instead of through
     * ProgressBar. Any other drawable goes through super and may get its deferred start here.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (this.getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
            // Saving and restoring around the translate and clip keeps the padding offset from
            // leaking into later drawing on this canvas.
            int saveCount = canvas.save();
            if (getPaddingLeft() != 0 || getPaddingTop() != 0) {
                canvas.translate(getPaddingLeft(), getPaddingTop());
            }
            if (getPaddingRight() != 0 || getPaddingBottom() != 0) {
                // Clips to the view size minus padding, e.g. a width of 100 with 8 left and 8
                // right padding clips to 84.
                canvas.clipRect(
                        0,
                        0,
                        getWidth() - (getPaddingLeft() + getPaddingRight()),
                        getHeight() - (getPaddingTop() + getPaddingBottom()));
            }
            this.getCurrentDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
            if (mNeedStartAnimation) {
                // Cleared before the start attempt, so only the first draw after the flag was set
                // tries to start the animation.
                mNeedStartAnimation = false;
                // draw 之后，启动尚未运行的不确定动画
                Drawable newDrawable = this.getNewIndeterminateDrawable();
                if (newDrawable instanceof Animatable) {
                    Animatable animatable = (Animatable) newDrawable;
                    if (!animatable.isRunning()) {
                        animatable.start();
                    }
                }
            }
        }
    }

    /**
     * For custom drawables, the delegate's preferred size plus padding replaces ProgressBar's
     * measurement. For circular vector drawables, a square ring size replaces it. Linear vector
     * drawables and other drawables keep super's result.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
            DrawingDelegate<?> delegate = getCurrentDrawingDelegate();
            // With no custom delegate, super's measured size stands.
            if (delegate == null) {
                return;
            }

            int paddingH = 0, paddingV = 0;
            int width = delegate.getPreferredWidth();
            // A negative preferred size keeps super's measured value. Otherwise, e.g., a preferred
            // 40 with 4 and 4 padding measures 48.
            width = width < 0 ? getMeasuredWidth() : paddingH + width + getPaddingLeft() + getPaddingRight();
            int height = delegate.getPreferredHeight();
            height = height < 0 ? getMeasuredHeight() : paddingV + height + getPaddingTop() + getPaddingBottom();

            setMeasuredDimension(width, height);
        } else if (this.getCurrentDrawable() instanceof AnimatedVectorDrawable) {
            if (indicatorType == 0) {
                return;
            }
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int rSize = ringDefaultSize;
            // When both dimensions are EXACTLY, the larger one wins, e.g. 48x60 measures as 60x60.
            // Otherwise the spec's indicatorSize is used.
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                rSize = Math.max(widthSize, heightSize);
            } else {
                if (spec != null) {
                    rSize = spec.indicatorSize;
                }
            }
            // A zero size from either source falls back to ringDefaultSize.
            if (rSize == 0) {
                rSize = ringDefaultSize;
            }
            if (spec != null) {
                // Written back so that onSizeChanged bounds the vector drawable to the same
                // square.
                spec.indicatorSize = rSize;
            }
            setMeasuredDimension(rSize, rSize);
        } else if (this.getCurrentDrawable() instanceof VLineIndeterminateDrawable) {
        }
    }

    @Override
    public void invalidate() {
        // Also calls invalidateSelf on the current drawable, which asks the drawable's callback to
        // redraw it after spec changes such as colors or corner radius.
        super.invalidate();
        if (this.getCurrentDrawable() != null) {
            this.getCurrentDrawable().invalidateSelf();
        }
    }

    @Override
    public Drawable getCurrentDrawable() {
        // In indeterminate mode this returns the raw indeterminate drawable of any kind. In
        // determinate mode it goes through the overridden getProgressDrawable, so only a
        // DeterminateDrawable or null comes back.
        return isIndeterminate() ? getNewIndeterminateDrawable() : getProgressDrawable();
    }

    private DrawingDelegate<?> getCurrentDrawingDelegate() {
        // Returns null when the current mode has no custom drawable; onMeasure then keeps super's
        // size.
        if (isIndeterminate()) {
            return getIndeterminateDrawable() == null
                    ? null
                    : getIndeterminateDrawable().getDrawingDelegate();
        }
        return getProgressDrawable() == null ? null : getProgressDrawable().getDrawingDelegate();
    }

    private BaseProgressIndicatorSpec createSpec(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        return new BaseProgressIndicatorSpec(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 初始化进度条drawable资源
     */
    private void initializeDrawables() {
        // Prefers the spec flag because setIndeterminate updates the spec before calling this,
        // while ProgressBar's own flag changes only afterwards.
        boolean isIndeterminate = spec == null ? isIndeterminate() : spec.indeterminate;
        VLogUtils.i("VProgressIndicator_6.1.0.8", " initializeDrawables indicatorType:" + indicatorType + " isIndeterminate:" + isIndeterminate);
        if (indicatorType == 0) {
            Context context = this.context;
            // Linear determinate mode always gets a fresh DeterminateDrawable built from the
            // current spec.
            if (!isIndeterminate) {
                Drawable drawable = DeterminateDrawable.createLinearDrawable(context, spec);
                setProgressDrawable(drawable);
            } else {
                // Only when this ProgressBarUtil check passes is a custom linear drawable
                // installed. Otherwise the existing indeterminate drawable is left as is.
                if (!ProgressBarUtil.isOs6(context) && ProgressBarUtil.isOverSeas) {
                    // Built once and then reused, so toggling modes does not recreate it.
                    if (mLoading == null) {
                        mLoading = IndeterminateDrawable.createLinearDrawable(this.context, spec);
                    }
                    setIndeterminateDrawable(mLoading);
                }
            }
        } else {
            Context context = this.context;
            if (!isIndeterminate) {
                Drawable drawable = DeterminateDrawable.createCircularDrawable(context, spec);
                setProgressDrawable(drawable);

            } else {
                if (ProgressBarUtil.isNewCircleLoadingDrawable(context)) {
                    // 非懒加载的时候才加载
                    if (!isLazyLoadingDrawable) {
                        // Eager loading happens only when lazy loading is turned off. Otherwise
                        // onVisibilityChanged loads the drawable on the first VISIBLE.
                        loadNewIndeterminateDrawable();
                    }
                    // Set even when loading is deferred. onDraw then starts whichever
                    // indeterminate drawable is current, if it is Animatable.
                    mNeedStartAnimation = true;
                } else {
                    // On devices matching this ProgressBarUtil and VDeviceUtils check, a vector
                    // resource replaces the custom circular drawable.
                    if (ProgressBarUtil.isDomesticLessThanOS3(this.context) && VDeviceUtils.isVivoPhone()) {
                        // 国内OS3以下的vivo手机使用矢量动画资源
                        if (mLoading == null)
                            mLoading = ProgressBarUtil.getAppCompatDrawable(this.context, R.drawable.torviria_vprogress_light_v17_rom13_5);
                        setIndeterminateDrawable(mLoading);
                    } else {
                        if (mLoading == null)
                            mLoading = IndeterminateDrawable.createCircularDrawable(this.context, spec);
                        setIndeterminateDrawable(mLoading);
                    }
                }
            }
        }
    }

    /**
     * 加载新的不确定动画drawable
     */
    private void loadNewIndeterminateDrawable() {
        // Builds only when nothing is cached, ProgressBarUtil allows the new circle drawable and
        // the view is indeterminate. Any failed condition leaves everything unchanged.
        if (!(mLoading == null && ProgressBarUtil.isNewCircleLoadingDrawable(context) && isIndeterminate())) {
            return;
        }
        // Type 1 gets the vector resource and resizes its layout params to the spec size. Any
        // other type gets a VLineIndeterminateDrawable.
        if (getIndicatorType() == 1) {
            mLoading = ProgressBarUtil.getAppCompatDrawable(context, R.drawable.torviria_vprogress_light_rom13_5);
            setIndeterminateDrawable(mLoading);
            syncNewCircleLoadingSize();
        } else {
            if (mLoading == null) {
                mLoading = new VLineIndeterminateDrawable(context);
            }
            setIndeterminateDrawable(mLoading);
            // Loaded after ProgressBar decided on the animation at attach, so the next onDraw starts it.
            mNeedStartAnimation = true;
        }
    }

    /**
     * 同步加载框大小到新环形进度条
     */
    private void syncNewCircleLoadingSize() {
        // Forces a square layout of spec.indicatorSize. Params already at 48x48 with a size of 48
        // are left alone, while 48x60 become 48x48. Missing params are created as plain
        // ViewGroup.LayoutParams.
        if (indicatorType != 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            boolean needSetParams = true;
            if (layoutParams != null) {
                needSetParams = !(layoutParams.width == layoutParams.height && layoutParams.width == spec.indicatorSize);
            }
            if (needSetParams) {
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(spec.indicatorSize, spec.indicatorSize);
                } else {
                    layoutParams.width = layoutParams.height = spec.indicatorSize;
                }
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 注册动画回调
     */
    private void registerAnimationCallbacks() {
        // The mode-switch callback is registered only when both custom drawables exist, since a
        // switch needs a determinate drawable to land on. The hide callback goes on each custom
        // drawable that is present.
        if (this.getProgressDrawable() != null && this.getIndeterminateDrawable() != null) {
            this.getIndeterminateDrawable()
                    .getAnimatorDelegate()
                    .registerAnimatorsCompleteCallback(switchIndeterminateModeCallback);
        }
        if (this.getProgressDrawable() != null) {
            this.getProgressDrawable().registerAnimationCallback(hideAnimationCallback);
        }
        if (this.getIndeterminateDrawable() != null) {
            this.getIndeterminateDrawable().registerAnimationCallback(hideAnimationCallback);
        }
    }

    /**
     * 注销动画回调
     */
    private void unregisterAnimationCallbacks() {
        // Mirrors registerAnimationCallbacks so that the next attach does not register a second
        // copy.
        if (this.getIndeterminateDrawable() != null) {
            this.getIndeterminateDrawable().unregisterAnimationCallback(hideAnimationCallback);
            this.getIndeterminateDrawable()
                    .getAnimatorDelegate()
                    .unregisterAnimatorsCompleteCallback();
        }
        if (this.getProgressDrawable() != null) {
            this.getProgressDrawable().unregisterAnimationCallback(hideAnimationCallback);
        }
    }

    /**
     * 显示进度条
     */
    final void internalShow() {
        // uptimeMillis gives a monotonic start time to measure a later hide against. With
        // minHideDelay at zero or below, lastShowStartTime keeps its previous value.
        if (minHideDelay > 0) {
            lastShowStartTime = SystemClock.uptimeMillis();
        }
        // Sets the view to VISIBLE as requested, but still uses the animation provided by
        // the all the drawables' show method.
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏进度条
     */
    final void internalHide() {
        // Requests invisibility from the current custom drawable. The view goes INVISIBLE at once
        // only if neither custom drawable still reports visible. Otherwise HideAnimationCallback
        // applies visibilityAfterHide when the animation ends.
        if (getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
            ((DrawableWithAnimatedVisibilityChange) getCurrentDrawable()).setVisible(false, false, true);

            if (isNoLongerNeedToBeVisible()) {
                setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 可见时加载新的不确定动画drawable，并同步drawable的可见状态
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean show = visibility == VISIBLE;
        // VISIBLE first triggers the lazy load, so a deferred new drawable is installed the first
        // time the view is shown.
        if (visibility == VISIBLE) {
            loadNewIndeterminateDrawable();
        }
        applyNewVisibility(show);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Always passes show=false. The drawable's visible state still comes from visibleToUser().
        applyNewVisibility(false);
    }

    /**
     * The visible state comes from visibleToUser(). show is passed through as the drawable's third
     * setVisible argument.
     */
    protected void applyNewVisibility(boolean show) {
        if (getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
            ((DrawableWithAnimatedVisibilityChange) getCurrentDrawable())
                    .setVisible(visibleToUser(), false, show);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Callbacks are registered again on each attach because onDetachedFromWindow unregisters
        // them.
        if (getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
            // Ensures the callback is registered when it's reattached to the window.
            registerAnimationCallbacks();
            if (visibleToUser()) {
                internalShow();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
            // Removes any pending behaviors from the previous attached window.
            removeCallbacks(delayedHide);
            removeCallbacks(delayedShow);

            ((DrawableWithAnimatedVisibilityChange) getCurrentDrawable()).hideNow();
            unregisterAnimationCallbacks();
        }
    }

    boolean visibleToUser() {
        // True only when attached, the window is VISIBLE and every ancestor is VISIBLE.
        return ViewCompat.isAttachedToWindow(this)
                && getWindowVisibility() == VISIBLE
                && isEffectivelyVisible();
    }

    boolean isEffectivelyVisible() {
        View view = this;
        // Climbs the parent chain. The first view that is INVISIBLE or GONE ends the loop with
        // false.
        while (view.getVisibility() == View.VISIBLE) {
            ViewParent parent = view.getParent();
            if (parent == null) {
                // We've reached the root already, so the view is still visible, now check the window
                // visibility.
                return getWindowVisibility() == View.VISIBLE;
            } else if (!(parent instanceof View)) {
                // We've reached a ViewRootImpl, and we were visible at every step along the way.
                return true;
            }
            view = (View) parent;
        }
        // Some View along the way was not visible.
        return false;
    }

    /**
     * True when neither custom drawable reports visible. A missing drawable, or one of another
     * type, counts as not visible.
     */
    private boolean isNoLongerNeedToBeVisible() {
        boolean progressDrawableIsRunning =
                getProgressDrawable() != null ? getProgressDrawable().isVisible() : false;
        boolean indeterminateDrawableIsRunning =
                getIndeterminateDrawable() != null ? getIndeterminateDrawable().isVisible() : false;
        return !progressDrawableIsRunning && !indeterminateDrawableIsRunning;
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // Null goes straight to ProgressBar, clearing the drawable.
        if (d == null) {
            super.setProgressDrawable(null);
            return;
        }
        if (d instanceof DeterminateDrawable) {
            DeterminateDrawable<?> drawable = (DeterminateDrawable<?>) d;
            drawable.hideNow();
            super.setProgressDrawable(drawable);
            // The level comes from the current progress fraction, e.g. progress 30 of max 100
            // gives 0.3.
            drawable.setLevelByFraction((float) getProgress() / getMax());
        } else {
            super.setProgressDrawable(d);
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        // Null is logged and ignored, so the previous indeterminate drawable stays in place.
        if (d == null) {
            VLogUtils.e("VProgressIndicator_6.1.0.8", " setIndeterminateDrawable drawable is null");
            return;
        }
        if (d instanceof IndeterminateDrawable) {
            ((IndeterminateDrawable<?>) d).hideNow();
            super.setIndeterminateDrawable(d);
        } else {
            super.setIndeterminateDrawable(d);
        }
    }

    @Override
    public DeterminateDrawable<?> getProgressDrawable() {
        // Narrowed to DeterminateDrawable, so other drawables read as null here.
        // getNewProgressDrawable returns the raw one.
        if (super.getProgressDrawable() instanceof DeterminateDrawable) {
            return (DeterminateDrawable<?>) super.getProgressDrawable();
        }
        return null;
    }

    public Drawable getNewProgressDrawable() {
        // Raw drawable from ProgressBar, of any type.
        return super.getProgressDrawable();
    }

    @Override
    public IndeterminateDrawable<?> getIndeterminateDrawable() {
        if (super.getIndeterminateDrawable() instanceof IndeterminateDrawable) {
            return (IndeterminateDrawable<?>) super.getIndeterminateDrawable();
        }
        return null;
    }

    public Drawable getNewIndeterminateDrawable() {
        // Raw drawable from ProgressBar, including vector and VLineIndeterminateDrawable
        // instances.
        return super.getIndeterminateDrawable();
    }

    /** Listener to apply the visibility after the hide animation ends */
    private final Animatable2Compat.AnimationCallback hideAnimationCallback =
            new HideAnimationCallback(this);

    /** Listener to handle switch indeterminate mode change */
    private final Animatable2Compat.AnimationCallback switchIndeterminateModeCallback =
            new SwitchIndeterminateModeCallback(this);

    /**
     * Sets whether this progress indicator is indeterminate.
     */
    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // Drawables are rebuilt only when the spec's flag actually changes. spec is null until the
        // constructor assigns it.
        if (spec != null && spec.indeterminate != indeterminate) {
            spec.indeterminate = indeterminate;
            initializeDrawables();
        }
        // Get the previous drawable so that we can switch the visible state smoothly from the
        // previous one.
        if (getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
            DrawableWithAnimatedVisibilityChange previousDrawable =
                    (DrawableWithAnimatedVisibilityChange) getCurrentDrawable();
            if (previousDrawable != null) {
                // The outgoing custom drawable is hidden before ProgressBar switches mode.
                previousDrawable.hideNow();
            }
            super.setIndeterminate(indeterminate);
            // Get the current (new) drawable, check its visibility and set it currently be the previous
            // drawable's state.
            DrawableWithAnimatedVisibilityChange currentDrawable = null;
            if (getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
                currentDrawable = (DrawableWithAnimatedVisibilityChange) getCurrentDrawable();
                if (currentDrawable != null) {
                    // The incoming drawable takes visibleToUser() as its visible state.
                    currentDrawable.setVisible(visibleToUser(), false, false);
                }
            }
            // Starts the animator of the new indeterminate drawable.
            if (currentDrawable instanceof IndeterminateDrawable && visibleToUser()) {
                ((IndeterminateDrawable<?>) currentDrawable).getAnimatorDelegate().startAnimator();
            }
            // Clears a pending request once the switch completes, which lets HideAnimationCallback
            // apply visibility again.
            isIndeterminateModeChangeRequested = false;
        } else {
            super.setIndeterminate(indeterminate);
        }
    }

    /**
     * 返回指示器颜色数组
     */
    @ColorInt
    private int[] getIndicatorColor() {
        return spec.indicatorColors;
    }

    protected void setIndicatorColor(@NonNull int... indicatorColors) {
        // An empty array is replaced by a single default color read from resources.
        if (indicatorColors.length == 0) {
            indicatorColors =
                    new int[]{getResources().getColor(R.color.torviria_vprogressbar_horizontal_progress_fos14_0)};
        }
        // Colors are compared element by element. An identical array skips the spec update and the
        // redraw.
        if (!Arrays.equals(getIndicatorColor(), indicatorColors)) {
            spec.indicatorColors = indicatorColors;
            // Only a custom IndeterminateDrawable has an animator delegate whose cached spec
            // values must be reloaded.
            if (super.getIndeterminateDrawable() instanceof IndeterminateDrawable) {
                this.getIndeterminateDrawable().getAnimatorDelegate().invalidateSpecValues();
            }
            invalidate();
        }
    }

    /**
     * 设置轨道颜色，环形不确定模式下轨道颜色固定为透明
     *
     * @param trackColor The track color.
     */
    protected void setTrackColor(@ColorInt int trackColor) {
        // A circular indeterminate indicator ignores the argument and keeps the track at 0, but
        // still redraws.
        if (indicatorType == 1 && isIndeterminate()) {
            spec.trackColor = 0;
            invalidate();
            return;
        }
        if (spec.trackColor != trackColor) {
            spec.trackColor = trackColor;
            invalidate();
        }
    }

    /**
     * 设置轨道圆角半径，不超过轨道厚度的一半
     */
    public void setTrackCornerRadius(int radius) {
        if (spec.trackCornerRadius != radius) {
            // Clamped to half the thickness, e.g. a radius of 10 with a thickness of 8 stores 4.
            spec.trackCornerRadius = Math.min(radius, spec.trackThickness / 2);
            invalidate();
        }
    }

    /**
     * ProgressBar 兼容处理,用一个compat方法沉底setProgress
     */
    @Override
    public synchronized void setProgress(int progress) {
        // Ignored in indeterminate mode. Only setProgressCompat can queue a value for the switch
        // back.
        if (isIndeterminate()) {
            return;
        }
        setProgressCompat(progress, false);
    }

    @Override
    public void setProgress(int progress, boolean animate) {
        if (isIndeterminate()) {
            return;
        }
        setProgressCompat(progress, animate);
    }

    /**
     * 因为setProgress方法被外部调用的时候需要判断动画类型，这里的setProgress， 所以写一个，到内部方法里来
     */
    final void setProgressCompat(int progress, boolean animate) {
        // In indeterminate mode without a DeterminateDrawable, the call does nothing.
        if (isIndeterminate()) {
            if (getProgressDrawable() != null) {
                storedProgress = progress;
                storedProgressAnimated = animate;
                // Marks the switch as pending, which stops HideAnimationCallback from applying
                // visibility until setIndeterminate clears this.
                isIndeterminateModeChangeRequested = true;
                // Only cancel animators after the current cycle if the animation is visible and
                // the animator duration scale is not zero.
                if (this.getIndeterminateDrawable() != null
                        && this.getIndeterminateDrawable().isVisible()
                        && animatorDurationScaleProvider.getSystemAnimatorDurationScale(
                        this.getContext().getContentResolver())
                        != 0f) {
                    // The animators stop after the current cycle, and
                    // SwitchIndeterminateModeCallback then performs the switch.
                    this.getIndeterminateDrawable()
                            .getAnimatorDelegate()
                            .requestCancelAnimatorAfterCurrentCycle();
                } else {
                    // Directly trigger the mode change otherwise.
                    switchIndeterminateModeCallback.onAnimationEnd(this.getIndeterminateDrawable());
                }
            }
        } else {
            super.setProgress(progress);
            // Without animation the drawable jumps straight to the new level.
            if (getProgressDrawable() != null && !animate) {
                getProgressDrawable().jumpToCurrentState();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Linear custom drawables draw mirrored when indicatorDirectionLinear is 1, when it is 2
        // under RTL, or when it is 3 under LTR. For example, 2 in an LTR layout draws normally.
        if (this.getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange && indicatorType == 0) {
            spec.drawHorizontallyInverse =
                    spec.indicatorDirectionLinear == 1
                            || (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL
                            && spec.indicatorDirectionLinear
                            == 2)
                            || (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR
                            && spec.indicatorDirectionLinear
                            == 3);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.getCurrentDrawable() instanceof DrawableWithAnimatedVisibilityChange) {
            if (indicatorType == 0) {
                // Bounds cover the content box, e.g. 200x10 with 16 left and 16 right padding
                // gives 168x10.
                int hSpace = w - (getPaddingLeft() + getPaddingRight());
                int vSpace = h - (getPaddingTop() + getPaddingBottom());

                Drawable drawable = getIndeterminateDrawable();
                if (drawable != null) {
                    drawable.setBounds(0, 0, hSpace, vSpace);
                }
                drawable = getProgressDrawable();
                if (drawable != null) {
                    drawable.setBounds(0, 0, hSpace, vSpace);
                }
            }
        } else if (this.getCurrentDrawable() instanceof VLineIndeterminateDrawable) {
            // Same content-box bounds for the line drawable, which is not a custom animated
            // drawable.
            int hSpace = w - (getPaddingLeft() + getPaddingRight());
            int vSpace = h - (getPaddingTop() + getPaddingBottom());
            this.getCurrentDrawable().setBounds(0, 0, hSpace, vSpace);
        } else if (this.getCurrentDrawable() instanceof AnimatedVectorDrawable) {
            // Uses the square size that onMeasure wrote into the spec.
            this.getCurrentDrawable().setBounds(0, 0, spec.indicatorSize, spec.indicatorSize);
        }
    }

    /** 获取加载框的样式 */
    protected int getIndicatorType() {
        return indicatorType;
    }

    /**
     * Assigned in the constructor, before initializeDrawables reads it.
     */
    private Context context;

    /**
     * Upper bound in milliseconds for minHideDelay.
     */
    private final int MAX_HIDE_DELAY = 1000;
}
