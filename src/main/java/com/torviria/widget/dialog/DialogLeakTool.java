package com.torviria.widget.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * Watches the Activity a dialog was shown in: if the Activity is destroyed while the dialog is
 * still showing, the window is leaked, which is logged once and the watch removed.
 */
final class DialogLeakTool {
    private final VDialog mDialog;
    private Application.ActivityLifecycleCallbacks mCallbacks;

    DialogLeakTool(VDialog dialog) {
        mDialog = dialog;
    }

    /**
     * The listeners the dialog stores are taken as they are.
     */
    static <T> T doHook(T listener) {
        return listener;
    }

    void checkLifecycle() {
        final Activity activity = VViewUtils.getActivityFromContext(mDialog.getContext());
        if (activity == null || mCallbacks != null) {
            return;
        }
        mCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                if (mDialog.isShowing()) {
                    VLogUtils.e("VDialog", "dialog " + mDialog.hashCode() + " still showing after " + a + " was destroyed");
                }
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                mCallbacks = null;
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(mCallbacks);
    }
}
