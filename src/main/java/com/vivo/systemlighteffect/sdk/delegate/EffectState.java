/*
 * Holds the per-view state that the effect delegates share: weak references to the target view and
 * to each attached effect, the draw order each effect kind is added at, the night-mode flag, the
 * frame rate and a debug id. The if...NotNUll accessors run a callback only when the reference is
 * set, system effects are supported on the device, and the referent has not been collected. Nearly
 * all delegate work goes through them, so an unsupported device turns every call into a no-op. One
 * AnimationDispatcher, taken from the first effect registered, is handed to later effects so they
 * share timing. setEffectEnv and setFPS fan a setting out to whichever effects are alive.
 */
package com.vivo.systemlighteffect.sdk.delegate;

import android.view.View;

import com.vivo.fastrenderengine.ambient.DiffuseLightEffect;
import com.vivo.fastrenderengine.animation.AnimationDispatcher;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.debug.DebugBroadcaster;
import com.vivo.fastrenderengine.lighteffect.ContextLightEffect;
import com.vivo.fastrenderengine.lighteffect.ContextOverlayLightEffect;
import com.vivo.fastrenderengine.lighteffect.ContextPlateLightEffect;
import com.vivo.fastrenderengine.touchlight.TouchLightEffect;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.InnerStrokeTrailEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public class EffectState {
    private static final String TAG = "ViewEffect";
    /**
     * Counts constructions across all instances; the count becomes the numeric suffix of
     * mTargetId.
     */
    public static int instanceCount = 0;

    /**
     * Weak references, one per effect kind, so the state never keeps an effect alive; the
     * accessors cast each referent to its expected type.
     */
    public WeakReference mBorderHighLightEffectRef;
    public WeakReference mTrailInnerStrokeRef;
    public WeakReference mOuterLightEffectRef;
    public WeakReference mInnerLightEffectRef;
    public WeakReference mAmbientEffectRef;
    public WeakReference mDiffuseEffectRef;
    public WeakReference mEdgeLightEffectRef;
    public WeakReference mTouchLightEffectRef;
    public WeakReference mSurfaceLightEffectRef;

    /**
     * Dispatcher taken from the first effect passed to setAnimationDispatcher, then shared with
     * later ones.
     */
    public WeakReference mDispatcherRef = null;
    public WeakReference mPositionUpdateListenerRef = null;
    public WeakReference mViewRef;

    /**
     * Draw orders used when a delegate adds the matching effect kind; setEffectDrawOrder changes
     * them, and only effects added afterwards use the new value.
     */
    public int mSurfaceLightDrawOrder = 0;
    public int mInnerGrowDrawOrder = 2;
    public int mOuterGrowDrawOrder = 3;
    public int mBorderHighLightDrawOrder = 2;
    public int mAmbientLightDrawOrder = 1;
    public int mDiffuseLightDrawOrder = 1;
    public int mImageAmbientLightDrawOrder = 1;
    public int mEdgeLightDrawOrder = 2;
    public int mTouchLightDrawOrder = 1;
    public boolean mIsNightMode;
    public int mFps = 0;
    public String mTargetId= null;

    public final int[] mLocation = new int[2];
    /**
     * The view is held only weakly. mTargetId takes the form "[LightEffect]" plus the view's
     * simple class name and count, such as "[LightEffect]TextView0" for the first instance.
     */
    public EffectState(View view) {
        this.mViewRef = new WeakReference(view);
        mTargetId = "[LightEffect]" + view.getClass().getSimpleName() + instanceCount++;
        DebugBroadcaster.registerDebugListener();
    }

    /**
     * Unlike the other accessors, this one logs when the effect was collected and when it is
     * skipped.
     */
    public void ifAmbientLightEffectNotNUll(Consumer<AmbientLightEffect> consumer) {
        if (mAmbientEffectRef != null &&  DeviceUtils.getInstance().isSupportSystemEffect()) {
            AmbientLightEffect ambientEffect = (AmbientLightEffect) mAmbientEffectRef.get();
            if (ambientEffect != null) {
                consumer.accept(ambientEffect);
            } else {
                LogUtils.e(TAG, "ifAmbientLightEffectNotNUll: ambient light effect is null");
            }
        } else {
            LogUtils.d(TAG, "ifAmbientLightEffectNotNUll: is not support system effect");
        }
    }

    public void ifBorderHighlightNotNUll(Consumer<BorderHighLightEffect> consumer) {
        if (mBorderHighLightEffectRef != null &&  DeviceUtils.getInstance().isSupportSystemEffect()) {
            BorderHighLightEffect borderHighLightEffect =  (BorderHighLightEffect) mBorderHighLightEffectRef.get();
            if (borderHighLightEffect != null) {
                consumer.accept(borderHighLightEffect);
            }
        }
    }

    public void ifDiffuseEffectNotNull(Consumer<DiffuseLightEffect> consumer) {
        if (mDiffuseEffectRef != null &&  DeviceUtils.getInstance().isSupportSystemEffect()) {
            DiffuseLightEffect diffuseLightEffect =  (DiffuseLightEffect) mDiffuseEffectRef.get();
            if (diffuseLightEffect != null) {
                consumer.accept(diffuseLightEffect);
            }
        }
    }

    public void ifEdgeLightEffectNotNUll(Consumer<ContextLightEffect> consumer) {
        if (mEdgeLightEffectRef != null &&  DeviceUtils.getInstance().isSupportSystemEffect()) {
            ContextLightEffect contextLightEffect =  (ContextLightEffect) mEdgeLightEffectRef.get();
            if (contextLightEffect != null) {
                consumer.accept(contextLightEffect);
            }
        }
    }

    public void ifInnerGrowNotNUll(Consumer<ContextOverlayLightEffect> consumer) {
        if (mInnerLightEffectRef != null &&  DeviceUtils.getInstance().isSupportSystemEffect()) {
            ContextOverlayLightEffect contextInnerLightEffect =  (ContextOverlayLightEffect) mInnerLightEffectRef.get();
            if (contextInnerLightEffect != null) {
                consumer.accept(contextInnerLightEffect);
            }
        }
    }

    public void ifInnerStrokeNotNUll(Consumer<InnerStrokeTrailEffect> consumer) {
        if (mTrailInnerStrokeRef != null &&  DeviceUtils.getInstance().isSupportSystemEffect()) {
            InnerStrokeTrailEffect innerStrokeTrailEffect =  (InnerStrokeTrailEffect) mTrailInnerStrokeRef.get();
            if (innerStrokeTrailEffect != null) {
                consumer.accept(innerStrokeTrailEffect);
            }
        }
    }

    public void ifOuterGrowNotNUll(Consumer<ContextPlateLightEffect> consumer) {
        if (mOuterLightEffectRef != null &&  DeviceUtils.getInstance().isSupportSystemEffect()) {
            ContextPlateLightEffect contextPlateLightEffect =  (ContextPlateLightEffect) mOuterLightEffectRef.get();
            if (contextPlateLightEffect != null) {
                consumer.accept(contextPlateLightEffect);
            }
        }
    }

    public void ifSurfaceLightNotNUll(Consumer<BaseSurfaceLightEffect> consumer) {
        if (mSurfaceLightEffectRef != null &&  DeviceUtils.getInstance().isSupportSystemEffect()) {
            BaseSurfaceLightEffect surfaceLightEffect =  (BaseSurfaceLightEffect) mSurfaceLightEffectRef.get();
            if (surfaceLightEffect != null) {
                consumer.accept(surfaceLightEffect);
            }
        }
    }

    public void ifTouchLightEffectNotNull(Consumer<TouchLightEffect> consumer) {
        if (mTouchLightEffectRef != null && DeviceUtils.getInstance().isSupportSystemEffect()) {
            TouchLightEffect touchLightEffect = (TouchLightEffect) mTouchLightEffectRef.get();
            if (touchLightEffect != null) {
                consumer.accept(touchLightEffect);
            }
        }
    }

    /**
     * The gate for nearly every delegate operation: with no live view, or with system effects
     * unsupported, the callback never runs.
     */
    public void ifViewNotNUll(Consumer<View> consumer) {
        if (mViewRef != null && DeviceUtils.getInstance().isSupportSystemEffect()) {
            View toastView = (View) mViewRef.get();
            if (toastView != null) {
                consumer.accept(toastView);
            }
        }
    }

    /**
     * Gives the effect the shared dispatcher and the current mFps; does nothing without a live
     * view.
     */
    public void setAnimationDispatcher(BaseCanvasEffect baseCanvasEffect) {
        ifViewNotNUll(toastView -> {
            AnimationDispatcher dispatcher;
            // The first call adopts this effect's dispatcher and applies mFps to it; later calls
            // reuse that one.
            if (mDispatcherRef == null) {
                dispatcher = baseCanvasEffect.getAnimationDispatcher();
                dispatcher.setFPS(mFps);
                mDispatcherRef = new WeakReference(dispatcher);
            } else {
                dispatcher = (AnimationDispatcher) mDispatcherRef.get();
            }
            // If the shared dispatcher has been collected, the reference is not reset, so this
            // effect keeps its own dispatcher while still receiving the FPS info.
            if (dispatcher != null) {
                baseCanvasEffect.setAnimationDispatcher(dispatcher);
            }
            baseCanvasEffect.setFpsInfo(mFps);
        });
    }

    /**
     * Tags 0 to 8 map to surface, outer, inner, border highlight, ambient, image ambient, diffuse,
     * edge and touch; any other tag is ignored.
     */
    public void setEffectDrawOrder(int effectTag, int drawOrder) {
        switch (effectTag) {
            case 0:
                mSurfaceLightDrawOrder = drawOrder;
                break;
            case 1:
                mOuterGrowDrawOrder = drawOrder;
                break;
            case 2:
                mInnerGrowDrawOrder = drawOrder;
                break;
            case 3:
                mBorderHighLightDrawOrder = drawOrder;
                break;
            case 4:
                mAmbientLightDrawOrder = drawOrder;
                break;
            case 5:
                mImageAmbientLightDrawOrder = drawOrder;
                break;
            case 6:
                mDiffuseLightDrawOrder = drawOrder;
                break;
            case 7:
                mEdgeLightDrawOrder = drawOrder;
                break;
            case 8:
                mTouchLightDrawOrder = drawOrder;
                break;
        }
    }

    /**
     * Stores the night-mode flag and forwards the environment to the live outer, surface, inner,
     * border highlight, inner stroke, edge and touch effects.
     */
    public void setEffectEnv(boolean isNightMode, boolean isResetDay, int theme) {
        mIsNightMode = isNightMode;
        ifOuterGrowNotNUll(g -> g.setEffectEnv(isNightMode, isResetDay, theme));
        ifSurfaceLightNotNUll(g -> g.setEffectEnv(isNightMode, isResetDay, theme));
        ifInnerGrowNotNUll(g -> g.setEffectEnv(isNightMode, isResetDay, theme));
        ifBorderHighlightNotNUll(g -> g.setEffectEnv(isNightMode, isResetDay, theme));
        ifInnerStrokeNotNUll(g -> g.setEffectEnv(isNightMode, isResetDay, theme));
        ifEdgeLightEffectNotNUll(g -> g.setEffectEnv(isNightMode, isResetDay, theme));
        ifTouchLightEffectNotNull(g -> g.setEffectEnv(isNightMode, isResetDay, theme));
    }


    /**
     * Updates the shared dispatcher and the effects alive now; mFps also feeds effects registered
     * later through setAnimationDispatcher.
     */
    public void setFPS(int fps) {
        if (mDispatcherRef != null) {
            AnimationDispatcher animationDispatcher = (AnimationDispatcher) mDispatcherRef.get();
            if (animationDispatcher != null) {
                animationDispatcher.setFPS(fps);
            }
        }
        // Stored after the dispatcher update; the dispatcher receives the value directly from the
        // argument.
        mFps = fps;
        ifSurfaceLightNotNUll(g -> g.setFpsInfo(fps));
        ifInnerGrowNotNUll(g -> g.setFpsInfo(fps));
        ifBorderHighlightNotNUll(g -> g.setFpsInfo(fps));
        ifOuterGrowNotNUll(g -> g.setFpsInfo(fps));
        ifDiffuseEffectNotNull(g -> g.setFpsInfo(fps));
        ifEdgeLightEffectNotNUll(g -> g.setFpsInfo(fps));
        ifTouchLightEffectNotNull(g -> g.setFpsInfo(fps));
    }
}
