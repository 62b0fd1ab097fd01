/*
 * A singleton that tracks the decor views of activities, dialogs and windows and re-applies
 * resource configuration through their view trees when the device configuration changes. The first
 * tracked context lazily creates one WeakComponentCallbacks registered on the application context.
 * That object keeps views in a weak set, so tracking does not hold them in memory. A system change
 * or refreshConfig schedules a 100 ms debounced main-thread run, which refreshes DeviceResMap once
 * and then passes every view in each tracked tree to ConfigAttrParser with the two adapter flags.
 * Until some view has been tracked, both refresh methods do nothing because the callbacks object
 * does not exist yet.
 */
package com.torviria.resmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.map.DeviceResMap;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ConfigMonitor {
    private static volatile ConfigMonitor sInstance;
    /**
     * This flag and the next are read on every apply; changing them affects only later refreshes.
     */
    private boolean mAdapterScreenInfo = true;
    private boolean mAdapterNightMode = true;
    private WeakComponentCallbacks componentCallbacks = null;

    public static ConfigMonitor get() {
        if (sInstance == null) {
            synchronized (ConfigMonitor.class) {
                if (sInstance == null) {
                    sInstance = new ConfigMonitor();
                }
            }
        }
        return sInstance;
    }

    private WeakComponentCallbacks getComponentCallback(Context context) {
        initConfigChange(context);
        return componentCallbacks;
    }

    private synchronized void initConfigChange(Context context) {
        // Once created, the callbacks object is reused for every later context; a null context
        // leaves it uncreated.
        if (componentCallbacks != null || context == null) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        componentCallbacks = new WeakComponentCallbacks();
        if (applicationContext != null) {
            try {
                applicationContext.registerComponentCallbacks(componentCallbacks);
            } catch (Exception vException) {
                VLogUtils.e("ConfigMonitor", "registerComponentCallbacks error=", vException);
            }
        }
    }

    public void refreshConfig() {
        if (componentCallbacks != null) {
            // The argument is ignored by the handler, so null just triggers the same debounced run
            // as a real change.
            componentCallbacks.onConfigurationChanged(null);
        }
    }

    public void refreshConfigImmediately() {
        if (componentCallbacks != null) {
            componentCallbacks.refreshImmediately();
        }
    }

    public void setAdapterScreenInfo(boolean adapter) {
        mAdapterScreenInfo = adapter;
    }

    public void setAdapterNightMode(boolean adapter) {
        mAdapterNightMode = adapter;
    }

    public void registerConfigChange(Context context) {
        Activity activity = ParserUtil.getActivity(context);
        // Finishing or destroyed activities are not tracked; unregisterConfigChange has no such
        // check, so their decor views can still be removed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = activity.getWindow().getDecorView();
                getComponentCallback(context).addView(decorView);
            }
        }
    }

    public void unregisterConfigChange(Context context) {
        Activity activity = ParserUtil.getActivity(context);
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = activity.getWindow().getDecorView();
                getComponentCallback(context).removeView(decorView);
            }
        }
    }

    public void applyConfig(View view) {
        if (view instanceof ViewGroup) {
            applyViewGroup((ViewGroup) view);
        } else {
            applySubView(view);
        }
    }

    public void onDialogCreate(Dialog dialog) {
        Window window = dialog != null ? dialog.getWindow() : null;
        View decorView = window != null ? window.getDecorView() : null;
        if (decorView != null) {
            getComponentCallback(decorView.getContext()).addView(decorView);
        }
    }

    public void onWindowCreate(Window window) {
        View decorView = window != null ? window.getDecorView() : null;
        if (decorView != null) {
            getComponentCallback(decorView.getContext()).addView(decorView);
        }
    }

    /**
     * Depth-first and parent before children: the group itself is configured, then each child
     * subtree in index order.
     */
    private void applyViewGroup(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        applySubView(viewGroup);
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                applyViewGroup((ViewGroup) childAt);
            } else {
                applySubView(childAt);
            }
        }
    }

    private void applySubView(View view) {
        ConfigAttrParser.onConfigurationChanged(view, mAdapterNightMode, mAdapterScreenInfo);
    }

    private static class WeakComponentCallbacks implements ComponentCallbacks {
        /**
         * Backed by a WeakHashMap, so a decor view leaves the set once it is garbage collected,
         * even without removeView.
         */
        final Set<View> viewCollections = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Deferred refresh: device config is refreshed once, then every tracked view re-applies it
        private final Runnable configRun = new Runnable() {
            @Override
            public void run() {
                // Device config is refreshed once per run, using the first non-null view's
                // context; with three tracked decor views this gives one refresh and three tree
                // passes.
                boolean deviceRefreshed = false;
                for (View view : viewCollections) {
                    if (view != null) {
                        if (!deviceRefreshed) {
                            DeviceResMap.get(view.getContext()).refreshDeviceConfig(view.getContext());
                            deviceRefreshed = true;
                        }

                        get().applyConfig(view);
                    }
                }
            }
        };

        void addView(View view) {
            viewCollections.add(view);
        }

        void removeView(View view) {
            viewCollections.remove(view);
        }

        /**
         * Unlike the deferred run, this refreshes device config for every tracked view and runs at
         * once on the caller's thread.
         */
        void refreshImmediately() {
            for (View view : viewCollections) {
                if (view != null) {
                    DeviceResMap.get(view.getContext()).refreshDeviceConfig(view.getContext());
                    get().applyConfig(view);
                }
            }
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // Removing before posting debounces bursts: changes at 0, 40 and 80 ms produce a
            // single run at 180 ms.
            mainHandler.removeCallbacks(this.configRun);
            mainHandler.postDelayed(this.configRun, 100L);
        }

        @Override
        public void onLowMemory() {
        }
    }
}
