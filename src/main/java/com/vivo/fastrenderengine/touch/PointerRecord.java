/*
 * Per-finger touch state. The down position and time are fixed at construction, while the current
 * position, slop flag, relative time and link to a previous pointer are fields that callers
 * update. prevId of -1 marks that no previous pointer is linked.
 */
package com.vivo.fastrenderengine.touch;

/**
 * 单指触摸记录，用于跟踪每个手指的触摸状态。
 */
public final class PointerRecord {

    /**
     * 手指 ID
     */
    public final int pointerId;

    /**
     * 按下时的 X 坐标
     */
    public final float downX;

    /**
     * 按下时的 Y 坐标
     */
    public final float downY;

    /**
     * 当前 X 坐标
     */
    public float currentX;

    /**
     * 当前 Y 坐标
     */
    public float currentY;

    /**
     * 按下时间（ms）
     */
    public final long downTime;

    /**
     * 是否已超过滑动阈值
     */
    public boolean slopExceeded;

    /**
     * 相对时间（ms）
     */
    public long relativeTime;

    /**
     * 到上一个手指的距离
     */
    public float distToPrev;

    /**
     * 上一个手指的 ID，初始为 -1
     */
    public int prevId;

    /**
     * The current position starts equal to the down position, and the relative time and distance
     * start at zero until a caller fills them in.
     */
    public PointerRecord(int pointerId, float x, float y, long downTime) {
        this.pointerId = pointerId;
        this.downX = x;
        this.downY = y;
        this.currentX = x;
        this.currentY = y;
        this.downTime = downTime;
        this.slopExceeded = false;
        this.relativeTime = 0;
        this.distToPrev = 0f;
        this.prevId = -1;
    }

    /**
     * 返回调试用的字符串表示。
     */
    @Override
    public String toString() {
        // duration is computed against System.currentTimeMillis() at the time toString is called,
        // so it changes on each call and only makes sense if downTime uses the same clock.
        return "PointerRecord{"
                + "pointerId=" + pointerId
                + ", down=(" + downX + ", " + downY + ")"
                + ", current=(" + currentX + ", " + currentY + ")"
                + ", isSlopExceeded=" + slopExceeded
                + ", relativeTime=" + relativeTime + "ms"
                + ", distToPrev=" + distToPrev
                + ", prevId=" + prevId
                + ", duration=" + (System.currentTimeMillis() - downTime) + "ms"
                + "}";
    }
}
