/*
 * Tracks active touch pointers from MotionEvents in a map keyed by pointer id, holding at most
 * maxCount entries. processEvent must run on the main looper and dispatches by masked action. Down
 * events create records that store the time since the first down, the id of the previous pointer,
 * and the distance from that pointer's down position. Move events update current positions and a
 * sticky slop flag. A pointer-up event removes one record, while up and cancel clear the whole
 * pool along with the first-down and last-pointer state. lastPointerId, lastX and lastY carry over
 * between downs and are reset only by the full clears.
 */
package com.vivo.fastrenderengine.touchlight;

import android.os.Looper;
import android.view.MotionEvent;

import com.vivo.fastrenderengine.touch.PointerRecord;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class PointerTrackerPool {
    public final HashMap<Integer, PointerRecord> pointers = new HashMap<>();
    /**
     * Compared against the squared distance moved, so a value of 25 means 5 px; 0 turns the slop
     * check off.
     */
    public float slop = 0.0f;
    public int maxCount = 5;
    public long firstDownTime = 0;
    /**
     * -1 means no pointer has gone down since the last full reset.
     */
    public int lastPointerId = -1;
    /**
     * Updated only on down events, never on moves or ups, so the position can belong to a pointer
     * that has since been lifted.
     */
    public float lastX = 0.0f;
    public float lastY = 0.0f;

    public final void handlePointerDown(MotionEvent motionEvent, int pointerIndex, long eventTime) {
        // Pointers past the limit are not recorded at all, so their later up logs a lifecycle
        // issue and their moves are ignored.
        if (this.pointers.size() >= this.maxCount) {
            TouchLightLog.warn("[TL-Dispatch] TrackerPool.handlePointerDown: maxCount=" + this.maxCount + " reached, return");
            return;
        }
        int pointerId = motionEvent.getPointerId(pointerIndex);
        float x = motionEvent.getX(pointerIndex);
        float y = motionEvent.getY(pointerIndex);
        PointerRecord pointerRecord = new PointerRecord(pointerId, x, y, eventTime);
        // The first pointer sets the time base. For example, a first down at 1000 ms and a second
        // at 1120 ms give the second pointer a relativeTime of 120.
        if (this.pointers.isEmpty()) {
            this.firstDownTime = eventTime;
            pointerRecord.relativeTime = 0L;
            pointerRecord.prevId = -1;
            pointerRecord.distToPrev = 0.0f;
        } else {
            long firstDown = this.firstDownTime;
            float prevX = this.lastX;
            float prevY = this.lastY;
            int prevId = this.lastPointerId;
            pointerRecord.relativeTime = eventTime - firstDown;
            pointerRecord.prevId = prevId;
            if (prevId >= 0) {
                // Distance to the previous down position; for example, from (0, 0) to (30, 40) it
                // is 50.
                pointerRecord.distToPrev = (float) Math.sqrt((x - prevX) * (x - prevX) + ((y - prevY) * (y - prevY)));
            } else {
                pointerRecord.distToPrev = 0.0f;
            }
        }
        this.lastPointerId = pointerId;
        this.lastX = x;
        this.lastY = y;
        // A down event for an id that is already tracked replaces its record.
        this.pointers.put(pointerId, pointerRecord);
        if (TouchLightLog.enabled) {
            LogUtils.i("TouchLight", String.format("[TL-Tracker] id:%d, DOWN at (%.1f, %.1f)", Integer.valueOf(pointerId), Float.valueOf(x), Float.valueOf(y)));
        }
        if (TouchLightLog.enabled) {
            LogUtils.d("TouchLight", String.format("[TL-Event] %s, id=%d, pos=(%.1f, %.1f)", "POINTER_DOWN", Integer.valueOf(pointerId), Float.valueOf(x), Float.valueOf(y)));
        }
    }

    public final void handlePointerUp(MotionEvent motionEvent, int pointerIndex, long eventTime) {
        int pointerId = motionEvent.getPointerId(pointerIndex);
        PointerRecord pointerRecord = this.pointers.get(pointerId);
        if (pointerRecord != null) {
            // The final position is stored before logging, and the record is removed right after.
            pointerRecord.currentX = motionEvent.getX(pointerIndex);
            pointerRecord.currentY = motionEvent.getY(pointerIndex);
            long duration = eventTime - pointerRecord.downTime;
            if (TouchLightLog.enabled) {
                LogUtils.i("TouchLight", String.format("[TL-Tracker] id:%d, UP, duration=%dms", Integer.valueOf(pointerId), Long.valueOf(duration)));
            }
            if (TouchLightLog.enabled) {
                LogUtils.d("TouchLight", String.format("[TL-Event] %s, id=%d, pos=(%.1f, %.1f)", "POINTER_UP", Integer.valueOf(pointerId), Float.valueOf(pointerRecord.currentX), Float.valueOf(pointerRecord.currentY)));
            }
            // Removes the record while the other tracked pointers stay.
            this.pointers.remove(Integer.valueOf(pointerId));
            return;
        }
        if (TouchLightLog.enabled) {
            LogUtils.w("TouchLight", String.format("[TL-Tracker] id:%d, LIFECYCLE ISSUE: %s", Integer.valueOf(pointerId), "UP without matching DOWN"));
        }
    }

    public final void processEvent(MotionEvent motionEvent) {
        // Off the main thread the event is dropped and no state changes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TouchLightLog.warn("[TL-Dispatch] TrackerPool.processEvent: not on UI thread (" + Thread.currentThread().getName() + ")");
            return;
        }
        int actionMasked = motionEvent.getActionMasked();
        int actionIndex = motionEvent.getActionIndex();
        long eventTime = motionEvent.getEventTime();
        switch (actionMasked) {
            // ACTION_DOWN starts a fresh gesture and drops any records left over from a gesture
            // whose up was never seen.
            case 0:
                this.pointers.clear();
                this.firstDownTime = 0L;
                this.lastPointerId = -1;
                this.lastX = 0.0f;
                this.lastY = 0.0f;
                handlePointerDown(motionEvent, 0, eventTime);
                return;
            // ACTION_UP logs the last pointer, then clears everything, whether or not the pointer
            // was tracked.
            case 1:
                handlePointerUp(motionEvent, 0, eventTime);
                this.pointers.clear();
                this.firstDownTime = 0L;
                this.lastPointerId = -1;
                this.lastX = 0.0f;
                this.lastY = 0.0f;
                return;
            // ACTION_MOVE carries every pointer; ids missing from the map, such as those past
            // maxCount, are skipped.
            case 2:
                int pointerCount = motionEvent.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    int pointerId = motionEvent.getPointerId(i);
                    PointerRecord pointerRecord = this.pointers.get(pointerId);
                    if (pointerRecord != null) {
                        float x = motionEvent.getX(i);
                        float y = motionEvent.getY(i);
                        pointerRecord.currentX = x;
                        pointerRecord.currentY = y;
                        // Once exceeded, the slop flag stays true for the life of the record.
                        if (!pointerRecord.slopExceeded && this.slop > 0.0f) {
                            float dX = x - pointerRecord.downX;
                            float dY = y - pointerRecord.downY;
                            if (dX * dX + dY * dY > this.slop) {
                                pointerRecord.slopExceeded = true;
                            }
                        }
                        if (TouchLightLog.enabled) {
                            float dX2 = x - pointerRecord.downX;
                            float dY2 = y - pointerRecord.downY;
                            float dist = (float) Math.sqrt((dY2 * dY2) + (dX2 * dX2));
                            boolean slopExceeded = pointerRecord.slopExceeded;
                            if (TouchLightLog.enabled) {
                                LogUtils.v("TouchLight", String.format("[TL-Tracker] id:%d, MOVE, dist=%.1f, slopExceeded=%b", Integer.valueOf(pointerId), Float.valueOf(dist), Boolean.valueOf(slopExceeded)));
                            }
                        }
                    }
                }
                return;
            // ACTION_CANCEL only logs each tracked id here; the full clear follows the loop.
            case 3:
                for (Map.Entry<Integer, PointerRecord> entry : this.pointers.entrySet()) {
                    int pointerId = entry.getKey().intValue();
                    PointerRecord value = entry.getValue();
                    if (TouchLightLog.enabled) {
                        LogUtils.w("TouchLight", String.format("[TL-Tracker] id:%d, CANCEL, reason=%s", Integer.valueOf(pointerId), "MotionEvent.CANCEL"));
                    }
                }
                this.pointers.clear();
                this.firstDownTime = 0L;
                this.lastPointerId = -1;
                this.lastX = 0.0f;
                this.lastY = 0.0f;
                return;
            // ACTION_OUTSIDE and any unlisted action leave the state untouched.
            case 4:
            default:
                return;
            case 5:
                // ACTION_POINTER_DOWN and ACTION_POINTER_UP use the action index to pick the
                // changing pointer, not index 0.
                handlePointerDown(motionEvent, actionIndex, eventTime);
                return;
            case 6:
                handlePointerUp(motionEvent, actionIndex, eventTime);
                return;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PointerTrackerPool{activeCount=");
        sb.append(this.pointers.size());
        sb.append(", maxCount=").append(this.maxCount);
        sb.append(", pointers=[");
        boolean first = true;
        for (Map.Entry entry : this.pointers.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(((PointerRecord) entry.getValue()).toString());
            first = false;
        }
        sb.append("]}");
        return sb.toString();
    }
}
