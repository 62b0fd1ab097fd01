/*
 * Builds and drives layered visual effects for a host view: a material background, a breath-light
 * progress layer and a touch-light layer as children of a content container, plus ambient light,
 * border highlight and inner shadow effects attached through ViewEffect. Callers set flags and
 * views through the setters, then call init with a positive size. The first successful init
 * creates each enabled layer, stacks them bottom-up and fires the callback; later init calls only
 * resize. Material rendering and breath-light creation wait for a one-shot pre-draw listener.
 * Rendering mutates entries 3 and 4 of a lazily built five-entry filter list, which press
 * animation also changes.
 */
package com.torviria.widget.button.material;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.uidesign.light.config.BreathLightConfig;
import com.torviria.uidesign.light.config.TouchLightEffectConfig;
import com.torviria.uidesign.light.drawable.BreathLightDrawable;
import com.torviria.uidesign.light.drawable.touchlight.TouchLightDelegate;
import com.torviria.widget.button.R;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterConfig;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterParamsData;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterShader;
import com.vivo.systemlighteffect.sdk.ViewEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * Material 视图效果管理器，负责管理环境光/边框高光/材质渲染、呼吸灯、触摸光效等特性。
 */
public class MaterialEffectManager {

    // ==================== UI Mode ====================
    private int mCurrentUiMode;

    // ==================== Material 基础 ====================
    private boolean mIsMaterialEnabled = false;
    private boolean mIsAmbientLightEnabled = false;
    private boolean mTouchLightEnabled = false;
    /**
     * Package-private, and read with mAutoPlayBreathLight by the pre-draw listener in
     * initProgressLayer. Both must be true for playback to start there; stopBreathLight clears
     * only this one.
     */
    boolean mBreathLightEnabled = true;
    private boolean mAutoPlayBreathLight = true;
    private boolean mIsShowBorderHL = false;
    private boolean mIsSupportVibrancy = false;
    /**
     * Defaults to true and gates both isDeviceMaterialCapable and the redisplay branch of
     * refreshMaterial.
     */
    private boolean mIsOS70 = true;
    private boolean mIsApplyTheme = false;
    private boolean mIsSupportAmbientLight = false;
    /**
     * Only values 3 and 4 are distinguished. Value 4 alone creates the progress layer and breath
     * light; 3 and 4 both allow press blur and redisplay.
     */
    private int mDrawType = 3;
    /**
     * The alpha channel selects the filter opacity and ambient alpha. The RGB channels feed the
     * mask colour, the breath-light colour and the solid fallback background.
     */
    private int mFillColor = Color.WHITE;
    /**
     * Requested corner radius in pixels, clamped by getRealFillet before most uses. The inner
     * shadow uses the raw value.
     */
    private int mFillet = 0;
    /**
     * Zero until init, and updated by updateMaterialConfig; layers created earlier get zero-sized
     * layout params.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    // ==================== Drawable ====================
    private BreathLightDrawable mBreathLightDrawable;
    private TouchLightDelegate mTouchLightDelegate;
    /**
     * These effect handles stay null until their init method runs, and every caller null-checks
     * them.
     */
    private ViewEffect mBorderHLEffect;
    private ViewEffect mInnerShadowEffect;
    private ViewEffect mAmbientLightEffect;
    /**
     * Created lazily on the first press-animation frame in updateMaterialBlur.
     */
    protected ArgbEvaluator mArgbEvaluator;

    // ==================== View 引用 ====================
    View mProgressView;
    View mMaterialView;
    private ViewGroup mContentContainer;
    private LinearLayout mContentLinearLayout;
    private View mPauseMaterialProgressView;
    private View mTouchLightView;
    private final View mHostView;
    private final Context mContext;

    // ==================== 配置参数 ====================
    private int mInnerShadowsColor = Color.parseColor("#99ffffff");
    /**
     * Passed as an argument to the reflective setMaterialCustomized call in setBorderHLBlur.
     */
    private int mInnerStrokeColor = Color.parseColor("#ffffff");
    /**
     * Built once by initBlurConfig and then mutated in place. renderMaterial and
     * updateMaterialBlur address entries by index 3 and 4, so the list order must not change.
     */
    private BlurMultiFilterConfig mFilterConfig;
    /**
     * Offset of the ambient light centre from the view centre. X stays 0 while Y comes from 10dp.
     */
    private float mAmbientOffsetX = 0;
    private float mAmbientOffsetY;
    private boolean mIsRTL = false;
    private float mAmbientRadius;
    /**
     * Defaults to false, so renderMaterial sets entry 4 opacity to 0.6 until enable(true) or
     * changeMaterialEnabled(true) is called.
     */
    private boolean mEnabled;
    private int mLeftTopRadius = 0;
    private int mRightTopRadius = 0;
    private int mRightBottomRadius = 0;
    private int mLeftBottomRadius = 0;
    /**
     * Public, static and mutable, so it affects every instance. It is multiplied by the clamped
     * fillet and halved to give the ambient blur radius: a fillet of 40 gives 0.754*40/2 = 15.08.
     */
    public static float vButtonShadowRadiusProportional = 0.754f;

    private MaterialInitCallback mInitCallback;
    private BlurMultiFilterShader customShader;
    /**
     * Set after the first complete init; from then on init only forwards size changes to
     * updateMaterialConfig.
     */
    private boolean mIsInitialized = false;

    /** 当前进度值（0-1），PROGRESS 模式下传递给 BreathLightDrawable */
    private float mProgress = 0f;

    /**
     * Converts the ambient Y offset and radius from dp to pixels using this context; init repeats
     * the conversion.
     */
    public MaterialEffectManager(Context context, View hostView) {
        this.mContext = context;
        this.mHostView = hostView;
        this.mAmbientOffsetY = VPixelUtils.dp2Px(context, 10);
        this.mAmbientRadius = VPixelUtils.dp2Px(context, 15);
    }

    // ==================== Setter 方法 ====================

    public void setContentContainer(ViewGroup contentContainer) {
        // Must be called before init, because init returns early without a container and every
        // layer view is added to it.
        this.mContentContainer = contentContainer;
    }

    public void setInitCallback(MaterialInitCallback callback) {
        this.mInitCallback = callback;
    }

    public void setMaterialEnabled(boolean enabled) {
        // Only stores the flag. Layers already built are not torn down; the flag only affects
        // later getMaterialSupport checks.
        this.mIsMaterialEnabled = enabled;
    }

    public void setAmbientLightEnabled(boolean enabled) {
        this.mIsAmbientLightEnabled = enabled;
    }

    public void setTouchLightEnabled(boolean enabled) {
        this.mTouchLightEnabled = enabled;
    }

    public void setBreathLightEnabled(boolean enabled) {
        this.mBreathLightEnabled = enabled;
    }

    public void setAutoPlayBreathLight(boolean autoPlay) {
        this.mAutoPlayBreathLight = autoPlay;
    }

    public void setVibrancySupported(boolean supported) {
        this.mIsSupportVibrancy = supported;
    }

    public void setOS70(boolean isOS70) {
        this.mIsOS70 = isOS70;
    }

    public void setDrawType(int drawType) {
        this.mDrawType = drawType;
    }

    public void setFillColor(int fillColor) {
        this.mFillColor = fillColor;
    }

    public void setFillet(int fillet) {
        this.mFillet = fillet;
    }

    public void setApplyTheme(boolean applyTheme) {
        this.mIsApplyTheme = applyTheme;
    }

    public void setIsSupportAmbientLight(boolean supported) {
        this.mIsSupportAmbientLight = supported;
    }

    public void setRTL(boolean isRTL) {
        this.mIsRTL = isRTL;
    }

    public void setCornerRadii(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        this.mLeftTopRadius = leftTop;
        this.mRightTopRadius = rightTop;
        this.mRightBottomRadius = rightBottom;
        this.mLeftBottomRadius = leftBottom;
    }

    public void enable(boolean enable) {
        // Only stores the flag, which takes effect on the next renderMaterial.
        // changeMaterialEnabled also re-renders.
        this.mEnabled = enable;
    }

    public void setContentLinearLayout(LinearLayout linearLayout) {
        this.mContentLinearLayout = linearLayout;
    }

    public void setCurrentUiMode(int uiMode) {
        // Compared for equality with Configuration.UI_MODE_NIGHT_YES in renderMaterial. It must
        // therefore be the night bits alone (uiMode & UI_MODE_NIGHT_MASK), or the day branch is
        // always taken.
        this.mCurrentUiMode = uiMode;
    }

    // ==================== 初始化方法 ====================

    /**
     * 根据视图尺寸初始化所有材质层；已初始化时仅更新尺寸配置。
     *
     * @param width  视图宽度
     * @param height 视图高度
     */
    public void init(int width, int height) {
        // Zero-size measurements and a missing container are ignored, so init can be called on
        // every size change without building layers too early.
        if (width <= 0 || height <= 0 || mContentContainer == null) {
            return;
        }
        if (mIsInitialized) {
            // Already initialized: only the size-dependent parts are updated, and the callback
            // does not fire again.
            updateMaterialConfig(width, height);
            return;
        }
        mViewWidth = width;
        mViewHeight = height;
        // Recomputed here in case the context's density changed since construction.
        this.mAmbientOffsetY = VPixelUtils.dp2Px(mContext, 10);
        this.mAmbientRadius = VPixelUtils.dp2Px(mContext, 15);
        initAllLayers();
        mIsInitialized = true;
        // Fires once per instance, right after layer creation. The material render and the breath
        // light still wait for the next pre-draw.
        if (mInitCallback != null) {
            mInitCallback.onMaterialInitComplete();
        }
    }

    /**
     * 切换材质效果开关，同步更新其他组件状态。
     *
     * @param enabled true 开启材质，false 关闭材质
     */
    public void changeMaterialEnabled(boolean enabled) {
        // Must be stored before renderMaterial, which reads it to choose the entry 4 opacity (0.1
        // enabled, 0.6 disabled).
        mEnabled = enabled;
        renderMaterial();
        if (mContentLinearLayout != null) {
            // Disabled content is dimmed to 60% alpha. This still happens when renderMaterial
            // returned early because there is no material view.
            mContentLinearLayout.setAlpha(enabled ? 1.0f : 0.6f);
        }
        if (mTouchLightDelegate != null) {
            mTouchLightDelegate.setEnabled(enabled);
        }
    }

    /**
     * 根据 mDrawType、mTouchLightEnabled 等配置，在内容容器中初始化所有子组件。
     */
    private void initAllLayers() {
        // Each layer is created only if its flag allows it and it does not exist yet, so calling
        // this again adds only what is missing.
        if (this.getMaterialSupport() && this.mMaterialView == null) {
            this.initMaterialLayer();
            this.applyMaterialEffect();
        }
        if (this.mDrawType == 4 && this.mProgressView == null) {
            this.initProgressLayer();
        }
        if (this.mTouchLightEnabled && this.mTouchLightView == null) {
            this.initTouchLightLayer();
        }
        if (this.mIsAmbientLightEnabled && this.mAmbientLightEffect == null) {
            this.initAmbientLight();
        }
        if (this.getMaterialSupport()) {
            // initBorderHL returns early when the effect already exists, so no null check is
            // needed here.
            this.initBorderHL();
        }
        // The material view is inserted at index 0 but the progress and touch views are appended,
        // so other children may sit between them. Example: container [label] becomes [material,
        // label, progress, touch] and then [material, progress, touch, label].
        reorderLayers();
    }

    /**
     * No-op when v is already at the target index. Otherwise v is removed and re-added, which also
     * adds a view that was not yet a child. Requires mContentContainer to be non-null.
     */
    private void moveViewToIndex(View v, int targetIndex) {
        if (v == null) return;
        if (mContentContainer.indexOfChild(v) == targetIndex) return;
        mContentContainer.removeView(v);
        mContentContainer.addView(v, targetIndex);
    }

    /**
     * 调整子组件在容器中的索引顺序（自底向上，缺失的层不占位）：
     * 材质层（mMaterialView），处于最底层
     * 呼吸灯层（mProgressView），叠在材质层之上
     * 暂停态进度层（mPauseMaterialProgressView）
     * 触摸光层（mTouchLightView），处于最顶层
     */
    public void reorderLayers() {
        // Only layers that exist take an index, so the stack is always packed from 0 upward.
        int index = 0;
        if (mMaterialView != null) {
            moveViewToIndex(mMaterialView, index++);
        }
        if (mProgressView != null) {
            moveViewToIndex(mProgressView, index++);
        }
        if (mPauseMaterialProgressView != null) {
            moveViewToIndex(mPauseMaterialProgressView, index++);
        }
        if (mTouchLightView != null) {
            moveViewToIndex(mTouchLightView, index);
        }
    }

    /**
     * 创建材质基础视图并添加到内容容器索引0位置。
     */
    public void initMaterialLayer() {
        if (mContentContainer == null || mMaterialView != null) {
            return;
        }
        mMaterialView = new View(mContext);
        mMaterialView.setId(R.id.vbutton_material);
        mMaterialView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mViewWidth, mViewHeight);
        mMaterialView.setLayoutParams(layoutParams);
        // Index 0 keeps the material at the bottom of the container, behind existing children.
        mContentContainer.addView(mMaterialView, 0);
        // A plain View skips onDraw by default; clearing the flag lets the background and effects
        // draw.
        mMaterialView.setWillNotDraw(false);
    }

    /**
     * 创建呼吸灯进度条层并添加到内容容器。
     */
    public void initProgressLayer() {
        if (mContentContainer == null || mProgressView != null || mDrawType != 4) {
            return;
        }
        mProgressView = new View(mContext);
        mProgressView.setId(R.id.vbutton_progress);
        mProgressView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mViewWidth, mViewHeight);
        mProgressView.setLayoutParams(layoutParams);
        mContentContainer.addView(mProgressView);
        mProgressView.setWillNotDraw(false);
        // Breath-light creation waits until the view is about to draw, when it is attached and
        // laid out. Returning true lets that frame continue.
        mProgressView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing a listener from an observer that is no longer alive throws
                // IllegalStateException, so the check guards the removal.
                if (mProgressView.getViewTreeObserver().isAlive()) {
                    mProgressView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // 预绘制时创建呼吸灯，并按开关状态播放
                initBreathLight();
                // The flags are read at draw time, so playBreathLight or stopBreathLight called
                // before the first draw decides whether playback starts.
                if (mBreathLightEnabled && mAutoPlayBreathLight) {
                    playBreathLight();
                }
                return true;
            }
        });
    }

    /**
     * 初始化触摸光层并启用触摸光效。
     */
    public void initTouchLightLayer() {
        if (mTouchLightView != null || !this.mTouchLightEnabled || mContentContainer == null) {
            return;
        }
        mTouchLightView = new View(mContext);
        mTouchLightView.setId(R.id.vbutton_touch_light);
        mTouchLightView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mViewWidth, mViewHeight);
        mTouchLightView.setLayoutParams(layoutParams);
        mContentContainer.addView(mTouchLightView);
        mTouchLightView.setWillNotDraw(false);
        // Creates the TouchLightDelegate on the new view; it does nothing if a delegate already
        // exists.
        enableTouchLight();
    }

    /**
     * 初始化环境光效果。
     */
    public void initAmbientLight() {
        // Each call builds a new ViewEffect and replaces the field. updateMaterialConfig and
        // refreshMaterial rely on this to apply a new size.
        if (!mIsAmbientLightEnabled || mHostView == null) {
            return;
        }
        try {
            mAmbientLightEffect = ViewEffect.builder(mHostView)
                    .addAmbientLight()
                    .setEffectDrawOrder(4, 0);
            float realFillet = getRealFillet(mFillet, mViewWidth, mViewHeight);
            // Left equals right and top equals bottom, so the light is a centre point shifted by
            // the offsets. For a 200x80 view with a 30px Y offset: left=right=100, top=bottom=70.
            float left = mViewWidth / 2f + mAmbientOffsetX;
            float right = mViewWidth / 2f + mAmbientOffsetX;
            float top = mViewHeight / 2f + mAmbientOffsetY;
            float bottom = mViewHeight / 2f + mAmbientOffsetY;
            float blurRadius = (vButtonShadowRadiusProportional * realFillet / 2f);
            mAmbientLightEffect.addRoundRectAmbientEffect(mHostView.getId(), mViewWidth, mViewHeight, left, top, right, bottom, realFillet, realFillet);
            mAmbientLightEffect.setAmbientLightEffectBlurRadius(mHostView.getId(), blurRadius);
            mAmbientLightEffect.setRoundRectAmbientDiffusion(mHostView.getId(), false);
            mAmbientLightEffect.setAmbientLightEffectAnimationDuration(mHostView.getId(), 0);
            // Runs after the field is assigned, because setAmbientLightColor returns early while
            // the effect is null.
            this.setAmbientLightColor(mHostView, mFillColor);
            mAmbientLightEffect.showAmbientEffect(mHostView.getId());
            changeButtonAmbientLightAlpha();
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("MaterialEffectManager", "initAmbientLight error", e);
            }
        }
    }

    // ==================== 渲染材质 ====================

    /**
     * 初始化并启用边框高光效果。
     */
    public void initBorderHL() {
        if (mHostView == null) {
            return;
        }
        // Built once. Later size changes only update the radius, in updateMaterialConfig.
        if (mBorderHLEffect == null) {
            float realFillet = getRealFillet(mFillet, mViewWidth, mViewHeight);
            mBorderHLEffect = ViewEffect.builder(mHostView)
                    .addBorderHL()
                    .useBorderHLMeshNode()
                    .setBorderHLShapeType(2, 2, 2, 0)
                    .setBorderHLOpenClipPath(true)
                    .setBorderHLRectRadius(realFillet)
                    .setBorderHLAlpha(26, 0)
                    .setG2Style(true)
                    .enableBorderLightVibrancy(mIsSupportVibrancy, 3);
            // Applies the customized material reflectively, only when VBlurUtils reports
            // transparent-colour support.
            setBorderHLBlur(mHostView);
        }
    }

    /**
     * 为材质视图初始化内阴影，并在下一次预绘制时渲染材质（模糊+叠加+饱和度等滤镜组合）。
     */
    public void applyMaterialEffect() {
        View targetView = mMaterialView;
        if (targetView == null) {
            return;
        }
        // Rebuilds the inner-shadow effect on every call and shows it immediately.
        this.initInnerShadowView(targetView);
        // Rendering waits for the first draw so the filter radius uses the laid-out size. The
        // listener removes itself after one run.
        targetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mMaterialView.getViewTreeObserver().isAlive()) {
                    mMaterialView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                renderMaterial();
                return true;
            }
        });
    }

    /**
     * 配置滤镜参数并通过反射设置材质属性；失败时降级为纯色填充。
     */
    public void renderMaterial() {
        if (mMaterialView == null) {
            return;
        }
        // Lazily creates mFilterConfig and customShader on the first render; later renders reuse
        // the mutated list.
        this.initBlurConfig(mContext);
        try {
            float realFillet = getRealFillet(mFillet, mViewWidth, mViewHeight);
            List<BlurMultiFilterParamsData> data = mFilterConfig.filterParams;
            float filterOpacity;
            // Day and night differ in the filter type of entry 3 and in the translucent opacity
            // (0.25 by day, 0.15 at night).
            if (mCurrentUiMode != Configuration.UI_MODE_NIGHT_YES) {
                data.get(3).setFilterType(11);
                // Example: an opaque fill with draw type 3 gives 0.99. A fill with alpha 128, or
                // draw type 4, gives 0.25 by day and 0.15 at night.
                filterOpacity = mDrawType == 4 || !(Color.alpha(mFillColor) == 255) ? 0.25f : 0.99f;
            } else {
                data.get(3).setFilterType(9);
                filterOpacity = mDrawType == 4 || !(Color.alpha(mFillColor) == 255) ? 0.15f : 0.99f;
            }
            data.get(3).setOpacity(filterOpacity);
            // Only the RGB of the fill is used; its alpha already selected the opacity above.
            data.get(3).setMaskColor(intToRgbArray(mFillColor));
            if (!mEnabled) {
                data.get(4).setOpacity(0.6f);
            } else {
                data.get(4).setOpacity(0.1f);
            }
            // If any step in this block throws, the catch paints a plain mFillColor background
            // instead of the material.
            VReflectionUtils.invokeMethodAll(mMaterialView, "setMaterial", 0, 1);
            VReflectionUtils.invokeMethodAll(mMaterialView, "setMaterialCornerRadius", realFillet);
            VReflectionUtils.invokeMethod(mMaterialView, "enableMaterialG2Style", new Class[]{boolean.class}, new Object[]{true});
            // The shader gets the same mutated filter list and the clamped radius, so press and
            // enabled changes show on the next render.
            customShader.configMaterialBackground(mMaterialView, mFilterConfig);
            customShader.setFilterParams(data);
            customShader.setRadiusParams(realFillet, mViewWidth, mViewHeight);
            VReflectionUtils.invokeMethodAll(mMaterialView, "setVibrancyEffect", customShader.getShader(), 1);
            VReflectionUtils.invokeMethod(mMaterialView, "setMaterialDrawOnHwUnderlay", new Class[]{boolean.class}, new Object[]{true});
        } catch (Exception e) {
            mMaterialView.setBackgroundColor(mFillColor);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("MaterialEffectManager", "renderMaterial fallback to solid color", e);
            }
        }
    }

    // ==================== 按压动画 ====================

    /**
     * 更新材质模糊参数
     *
     * @param animator  动画值容器，包含 blurAnimator 和 argbEvaluatorOffset
     * @param isPress   true 表示按压态，false 表示抬起态
     */
    public void updateMaterialBlur(ValueAnimator animator, boolean isPress) {
        // Button hosts are excluded. Material support also requires a LinearLayout host, so only
        // those reach the blur update.
        if (mHostView instanceof Button) {
            return;
        }
        if (mDrawType != 3 && mDrawType != 4) {
            return;
        }
        if (!getMaterialSupport() || mFilterConfig == null) {
            return;
        }
        List<BlurMultiFilterParamsData> data = mFilterConfig.filterParams;
        // The animator must carry float PropertyValuesHolders named "blurAnimator" and
        // "argbEvaluatorOffset". A missing name returns null, and the float cast then throws
        // NullPointerException.
        float blurValue = (float) animator.getAnimatedValue("blurAnimator");
        float animatedValueOffset = (float) animator.getAnimatedValue("argbEvaluatorOffset");
        if (mArgbEvaluator == null) {
            mArgbEvaluator = new ArgbEvaluator();
        }
        // Pressing fades the entry 4 mask from white to black and releasing fades it back.
        // Fraction 0 gives the start colour and 1 the end colour.
        int animColor = isPress
                ? (int) mArgbEvaluator.evaluate(animatedValueOffset, 0xFFFFFFFF, 0xFF000000)
                : (int) mArgbEvaluator.evaluate(animatedValueOffset, 0xFF000000, 0xFFFFFFFF);
        data.get(4).setMaskColor(intToRgbArray(animColor));
        // The whole config is re-applied on every animation frame. renderMaterial rewrites entry 4
        // opacity from mEnabled but keeps this mask colour.
        mFilterConfig.blurValue = blurValue;
        renderMaterial();
    }

    // ==================== 光效相关 ====================

    /**
     * 首次初始化呼吸灯。
     * 条件：进度绘制类型 + mProgressView 已创建。
     */
    public void initBreathLight() {
        if (mDrawType != 4 || mProgressView == null || mBreathLightDrawable != null) {
            return;
        }
        // The drawable takes the fill colour, the clamped radius and the current mProgress as its
        // starting state.
        float realFillet = getRealFillet(mFillet, mViewWidth, mViewHeight);
        BreathLightConfig config = new BreathLightConfig.Builder()
                .color(mFillColor)
                .radius(realFillet)
                .g2Style(true)
                .initialVisible(true)
                .initialProgress(mProgress)
                .build();
        mBreathLightDrawable = BreathLightDrawable.create(mProgressView).applyConfig(config);
        // The drawable becomes the progress view's background, so it draws with that view's size.
        mProgressView.setBackground(mBreathLightDrawable);
    }

    /**
     * 开始呼吸灯动画
     */
    public void playBreathLight() {
        // The flags are set even when the drawable does not exist yet. The pre-draw listener in
        // initProgressLayer reads them and starts playback later.
        mBreathLightEnabled = true;
        mAutoPlayBreathLight = true;
        // Playback checks device capability only, not mIsMaterialEnabled, unlike
        // getMaterialSupport.
        if (mBreathLightDrawable != null && mDrawType == 4 && this.deviceMaterialSupport()) {
            mBreathLightDrawable.play();
        }
    }

    /**
     * 停止呼吸灯动画
     */
    public void stopBreathLight() {
        // mAutoPlayBreathLight stays true, but a pending pre-draw still skips playback because it
        // needs both flags.
        mBreathLightEnabled = false;
        if (mBreathLightDrawable != null && mDrawType == 4) {
            mBreathLightDrawable.stop();
        }
    }

    /**
     * 启用触摸光效果
     */
    public void enableTouchLight() {
        // Requires the touch view, and creates the delegate only once; its corner radius is set
        // here from the current size.
        if (mTouchLightView == null || mTouchLightDelegate != null) {
            return;
        }
        TouchLightEffectConfig config = new TouchLightEffectConfig.Builder()
                .drawOrder(2)
                .requestTouchEventOffer(false)
                .scene(10003)
                .enableHdr(true)
                .build();
        mTouchLightDelegate = new TouchLightDelegate(mTouchLightView, config);
        mTouchLightDelegate.setG2Style(true);
        float realFillet = getRealFillet(mFillet, mViewWidth, mViewHeight);
        mTouchLightDelegate.setCornerRadius(realFillet);
    }

    /**
     * 分发触摸事件到触摸光
     *
     * @param ev 原始触摸事件
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Events reach the delegate only while it exists, material is supported and the touch flag
        // is still on.
        if (mTouchLightDelegate != null && this.getMaterialSupport() && mTouchLightEnabled) {
            mTouchLightDelegate.dispatchTouchEvent(ev);
        }
    }

    public void setAmbientLightColor(View view, int color) {
        if (mAmbientLightEffect == null || view == null) {
            return;
        }
        // Both gradient stops use the same colour; only alpha varies. At night it runs from 0.2 to
        // 0.6, by day it stays flat at 0.4. Night is read from VNightModeUtils, not
        // mCurrentUiMode.
        int[] colors = {color, color};
        float[] alphas;
        if (VNightModeUtils.isNightMode(mContext)) {
            alphas = new float[]{0.2f, 0.6f};
        } else {
            alphas = new float[]{0.4f, 0.4f};
        }
        float[] stops = {0f, 1f};
        mAmbientLightEffect.setAmbientLightEffectColors(view.getId(), colors, alphas, stops);
    }

    public void showAmbientLight(boolean isShow) {
        // Showing builds the ambient effect on demand when enabled and not yet built. Hiding never
        // builds it.
        if (isShow && mIsAmbientLightEnabled && mAmbientLightEffect == null && mHostView != null) {
            this.initAmbientLight();
        }
        if (mAmbientLightEffect == null) {
            return;
        }
        // The host view id is the key used by every ambient call, matching initAmbientLight.
        View view = mHostView;
        if (isShow) {
            mAmbientLightEffect.showAmbientEffect(view.getId());
        } else {
            mAmbientLightEffect.hideAmbientLightEffect(view.getId());
        }
    }

    protected void changeButtonAmbientLightAlpha() {
        if (mAmbientLightEffect == null || mAmbientLightEffect.getAmbientLightDelegate() == null) {
            return;
        }
        // Type 3 gives 0.3 for an opaque fill and 0.2 for a translucent one, type 4 gives 0.2, and
        // any other type keeps 0.3.
        float alpha = 0.3f;
        if (mDrawType == 3) {
            alpha = Color.alpha(mFillColor) != 255 ? 0.2f : 0.3f;
        } else if (mDrawType == 4) {
            alpha = 0.2f;
        }
        mAmbientLightEffect.getAmbientLightDelegate().setAmbientLightAlpha(mHostView.getId(), alpha);
    }

    // ==================== 显隐与更新 ====================

    /**
     * 显示边框高光效果
     *
     * @param enable true 显示边框高光，false 隐藏边框高光
     */
    public void showBorderHL(boolean enable) {
        // Builds on demand only when showing and after a positive size is known, so calls before
        // init change nothing.
        if (mBorderHLEffect == null && enable && mContentContainer != null) {
            if (mViewWidth > 0 && mViewHeight > 0) {
                this.initBorderHL();
            }
        }
        if (mBorderHLEffect == null) {
            return;
        }
        if (enable) {
            mBorderHLEffect.showBorderHL();
        } else {
            mBorderHLEffect.hideBorderHL();
        }
    }

    public void showInnerShadow(boolean enable) {
        // The inner shadow exists only after applyMaterialEffect has run, so earlier calls do
        // nothing.
        if (mInnerShadowEffect == null) {
            return;
        }
        if (enable) {
            mInnerShadowEffect.showBorderHL();
        } else {
            mInnerShadowEffect.hideBorderHL();
        }
    }

    /**
     * 更新材质配置（宽高变化时调用）
     *
     * @param width  新宽度
     * @param height 新高度
     */
    public void updateMaterialConfig(int width, int height) {
        // The previous size is kept for notifySizeChanged on the breath-light drawable.
        int oldWidth = mViewWidth;
        int oldHeight = mViewHeight;
        mViewWidth = width;
        mViewHeight = height;

        if (this.getMaterialSupport() && mMaterialView != null) {
            // 尺寸立即更新，材质在预绘制时重新渲染
            ViewGroup.LayoutParams params = mMaterialView.getLayoutParams();
            params.width = mViewWidth;
            params.height = mViewHeight;
            mMaterialView.setLayoutParams(params);
            // Adds a new one-shot listener on each resize, so the material is re-rendered at the
            // new size on the next draw.
            mMaterialView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (mMaterialView.getViewTreeObserver().isAlive()) {
                        mMaterialView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    renderMaterial();
                    return true;
                }
            });
        }

        // Rebuilds the ambient effect only if one already existed, so resizing never turns it on.
        if (mAmbientLightEffect != null && mIsAmbientLightEnabled) {
            this.initAmbientLight();
        }

        if (this.getMaterialSupport()) {
            float realFillet = getRealFillet(mFillet, mViewWidth, mViewHeight);
            if (mBorderHLEffect != null) {
                mBorderHLEffect.setBorderHLRectRadius(realFillet);
            } else {
                // The border highlight may not exist yet if material support arrived after init,
                // so it is built here.
                this.initBorderHL();
            }
        }

        if (mTouchLightView != null && mTouchLightEnabled) {
            ViewGroup.LayoutParams params = mTouchLightView.getLayoutParams();
            params.width = mViewWidth;
            params.height = mViewHeight;
            mTouchLightView.setLayoutParams(params);
        }

        // Updated only after the breath light exists; before that, initBreathLight will read the
        // new size when it runs.
        if (mDrawType == 4 && mProgressView != null && mBreathLightDrawable != null) {
            ViewGroup.LayoutParams params = mProgressView.getLayoutParams();
            params.width = mViewWidth;
            params.height = mViewHeight;
            mProgressView.setLayoutParams(params);
            mBreathLightDrawable.notifySizeChanged(mViewWidth, mViewHeight, oldWidth, oldHeight);
        }

        if (mDrawType == 4 && mPauseMaterialProgressView != null) {
            ViewGroup.LayoutParams params = mPauseMaterialProgressView.getLayoutParams();
            // Width follows the progress fraction: 300px at progress 0.4 gives 120px. The cast
            // truncates.
            params.width = (int) (mViewWidth * mProgress);
            params.height = mViewHeight;
            mPauseMaterialProgressView.setLayoutParams(params);
        }
    }

    /**
     * 刷新材质状态：根据 isShow 参数控制材质 UI 的显示隐藏状态。
     *
     * @param isShow true 重新显示环境光、边框高光、内阴影并渲染材质，
     *               false 清除材质效果、隐藏各光效并停止呼吸灯
     */
    public void refreshMaterial(boolean isShow) {
        // Needs the material layer, so this does nothing before init has built it.
        if (mMaterialView == null || mHostView == null) {
            return;
        }
        if (!isShow) {
            this.clearMaterialEffect();
            this.showAmbientLight(false);
            this.showBorderHL(false);
            this.showInnerShadow(false);
        } else {
            // Redisplay covers only draw types 3 and 4 with the OS flag set. initAmbientLight
            // rebuilds the effect only when ambient light is enabled.
            if ((mDrawType == 3 || mDrawType == 4) && mIsOS70) {
                this.initAmbientLight();
                this.showBorderHL(true);
                this.showInnerShadow(true);
                this.renderMaterial();
            }
        }
        // Playback is stopped only when hiding; showing again does not restart it.
        if (mBreathLightDrawable != null && !isShow) {
            this.stopBreathLight();
        }
    }

    /**
     * 清除 materialEffect 效果
     */
    public void clearMaterialEffect() {
        try {
            if (mMaterialView != null) {
                // Any exception from the reflective calls is only logged, in debug builds.
                VReflectionUtils.invokeMethodAll(mMaterialView, "clearVibrancyEffect");
                VReflectionUtils.invokeMethodAll(mMaterialView, "clearMaterial");
            }
        } catch (Exception error) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("MaterialEffectManager", "clearVButtonVibrancyEffect Error" + error.getMessage());
            }
        }
    }

    // ==================== 内部辅助方法 ====================

    private void initBlurConfig(Context context) {
        // Built only once per instance, so later calls keep the in-place changes from renders and
        // animations.
        if (customShader != null && mFilterConfig != null) {
            return;
        }
        BlurMultiFilterConfig config = new BlurMultiFilterConfig();
        List<BlurMultiFilterParamsData> data = new ArrayList<>();
        int borderTypeDownColor;
        int mildTypeColor;
        int insideExternalColor;
        int converColor;
        float f = 0.99f;
        // Same opacity rule as the day branch of renderMaterial, which overwrites entry 3 on every
        // render anyway.
        float tagBgViewFillAlpha = (mDrawType == 4 || !(Color.alpha(mFillColor) == 255)) ? 0.25f : 0.99f;
        borderTypeDownColor = 0xffffffff;
        mildTypeColor = 0xff999999;
        // Each entry holds a filter type, an RGB triple taken from the ARGB int by shifting, and
        // an opacity.
        data.add(new BlurMultiFilterParamsData(0, new int[]{(borderTypeDownColor >> 16) & 0xFF, (borderTypeDownColor >> 8) & 0xFF, borderTypeDownColor & 0xFF}, 0.5f));
        data.add(new BlurMultiFilterParamsData(13, new int[]{(borderTypeDownColor >> 16) & 0xFF, (borderTypeDownColor >> 8) & 0xFF, borderTypeDownColor & 0xFF}, f));
        data.add(new BlurMultiFilterParamsData(6, new int[]{(mildTypeColor >> 16) & 0xFF, (mildTypeColor >> 8) & 0xFF, mildTypeColor & 0xFF}, f));
        insideExternalColor = 0xffffffff;
        converColor = 0xff007AFF;
        // Entry 3 starts with a fixed mask colour that renderMaterial replaces with the fill
        // colour.
        data.add(new BlurMultiFilterParamsData(11, new int[]{(converColor >> 16) & 0xFF, (converColor >> 8) & 0xFF, converColor & 0xFF}, tagBgViewFillAlpha));
        // Entry 4 is the one whose opacity and mask colour follow the enabled state and press
        // animation.
        data.add(new BlurMultiFilterParamsData(4, new int[]{(insideExternalColor >> 16) & 0xFF, (insideExternalColor >> 8) & 0xFF, insideExternalColor & 0xFF}, 0.1f));
        config.filterParams = data;
        mFilterConfig = config;
        customShader = new BlurMultiFilterShader(context);
    }

    private void initInnerShadowView(View fillView) {
        if (fillView == null) {
            return;
        }
        // The mask filter is built only for a positive fillet; zero or negative passes null. This
        // effect uses the raw mFillet, not the clamped radius.
        BlurMaskFilter blurMaskFilter = mFillet > 0 ? new BlurMaskFilter(mFillet, BlurMaskFilter.Blur.NORMAL) : null;
        mInnerShadowEffect = ViewEffect.builder(fillView)
                .addBorderHL()
                .useBorderHLMeshNode()
                .setBorderHLShapeType(2, 0, 1, 0)
                .setBorderHLInnerAlpha(240)
                .setBorderHLInnerBlurMaskFilter(blurMaskFilter)
                .setBorderHLRectRadius(mFillet)
                .setBorderHLInnerColor(mInnerShadowsColor)
                .setBorderHLOpenClipPath(true)
                .enableBorderLightVibrancy(mIsSupportVibrancy, 3);
        mInnerShadowEffect.showBorderHL();
    }

    private void setBorderHLBlur(View outView) {
        // Without transparent-colour support the customized material is skipped and the border
        // highlight stays as built.
        if (this.isLoadBlurMaterial()) {
            try {
                VReflectionUtils.invokeMethodAll(outView, "setMaterialCustomized",
                        0.1f, 0.4f, mInnerStrokeColor, 0.4f, 6, 0,
                        0f, 0, 0, 0f, 0, 1f, 0, 1);
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("MaterialEffectManager", "serBackGroundBlur error" + e.getMessage());
                }
            }
        }
    }

    private boolean isLoadBlurMaterial() {
        return VBlurUtils.isSupportTransparentColor(mContext);
    }

    /**
     * 计算实际圆角半径（尺寸不足直径时按比例缩小）
     *
     * @param radius 原始圆角半径
     * @param width  视图宽度
     * @param height 视图高度
     * @return 计算后的实际圆角半径
     */
    private float getRealFillet(int radius, float width, float height) {
        // A non-positive radius or size returns the radius unchanged.
        if (radius <= 0 || width <= 0f || height <= 0f) {
            return radius;
        }
        // Clamps the radius to half the smaller side. Example: radius 40 on 200x60 gives ratios
        // 2.5 and 0.75, factor 0.75, result 30, which is half of 60.
        float wPercentage = width / (radius * 2f);
        float hPercentage = height / (radius * 2f);
        float phFactor = Math.min(1.0f, Math.min(wPercentage, hPercentage));
        return radius * phFactor;
    }

    /**
     * 将颜色整数转换为 RGB 数组
     *
     * @param color 颜色值
     * @return RGB 数组 [R, G, B]
     */
    private int[] intToRgbArray(int color) {
        // Drops alpha: 0x80FF8000 gives [255, 128, 0].
        return new int[]{
                (color >> 16) & 0xFF,
                (color >> 8) & 0xFF,
                color & 0xFF
        };
    }

    // ==================== Getter ====================

    public View getMaterialView() {
        return mMaterialView;
    }

    /**
     * 获取呼吸灯 Drawable 实例
     */
    public BreathLightDrawable getBreathLightDrawable() {
        return mBreathLightDrawable;
    }

    /**
     * 获取触摸光代理对象
     *
     * @return TouchLightDelegate 实例，未初始化时返回 null
     */
    public TouchLightDelegate getTouchLightDelegate() {
        return mTouchLightDelegate;
    }

    /**
     * 判断设备是否具备材质支持能力
     */
    private boolean isDeviceMaterialCapable() {
        // All conditions must hold: OS flag on, theme not applied, vibrancy and ambient support,
        // and a LinearLayout host.
        if (!mIsOS70) {
            return false;
        }
        if (mIsApplyTheme) {
            return false;
        }
        return mIsSupportVibrancy && mIsSupportAmbientLight && mHostView != null && (mHostView instanceof LinearLayout);
    }

    /**
     * 判断材质是否可用
     */
    public boolean getMaterialSupport() {
        // Adds the caller's material switch on top of device capability; layer creation and touch
        // dispatch use this check.
        return isDeviceMaterialCapable() && this.mIsMaterialEnabled;
    }

    /**
     * 判断设备是否支持材质
     *
     * @return true 设备支持材质
     */
    public boolean deviceMaterialSupport() {
        // Public check without mIsMaterialEnabled, used to decide breath-light playback.
        return isDeviceMaterialCapable();
    }

    /**
     * Implemented by the owner of this manager and called from init after the first complete layer
     * setup.
     */
    public interface MaterialInitCallback {
        /**
         * 所有材质层初始化完成时回调
         */
        void onMaterialInitComplete();
    }
}
