/*
 * Sends view-hierarchy snapshots to a debug-server client. registerDebugListener installs one
 * shared DebugStartListener with EffectUtils. broadcastAllViews posts one broadcastViewHierarchy
 * task per registered view to the main looper. broadcastViewHierarchy wraps the objects written by
 * appendViewHierarchy in a JSON array and sends them through IBroadcaster, keyed by the view's
 * simple class name and identity hash. Both broadcast methods return without work when the debug
 * server is disabled or no client is connected.
 */
package com.vivo.fastrenderengine.debug;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.debugserver.DebugProtocol;
import com.vivo.systemlighteffect.debugserver.IBroadcaster;

import java.util.ArrayList;
import java.util.List;

public abstract class DebugBroadcaster {
    /**
     * Set at most once, under the class lock; volatile so the unlocked null check in
     * registerDebugListener sees a listener published by another thread.
     */
    public static volatile DebugStartListener debugListener;
    /**
     * Bound to the main looper, so every hierarchy task posted by broadcastAllViews runs on the
     * main thread whichever thread made the call.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerDebugListener() {
        // Fast path that avoids taking the lock once a listener exists.
        if (!EngineDebugUtils.isDebugServerEnabled() || debugListener != null) {
            return;
        }
        synchronized (DebugBroadcaster.class) {
            // Rechecked under the lock so that two racing callers cannot both create a listener
            // and add it.
            if (debugListener == null) {
                debugListener = new DebugStartListener();
                EffectUtils.addDebugListener(debugListener);
            }
        }
    }

    public static void broadcastAllViews() {
        if (EngineDebugUtils.isDebugServerEnabled()) {
            IBroadcaster broadcaster = IBroadcaster.get();
            if (broadcaster == null || !broadcaster.hasClient()) {
                return;
            }
            // The list is read on the calling thread, but each hierarchy is built later inside its
            // own posted task.
            List<View> views = EffectUtils.getRegisteredViews();
            for (int i = 0; i < views.size(); i++) {
                final View view = views.get(i);
                // Null slots are skipped. Each view gets a separate task, and
                // broadcastViewHierarchy catches its own exceptions, so one failing view does not
                // stop the others.
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            DebugBroadcaster.broadcastViewHierarchy(view);
                        }
                    });
                }
            }
        }
    }

    public static void broadcastViewHierarchy(View targetView) {
        if (EngineDebugUtils.isDebugServerEnabled() && targetView != null) {
            try {
                // Checked before the broadcaster lookup, so a detached view returns without
                // touching IBroadcaster.
                if (!targetView.isAttachedToWindow()) {
                    return;
                }
                IBroadcaster broadcaster = IBroadcaster.get();
                if (broadcaster == null || !broadcaster.hasClient()) {
                    return;
                }
                // Example: a TextView whose identity hash is 0x1a2b gets the key "TextView#1a2b".
                // Using identityHashCode means an overridden hashCode cannot change the key.
                String targetKey = targetView.getClass().getSimpleName() + "#" + Integer.toHexString(System.identityHashCode(targetView));
                StringBuilder json = new StringBuilder();
                // appendViewHierarchy writes only comma-separated objects, so these brackets turn
                // its output into a JSON array.
                json.append("[");
                appendViewHierarchy(targetView, json);
                json.append("]");
                broadcaster.broadcast(DebugProtocol.buildViewHierarchy(targetKey, json.toString()));
            } catch (Exception e) {
                LogUtils.e("ViewEffect", "broadcastViewHierarchy error: " + e.getMessage());
            }
        }
    }

    // Appends one JSON object per view from the root down to the target; the target also lists its effects.
    public static void appendViewHierarchy(View targetView, StringBuilder sb) {
        // Follows parent links while they are Views, inserting each at index 0. The list therefore
        // runs from the topmost View ancestor at index 0 to the target at the end.
        List<View> ancestors = new ArrayList<>();
        for (View v = targetView; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ancestors.add(0, v);
        }
        // Screen position of the topmost ancestor; every x and y below is relative to it, so the
        // root reports 0,0. Example: root at (0,72) and target at (40,200) on screen gives the
        // target x=40, y=128.
        int[] screenLoc = new int[2];
        // The list is empty only when targetView is null; then nothing is appended, and the
        // caller's brackets yield [].
        if (!ancestors.isEmpty()) {
            ancestors.get(0).getLocationOnScreen(screenLoc);
        }
        for (int i = 0; i < ancestors.size(); i++) {
            View view = ancestors.get(i);
            // A comma goes before every object except the first, which keeps the output a valid
            // array body.
            if (i > 0) {
                sb.append(",");
            }
            String name = view.getClass().getName();
            int screenId = view.getId();
            // -1 is View.NO_ID and is written as "NO_ID"; any other id is written as a quoted
            // decimal string.
            String idVal = screenId == -1 ? "NO_ID" : String.valueOf(screenId);
            int[] viewLoc = new int[2];
            view.getLocationOnScreen(viewLoc);
            int offX = viewLoc[0] - screenLoc[0];
            int offY = viewLoc[1] - screenLoc[1];
            sb.append("{");
            sb.append("\"name\":\"").append(name).append("\"");
            sb.append(",\"id\":\"").append(idVal).append("\"");
            sb.append(",\"width\":").append(view.getWidth());
            sb.append(",\"height\":").append(view.getHeight());
            sb.append(",\"x\":").append(offX);
            sb.append(",\"y\":").append(offY);
            // depth is the index in the root-to-target list, so the root is 0 and the target is
            // ancestors.size() - 1.
            sb.append(",\"depth\":").append(i);
            int childIndex = 0;
            // Views whose parent is not a ViewGroup, including the root, report childIndex 0.
            if (view.getParent() instanceof ViewGroup) {
                childIndex = ((ViewGroup) view.getParent()).indexOfChild(view);
            }
            sb.append(",\"childIndex\":").append(childIndex);
            sb.append(",\"hashCode\":").append(view.hashCode());
            int lt = view.getLayerType();
            // 1 and 2 are View.LAYER_TYPE_SOFTWARE and LAYER_TYPE_HARDWARE; any other value is
            // reported as NONE.
            String layerTypeName = lt == 1 ? "SOFTWARE" : lt == 2 ? "HARDWARE" : "NONE";
            sb.append(",\"layerType\":\"").append(layerTypeName).append("\"");
            // Views that are not ViewGroups have no children to clip and are reported as true.
            boolean clipChildren = !(view instanceof ViewGroup) || ((ViewGroup) view).getClipChildren();
            sb.append(",\"clipChildren\":").append(clipChildren);
            sb.append(",\"hasBackground\":").append(view.getBackground() != null);
            int childCount = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
            sb.append(",\"childCount\":").append(childCount);
            // Only the last list entry is the target, so only its object gets isTarget and an
            // effects array; the ancestors' objects omit both keys.
            if (view == targetView) {
                sb.append(",\"isTarget\":true");
                sb.append(",\"effects\":[");
                List<EffectUtils.EffectEntry> effectEntries = EffectUtils.getEffectsOnView(targetView);
                for (int j = 0; j < effectEntries.size(); j++) {
                    EffectUtils.EffectEntry entry = effectEntries.get(j);
                    CanvasRender effect = entry.getEffect();
                    if (effect != null) {
                        // The comma is decided by the last character rather than by j. Entries
                        // with a null effect are skipped, so the first effect written may not have
                        // j == 0.
                        if (sb.charAt(sb.length() - 1) != '[') {
                            sb.append(",");
                        }
                        String className = effect.getClass().getSimpleName();
                        String effectKey = className + "#" + Integer.toHexString(System.identityHashCode(effect));
                        boolean visible = effect.isVisible();
                        int drawOrder = entry.getDrawOrder();
                        sb.append("{");
                        sb.append("\"effectClass\":\"").append(effectKey).append("\"");
                        sb.append(",\"visible\":").append(visible);
                        sb.append(",\"drawOrder\":").append(drawOrder);
                        // Values 0 to 3 map to the named slots below; anything else keeps this
                        // text, for example drawOrder 5 becomes "UNKNOWN(5)".
                        String orderStr = "UNKNOWN(" + drawOrder + ")";
                        if (drawOrder == 0) {
                            orderStr = "BACKGROUND";
                        } else if (drawOrder == 1) {
                            orderStr = "AFTER_BACKGROUND";
                        } else if (drawOrder == 2) {
                            orderStr = "FOREGROUND";
                        } else if (drawOrder == 3) {
                            orderStr = "AFTER_FOREGROUND";
                        }
                        sb.append(",\"drawOrderName\":\"").append(orderStr).append("\"");
                        sb.append("}");
                    }
                }
                sb.append("]");
            }
            sb.append("}");
        }
    }
}
