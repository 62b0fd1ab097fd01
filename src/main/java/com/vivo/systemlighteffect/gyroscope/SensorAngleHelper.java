/*
 * Ties one View's lifecycle to callback registration with the SensorAngleManager singleton, so the
 * callback is registered only while sensing is enabled and the view is shown. enableSensor is the
 * entry point: it keeps a weak reference to the view and callback and installs an attach-state
 * listener. Once the view is attached, layout and window-visibility listeners register or
 * unregister on every change. mRegisterState makes register and unregister post work only on a
 * state change. Each post also toggles GPU-frequency suppression through
 * updateMaterialUpdateSuppressed when the suppressed-blur flag is set.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.fastrenderengine.utils.LogUtils;

import java.lang.ref.WeakReference;

public final class SensorAngleHelper {
    private static final String TAG = "SensorAngleHelper";
    /**
     * Last value passed to enableSensor; the listeners check it so that after disabling they take
     * the unregister branch.
     */
    boolean mEnableSensor = false;
    /**
     * Weak, so the helper does not keep the view alive; readers go through getRefValue and get
     * null once it is cleared.
     */
    WeakReference mViewRef;
    SensorAngleCallback mCallback;
    /**
     * Only while true does updateMaterialUpdateSuppressed post GPU-frequency changes.
     */
    private boolean mSuppressedBlurFlag = false;
    /**
     * True while the callback counts as registered. Repeated layout passes with the view shown
     * therefore post registration once. Callers set it by hand to force the next register or
     * unregister through.
     */
    boolean mRegisterState = false;
    /**
     * Set when enableSensor meets a detached view, so the attach listener finishes setup on
     * attach.
     */
    boolean mAttachRegister = false;

    /**
     * Created lazily and kept in a field so removeViewListeners can remove the same instance that
     * was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    private ViewTreeObserver.OnWindowVisibilityChangeListener
            mOnWindowVisibilityChangeListener = null;

    final Object getRefValue(WeakReference ref) {
        return null != ref ? ref.get() : null;
    }

    final boolean isViewVisible(View view) {
        return null != view && view.isShown();
    }

    /**
     * The view's context is read only when the posted task runs on the background thread.
     * Suppression is then turned on with the cache respected.
     */
    final void registerSensorAngleManager(View v, SensorAngleCallback callback) {
        if (!mRegisterState) {
            SensorAngleManager.getInstance().postBgThread(
                    () -> SensorAngleManager.getInstance().registerCallback(v.getContext(), callback));
            updateMaterialUpdateSuppressed(true, false);
        }
        mRegisterState = true;
    }

    /**
     * A null view is tolerated here and passes a null context; suppression is released with
     * ignoreCache set.
     */
    final void unregisterSensorAngleManager(View v, SensorAngleCallback callback) {
        if (mRegisterState) {
            SensorAngleManager.getInstance().postBgThread(
                    () -> SensorAngleManager.getInstance().unregisterCallback(
                            null != v ? v.getContext() : null, callback));
            updateMaterialUpdateSuppressed(false, true);
        }
        mRegisterState = false;
    }

    private void addAttachListener(View view) {
        if (null == view) {
            return;
        }

        view.addOnAttachStateChangeListener(mAttachListener);
    }

    final void removeAttachListener(View view) {
        if (null == view) {
            return;
        }

        view.removeOnAttachStateChangeListener(mAttachListener);
    }

    /**
     * Returns without change if the tree observer is no longer alive. Callers call
     * removeViewListeners first, so the listeners are never added twice.
     */
    final void addViewListeners(View view) {
        if (view == null || !view.getViewTreeObserver().isAlive()) {
            return;
        }

        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = mOnGlobalLayoutListener;
        if (onGlobalLayoutListener == null) {
            onGlobalLayoutListener = createOnGlobalLayoutListener();
            mOnGlobalLayoutListener = onGlobalLayoutListener;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        ViewTreeObserver.OnWindowVisibilityChangeListener onWindowVisibilityChangeListener =
                mOnWindowVisibilityChangeListener;
        if (onWindowVisibilityChangeListener == null) {
            onWindowVisibilityChangeListener = createOnWindowVisibilityChangeListener();
            mOnWindowVisibilityChangeListener = onWindowVisibilityChangeListener;
        }
        view.getViewTreeObserver().addOnWindowVisibilityChangeListener(
                onWindowVisibilityChangeListener);
    }

    /**
     * Clearing the fields makes the next addViewListeners create fresh listener objects.
     */
    final void removeViewListeners(View view) {
        if (view == null || !view.getViewTreeObserver().isAlive()) {
            return;
        }

        if (mOnGlobalLayoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }

        if (mOnWindowVisibilityChangeListener != null) {
            view.getViewTreeObserver().removeOnWindowVisibilityChangeListener(
                    mOnWindowVisibilityChangeListener);
            mOnWindowVisibilityChangeListener = null;
        }
    }

    private final View.OnAttachStateChangeListener mAttachListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    LogUtils.d(TAG, "onViewAttachedToWindow(): "
                            + "enableSensor=" + mEnableSensor +
                            ", attachRegister=" + mAttachRegister + ", " + v);
                    // Runs the same setup as the attached branch of enableSensor, once, for a view
                    // that was enabled while detached.
                    if (mEnableSensor && mAttachRegister) {
                        mAttachRegister = false;
                        removeViewListeners(v);
                        addViewListeners(v);
                        if (isViewVisible(v)) {
                            // Reset so the register call posts even if the flag was left true.
                            mRegisterState = false;
                            registerSensorAngleManager(v, mCallback);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mEnableSensor) {
                        LogUtils.d(TAG, "onViewDetachedFromWindow(): " +
                                "unregisterCallback, " + v);
                        unregisterSensorAngleManager(v, mCallback);
                    }
                    // Detaching drops the view and every listener, so a later re-attach does
                    // nothing until enableSensor is called again.
                    mViewRef = null;
                    removeAttachListener(v);
                    removeViewListeners(v);
                }
            };

    private ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The view may be null after the reference is cleared; isViewVisible then returns
                // false and the unregister branch runs.
                View view = (View) getRefValue(mViewRef);
                boolean isShown = isViewVisible(view);
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "OnGlobalLayoutChange: enableSensor="
                            + mEnableSensor + ", viewVisible=" + isShown + ", " + view);
                }
                if (mEnableSensor && isShown) {
                    registerSensorAngleManager(view, mCallback);
                } else {
                    unregisterSensorAngleManager(view, mCallback);
                }
            }
        };
    }

    private ViewTreeObserver.OnWindowVisibilityChangeListener createOnWindowVisibilityChangeListener() {
        return new ViewTreeObserver.OnWindowVisibilityChangeListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                View view = (View) getRefValue(mViewRef);
                // Only View.VISIBLE counts as shown, so an INVISIBLE or GONE window unregisters.
                boolean windowShown = visibility == View.VISIBLE;
                boolean viewVisible = isViewVisible(view);
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "OnWindowVisibilityChange: enableSensor=" + mEnableSensor
                            + ", windowVisible=" + windowShown + ", viewVisible=" + viewVisible + ", " + view);
                }
                if (mEnableSensor && windowShown && viewVisible) {
                    registerSensorAngleManager(view, mCallback);
                } else {
                    unregisterSensorAngleManager(view, mCallback);
                }
            }
        };
    }

    public void enableSensor(View v, SensorAngleCallback callback,
                             boolean enable, boolean suppressedBlur) {
        mEnableSensor = enable;
        // Clears GPU suppression when disabling, or when suppressed blur goes from true to false
        // (previous true, new false posts false). This must run before the flag is overwritten
        // below.
        if ((mSuppressedBlurFlag && !suppressedBlur) || !enable) {
            SensorAngleManager.getInstance().postBgThread(
                    () -> SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(v, false));
        }
        mSuppressedBlurFlag = suppressedBlur;
        if (enable) {
            // Both flags are already stored at this point, but no listener is installed.
            if (v == null || v.getContext() == null) {
                LogUtils.e(TAG, "enableSensor(): view or context is null, view=" + v);
                return;
            }
            mViewRef = new WeakReference(v);
            mCallback = callback;

            // Removing before adding keeps repeated enableSensor calls from stacking attach
            // listeners.
            removeAttachListener(v);
            addAttachListener(v);
            if (v.isAttachedToWindow()) {
                mAttachRegister = false;
                removeViewListeners(v);
                addViewListeners(v);
                if (isViewVisible(v)) {
                    mRegisterState = false;
                    registerSensorAngleManager(v, mCallback);
                }
            } else {
                // Registration is deferred until the view is attached.
                mAttachRegister = true;
            }
        } else {
            // Forces the unregister call below to run.
            mRegisterState = true;
            unregisterSensorAngleManager(v, callback);
            removeAttachListener(v);
            removeViewListeners(v);

            // Cleared only after unregistering, because updateMaterialUpdateSuppressed inside that
            // call reads mViewRef to reach the view.
            mViewRef = null;
            mCallback = null;
        }
    }

    /**
     * Does nothing when the view is gone or the suppressed-blur flag is false.
     */
    public void updateMaterialUpdateSuppressed(boolean isSuppressed, boolean ignoreCache) {
        View view = (View) getRefValue(mViewRef);
        if (null != view && mSuppressedBlurFlag) {
            SensorAngleManager.getInstance().postBgThread(
                    () -> SensorAngleManager.getInstance().setMaterialSuppressedGpuFreq(view, isSuppressed, ignoreCache));
        }
    }
}
