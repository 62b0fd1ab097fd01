/*
 * Receives a view's MotionEvents and drives the single touch light. Each accepted event first
 * updates a PointerTrackerPool, and then the shared TouchEventStrategy is asked to create,
 * recenter, change state, fade or cancel the light. The constructor wires the config,
 * LightPhysicsDriver, TouchLightEffect and tracker together, and it takes the strategy from the
 * driver, so the handler and the driver work on one state. Before any pointer work, onTouchEvent
 * rejects the event when the handler is detached, disabled or globally off, or when a view in the
 * chain is near-transparent, and in the last two cases it interrupts a light that is still
 * visible. Pointers that go down in, or move into, an exclusion view are kept in ignoredPointers
 * and kept away from the strategy until they lift.
 */
package com.vivo.fastrenderengine.touchlight;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.vivo.fastrenderengine.lighteffect.StringConcat;
import com.vivo.fastrenderengine.touch.PointerRecord;
import com.vivo.fastrenderengine.touch.TouchLightConfigTable;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.touch.TouchLightEventHandler;
import com.vivo.systemlighteffect.touch.TouchLightEventHandlerRouter;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * 触摸光效 Handler 实现：View 级别的触摸光效处理。
 *
 * <p><strong>设计原则</strong>：每次触摸仅保持一个光效。多指按下时重新校准中心，
 * 抬起时触发 FADE_OUT（异步抬起且仍有剩余手指时仅重新校准中心）。
 */
public final class TouchLightEventHandlerImpl implements TouchLightEventHandler {

    public final LightPhysicsDriver driver;
    /**
     * Keyed by pointer id. Code reads records from it right after processEvent, so it must already
     * reflect the current event.
     */
    public final PointerTrackerPool tracker;
    /**
     * This is the same instance as driver.strategy, so state changes made here and the driver's
     * commands always agree.
     */
    public final TouchEventStrategy strategy;
    public final TouchLightEffect touchLightEffect;

    /**
     * Events are rejected until this is true. Nothing in this class sets it.
     */
    public boolean attached = false;
    public boolean enabled = true;
    /**
     * Held weakly so the handler does not keep the view alive. It is used by the alpha check and
     * to choose window coordinates in hit tests.
     */
    public WeakReference<View> targetView;

    /** 排除区 View 集合 */
    public final ArrayList<WeakReference<View>> exclusionViews = new ArrayList<>();
    /** 排除区忽略的指针集合（按下或移动进入排除区时记录） */
    public final SparseBooleanArray ignoredPointers = new SparseBooleanArray();

    /** 是否启用 alpha 检查（View 链不可见时不显示光效） */
    public boolean alphaCheckEnabled = false;

    /** View 不可见 alpha 阈值 */
    public float alphaThreshold = 0.01f;

    // 复用中间对象，避免 onTouchEvent 中反复 GC
    public final Rect exclusionRect = new Rect();
    /**
     * Scratch arrays that are overwritten on each hit test: touchLocation takes an exclusion
     * view's position, and windowLocation takes the target view's.
     */
    public final int[] touchLocation = new int[2];
    public final int[] windowLocation = new int[2];

    public TouchLightEventHandlerImpl(Context context) {
        // The config comes from the lookup table with fixed arguments, and a default
        // TouchLightConfig is used when the lookup returns null.
        TouchLightConfig config = TouchLightConfigTable.lookup(
            false, false, false, 2, 0);
        if (config == null) {
            config = new TouchLightConfig();
        }
        final LightPhysicsDriver driver = new LightPhysicsDriver(context, config);
        final TouchLightEffect effect = new TouchLightEffect(context, config, driver);
        // The strategy is not created here. Taking the driver's instance means commands dispatched
        // from this handler reach the same driver.
        this.strategy = driver.strategy;
        this.driver = driver;
        this.touchLightEffect = effect;

        this.tracker = new PointerTrackerPool();
        float touchSlop = config.getTouchSlop();
        // The negated comparison is also true for NaN, so a NaN or negative slop is replaced by
        // the platform's scaled touch slop in pixels.
        if (!(touchSlop >= 0f)) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
        // The tracker stores the slop squared, so 8 px becomes 64.
        tracker.slop = touchSlop * touchSlop;
        tracker.maxCount = config.getMaxPointerCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every rejection returns false, just as the normal path does, so the view's own handling
        // is never blocked.
        if (event == null) {
            TouchLightLog.debug("[TL-Dispatch] Impl.onTouchEvent: event=null, return false");
            return false;
        }
        if (!attached) {
            TouchLightLog.debug("[TL-Dispatch] Impl.onTouchEvent: not attached, return false");
            return false;
        }
        if (!enabled) {
            TouchLightLog.debug("[TL-Dispatch] Impl.onTouchEvent: disabled, return false");
            return false;
        }

        // When the global switch is off, a light that is still visible is interrupted so that it
        // fades out instead of lingering. Visible means an alpha above 0.01 and a radius above
        // 0.1.
        if (!enabled || !TouchLightEventHandlerRouter.isGlobalEnabled()) {
            // 全局关闭：不处理事件，仍可见的光效直接中断
            TouchLightLog.debug("[TL-Dispatch] Impl.internal: enabled=" + enabled
                    + ", globalEnabled=" + TouchLightEventHandlerRouter.isGlobalEnabled() + ", return false");
            {
                TouchLightRender r = driver.node;
                if (r != null) {
                    // When animAlpha is negative, the target alpha stands in for it. For example,
                    // animAlpha -1 with targetAlpha 0.6 gives 0.6, which passes the 0.01 test. The
                    // radius works the same way with animRadius.
                    float alpha = r.animAlpha >= 0f ? Math.max(0f, Math.min(1f, r.animAlpha)) : r.lightUnit.targetAlpha;
                    if (alpha > 0.01f) {
                        float radius = r.animRadius >= 0f ? r.animRadius : r.lightUnit.targetRadius;
                        if (radius > 0.1f) {
                            interrupt();
                        }
                    }
                }
            }
            return false;
        }

        // Alpha 检查：目标 View 或任一祖先不可见时不处理事件
        if (alphaCheckEnabled && targetView != null) {
            View view = targetView.get();
            if (view != null) {
                // 沿父链逐级检查每个 View 的 alpha
                View current = view;
                while (current != null) {
                    if (current.getAlpha() <= alphaThreshold) {
                        TouchLightLog.debug("TouchLightEventHandlerImpl alpha invisible: "
                            + current.getClass().getSimpleName() + " alpha=" + current.getAlpha());
                        TouchLightLog.debug("[TL-Dispatch] Impl.internal: alpha invisible, return false");
                        {
                            TouchLightRender r = driver.node;
                            if (r != null) {
                                float alpha = r.animAlpha >= 0f ? Math.max(0f, Math.min(1f, r.animAlpha)) : r.lightUnit.targetAlpha;
                                if (alpha > 0.01f) {
                                    float radius = r.animRadius >= 0f ? r.animRadius : r.lightUnit.targetRadius;
                                    if (radius > 0.1f) {
                                        interrupt();
                                    }
                                }
                            }
                        }
                        return false;
                    }
                    ViewParent parent = current.getParent();
                    current = parent instanceof View ? (View) parent : null;
                }
            }
        }

        final int action = event.getActionMasked();
        final int actionIndex = event.getActionIndex();
        // The action index only points at the changing pointer for pointer up and down events. For
        // MOVE the loop below reads every index itself.
        final int pointerId = event.getPointerId(actionIndex);

        switch (action) {
            case MotionEvent.ACTION_UP: {
                // For an ignored pointer only its flag is cleared. Neither the tracker nor the
                // strategy is called for this up.
                if (ignoredPointers.get(pointerId)) {
                    ignoredPointers.delete(pointerId);
                    TouchLightLog.debug("[TL-Dispatch] Impl.internal: UP pointerId=" + pointerId
                            + " was ignored, skip strategy");
                } else {
                    // 先获取本次抬起的指针记录（processEvent 会移除它）
                    PointerRecord releasedRecord = tracker.pointers.get(pointerId);
                    // 更新指针追踪器
                    tracker.processEvent(event);
                    if (releasedRecord != null) {
                        // The strategy gets a read-only view of the pointers left after removal.
                        // An empty map makes it fade the light.
                        strategy.handlePointerUp(Collections.unmodifiableMap(tracker.pointers), pointerId, releasedRecord);
                    } else {
                        TouchLightLog.warn("[TL-Dispatch] Impl.internal: UP no record for pointerId="
                                + pointerId + ", skip strategy");
                    }
                    // 最后一根手指抬起后清空记录
                    ignoredPointers.clear();
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                if (ignoredPointers.get(pointerId)) {
                    ignoredPointers.delete(pointerId);
                    // A pointer that was ignored after moving into an exclusion zone still has its
                    // record from the down, so the record is removed here without involving the
                    // strategy.
                    tracker.pointers.remove(pointerId);
                    TouchLightLog.debug("[TL-Dispatch] Impl.internal: POINTER_UP pointerId=" + pointerId
                            + " was ignored, skip strategy");
                } else {
                    // 先获取本次抬起的指针记录（processEvent 会移除它）
                    PointerRecord releasedRecord = tracker.pointers.get(pointerId);
                    // 更新指针追踪器
                    tracker.processEvent(event);
                    if (releasedRecord != null) {
                        strategy.handlePointerUp(Collections.unmodifiableMap(tracker.pointers), pointerId, releasedRecord);
                    } else {
                        TouchLightLog.warn("[TL-Dispatch] Impl.internal: POINTER_UP no record for pointerId="
                                + pointerId + ", skip strategy");
                    }
                }
                break;
            }

            // processEvent runs before the loop, so every record already holds this event's
            // coordinates and slop flag.
            case MotionEvent.ACTION_MOVE: {
                // MOVE 事件包含所有指针
                final int pointerCount = event.getPointerCount();

                // 1. 更新指针追踪器 坐标
                tracker.processEvent(event);

                // 2. 处理所有指针移动
                for (int i = 0; i < pointerCount; i++) {
                    final int pid = event.getPointerId(i);

                    // 已忽略的指针（曾进入排除区）→ 跳过
                    if (ignoredPointers.get(pid)) {
                        TouchLightLog.debug("[TL-Dispatch] Impl.internal: MOVE pointerId=" + pid
                                + " ignored (exclusion zone), skip");
                        continue;
                    }

                    // A pointer entering an exclusion view is handled as if it were lifted. Its
                    // record is still in the tracker, so the strategy counts it among the
                    // remaining pointers, never sees zero, and applies its async rule to choose
                    // between fading and recentering.
                    if (isInExclusionZone(event, i)) {
                        // 指针进入排除区 → 等同于抬起（触发 FADE_OUT），标记忽略
                        TouchLightLog.debug("[TL-Dispatch] Impl.internal: MOVE pointerId=" + pid
                                + " entered exclusion zone, fade out");
                        final PointerRecord record = tracker.pointers.get(pid);
                        if (record != null) {
                            strategy.handlePointerUp(Collections.unmodifiableMap(tracker.pointers), pid, record);
                        }
                        // The pointer is marked after the strategy call, so later MOVE events skip
                        // it until it lifts.
                        ignoredPointers.put(pid, true);
                        continue;
                    }

                    final PointerRecord record = tracker.pointers.get(pid);
                    if (record != null) {
                        TouchLightLog.debug(StringConcat.concatWithInt("[TL-Coord] MOVE pointerId=", pid, ", pos=["
                            ).append(record.currentX).append(",").append(record.currentY).append("], slopExceeded=").append(record.slopExceeded).toString());
                        final Map<Integer, PointerRecord> activePointers = Collections.unmodifiableMap(tracker.pointers);
                        // Move handling is done inline here. With no light, or while in FADE_OUT,
                        // a move changes nothing. Otherwise the state may advance and the light
                        // follows all tracked pointers.
                        if (!strategy.lightCreated) {
                            TouchLightLog.debug("[TL-Dispatch] Strategy.handlePointerMove: lightNotCreated, return");
                        } else {
                            final int state = strategy.state;
                            if (state == 5) {
                                TouchLightLog.debug("[TL-Dispatch] Strategy.handlePointerMove: in FADE_OUT, skip move, return");
                            } else {
                                // 超出 slop：GLOW_UP/FOLLOW → DIM_FOLLOW；未超出：GLOW_UP → FOLLOW
                                if (record.slopExceeded) {
                                    // Nothing here leads from DIM_FOLLOW back to FOLLOW. Within
                                    // the slop, only GLOW_UP advances, and it advances to FOLLOW.
                                    if (state == 2 || state == 3) {
                                        strategy.changeState(4);
                                    }
                                } else if (state == 2) {
                                    strategy.changeState(3);
                                }
                                if (activePointers != null) {
                                    final Collection<PointerRecord> pointers = activePointers.values();
                                    // This is sent inside the loop, so one MOVE with two tracked
                                    // fingers dispatches it twice, each time with all the
                                    // pointers.
                                    strategy.dispatch(new LightCommand(2, 0f, 0f, 0, pointers, null));
                                }
                            }
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                // 检测指针是否在排除区
                final boolean excluded = isInExclusionZone(event, 0);
                if (excluded) {
                    // 标记忽略此指针，不触发手势
                    ignoredPointers.put(pointerId, true);
                    TouchLightLog.debug("[TL-Dispatch] Impl.internal: DOWN pointerId=" + pointerId
                        + " in exclusion zone, skip strategy");
                } else {
                    TouchLightLog.debug("[TL-Dispatch] Impl.internal: DOWN pointerId=" + pointerId);
                    // The tracker must record the new pointer before handlePointerDown reads the
                    // tracker's size and values.
                    tracker.processEvent(event);
                    handlePointerDown(event.getX(0), event.getY(0), pointerId);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // 检测指针是否在排除区
                final boolean excluded = isInExclusionZone(event, actionIndex);
                if (excluded) {
                    // 标记忽略此指针，不触发手势
                    ignoredPointers.put(pointerId, true);
                    TouchLightLog.debug("[TL-Dispatch] Impl.internal: POINTER_DOWN pointerId=" + pointerId
                        + " in exclusion zone, skip strategy");
                } else {
                    TouchLightLog.debug("[TL-Dispatch] Impl.internal: POINTER_DOWN pointerId=" + pointerId);
                    tracker.processEvent(event);
                    handlePointerDown(event.getX(actionIndex), event.getY(actionIndex), pointerId);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // 更新指针追踪器
                tracker.processEvent(event);
                // CANCEL：光效已创建时中断并淡出，重置策略状态
                if (!strategy.lightCreated) {
                    TouchLightLog.debug("[TL-Dispatch] Strategy.handleCancel: lightNotCreated, return");
                } else {
                    if (TouchLightLog.enabled) {
                        LogUtils.v("TouchLight",
                                String.format("[TL-State] id:%d, INTERRUPTED, reason=%s", 0, "MotionEvent.CANCEL"));
                    }
                    // The CANCEL command fades the node. Afterwards, state 1 and lightCreated
                    // false let the next down take the first-pointer path.
                    strategy.dispatch(new LightCommand(4, 0f, 0f, 0, null, "MotionEvent.CANCEL"));
                    strategy.state = 1;
                    strategy.lightCreated = false;
                }
                // 清空排除区指针记录
                ignoredPointers.clear();
                break;
            }

            default:
                tracker.processEvent(event);
                break;
        }

        // The handler only observes events and never consumes them.
        return false;
    }

    /**
     * Drops all tracked pointers. If a light exists, it sends CANCEL and resets the strategy in
     * the same way an ACTION_CANCEL does. ignoredPointers is left unchanged.
     */
    public void interrupt() {
        // 清空指针追踪器
        for (Integer id : tracker.pointers.keySet()) {
            if (TouchLightLog.enabled) {
                LogUtils.w("TouchLight", String.format("[TL-Tracker] id:%d, CANCEL, reason=%s", id, "interrupt"));
            }
        }
        tracker.pointers.clear();
        if (!strategy.lightCreated) {
            TouchLightLog.debug("[TL-Dispatch] Strategy.handleCancel: lightNotCreated, return");
        } else {
            if (TouchLightLog.enabled) {
                LogUtils.v("TouchLight",
                        String.format("[TL-State] id:%d, INTERRUPTED, reason=%s", 0, "external_interrupt"));
            }
            strategy.dispatch(new LightCommand(4, 0f, 0f, 0, null, "external_interrupt"));
            strategy.state = 1;
            strategy.lightCreated = false;
        }
        TouchLightLog.debug("TouchLightEventHandlerImpl interrupted");
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "TouchLightEventHandlerImpl{attached=" + attached + ", enabled=" + enabled
                + ", activeLights=" + driver.getActiveCount() + "}";
    }

    /**
     * 检测指定指针是否在排除区内。
     * 排除区 = 遍历 exclusionViews，用 View 位置 + getWidth/getHeight
     * 判断触摸是否落在任意一个可见的排除区 View 上。
     *
     * <p>targetView 已附加到窗口时使用窗口坐标，否则回退到屏幕坐标。</p>
     *
     * @param event 触摸事件
     * @param pointerIndex 指针索引
     * @return true 表示落在排除区内
     */
    public boolean isInExclusionZone(MotionEvent event, int pointerIndex) {
        // With no exclusion views registered, no coordinates are computed.
        if (exclusionViews.isEmpty()) return false;

        View targetView = this.targetView != null ? this.targetView.get() : null;
        boolean useWindowCoords = targetView != null && targetView.isAttachedToWindow();

        // 触摸位置：窗口坐标系 > 屏幕坐标回退
        float touchX, touchY;
        String coordSystem;
        if (useWindowCoords) {
            targetView.getLocationInWindow(windowLocation);
            // The target view's window position is added to the view-local coordinates. A view at
            // (0, 100) and a touch at (40, 30) give (40, 130).
            touchX = windowLocation[0] + event.getX(pointerIndex);
            touchY = windowLocation[1] + event.getY(pointerIndex);
            coordSystem = "window";
        } else {
            // 回退到屏幕坐标：用 raw 与本地坐标之差作为偏移
            touchX = event.getRawX() - event.getX() + event.getX(pointerIndex);
            touchY = event.getRawY() - event.getY() + event.getY(pointerIndex);
            coordSystem = "screen(fallback)";
        }

        for (WeakReference<View> ref : exclusionViews) {
            View excludedView = ref.get();
            // Cleared references and views that are not shown are skipped.
            if (excludedView == null || !excludedView.isShown()) continue;

            // 与触摸位置使用同一坐标系
            if (targetView != null && targetView.isAttachedToWindow()) {
                excludedView.getLocationInWindow(touchLocation);
            } else {
                excludedView.getLocationOnScreen(touchLocation);
            }
            exclusionRect.set(
                touchLocation[0],
                touchLocation[1],
                touchLocation[0] + excludedView.getWidth(),
                touchLocation[1] + excludedView.getHeight()
            );

            // The touch point is truncated to int, and Rect.contains excludes the right and bottom
            // edges. A touch at 99.7 inside a rect ending at 100 hits, but one at 100.2 misses.
            boolean hit = exclusionRect.contains((int) touchX, (int) touchY);
            TouchLightLog.debug("[TL-HitTest] isTouchInExclusionZone[" + coordSystem + "]: "
                + excludedView.getClass().getSimpleName()
                + ", touch=[" + touchX + "," + touchY + "]"
                + ", exclusionRect=[" + exclusionRect.left + "," + exclusionRect.top
                + "," + exclusionRect.right + "," + exclusionRect.bottom + "]"
                + ", hit=" + hit);
            if (hit) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理指针按下：首个指针创建光效并进入 GLOW_UP；附加指针重新校准中心并切换状态。
     * 调用前指针追踪器已处理本次按下事件。
     *
     * @param downX   按下坐标 X（View 坐标系）
     * @param downY   按下坐标 Y（View 坐标系）
     * @param pointerId 本次按下的指针 ID（用于日志区分）
     */
    public void handlePointerDown(float downX, float downY, int pointerId) {
        TouchLightLog.debug("[TL-Coord] handlePointerDown: pointerId=" + pointerId
            + ", pos=[" + downX + "," + downY + "], activePointers=" + tracker.pointers.size());

        final Map<Integer, PointerRecord> activePointers = Collections.unmodifiableMap(tracker.pointers);
        // The count comes from the tracker, which already includes the new pointer.
        strategy.activePointerCount = activePointers.size();

        if (!strategy.lightCreated) {
            // ===== 首个指针按下：创建光效 =====
            strategy.lightCreated = true;
            // The CREATE must come before the STATE change, because a STATE command does nothing
            // without the node that CREATE makes.
            strategy.dispatch(new LightCommand(1, downX, downY, 0, null, null));
            strategy.changeState(2);
            TouchLightLog.debug("[TL-Coord] Strategy.handlePointerDown: FIRST DOWN, pointerId=" + pointerId
                + ", createPos=[" + downX + "," + downY + "], activePointers=" + strategy.activePointerCount);
            return;
        }

        // ===== 附加指针按下：重新校准中心 =====
        final Collection<PointerRecord> pointers = activePointers.values();
        // Every tracked pointer is sent, so the driver recenters on the new finger and the earlier
        // ones together.
        strategy.dispatch(new LightCommand(2, 0f, 0f, 0, pointers, null));

        // FADE_OUT 期间：中断淡出，恢复 GLOW_UP；否则切到 DIM_FOLLOW
        if (strategy.state == 5) {
            // Going back to GLOW_UP resets the radius and alpha targets to the full peak, so the
            // same node is restored instead of a new one being created.
            strategy.changeState(2);
            TouchLightLog.debug("[TL-Strategy] DOWN interrupted FADE_OUT: pointerId=" + pointerId + ", restoring to GLOW_UP");
        } else {
            // This is reached from GLOW_UP, FOLLOW, DIM_FOLLOW or state 1. It is a no-op when the
            // light is already dimmed.
            strategy.changeState(4);
            TouchLightLog.debug("[TL-Strategy] DOWN multi-finger: pointerId=" + pointerId + ", state -> DIM_FOLLOW");
        }
        TouchLightLog.debug("[TL-Coord] Strategy.handlePointerDown: ADDITIONAL DOWN, pointerId=" + pointerId
            + ", downPos=[" + downX + "," + downY + "], activePointers=" + strategy.activePointerCount
            + ", center recalculated from " + activePointers.size() + " pointers");
    }
}
