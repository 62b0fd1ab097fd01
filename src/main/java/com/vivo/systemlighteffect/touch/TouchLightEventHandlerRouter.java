/*
 * Routes one stream of touch events to several registered container views, each paired with a
 * TouchLightEventHandler. onTouchEvent first checks a static switch and the cached flags in
 * TouchLightGlobalConfig. On DOWN or POINTER_DOWN it hit-tests every live, visible, enabled
 * binding against its source views and records in trackedPointers which bindings took that
 * pointer. Later events for that pointer go only to those bindings, and UP, POINTER_UP or CANCEL
 * end the tracking. Every delivery goes through dispatchToCore, which shifts a copy of the event
 * into the container's local coordinates.
 */
package com.vivo.systemlighteffect.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vivo.fastrenderengine.touchlight.TouchLightLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 触摸事件多容器路由。
 * DOWN/POINTER_DOWN 做 hitTest，后续事件按 pointerId 分发给已跟踪的容器，UP/POINTER_UP/CANCEL 时结束跟踪。
 * 通过 register(View, TouchLightEventHandler, View, int, View...) 注册容器（WeakReference 持有）。
 */
public class TouchLightEventHandlerRouter {

    public enum DispatchMode {
        EXCLUSIVE,   // 独占：只分发给首个命中的容器（默认）
        BROADCAST    // 广播：分发给所有命中容器
    }

    /**
     * Kept in ascending priority order by sortBindings after each register; equal priorities keep
     * registration order because List.sort is stable. Bindings whose container was collected are
     * pruned only at the start of each down.
     */
    public final ArrayList<TouchLightEventHandlerBinding> bindings = new ArrayList<>();
    /**
     * Maps a pointer id to the bindings that received its down. An entry exists only when at least
     * one binding was dispatched to, and it is replaced if the same id goes down again before its
     * tracking ends.
     */
    public final HashMap<Integer, List<TouchLightEventHandlerBinding>> trackedPointers = new HashMap<>();

    /**
     * Static, so this one switch gates every router instance at once; it is checked before any
     * cached setting.
     */
    public static volatile boolean globalEnabled = true;

    /**
     * Read only in handleDown; any mode other than EXCLUSIVE dispatches to all hit candidates.
     */
    public DispatchMode dispatchMode = DispatchMode.EXCLUSIVE;

    /**
     * When on, a view counts as invisible if it or any ancestor has alpha at or below
     * alphaThreshold; with 0.01, an alpha of exactly 0.01 already hides it.
     */
    public boolean alphaCheckEnabled = false;
    public float alphaThreshold = 0.01f;

    /**
     * When off, the EXCLUSIVE winner is the first candidate in bindings order, which is the lowest
     * priority value; when on, candidates are re-sorted with compareBindings first.
     */
    public boolean sortHitCandidates = false;

    /**
     * Scratch buffers shared by isTouchInView and dispatchToCore, so calls into the router must
     * not overlap across threads; in the window-coordinate hit test containerLocation holds the
     * source view's position, not the container's.
     */
    public final int[] containerLocation = new int[2];
    public final int[] sourceLocation    = new int[2];

    public static final Comparator<TouchLightEventHandlerBinding> bindingComparator = TouchLightEventHandlerRouter::compareBindings;

    /**
     * Builds a router with one binding at priority 0 whose only hit-test area is the container
     * itself, since no source views are passed.
     */
    public static TouchLightEventHandlerRouter forSingle(View container, TouchLightEventHandler handler, View eventSource) {
        TouchLightEventHandlerRouter router = new TouchLightEventHandlerRouter();
        router.register(container, handler, eventSource, 0);
        return router;
    }

    public static boolean isGlobalEnabled() {
        return globalEnabled;
    }

    /**
     * Returns without dispatching on a null event or when any gate is closed; the render,
     * desk-mode and power-save gates read cached values that only change when
     * TouchLightGlobalConfig refreshes them.
     */
    public void onTouchEvent(MotionEvent event) {
        if (event == null) {
            TouchLightLog.debug("[TL-Dispatch] Router.onTouchEvent: event=null, return");
            return;
        }
        if (!globalEnabled) {
            TouchLightLog.debug("[TL-Dispatch] Router.onTouchEvent: globalDisabled, return");
            return;
        }
        if (!TouchLightGlobalConfig.isRenderEnabled()) {
            TouchLightLog.debug("[TL-Dispatch] Router.onTouchEvent: configRenderDisabled, return");
            return;
        }

        if (TouchLightGlobalConfig.isDeskMode()) {
            TouchLightLog.debug("[TL-Dispatch] Router.onTouchEvent: deskMode, return");
            return;
        }
        if (TouchLightGlobalConfig.isPowerSaveMode()) {
            TouchLightLog.debug("[TL-Dispatch] Router.onTouchEvent: powerSaveMode, return");
            return;
        }

        int action = event.getActionMasked();
        // MOVE and CANCEL are delivered once to every container tracked by any pointer in the
        // event. CANCEL removes the tracking of all those pointers.
        int pointerIndex = event.getActionIndex();
        // For MOVE the action index is 0, so this id matters only for the down and up style
        // actions that name a specific pointer.
        int pointerId = event.getPointerId(pointerIndex);
        TouchLightLog.debug("[TL-Dispatch] Router.onTouchEvent: action=" + actionToString(action) + ", pointerId=" + pointerId + ", bindings=" + bindings.size());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handleDown(event, pointerIndex, pointerId);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                handleAllPointers(event, action);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // Any other masked action falls through here with the action pointer's id; it reaches
            // that pointer's tracked bindings but does not end the tracking.
            default:
                handleContinuation(event, action, pointerId);
                break;
        }
    }

    /** 注册容器，WeakReference 持有，容器被上层引用时生效 */
    public void register(View container, TouchLightEventHandler handler, View eventSource, int priority, View... sources) {
        // A null container, handler or event source drops the registration silently. Registering
        // the same container again adds a separate binding that is hit-tested on its own.
        if (container == null || handler == null || eventSource == null) {
            return;
        }
        ArrayList<View> sourceList = new ArrayList<>();
        if (sources != null && sources.length > 0) {
            for (View view : sources) {
                if (view != null) {
                    sourceList.add(view);
                }
            }
            // If every passed source is null, the container becomes the only hit-test area, the
            // same as passing none.
            if (sourceList.isEmpty()) {
                sourceList.add(container);
            }
        } else {
            sourceList.add(container);
        }
        TouchLightEventHandlerBinding binding = new TouchLightEventHandlerBinding(container, handler, sourceList, priority, eventSource);
        bindings.add(binding);
        // Re-sorting on each add keeps the lowest priority value first, so no sorting is needed
        // while events arrive.
        sortBindings();
        TouchLightLog.debug("[CoreRouter] register container=" + container.getClass().getSimpleName() + " eventSource=" + eventSource.getClass().getSimpleName() + " priority=" + priority + " sources=" + sourceList.size());
    }

    /**
     * Drops all bindings and all pointer tracking; later events of pointers that were already down
     * find no target and are not delivered.
     */
    public void release() {
        bindings.clear();
        trackedPointers.clear();
        TouchLightLog.debug("[CoreRouter] released");
    }

    /**
     * Orders by ascending priority; on a tie, higher getZ() sorts first, then a higher child index
     * in the view's own parent, so a later-drawn sibling wins. Example: equal priority with Z 0
     * and Z 4 puts the Z 4 binding first. If either container was collected the pair compares
     * equal, and a view whose parent is not a ViewGroup gets index -1, placing it after any view
     * found in its parent.
     */
    public static int compareBindings(TouchLightEventHandlerBinding left, TouchLightEventHandlerBinding right) {
        int priorityCompare = Integer.compare(left.priority, right.priority);
        if (priorityCompare != 0) {
            return priorityCompare;
        }
        View leftContainer = left.container.get();
        View rightContainer = right.container.get();
        if (leftContainer == null || rightContainer == null) {
            return 0;
        }
        float leftZ = leftContainer.getZ();
        float rightZ = rightContainer.getZ();
        int zCompare = Float.compare(leftZ, rightZ);
        if (zCompare != 0) {
            return Float.compare(rightZ, leftZ);
        }
        int leftIndex = -1;
        ViewParent leftParent = leftContainer.getParent();
        if (leftParent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) leftParent;
            for (int i = 0, size = group.getChildCount(); i < size; i++) {
                if (group.getChildAt(i) == leftContainer) {
                    leftIndex = i;
                    break;
                }
            }
        }
        int rightIndex = -1;
        ViewParent rightParent = rightContainer.getParent();
        if (rightParent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rightParent;
            for (int i = 0, size = group.getChildCount(); i < size; i++) {
                if (group.getChildAt(i) == rightContainer) {
                    rightIndex = i;
                    break;
                }
            }
        }
        return Integer.compare(rightIndex, leftIndex);
    }

    /**
     * Prunes collected bindings, gathers every live binding that is attached, visible, enabled and
     * hit by the down pointer, then delivers to one or all of them by dispatchMode. Example:
     * bindings at priorities 0 and 5 both hit in EXCLUSIVE mode with sorting off; only the
     * priority 0 binding receives this down and the later events of this pointer.
     */
    private void handleDown(MotionEvent event, int pointerIndex, int pointerId) {
        removeCollectedBindings();

        List<TouchLightEventHandlerBinding> dispatched = new ArrayList<>();
        List<TouchLightEventHandlerBinding> candidates = new ArrayList<>();
        for (TouchLightEventHandlerBinding binding : bindings) {
            View container = binding.container.get();
            if (container == null) {
                TouchLightLog.debug("[TL-Dispatch] handleDown: container GC'd, skip binding");
                continue;
            }
            if (!isViewEffectivelyVisible(container)) {
                TouchLightLog.debug("[TL-Dispatch] handleDown: container not visible, skip " + container.getClass().getSimpleName());
                continue;
            }
            if (!binding.handler.isEnabled()) {
                TouchLightLog.debug("[TL-Dispatch] handleDown: handler disabled, skip " + container.getClass().getSimpleName());
                continue;
            }
            // Uses the pointer's own index, so a POINTER_DOWN is tested at the new finger's
            // position rather than the first finger's.
            if (!isTouchInAnySource(binding, container, event, pointerIndex)) {
                TouchLightLog.debug("[TL-Dispatch] handleDown: hitTest miss, skip " + container.getClass().getSimpleName());
                continue;
            }
            candidates.add(binding);
        }

        if (candidates.isEmpty()) {
            TouchLightLog.debug("[TL-Dispatch] handleDown: no hit candidates, return");
            return;
        }

        if (dispatchMode == DispatchMode.EXCLUSIVE) {
            if (sortHitCandidates && candidates.size() > 1) {
                candidates.sort(bindingComparator);
            }

            TouchLightEventHandlerBinding topBinding = candidates.get(0);
            View topContainer = topBinding.container.get();
            // Re-checked because the weak reference can be cleared after the hit test; if it was,
            // no other candidate is tried and the pointer stays untracked.
            if (topContainer != null) {
                dispatchToCore(topContainer, topBinding.handler, event, topBinding.eventSource != null ? topBinding.eventSource.get() : null);
                dispatched.add(topBinding);
                TouchLightLog.debug("[CoreRouter] EXCLUSIVE hit: " + topContainer.getClass().getSimpleName() + " pointerId=" + pointerId);
            } else {
                TouchLightLog.debug("[TL-Dispatch] handleDown: EXCLUSIVE winner container GC'd, skip");
            }
        } else {
            for (TouchLightEventHandlerBinding binding : candidates) {
                View container = binding.container.get();
                if (container != null) {
                    dispatchToCore(container, binding.handler, event, binding.eventSource != null ? binding.eventSource.get() : null);
                    dispatched.add(binding);
                }
            }
            TouchLightLog.debug("[CoreRouter] BROADCAST hit: " + dispatched.size() + " containers, pointerId=" + pointerId);
        }

        // A pointer that no binding received stays untracked, so its later events end in
        // handleContinuation without dispatch and add nothing in handleAllPointers.
        if (!dispatched.isEmpty()) {
            trackedPointers.put(pointerId, dispatched);
        }
    }

    /**
     * Delivers UP, POINTER_UP and any other non-down, non-move action to the bindings tracked for
     * the action pointer; an untracked pointer ends the call with no dispatch.
     */
    private void handleContinuation(MotionEvent event, int action, int pointerId) {
        List<TouchLightEventHandlerBinding> tracked = trackedPointers.get(pointerId);
        if (tracked == null) {
            TouchLightLog.debug("[TL-Dispatch] handleContinuation: no tracking for pointerId=" + pointerId + ", action=" + actionToString(action) + ", return");
            return;
        }

        TouchLightLog.debug("[TL-Dispatch] handleContinuation: pointerId=" + pointerId + ", action=" + actionToString(action) + ", trackedContainers=" + tracked.size());
        // UP and POINTER_UP reach the handlers before tracking is removed below.
        for (TouchLightEventHandlerBinding binding : tracked) {
            View container = binding.container.get();
            if (container != null) {
                dispatchToCore(container, binding.handler, event, binding.eventSource != null ? binding.eventSource.get() : null);
            } else {
                TouchLightLog.debug("[TL-Dispatch] handleContinuation: container GC'd, skip dispatch");
            }
        }

        // Only these two actions end tracking here; CANCEL ends it in handleAllPointers.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            trackedPointers.remove(pointerId);
            TouchLightLog.debug("[TL-Dispatch] handleContinuation: pointerId=" + pointerId + " tracking removed (action=" + actionToString(action) + ")");
        }
    }

    /**
     * Collects the union of tracked bindings across all pointers in the event; contains compares
     * by identity, since the binding class does not override equals. Example: pointers 0 and 1
     * tracked to binding A and pointer 2 untracked gives targets [A].
     */
    private void handleAllPointers(MotionEvent event, int action) {
        List<TouchLightEventHandlerBinding> targets = new ArrayList<>();
        for (int i = 0, count = event.getPointerCount(); i < count; i++) {
            List<TouchLightEventHandlerBinding> tracked = trackedPointers.get(event.getPointerId(i));
            if (tracked == null) {
                continue;
            }
            for (TouchLightEventHandlerBinding binding : tracked) {
                if (!targets.contains(binding)) {
                    targets.add(binding);
                }
            }
        }
        TouchLightLog.debug("[TL-Dispatch] handleAllPointers: action=" + actionToString(action) + ", trackedContainers=" + targets.size());
        for (TouchLightEventHandlerBinding binding : targets) {
            View container = binding.container.get();
            if (container != null) {
                dispatchToCore(container, binding.handler, event, binding.eventSource != null ? binding.eventSource.get() : null);
            }
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            for (int i = 0, count = event.getPointerCount(); i < count; i++) {
                trackedPointers.remove(event.getPointerId(i));
            }
        }
    }

    /**
     * Checks only the view's own attachment and visibility flag, not its ancestors' visibility;
     * the alpha walk, when enabled, climbs parents until one is not a View, such as the view root.
     */
    public final boolean isViewEffectivelyVisible(View view) {
        if (!view.isAttachedToWindow()) {
            TouchLightLog.debug("[TL-Dispatch] isViewEffectivelyVisible: not attached, return false " + view.getClass().getSimpleName());
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            TouchLightLog.debug("[TL-Dispatch] isViewEffectivelyVisible: visibility=" + view.getVisibility() + ", return false " + view.getClass().getSimpleName());
            return false;
        }
        if (alphaCheckEnabled) {
            View current = view;
            while (current != null) {
                if (current.getAlpha() <= alphaThreshold) {
                    TouchLightLog.debug("[CoreRouter] alpha invisible: " + current.getClass().getSimpleName() + " alpha=" + current.getAlpha());
                    TouchLightLog.debug("[TL-Dispatch] isViewEffectivelyVisible: alpha invisible, return false " + view.getClass().getSimpleName());
                    return false;
                }
                ViewParent parent = current.getParent();
                current = (parent instanceof View) ? (View) parent : null;
            }
        }
        return true;
    }

    /**
     * Sources whose views were collected are skipped, so a binding whose sources are all gone can
     * never be hit again.
     */
    private boolean isTouchInAnySource(TouchLightEventHandlerBinding binding, View container, MotionEvent event, int pointerIndex) {
        ArrayList<WeakReference<View>> sources = binding.sources;
        View eventSourceView = binding.eventSource != null ? binding.eventSource.get() : null;
        for (WeakReference<View> ref : sources) {
            View sourceView = ref.get();
            if (sourceView == null) {
                continue;
            }
            if (isTouchInView(container, sourceView, event, pointerIndex, eventSourceView)) {
                return true;
            }
        }
        TouchLightLog.debug("[TL-Dispatch] isTouchInAnySource: no source hit, return false");
        return false;
    }

    /**
     * Puts the pointer and the source view's bounds into one coordinate system. With an event
     * source the touch is shifted by that view's window position; without one it is shifted by
     * rawX − getX of the first pointer, giving screen coordinates. Example: event source at window
     * (0, 100), source view at (20, 300) sized 100×40, pointer at (50, 230) gives touch (50, 330),
     * inside [20, 300, 120, 340].
     */
    private boolean isTouchInView(View container, View sourceView, MotionEvent event, int pointerIndex, View eventSourceView) {
        if (!isViewEffectivelyVisible(sourceView)) {
            TouchLightLog.debug("[TL-Dispatch] isTouchInView: not visible, return false " + sourceView.getClass().getSimpleName());
            return false;
        }
        float touchWindowX, touchWindowY;
        float viewL, viewT, viewR, viewB;
        String coordSystem;
        // register always stores an event source, but its weak reference can be cleared, which
        // switches to the screen fallback.
        if (eventSourceView != null) {
            sourceView.getLocationInWindow(containerLocation);
            eventSourceView.getLocationInWindow(sourceLocation);
            touchWindowX = event.getX(pointerIndex) + sourceLocation[0];
            touchWindowY = event.getY(pointerIndex) + sourceLocation[1];
            viewL = containerLocation[0];
            viewT = containerLocation[1];
            viewR = viewL + sourceView.getWidth();
            viewB = viewT + sourceView.getHeight();
            coordSystem = "window";
        } else {
            sourceView.getLocationOnScreen(containerLocation);
            float ox = event.getRawX() - event.getX();
            float oy = event.getRawY() - event.getY();
            touchWindowX = event.getX(pointerIndex) + ox;
            touchWindowY = event.getY(pointerIndex) + oy;
            viewL = containerLocation[0];
            viewT = containerLocation[1];
            viewR = viewL + sourceView.getWidth();
            viewB = viewT + sourceView.getHeight();
            coordSystem = "screen(fallback)";
        }
        // All four edges are inclusive, so a touch at exactly x = left + width still counts as a
        // hit.
        boolean touched = touchWindowX >= viewL && touchWindowX <= viewR && touchWindowY >= viewT && touchWindowY <= viewB;
        TouchLightLog.debug("[TL-HitTest] isTouchInView[" + coordSystem + "]: " + sourceView.getClass().getSimpleName() + ", pointerIndex=" + pointerIndex + ", touch=[" + touchWindowX + "," + touchWindowY + "], viewRect=[" + viewL + "," + viewT + "," + viewR + "," + viewB + "], size=" + sourceView.getWidth() + "x" + sourceView.getHeight() + ", hit=" + touched);
        return touched;
    }

    /**
     * Sorts by priority alone; Z order and child index apply only when candidates are sorted with
     * compareBindings at down time.
     */
    public final void sortBindings() {
        bindings.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    /**
     * Gives the handler a copy of the event shifted by the offset from the event's coordinate
     * space to the container's top-left. Example in window mode: event source at (0, 100),
     * container at (20, 300), event at (50, 250) gives offset (−20, −200) and local position (30,
     * 50). The handler's return value is ignored.
     */
    public final void dispatchToCore(View container, TouchLightEventHandler handler, MotionEvent event, View eventSourceView) {
        // 计算事件坐标到容器本地坐标的偏移
        float offsetX, offsetY;
        String coordSystem;
        if (eventSourceView != null) {
            container.getLocationInWindow(containerLocation);
            eventSourceView.getLocationInWindow(sourceLocation);
            offsetX = sourceLocation[0] - containerLocation[0];
            offsetY = sourceLocation[1] - containerLocation[1];
            coordSystem = "window";
        } else {
            container.getLocationOnScreen(containerLocation);
            // rawX − getX is the offset of the event's space from the screen, so subtracting the
            // container's screen position shifts straight to container-local coordinates.
            offsetX = event.getRawX() - event.getX() - containerLocation[0];
            offsetY = event.getRawY() - event.getY() - containerLocation[1];
            coordSystem = "screen(fallback)";
        }
        TouchLightLog.debug("[TL-Coord] dispatchToCore[" + coordSystem + "]: container=" + container.getClass().getSimpleName()
            + ", eventSource=" + (eventSourceView != null ? eventSourceView.getClass().getSimpleName() : "null")
            + ", containerLoc=[" + containerLocation[0] + "," + containerLocation[1] + "]"
            + (eventSourceView != null ? ", evSrcLoc=[" + sourceLocation[0] + "," + sourceLocation[1] + "]" : "")
            + ", rawPos=[" + event.getRawX() + "," + event.getRawY() + "]"
            + ", eventPos=[" + event.getX() + "," + event.getY() + "]"
            + " -> localPos=[" + (event.getX() + offsetX) + "," + (event.getY() + offsetY) + "]");
        // The copy leaves the incoming event untouched for the next binding; it is recycled right
        // after the call, so a handler must not keep the event it receives.
        MotionEvent localEvent = MotionEvent.obtain(event);
        localEvent.offsetLocation(offsetX, offsetY);
        handler.onTouchEvent(localEvent);
        localEvent.recycle();
    }

    /**
     * Called only at the start of handleDown; lists already in trackedPointers may still hold
     * collected bindings, which the dispatch loops skip by checking get() for null.
     */
    public final void removeCollectedBindings() {
        bindings.removeIf(binding -> binding.container.get() == null);
    }

    /**
     * The views are held weakly but the handler strongly, so the handler stays reachable as long
     * as its binding does.
     */
    static class TouchLightEventHandlerBinding {
        public final WeakReference<View> container;
        public final TouchLightEventHandler handler;
        public final ArrayList<WeakReference<View>> sources;
        public final int priority;
        public WeakReference<View> eventSource;

        public TouchLightEventHandlerBinding(View container, TouchLightEventHandler handler, ArrayList<View> sources, int priority, View eventSource) {
            this.container = new WeakReference<>(container);
            this.handler = handler;
            this.sources = new ArrayList<>();
            for (View source : sources) {
                if (source != null) {
                    this.sources.add(new WeakReference<>(source));
                }
            }
            this.priority = priority;
            this.eventSource = new WeakReference<>(eventSource);
        }
    }

    /**
     * Used for logging; unlisted actions print as hex, for example ACTION_HOVER_MOVE (7) prints
     * 0x7.
     */
    public static String actionToString(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: return "DOWN";
            case MotionEvent.ACTION_UP: return "UP";
            case MotionEvent.ACTION_MOVE: return "MOVE";
            case MotionEvent.ACTION_CANCEL: return "CANCEL";
            case MotionEvent.ACTION_POINTER_DOWN: return "POINTER_DOWN";
            case MotionEvent.ACTION_POINTER_UP: return "POINTER_UP";
            default: return "0x" + Integer.toHexString(action);
        }
    }
}
