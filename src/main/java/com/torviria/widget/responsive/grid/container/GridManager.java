/*
 * GridManager is a process-wide singleton that binds grid rules to views, either from a GridRule
 * passed in or from one built out of a view's GridLayout XML attributes, and keeps a VGridDelegate
 * per bound view in maps keyed by the view. For each bound view it finds the hosting Activity by
 * walking the ContextWrapper base chain. It registers one lifecycle callback per activity, keyed
 * by identity hash, and adds the view to that callback's weak view set. On a configuration change
 * the callback waits 100 ms and then reapplies the configuration to each tracked view through
 * applyConfig. On destroy it unbinds that activity's views, drops the callback and resets the
 * whole manager once no view remains bound anywhere.
 */
package com.torviria.widget.responsive.grid.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.responsive.IGridContainer;
import com.torviria.widget.responsive.IGridContainerImpl;
import com.torviria.widget.responsive.R;
import com.torviria.widget.responsive.VGridDelegate;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.ViewBreakPointChangeListener;

import java.util.ArrayList;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state lives on the single instance, so every view in the process shares these maps and the
 * per-activity callbacks.
 */
public final class GridManager implements IGridContainerImpl {
    /**
     * The delegate from the latest bindGridRule call, whatever the view; getGridContainer returns
     * it, each bind replaces it, and only unbindAll sets it to null.
     */
    private VGridDelegate mVGridDelegate;
    /**
     * Every delegate created, in bind order; binding the same view twice leaves both entries here
     * while the view map keeps only the newer one.
     */
    private final ArrayList<VGridDelegate> mVGridDelegates = new ArrayList<>();
    /**
     * Keyed by System.identityHashCode of the activity, so each activity gets at most one
     * registered callback, shared by all its views.
     */
    private final Map<Integer, WeakActivityLifecycleCallbacks> mActivityLifecycleCallbacks = new ConcurrentHashMap<>();
    private final Map<View, GridRule> mRuleMap = new ConcurrentHashMap<>();
    /**
     * Package-private so the nested callback class can test isEmpty after an activity is
     * destroyed.
     */
    final Map<View, VGridDelegate> mViewDelegateMap = new ConcurrentHashMap<>();
    /**
     * Volatile for the double-checked lock below; unbindAll sets it to null so the next
     * getInstance builds a fresh manager with empty maps.
     */
    private static volatile GridManager sInstance;

    private GridManager() {
    }

    /**
     * The outer check skips the lock once created; the inner check stops two threads that both saw
     * null from creating two managers.
     */
    public static GridManager getInstance() {
        if (sInstance == null) {
            synchronized (GridManager.class) {
                if (sInstance == null) {
                    sInstance = new GridManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public IGridContainer getGridContainer() {
        // Returns null before any bind or after unbindAll, and otherwise the delegate of the most
        // recent bind.
        return mVGridDelegate;
    }


    /**
     * The view must be non-null, since its context is read below without a check. Each call makes
     * a new delegate, records it in the list and both maps, then adds the view to its activity's
     * lifecycle callback.
     */
    public void bindGridRule(View view, GridRule gridRule, boolean autoBreakPointChangeEnable) {
        mVGridDelegate = new VGridDelegate(view);
        // The breakpoint listener is attached to the rule before the delegate binds the rule.
        if (autoBreakPointChangeEnable) {
            gridRule.addBreakPointChangeListener(new ViewBreakPointChangeListener(view));
        }
        mVGridDelegate.bindGridRule(gridRule);
        mVGridDelegates.add(mVGridDelegate);
        if (view != null) {
            mViewDelegateMap.put(view, mVGridDelegate);
        }
        if (view != null && gridRule != null) {
            mRuleMap.put(view, gridRule);
        }
        // Besides looking up the callback, this registers one for the activity on first use; it
        // gives null when the context resolves to no Activity, and then the view gets no config or
        // destroy handling.
        WeakActivityLifecycleCallbacks weakActivityLifecycleCallbacks = getActivityCallback(view.getContext());
        if (weakActivityLifecycleCallbacks != null) {
            weakActivityLifecycleCallbacks.addView(view);
        }
        TorviRiaDebugUtils.setTorviRiaDebugUtils(view, false, "GridView");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(view, true, "GridView");
    }

    /**
     * Builds a GridRule only from the GridLayout attributes actually present; the builder is
     * created lazily, so a view with none of them is left unbound. Each attribute is read on its
     * own, and an unrecognised array length skips that setting but still binds.
     */
    public void gridAttrParse(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        GridRule.Builder builder = null;
        // Maps the enum value to an adapter name: 1 gives "permut", 2 gives "indent", and anything
        // else, including 0, gives "spring".
        if (typedArray.hasValue(R.styleable.GridLayout_vGridAdapter)) {
            builder = new GridRule.Builder();
            int adapter = typedArray.getInt(R.styleable.GridLayout_vGridAdapter, 0);
            switch (adapter) {
                case 1: {
                    builder.adapter("permut");
                    break;
                }
                case 2: {
                    builder.adapter("indent");
                    break;
                }
                default: {
                    builder.adapter("spring");
                    break;
                }
            }
        }
        // Value 1 selects "component"; every other value selects "window".
        if (typedArray.hasValue(R.styleable.GridLayout_vGridReference)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int reference = typedArray.getInt(R.styleable.GridLayout_vGridReference, 0);
            switch (reference) {
                case 1: {
                    builder.reference("component");
                    break;
                }
                default: {
                    builder.reference("window");
                    break;
                }
            }
        }
        // The attribute points to an integer array of one to three entries; other lengths are
        // ignored. With two or three entries, a non-zero pixel offset from getOffsetParse replaces
        // the second entry, e.g. {4, 16} with no dimension item calls minOp(4, 16), but a
        // dimension item worth 24px makes it minOp(4, 24).
        if (typedArray.hasValue(R.styleable.GridLayout_vMinOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int minAttrsId = typedArray.getResourceId(R.styleable.GridLayout_vMinOp, 0);
            if (minAttrsId != 0) {
                int offset = getOffsetParse(context, minAttrsId);
                int[] param = context.getResources().getIntArray(minAttrsId);
                switch (param.length) {
                    case 1: {
                        builder.minOp(param[0]);
                        break;
                    }
                    case 2: {
                        builder.minOp(param[0], offset != 0 ? offset : param[1]);
                        break;
                    }
                    case 3: {
                        builder.minOp(param[0], offset != 0 ? offset : param[1], param[2]);
                        break;
                    }
                }
            }
        }
        // Same one-to-three entry scheme and offset override as the min option, applied to
        // smallOp.
        if (typedArray.hasValue(R.styleable.GridLayout_vSmallOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int smallAttrsId = typedArray.getResourceId(R.styleable.GridLayout_vSmallOp, 0);
            if (smallAttrsId != 0) {
                int offset = getOffsetParse(context, smallAttrsId);
                int[] param = context.getResources().getIntArray(smallAttrsId);
                switch (param.length) {
                    case 1: {
                        builder.smallOp(param[0]);
                        break;
                    }
                    case 2: {
                        builder.smallOp(param[0], offset != 0 ? offset : param[1]);
                        break;
                    }
                    case 3: {
                        builder.smallOp(param[0], offset != 0 ? offset : param[1], param[2]);
                        break;
                    }
                }
            }
        }
        // Same scheme again, applied to mediumOp.
        if (typedArray.hasValue(R.styleable.GridLayout_vMediumOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int mediumAttrsId = typedArray.getResourceId(R.styleable.GridLayout_vMediumOp, 0);
            if (mediumAttrsId != 0) {
                int offset = getOffsetParse(context, mediumAttrsId);
                int[] param = context.getResources().getIntArray(mediumAttrsId);
                switch (param.length) {
                    case 1: {
                        builder.mediumOp(param[0]);
                        break;
                    }
                    case 2: {
                        builder.mediumOp(param[0], offset != 0 ? offset : param[1]);
                        break;
                    }
                    case 3: {
                        builder.mediumOp(param[0], offset != 0 ? offset : param[1], param[2]);
                        break;
                    }
                }
            }
        }
        // Same scheme again, applied to largeOp.
        if (typedArray.hasValue(R.styleable.GridLayout_vLargeOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int largeAttrsId = typedArray.getResourceId(R.styleable.GridLayout_vLargeOp, 0);
            if (largeAttrsId != 0) {
                int offset = getOffsetParse(context, largeAttrsId);
                int[] param = context.getResources().getIntArray(largeAttrsId);
                switch (param.length) {
                    case 1: {
                        builder.largeOp(param[0]);
                        break;
                    }
                    case 2: {
                        builder.largeOp(param[0], offset != 0 ? offset : param[1]);
                        break;
                    }
                    case 3: {
                        builder.largeOp(param[0], offset != 0 ? offset : param[1], param[2]);
                        break;
                    }
                }
            }
        }
        // Same scheme again, applied to maxOp.
        if (typedArray.hasValue(R.styleable.GridLayout_vMaxOp)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int maxAttrsId = typedArray.getResourceId(R.styleable.GridLayout_vMaxOp, 0);
            if (maxAttrsId != 0) {
                int offset = getOffsetParse(context, maxAttrsId);
                int[] param = context.getResources().getIntArray(maxAttrsId);
                switch (param.length) {
                    case 1: {
                        builder.maxOp(param[0]);
                        break;
                    }
                    case 2: {
                        builder.maxOp(param[0], offset != 0 ? offset : param[1]);
                        break;
                    }
                    case 3: {
                        builder.maxOp(param[0], offset != 0 ? offset : param[1], param[2]);
                        break;
                    }
                }
            }
        }
        // Column arrays must hold exactly three or five entries; any other length is skipped, and
        // no dimension offset is read here.
        if (typedArray.hasValue(R.styleable.GridLayout_vGridColumn)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int columnAttrsId = typedArray.getResourceId(R.styleable.GridLayout_vGridColumn, 0);
            if (columnAttrsId != 0) {
                int[] param = context.getResources().getIntArray(columnAttrsId);
                switch (param.length) {
                    case 3: {
                        builder.column(param[0], param[1], param[2]);
                        break;
                    }
                    case 5: {
                        builder.column(param[0], param[1], param[2], param[3], param[4]);
                        break;
                    }
                }
            }
        }
        // Gutter follows the same three-or-five entry rule as column.
        if (typedArray.hasValue(R.styleable.GridLayout_vGridGutter)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int gutterAttrsId = typedArray.getResourceId(R.styleable.GridLayout_vGridGutter, 0);
            if (gutterAttrsId != 0) {
                int[] param = context.getResources().getIntArray(gutterAttrsId);
                switch (param.length) {
                    case 3: {
                        builder.gutter(param[0], param[1], param[2]);
                        break;
                    }
                    case 5: {
                        builder.gutter(param[0], param[1], param[2], param[3], param[4]);
                        break;
                    }
                }
            }
        }

        // Margin follows the same three-or-five entry rule as column and gutter.
        if (typedArray.hasValue(R.styleable.GridLayout_vGridMargin)) {
            if (builder == null) {
                builder = new GridRule.Builder();
            }
            int marginAttrsId = typedArray.getResourceId(R.styleable.GridLayout_vGridMargin, 0);
            if (marginAttrsId != 0) {
                int[] param = context.getResources().getIntArray(marginAttrsId);
                switch (param.length) {
                    case 3: {
                        builder.margin(param[0], param[1], param[2]);
                        break;
                    }
                    case 5: {
                        builder.margin(param[0], param[1], param[2], param[3], param[4]);
                        break;
                    }
                }
            }
        }
        // Recycled once all attributes are read; the typed array must not be touched after this.
        typedArray.recycle();
        // XML-configured views always get the automatic breakpoint listener, because true is
        // passed.
        if (builder != null) {
            GridRule gridRule = builder.build();
            bindGridRule(view, gridRule, true);
        }
    }

    /**
     * Scans the array resource item by item; each dimension item overwrites the result, so the
     * last one wins, converted to whole pixels by getDimensionPixelOffset. Returns 0 when there is
     * none. Callers treat 0 as no offset, so a dimension of 0px falls back to the integer entry.
     */
    private int getOffsetParse(Context context, int resId) {
        int offset = 0;
        if (resId != 0) {
            TypedArray typedArray = context.getResources().obtainTypedArray(resId);
            for (int i = 0; i < typedArray.length(); i++) {
                int type = typedArray.getType(i);
                switch (type) {
                    case TypedValue.TYPE_DIMENSION:
                        offset = typedArray.getDimensionPixelOffset(i, 0);
                        break;
                }
            }
            typedArray.recycle();
        }
        return offset;
    }


    /**
     * Undoes bindGridRule for one view: its rule, its delegate in the list and map, and its place
     * in the activity's view set. mVGridDelegate is left as it is.
     */
    public void unbind(View view) {
        if (view != null) {
            mRuleMap.remove(view);
            // The delegate must be read from the map before the next line removes the map entry,
            // or the list removal would get null.
            mVGridDelegates.remove(mViewDelegateMap.get(view));
            mViewDelegateMap.remove(view);
            // This lookup goes through initActivityListener, so it registers a callback for the
            // activity again if none is currently stored.
            WeakActivityLifecycleCallbacks weakActivityLifecycleCallbacks = getActivityCallback(view.getContext());
            if (weakActivityLifecycleCallbacks != null) {
                weakActivityLifecycleCallbacks.removeView(view);
            }
        }
    }

    /**
     * Clears every collection, unregisters every activity callback, and finally drops the
     * singleton, so later getInstance calls see a fresh manager.
     */
    public void unbindAll() {
        synchronized (mRuleMap) {
            mRuleMap.clear();
        }
        synchronized (mViewDelegateMap) {
            mViewDelegateMap.clear();
        }
        synchronized (mVGridDelegates) {
            mVGridDelegates.clear();
        }
        cleanupAllCallbacks();
        mVGridDelegate = null;
        sInstance = null;
    }

    /**
     * 统一清理所有机制中的回调
     */
    public void cleanupAllCallbacks() {
        // Iterates a snapshot copy, so removing entries from the live map inside the loop does not
        // affect the walk.
        Iterator<Map.Entry<Integer, WeakActivityLifecycleCallbacks>> iterator =
                new ConcurrentHashMap<>(mActivityLifecycleCallbacks).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, WeakActivityLifecycleCallbacks> entry = iterator.next();
            int activityId = entry.getKey();
            WeakActivityLifecycleCallbacks callbacks = entry.getValue();

            if (callbacks != null) {
                // The weak view set is emptied even when the activity has already been collected.
                callbacks.clearView();
                // The activity is only weakly held; if it is gone, unregistering is skipped and
                // only the map entry is removed.
                Activity activity = callbacks.activityRef != null ? callbacks.activityRef.get() : null;
                if (activity != null) {
                    activity.unregisterActivityLifecycleCallbacks(callbacks);
                }
            }
            mActivityLifecycleCallbacks.remove(activityId);
        }
        // Also removes any entries added to the live map after the snapshot was taken.
        mActivityLifecycleCallbacks.clear();
    }

    /**
     * Uses the same identity-hash key as initActivityListener, so it finds the callback registered
     * for exactly this activity object.
     */
    public void unbindActivity(Activity activity) {
        int activityId = System.identityHashCode(activity);
        VLogUtils.d("GridManager", "unbindActivity activity=" + activity + ",activityId=" + activityId);
        WeakActivityLifecycleCallbacks callbacks = mActivityLifecycleCallbacks.get(activityId);
        if (activity != null) {
            activity.unregisterActivityLifecycleCallbacks(callbacks);
        }
        mActivityLifecycleCallbacks.remove(activityId);
    }

    /**
     * Views with no delegate are ignored; a bound view's delegate receives the view's current
     * resource configuration.
     */
    public void applyConfig(View view) {
        if (view != null) {
            VGridDelegate vGridDelegate = mViewDelegateMap.get(view);
            if (vGridDelegate != null) {
                vGridDelegate.afterConfigurationChanged(view.getContext().getResources().getConfiguration());
            }
        }
    }

    /**
     * An Activity is returned directly; a ContextWrapper is unwrapped through its base contexts
     * until an Activity appears; any other context gives null.
     */
    public static Activity getActivity(Context context) {
        return context instanceof Activity ? (Activity) context : (context instanceof ContextWrapper
                ? (Activity) getContext((ContextWrapper) context, new HashSet<>(), new Consumer() {
                    public boolean accept(Context context) {
                        return context instanceof Activity;
                    }

                    @Override
                    public boolean accept(Object o) {
                        return this.accept((Context) o);
                    }
                }) : null);
    }

    /**
     * Tests the base context first, then records this wrapper's key before recursing. The search
     * returns null when the chain ends in a context that is neither a wrapper nor an Activity, or
     * when a key repeats. For example, an Activity wrapped once in a theme wrapper is returned at
     * the first test.
     */
    private static Context getContext(ContextWrapper contextWrapper, Set set, Consumer contextConsumer) {
        Context baseContext = contextWrapper.getBaseContext();
        if (contextConsumer.accept(baseContext)) {
            return baseContext;
        } else {
            String objKey = getObjKey(contextWrapper);
            if (set.contains(objKey)) {
                return null;
            } else {
                set.add(objKey);
                return baseContext instanceof ContextWrapper ? getContext((ContextWrapper) baseContext, set, contextConsumer) : null;
            }
        }
    }

    /**
     * The key is the class name plus the hex hashCode, and it is what getContext stores to spot a
     * wrapper already visited.
     */
    private static String getObjKey(Object obj) {
        return obj != null ? obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode()) : "";
    }

    /**
     * Synchronized with initActivityListener so a registration and the lookup that follows it
     * happen together; null means no Activity or a failed registration.
     */
    private synchronized WeakActivityLifecycleCallbacks getActivityCallback(Context context) {
        if (context == null) {
            return null;
        }
        Activity activity = getActivity(context);
        if (activity == null) {
            return null;
        }
        initActivityListener(activity);
        return mActivityLifecycleCallbacks.get(System.identityHashCode(activity));
    }

    /**
     * Registers at most one callback per activity object, keyed by identity hash.
     */
    private synchronized void initActivityListener(Activity activity) {
        if (activity == null) {
            return;
        }
        int activityId = System.identityHashCode(activity);
        if (mActivityLifecycleCallbacks.containsKey(activityId)) {
            return;
        }
        final WeakActivityLifecycleCallbacks callbacks = new WeakActivityLifecycleCallbacks(this);
        // The weak reference lets cleanupAllCallbacks reach the activity to unregister without the
        // callback holding it strongly.
        callbacks.activityRef = new WeakReference<>(activity);
        try {
            activity.registerActivityLifecycleCallbacks(callbacks);
            // Stored only after registration succeeds, so a failure leaves no entry and a later
            // call tries again.
            mActivityLifecycleCallbacks.put(activityId, callbacks);
        } catch (Exception e) {
            VLogUtils.e("GridManager", "registerActivityLifecycleCallbacks error=", e);
        }
    }

    /**
     * A predicate over Object, used by getContext to decide when the unwrapping stops.
     */
    interface Consumer {
        boolean accept(Object o);
    }

    /**
     * Description： Activity生命周期 WeakReference
     */
    public static class WeakActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * The manager that created this callback; destroy handling calls this instance, while
         * configRun goes through getInstance.
         */
        final GridManager gridManager;
        /**
         * Backed by a WeakHashMap, so a collected view drops out without an unbind call.
         */
        final Set viewCollections;
        WeakReference<Activity> activityRef;
        private final Handler mainHandler;
        private final Runnable configRun;

        public WeakActivityLifecycleCallbacks(GridManager gridManager) {
            this.gridManager = gridManager;
            viewCollections = Collections.newSetFromMap(new WeakHashMap<>());
            // Bound to the main looper, so configRun always runs on the UI thread whatever thread
            // built this callback.
            mainHandler = new Handler(Looper.getMainLooper());
            configRun = new Runnable() {
                @Override
                public void run() {
                    // Goes through the current singleton, so views unbound in the meantime have no
                    // delegate and are skipped by applyConfig.
                    for (View view : (Set<View>) viewCollections) {
                        if (view != null) {
                            GridManager.getInstance().applyConfig(view);
                        }
                    }
                }
            };
        }

        void addView(View view) {
            viewCollections.add(view);
        }

        void removeView(View view) {
            viewCollections.remove(view);
        }

        void clearView() {
            viewCollections.clear();
        }


        @Override
        public void onActivityConfigurationChanged(Activity activity) {
            // Debounces: any pending run is cancelled and a new one is queued 100 ms later.
            // Changes at 0 ms and 50 ms therefore produce a single pass at 150 ms.
            mainHandler.removeCallbacks(configRun);
            mainHandler.postDelayed(configRun, 100);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            VLogUtils.d("WeakActivityLifecycleCallbacks", "onActivityCreated activity=" + activity);
        }


        @Override
        public void onActivityDestroyed(Activity activity) {
            VLogUtils.d("WeakActivityLifecycleCallbacks", "onActivityDestroyed activity=" + activity);
            // The activity's callback entry is removed after its views are unbound. Once no view
            // in any activity remains bound, the whole manager is reset.
            for (View view : new ArrayList<>((Set<View>) viewCollections)) {
                gridManager.unbind(view);
            }
            gridManager.unbindActivity(activity);
            // The map covers views in every activity, so the manager is reset only when the last
            // bound view anywhere is gone.
            if (gridManager.mViewDelegateMap.isEmpty()) {
                gridManager.unbindAll();
            }
        }

        /**
         * Only create, destroy and configuration events need grid work; the remaining callbacks
         * stay empty.
         */
        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }


    }

}
