/*
 * Drives animation groups from the main thread's Choreographer. Starts and removals are posted to
 * a main-looper Handler, so the group list is changed only on that thread. On each vsync, once at
 * least mFrameInterval ms have passed since the last processed frame, every group advances and
 * groups reporting completion are dropped; then the listener is notified. The callback re-posts
 * itself while groups remain, and clears mIsStart when the list empties, so the next start begins
 * a new chain.
 */
package com.vivo.fastrenderengine.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

import java.util.ArrayList;

public class AnimationDispatcher {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList mAnimationGroups;
    /**
     * Minimum ms between processed frames; 0 processes every vsync.
     */
    protected float mFrameInterval;
    /**
     * Frame time in nanoseconds of the last processed frame; starting at 0 lets the first frame
     * pass the interval check.
     */
    private long mLastTime;
    private boolean mIsStart;
    protected AnimationManager.FrameUpdateListener mFrameUpdateListener;
    private final Choreographer.FrameCallback mFrameCallback;

    public void startAnimationGroup(AnimationGroup group) {
        mMainHandler.post(() -> {
            mAnimationGroups.add(group);
            group.start();
            // Only the first start of a chain posts a callback, so two callback chains never run
            // at once.
            if (!mIsStart) {
                mIsStart = true;
                postFrameCallback();
            }
        });
    }

    private void postFrameCallback() {
        TraceUtils.traceBegin("[LightEffect]AnimationDispatcher#postFrameCallback");
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
        TraceUtils.traceEnd();
    }

    public void removeAnimationGroup(AnimationGroup group) {
        mMainHandler.post(() -> {
            try {
                // Matches copies made by getCopy via their back-link; passing null instead removes
                // every group that is not a copy.
                mAnimationGroups.removeIf(item -> ((AnimationGroup) item).getGroup() == group);
            } catch (Exception e) {
                LogUtils.e("AnimationDispatcher", "removeAnimationGroup exception: " + e);
            }
        });
    }

    public void removeAnimationGroups(AnimationManager obj) {
        removeAnimationGroups(obj, null);
    }

    public void setFPS(int fps) {
        if (fps > 0) {
            // E.g. 60 fps gives floor(16.67) = 16 ms; zero or a negative fps turns throttling off.
            mFrameInterval = (float) Math.floor(1000f / fps);
        } else {
            mFrameInterval = 0;
        }
    }

    public AnimationDispatcher() {
        mAnimationGroups = new ArrayList();
        mFrameInterval = 0;
        mLastTime = 0;
        mIsStart = false;
        mFrameUpdateListener = null;
        mFrameCallback = frameTimeNanos -> {
            if (mIsStart) {
                // Frames that arrive sooner than the interval are skipped, but the callback is
                // still re-posted below.
                if ((frameTimeNanos - mLastTime) / 1000000.0 >= mFrameInterval) {
                    mLastTime = frameTimeNanos;
                    // Each group's doFrameCallback returns true when all of its animations have
                    // ended, and that removes the group.
                    mAnimationGroups.removeIf(item -> ((AnimationGroup) item).doFrameCallback(frameTimeNanos));
                    if (mFrameUpdateListener != null) {
                        mFrameUpdateListener.onUpdate(0L);
                    }
                }
                if (!mAnimationGroups.isEmpty()) {
                    postFrameCallback();
                    return;
                }
                mIsStart = false;
            }
        };
    }

    public void removeAnimationGroups(AnimationManager obj, Runnable endCallback) {
        mMainHandler.post(() -> {
            try {
                // Groups are matched by manager identity. endCallback runs on the main thread
                // after the removal, and is skipped if the removal throws.
                mAnimationGroups.removeIf(item -> ((AnimationGroup) item).getMgr() == obj);
                if (endCallback != null) {
                    endCallback.run();
                }
            } catch (Exception e) {
                LogUtils.e("AnimationDispatcher", "removeAnimationGroups exception: " + e);
            }
        });
    }
}
