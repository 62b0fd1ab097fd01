/*
 * Collects translation and scale requests per animation target and applies them at most once per
 * display frame. Each request writes into the target's PendingUpdate and posts one Choreographer
 * callback if none is pending; the callback applies every flagged target's transform, commits it,
 * and clears the flags while keeping the values. forceCommit runs the same commit synchronously
 * and cancelUpdates drops a target's entry. Apart from sInstance, all state is accessed without
 * locks, and the instance is always constructed on the main thread.
 */
package com.torviria.animation.liquid;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.torviria.animation.utils.LogKit;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 事务批处理调度器（单例）
 *
 * 将多个属性动画的更新合并到一个事务中提交。
 *
 * 设计原理：
 * 1. 对每个target使用PendingUpdate存储待提交的属性变更
 * 2. 通过Choreographer.postFrameCallback在下一帧统一提交所有属性更新
 * 3. 使用WeakHashMap存储，target被销毁时自动清理
 */
public class TransactionBatchScheduler {

    // 全局单例实例（使用volatile保证线程安全）
    static volatile TransactionBatchScheduler sInstance;

    /**
     * 用于存储每个target的待提交更新
     * 使用WeakHashMap，当target被GC时自动清理其PendingUpdate
     */
    final Map mPendingUpdates = new WeakHashMap();

    // 待处理帧回调标记
    boolean mFrameScheduled = false;

    // 目标帧率
    private int mTargetFps = 0;

    // 上次提交更新的帧时间（纳秒）
    long mLastCommitFrameTimeNanos = 0;

    // 目标帧间隔（纳秒）
    private long mTargetFrameIntervalNanos = 0;

    // 帧回调，用于在下一帧统一提交事务
    final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // A skipped frame re-posts itself while the map holds targets so their updates are not
            // lost; with none it clears mFrameScheduled so the next request posts a fresh
            // callback.
            if (shouldSkipFrame(frameTimeNanos)) {
                if (!mPendingUpdates.isEmpty()) {
                    mChoreographer.postFrameCallback(mFrameCallback);
                } else {
                    mFrameScheduled = false;
                }
                return;
            }
            // Saved before committing; shouldSkipFrame measures the next interval from this frame
            // time.
            mLastCommitFrameTimeNanos = frameTimeNanos;
            commitPendingTransactions();
        }
    };

    // Choreographer单例引用
    final Choreographer mChoreographer;

    /**
     * 构造函数，初始化Choreographer
     */
    TransactionBatchScheduler() {
        // Choreographer.getInstance returns the calling thread's instance and needs a Looper,
        // which is why getInstance always builds this object on the main thread.
        mChoreographer = Choreographer.getInstance();
    }

    /**
     * 获取全局单例实例
     * 线程安全的双重检查锁定模式
     */
    public static TransactionBatchScheduler getInstance() {
        // The volatile read lets callers skip the lock once the instance exists.
        if (sInstance == null) {
            // On the main thread the instance is built inline under the class lock.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // 在主线程，直接初始化
                synchronized (TransactionBatchScheduler.class) {
                    if (sInstance == null) {
                        sInstance = new TransactionBatchScheduler();
                        // Wakes any background caller already waiting below for its own posted
                        // construction.
                        TransactionBatchScheduler.class.notifyAll();
                    }
                }
            } else {
                synchronized (TransactionBatchScheduler.class) {
                    if (sInstance == null) {
                        // Off the main thread, construction is posted to the main Looper while
                        // this caller holds the class lock.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (TransactionBatchScheduler.class) {
                                    if (sInstance == null) {
                                        sInstance = new TransactionBatchScheduler();
                                    }
                                    // Notifies even when another path built the instance first, so
                                    // a waiter is always woken.
                                    TransactionBatchScheduler.class.notifyAll();
                                }
                            }
                        });
                        // 等待
                        while (sInstance == null) {
                            try {
                                TransactionBatchScheduler.class.wait();
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag before failing, so callers further
                                // up still see the interruption.
                                Thread.currentThread().interrupt();
                                throw new IllegalStateException("Interrupted while waiting for TransactionBatchScheduler init" + e);
                            }
                        }
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断是否应该跳过本帧
     * @param frameTimeNanos 当前帧时间（纳秒）
     * @return true表示应该跳过本帧（还没到达目标帧间隔）
     */
    final boolean shouldSkipFrame(long frameTimeNanos) {
        // 如果禁用了限流，总是提交
        if (mTargetFrameIntervalNanos <= 0) {
            return false;
        }
        // 第一次提交，总是提交
        if (mLastCommitFrameTimeNanos == 0) {
            return false;
        }
        // 检查是否达到目标帧间隔
        long elapsed = frameTimeNanos - mLastCommitFrameTimeNanos;
        // With a 33,333,333 ns interval and a last commit at 1,000,000,000 ns, a frame at
        // 1,016,666,666 ns has 16,666,666 elapsed and is skipped, while a frame at 1,033,333,333
        // ns commits.
        return elapsed < mTargetFrameIntervalNanos;
    }

    public void requestTranslationUpdate(VLiquidAnimationTarget target, float transX, float transY) {
        // Sets both axes and the combined flag; a later single-axis request in the same frame
        // overwrites only its own axis.
        PendingUpdate update = getOrCreatePendingUpdate(target);
        update.mTranslationX = transX;
        update.mTranslationY = transY;
        update.mHasTranslation = true;
        scheduleFrameIfNeeded();
    }

    /**
     * 请求更新一个targetView的缩放属性
     */
    public void requestScaleUpdate(VLiquidAnimationTarget target, float scaleX, float scaleY, float pivotX, float pivotY) {
        // The pivot is stored alongside the scale and shared by both axes, so the last scale
        // request before a commit decides it.
        PendingUpdate update = getOrCreatePendingUpdate(target);
        update.mScaleX = scaleX;
        update.mScaleY = scaleY;
        update.mPivotX = pivotX;
        update.mPivotY = pivotY;
        update.mHasScale = true;
        scheduleFrameIfNeeded();
    }

    /**
     * 仅更新X方向平移
     */
    public void requestTranslationXUpdate(VLiquidAnimationTarget target, float transX) {
        PendingUpdate update = getOrCreatePendingUpdate(target);
        update.mTranslationX = transX;
        update.mHasTranslationX = true;
        scheduleFrameIfNeeded();
    }

    /**
     * 仅更新Y方向平移
     */
    public void requestTranslationYUpdate(VLiquidAnimationTarget target, float transY) {
        PendingUpdate update = getOrCreatePendingUpdate(target);
        update.mTranslationY = transY;
        update.mHasTranslationY = true;
        scheduleFrameIfNeeded();
    }

    /**
     * 仅更新X方向缩放
     */
    public void requestScaleXUpdate(VLiquidAnimationTarget target, float scaleX, float pivotX, float pivotY) {
        // Also overwrites both pivot fields, which Y-only requests share.
        PendingUpdate update = getOrCreatePendingUpdate(target);
        update.mScaleX = scaleX;
        update.mPivotX = pivotX;
        update.mPivotY = pivotY;
        update.mHasScaleX = true;
        scheduleFrameIfNeeded();
    }

    /**
     * 仅更新Y方向缩放
     */
    public void requestScaleYUpdate(VLiquidAnimationTarget target, float scaleY, float pivotX, float pivotY) {
        PendingUpdate update = getOrCreatePendingUpdate(target);
        update.mScaleY = scaleY;
        update.mPivotX = pivotX;
        update.mPivotY = pivotY;
        update.mHasScaleY = true;
        scheduleFrameIfNeeded();
    }

    /**
     * 获取或创建PendingUpdate对象
     * @param target VLiquidAnimationTarget对象
     * @return PendingUpdate对象
     */
    private PendingUpdate getOrCreatePendingUpdate(VLiquidAnimationTarget target) {
        // Lookup uses the target's equals and hashCode, so one PendingUpdate gathers every request
        // for a target until the next commit.
        Map map = mPendingUpdates;
        PendingUpdate update = (PendingUpdate) map.get(target);
        if (update == null) {
            // A new entry starts from identity values for any axis not yet requested.
            update = new PendingUpdate();
            // The map holds targets weakly, so an entry disappears once its target is no longer
            // strongly referenced.
            mPendingUpdates.put(target, update);
        }
        return update;
    }

    /**
     * 如果尚未安排下一帧提交回调，则注册它
     */
    private void scheduleFrameIfNeeded() {
        // One posted callback covers any number of requests and targets until the commit clears
        // the flag.
        if (!mFrameScheduled) {
            mFrameScheduled = true;
            mChoreographer.postFrameCallback(mFrameCallback);
        }
    }

    /**
     * 执行待提交的事务提交
     * 在帧回调中被调用，合并所有target的属性变更
     */
    final void commitPendingTransactions() {
        // Cleared before applying, so a request made while targets are being applied posts a fresh
        // callback instead of being dropped.
        mFrameScheduled = false;

        // The callback can run with no entries, for example after cancelUpdates removed the only
        // target.
        if (mPendingUpdates.isEmpty()) {
            return;
        }

        // Entries stay after committing; only cancelUpdates or collection of the target removes
        // them.
        for (Iterator it = mPendingUpdates.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            VLiquidAnimationTarget target = (VLiquidAnimationTarget) entry.getKey();
            PendingUpdate update = (PendingUpdate) entry.getValue();

            // Single-axis requests share the combined fields, so an axis not requested keeps the
            // value last committed for the target (identity before the first commit).
            boolean hasTranslation = update.mHasTranslation || update.mHasTranslationX || update.mHasTranslationY;
            boolean hasScale = update.mHasScale || update.mHasScaleX || update.mHasScaleY;
            // For example, a frame holding only an X request of 12, after a committed Y of 5,
            // applies (12, 5).
            if (hasTranslation) {
                target.applyTranslation(update.mTranslationX, update.mTranslationY);
            }
            if (hasScale) {
                target.applyScale(update.mScaleX, update.mScaleY, update.mPivotX, update.mPivotY);
            }
            // Targets with no flagged change are skipped, so a frame after a full commit writes
            // nothing to them.
            if (hasTranslation || hasScale) {
                target.commitTransform();
                LogKit.d("TransactionBatchSchedul", "Committed transaction for target: " + target +
                        ", translation=(" + update.mTranslationX + "," + update.mTranslationY + ")" +
                        ", scale=(" + update.mScaleX + "," + update.mScaleY + ")");
            }
            // Only the flags are cleared. The values stay for an axis that a later frame does not
            // request.
            update.mHasTranslation = update.mHasTranslationX = update.mHasTranslationY = false;
            update.mHasScale = update.mHasScaleX = update.mHasScaleY = false;
        }
    }

    /**
     * 强制立即提交所有待更新的属性（同步调用）
     * 用于动画结束时确保最终状态
     */
    public void forceCommit() {
        // Drops the posted callback so it cannot fire again after this synchronous commit.
        if (mFrameScheduled) {
            mChoreographer.removeFrameCallback(mFrameCallback);
            mFrameScheduled = false;
        }
        // 临时禁用帧率限流，强制提交
        long savedLastCommitTime = mLastCommitFrameTimeNanos;
        mLastCommitFrameTimeNanos = 0;
        // Runs on the calling thread and clears every pending flag exactly as a frame commit does.
        commitPendingTransactions();
        // Restoring the saved time keeps the next frame's interval check measured from the last
        // frame commit.
        mLastCommitFrameTimeNanos = savedLastCommitTime;
    }

    /**
     * 取消某个target的待提交更新并清理
     * 用于target被销毁或动画取消时
     */
    public void cancelUpdates(VLiquidAnimationTarget target) {
        // A callback already posted stays posted and simply finds this target gone; the target's
        // next request starts again from identity defaults.
        mPendingUpdates.remove(target);
    }

    /**
     * 待提交的属性更新信息
     * 包含平移和缩放的完整params
     */
    static class PendingUpdate {
        /**
         * Defaults are identity values, used for any axis not requested before the first commit.
         */
        float mTranslationX = 0;
        float mTranslationY = 0;
        float mScaleX = 1.0f;
        float mScaleY = 1.0f;
        float mPivotX = 0;
        float mPivotY = 0;
        /**
         * Combined and single-axis flags are treated alike at commit; the split only records which
         * kind of request wrote the values.
         */
        boolean mHasTranslation = false;
        boolean mHasScale = false;
        boolean mHasTranslationX = false;
        boolean mHasTranslationY = false;
        boolean mHasScaleX = false;
        boolean mHasScaleY = false;
    }
}
