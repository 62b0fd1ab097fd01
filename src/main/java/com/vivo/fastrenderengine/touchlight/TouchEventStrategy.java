/*
 * Turns pointer events into numbered light commands and applies them to a LightPhysicsDriver on
 * the calling thread. The public fields state, lightCreated and activePointerCount are read and
 * written both here and by TouchLightEventHandlerImpl, so this object is the shared record of
 * where the single light is in its life. handlePointerUp and changeState both end in dispatch.
 * dispatch reads command types 1 to 4 against the driver's node: it creates the node, forwards
 * pointer positions, sets radius and alpha targets for each state, or forces a fade-out on cancel.
 * Commands are logged and dropped while no driver is set.
 */
package com.vivo.fastrenderengine.touchlight;

import com.vivo.fastrenderengine.lighteffect.StringConcat;
import com.vivo.fastrenderengine.touch.PointerRecord;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.util.Collection;
import java.util.Map;

/**
 * 触摸事件策略：把指针事件转换为光效命令并派发给 LightPhysicsDriver。
 *
 * <p>状态取值：1=初始, 2=GLOW_UP, 3=FOLLOW, 4=DIM_FOLLOW, 5=FADE_OUT。
 * <p>命令类型：1=CREATE, 2=更新指针, 3=STATE, 4=CANCEL。
 */
public final class TouchEventStrategy {
    // 当前状态（1 = 初始状态）
    public int state = 1;

    /**
     * Holds the pointer count as of the last down or up. It is refreshed here and by the handler's
     * handlePointerDown, and handlePointerUp treats zero as the last finger having left.
     */
    public int activePointerCount = 0;
    /**
     * True from the first accepted down until a cancel or interrupt clears it. While it is false,
     * up and move handling do nothing, and the next down sends CREATE instead of a recenter.
     */
    public boolean lightCreated = false;

    // ==================== 可配置字段 ====================
    /** 异步 ACTION_UP 时是否触发 FADE_OUT（默认 false） */
    public boolean fadeOutOnAsyncUp = false;

    // 命令接收方
    public LightPhysicsDriver driver;

    /**
     * 处理指针抬起：状态转移或重新校准中心。
     * 由 TouchLightEventHandlerImpl 在 PointerTrackerPool.processEvent() 之后调用。
     *
     * <p>异步 ACTION_UP（prevId >= 0 且 DOWN→UP 超过 80ms）且仍有剩余手指时，
     * 除非 fadeOutOnAsyncUp 为 true，否则不触发 FADE_OUT，仅按剩余指针重新校准中心。
     *
     * @param activePointers   当前活跃指针（processEvent 之后的状态）
     * @param pointerId        被抬起的指针ID
     * @param record           抬起的指针记录（含 prevId、relativeTime）
     */
    public void handlePointerUp(Map<Integer, PointerRecord> activePointers, int pointerId, PointerRecord record) {
        // The caller passes the map after the tracker has already removed the lifted pointer, so
        // zero here means no finger is left. The count is stored before the lightCreated check, so
        // it stays current even when there is no light.
        activePointerCount = activePointers.size();
        if (!lightCreated) {
            TouchLightLog.debug("[TL-Dispatch] Strategy.handlePointerUp: lightNotCreated, return");
            return;
        }
        TouchLightLog.debug(StringConcat.concatWithInt("[TL-Strategy] UP: pointerId=", pointerId, ", remainingPointers=").append(activePointerCount).toString());

        // With no pointers left, the light always fades, whatever the timing of the up.
        if (activePointerCount == 0) {
            // 最后一根手指：触发淡出
            changeState(5);
            return;
        }

        // 异步 ACTION_UP 判定
        boolean isAsyncUp = record.prevId >= 0
                && record.relativeTime > 80L;
        if (isAsyncUp) {
            if (!fadeOutOnAsyncUp) {
                // 异步 UP 且非最后一根手指：不触发 FADE_OUT，按剩余指针重新校准中心
                final Collection<PointerRecord> remainingPointers = activePointers.values();
                // A type-2 command hands the remaining records to the driver's updateTouchPoints.
                // dispatch does not read the coordinate and state arguments for this type.
                dispatch(new LightCommand(2, 0f, 0f, 0, remainingPointers, null));
                TouchLightLog.debug("[TL-Strategy] UP: async non-first pointer, skip FADE_OUT, recalc center");
                return;
            }
            // fadeOutOnAsyncUp=true：继续执行下方 FADE_OUT
            TouchLightLog.debug("[TL-Strategy] UP: async non-first pointer, fadeOutOnAsyncUp=true, triggering FADE_OUT");
        } else {
            TouchLightLog.debug("[TL-Strategy] UP: sync/first pointer, triggering FADE_OUT");
        }

        // 仍有剩余手指时同样淡出
        changeState(5);
    }

    /**
     * 状态变更 + 通知 driver 状态更新。
     * 幂等：相同状态直接跳过，不重复发送 STATE 命令。
     */
    public void changeState(int newState) {
        final int oldState = state;
        if (oldState == newState) {
            TouchLightLog.debug("[TL-Dispatch] Strategy.changeState: same state=" + LightStateNames.nameOf(newState) + ", skip");
            return;
        }
        // The old value is kept only for the transition log. The new state is stored before the
        // command is sent.
        state = newState;

        // 通知 driver 状态变更
        final LightCommand cmd = new LightCommand(3, 0f, 0f, newState, null, null);
        dispatch(cmd);

        TouchLightLog.debug("[TL-Strategy] STATE: " + LightStateNames.nameOf(oldState) + " -> " + LightStateNames.nameOf(newState));
    }

    /**
     * 派发命令给 LightPhysicsDriver（同线程同步执行）。
     */
    public void dispatch(LightCommand cmd) {
        // The driver field is read once into a local, so the whole command goes to one driver
        // object. A null driver drops the command with a warning.
        final LightPhysicsDriver cb = driver;
        if (cb != null) {
            TouchLightLog.debug("[TL-Driver] onCommand: " + cmd);
            switch (cmd.type) {
                case 1: { // CREATE
                    final float x = cmd.x;
                    final float y = cmd.y;
                    // Only one node may exist. A CREATE while a node is present is ignored, so its
                    // position has no effect.
                    if (cb.node != null) {
                        TouchLightLog.warn("[TL-Driver] CREATE ignored: node already exists");
                        break;
                    }
                    final TouchLightRender created = cb.node = new TouchLightRender(cb.context, x, y, cb.config);
                    // The radius calculator, container rect and cover radius are attached only
                    // once the container has a positive width and height. Otherwise no radius
                    // target is set here.
                    if (cb.containerWidth > 0f && cb.containerHeight > 0f) {
                        final LightUnit unit = created.lightUnit;
                        unit.radiusCalculator = cb.radiusCalculator;
                        unit.containerRect = cb.containerRect;
                        final float coverRadius = unit.computeRadius(x, y);
                        cb.node.lightUnit.setTargetRadius(coverRadius);
                    }
                    final LightUnit lu = cb.node.lightUnit;
                    // The target alpha is peakAlpha clamped to [0, 1], so a peakAlpha of 1.3 gives
                    // 1 and a negative one gives 0.
                    lu.targetAlpha = Math.max(0f, Math.min(1f, lu.peakAlpha));
                    final TouchLightEffect effect = cb.renderer;
                    // The renderer is told about the new node only when one is set.
                    if (effect != null) {
                        effect.onNodeCreated(cb.node);
                    }
                    TouchLightLog.debug("[TL-Driver] CREATE: single light node at (" + x + ", " + y + ")");
                    break;
                }
                case 2: // 更新指针
                    cb.updateTouchPoints(cmd.pointers);
                    break;
                case 3: { // STATE
                    final int state = cmd.state;
                    final TouchLightRender render = cb.node;
                    // A missing node or state 0 skips the target setup, but any pointers carried
                    // by the command are still forwarded below.
                    if (render != null && state != 0) {
                        render.setState(state);
                        cb.node.startTransition(state);
                        // 状态变更时设置目标值
                        final float ec = 1.1f;
                        final LightUnit lu = cb.node.lightUnit;
                        // GLOW_UP and FOLLOW set the same targets. DIM_FOLLOW scales alpha by
                        // dimAlphaRatio, so peakAlpha 0.8 with a ratio of 0.5 targets 0.4.
                        // FADE_OUT targets alpha 0. Any other value leaves the targets unchanged.
                        switch (state) {
                            case 2: { // GLOW_UP
                                float coverRadius = lu.computeRadius(lu.posX, lu.posY);
                                TouchLightLog.debug("[RADIUS-DIAG] LightUnit.setGlowUpTarget: coverRadius=" + coverRadius + ", pointerId=0");
                                lu.setTargetRadius(coverRadius);
                                lu.targetAlpha = Math.max(0f, Math.min(1f, lu.peakAlpha));
                                break;
                            }
                            case 3: { // FOLLOW
                                float coverRadius = lu.computeRadius(lu.posX, lu.posY);
                                TouchLightLog.debug("[RADIUS-DIAG] LightUnit.setFollowTarget: coverRadius=" + coverRadius + ", pointerId=0");
                                lu.setTargetRadius(coverRadius);
                                lu.targetAlpha = Math.max(0f, Math.min(1f, lu.peakAlpha));
                                break;
                            }
                            case 4: { // DIM_FOLLOW
                                float coverRadius = lu.computeRadius(lu.posX, lu.posY);
                                TouchLightLog.debug("[RADIUS-DIAG] LightUnit.setDimFollowTarget: coverRadius=" + coverRadius + ", pointerId=0");
                                lu.setTargetRadius(coverRadius);
                                lu.targetAlpha = Math.max(0f, Math.min(1f, lu.peakAlpha * lu.dimAlphaRatio));
                                break;
                            }
                            case 5: { // FADE_OUT
                                float fadeRadius = lu.computeRadius(lu.posX, lu.posY) * ec;
                                TouchLightLog.debug("[RADIUS-DIAG] LightUnit.setFadeOutTarget: fadeRadius=" + fadeRadius + ", pointerId=0");
                                lu.setTargetRadius(fadeRadius);
                                lu.targetAlpha = Math.max(0f, Math.min(1f, 0f));
                                break;
                            }
                        }
                        TouchLightLog.debug("[TL-Driver] STATE applied: " + LightStateNames.nameOf(state));
                    }
                    // Pointers come along only when the caller sets them. changeState always
                    // passes null here.
                    final Collection<PointerRecord> pointers = cmd.pointers;
                    if (pointers != null) {
                        cb.updateTouchPoints(pointers);
                    }
                    break;
                }
                case 4: { // CANCEL
                    final String reason = cmd.reason;
                    // CANCEL drives the node into FADE_OUT with the same 1.1 times radius and zero
                    // alpha as a state-5 command. It does not change the strategy's own state; the
                    // callers reset that after dispatching.
                    if (cb.node != null) {
                        if (TouchLightLog.enabled) {
                            LogUtils.v("TouchLight",
                                    String.format("[TL-State] id:%d, INTERRUPTED, reason=%s", 0, reason));
                        }
                        cb.node.setState(5);
                        cb.node.startTransition(5);
                        // 淡出目标值
                        final float ec = 1.1f;
                        final LightUnit lu = cb.node.lightUnit;
                        float fadeRadius = lu.computeRadius(lu.posX, lu.posY) * ec;
                        TouchLightLog.debug("[RADIUS-DIAG] LightUnit.setFadeOutTarget: fadeRadius=" + fadeRadius + ", pointerId=0");
                        lu.setTargetRadius(fadeRadius);
                        lu.targetAlpha = Math.max(0f, Math.min(1f, 0f));
                        TouchLightLog.debug("[TL-Driver] CANCEL \u2192 FADE_OUT: " + reason);
                    }
                    break;
                }
                default:
                    // Unknown types are logged and otherwise ignored.
                    TouchLightLog.warn("[TL-Driver] Unknown command type: " + LightTypeNames.nameOf(cmd.type));
                    break;
            }
        } else {
            TouchLightLog.warn("[TL-Dispatch] Strategy.dispatch: callback=null, command dropped: " + cmd);
        }
    }

    @Override
    public String toString() {
        return "TouchEventStrategy{state=" + LightStateNames.nameOf(state) + ", lightCreated=" + lightCreated
                + ", activePointers=" + activePointerCount + "}";
    }
}
