package com.torviria.uidesign.light.drawable.touchlight;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.base.IDesignDelegate;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.uidesign.light.config.TouchLightEffectConfig;
import com.vivo.systemlighteffect.sdk.ViewEffect;
import com.vivo.systemlighteffect.touch.TouchLightEventHandlerRouter;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig;

/**
 * touch-light effect management delegate.
 * <p>
 * Encapsulates ViewEffect creation, touch-light configuration,
 * touch routing, release, and night-mode / HDR sync.
 */

public class TouchLightDelegate implements IDesignDelegate {
    private static final String TAG = "TouchLightDelegate";
    /** Whether the ViewEffect light effect SDK is available. */
    private static final boolean sViewEffectAvailable = true;

    private ViewEffect mViewEffect;
    private TouchLightEventHandlerRouter mRouter;
    private final View mHostView;

    private boolean mEnableHdr = false;
    private boolean mRequestTouchEventOffer = false;
    private int mScene = 0;
    private int mCurrentUiMode;
    private boolean mEffectEnabled = true;

    public TouchLightDelegate(View hostView, TouchLightEffectConfig config) {
        mHostView = hostView;
        // Only the night bits of uiMode are kept, so onConfigurationChanged reacts to a night-mode
        // switch and not to other uiMode changes.
        mCurrentUiMode = mHostView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initTouchLightEffect(config);
    }

    /**
     * Build the ViewEffect with full configuration.
     * Skipped when the SDK is unavailable, a global theme is applied or the OS style is too old.
     */
    private void initTouchLightEffect(TouchLightEffectConfig config) {
        // These are stored before the early returns, so isRequestTouchEventOffer reports the
        // config value even when no ViewEffect is built.
        mEnableHdr = config.enableHdr;
        mRequestTouchEventOffer = config.requestTouchEventOffer;
        mScene = config.scene;
        if (!sViewEffectAvailable) {
            VLogUtils.e(TAG, "initTouchLightEffect: ViewEffect class not found, light effect SDK is not declared as a dependency. Skip touch light effect.");
            return;
        }
        if (VGlobalThemeUtils.isApplyGlobalTheme(mHostView.getContext())) {
            VLogUtils.i(TAG, "initTouchLightEffect: global theme is applied, skip touch light effect.");
            return;
        }
        if (!VRomVersionUtils.isDomesticStyle17(mHostView.getContext())) {
            VLogUtils.i(TAG, "initTouchLightEffect: OS version is below OS7, skip touch light effect.");
            return;
        }
        mViewEffect = ViewEffect.builder(mHostView)
                .setEffectDrawOrder(8, config.drawOrder);
        mViewEffect.getTouchLightDelegate()
                .addTouchLight();
        setDarkWidget(config.isDefaultDarkWidget);
        // A color of 0 and a negative radius both mean "keep the SDK value". Only the given fields
        // overwrite the fetched config. Example: lightColor 0 and lightRadius 12 change just the
        // max radius.
        if (config.lightColor != 0 || config.lightRadius >= 0) {
            TouchLightConfig touchLightConfig = mViewEffect.getTouchLightDelegate().getTouchLightConfig();
            if (touchLightConfig == null) {
                touchLightConfig = new TouchLightConfig();
            }
            if (config.lightColor != 0) {
                touchLightConfig.setLightColor(config.lightColor);
            }
            if (config.lightRadius >= 0) {
                touchLightConfig.setMaxRadius(config.lightRadius);
            }
            mViewEffect.getTouchLightDelegate().updateTouchLightConfig(touchLightConfig);
        }
        // A router exists only when a ViewEffect was built. When any skip branch above returned,
        // every public method finds null fields and does nothing.
        mRouter = TouchLightEventHandlerRouter.forSingle(mHostView,
                mViewEffect.getTouchLightDelegate().getTouchLightEventHandler(), mHostView);
        boolean isDarkMode = VNightModeUtils.isNightMode(mHostView.getContext());
        int scene = mScene;
        if (scene == 0) {
            scene = 0;
        }
        mViewEffect.setEffectEnv(isDarkMode, mEnableHdr, scene);
    }

    // ================= TouchLightConfig update =================

    /** Update touch-light radius. */
    public void setCornerRadius(float radius) {
        if (mViewEffect != null) {
            mViewEffect.getTouchLightDelegate().setTouchLightRadius(radius);
        }
    }

    /** Update G2 style. */
    public void setG2Style(boolean isG2Style) {
        if (mViewEffect != null) {
            mViewEffect.getTouchLightDelegate().setTouchLightG2Style(isG2Style);
        }
    }

    /** Interrupt effect: release current router, then rebuild for resume. */
    public boolean interruptEffect() {
        // Returns false when there is no router, for example when init was skipped or after
        // release. Releasing and recreating the router drops the touch sequence in progress while
        // leaving the delegate able to take later events.
        if (mRouter != null) {
            mRouter.release();
            mRouter = null;
            if (mViewEffect != null) {
                mRouter = TouchLightEventHandlerRouter.forSingle(mHostView,
                        mViewEffect.getTouchLightDelegate().getTouchLightEventHandler(), mHostView);
            }
            return true;
        }
        return false;
    }

    /** Update dark widget color mode. */
    public void setDarkWidget(boolean darkWidget) {
        if (mViewEffect != null) {
            mViewEffect.getTouchLightDelegate().setTouchLightDarkWidget(darkWidget);
        }
    }

    public boolean isRequestTouchEventOffer() {
        return mRequestTouchEventOffer;
    }

    /**
     * Feed touch event to the touch-light router.
     * Suppressed when {@link #mEffectEnabled} is false.
     *
     * @param event the motion event to dispatch
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if (!mEffectEnabled || mRouter == null) {
            return;
        }
        mRouter.onTouchEvent(event);
    }

    /**
     * Enable or disable the touch-light effect at runtime.
     * <p>
     * When disabled the current effect is interrupted
     * and {@link #dispatchTouchEvent} becomes a no-op until re-enabled.
     *
     * @param enabled {@code true} to enable, {@code false} to disable
     */
    public void setEnabled(boolean enabled) {
        if (mEffectEnabled == enabled) {
            return;
        }
        mEffectEnabled = enabled;
        // interruptEffect leaves a fresh router in place, so while disabled it is the
        // mEffectEnabled check in dispatchTouchEvent that blocks events.
        if (!enabled) {
            interruptEffect();
        } else if (mRouter == null && mViewEffect != null) {
            mRouter = TouchLightEventHandlerRouter.forSingle(mHostView,
                    mViewEffect.getTouchLightDelegate().getTouchLightEventHandler(), mHostView);
        }
    }

    /**
     * Handle configuration change (night-mode switch).
     */
    public void onConfigurationChanged(Configuration newConfig) {
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The environment is pushed only when the night bits actually change. HDR and scene keep
        // the values from the constructor config.
        if (mCurrentUiMode != newUiMode) {
            mCurrentUiMode = newUiMode;
            boolean isDarkMode = mCurrentUiMode == Configuration.UI_MODE_NIGHT_YES;
            if (mViewEffect != null) {
                mViewEffect.setEffectEnv(isDarkMode, mEnableHdr, mScene);
            }
        }
    }

    public void release() {
        // The router is released before the effect is removed. After this, every setter and
        // dispatchTouchEvent is a no-op.
        if (mRouter != null) {
            mRouter.release();
            mRouter = null;
        }
        if (mViewEffect != null) {
            mViewEffect.removeEffects();
            mViewEffect = null;
        }
    }
}
