package com.vivo.fastrenderengine.canvaseffect;

import android.content.Context;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.AnimationDispatcher;
import com.vivo.fastrenderengine.animation.AnimationManager;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;

/**
 * A light effect: a node renderer whose animations run on its own AnimationManager, attached to a
 * view by EffectUtils at a draw order.
 */
public abstract class BaseCanvasEffect extends CanvasRender {
    private final AnimationManager mAnimationManager = new AnimationManager();
    private AnimationManager.FrameUpdateListener mFrameUpdateListener;
    /**
     * The draw order EffectUtils attached this effect at, -1 while detached.
     */
    int mDrawOrder = -1;
    protected boolean mSupportVibrancy = false;
    protected int mBlurContentType = -1;

    public BaseCanvasEffect(Context context) {
        super(context);
    }

    public Animation addAnimation(Animation animation) {
        mAnimationManager.addAnimation(animation);
        return animation;
    }

    public Animation addAnimation(int groupId, Animation animation) {
        mAnimationManager.addAnimation(groupId, animation);
        return animation;
    }

    public void removeAnimation(int groupId, Animation animation) {
        mAnimationManager.removeAnimation(groupId, animation);
    }

    public void play() {
        mAnimationManager.play();
    }

    public void play(int groupId) {
        mAnimationManager.play(groupId);
    }

    public void playTogether(int groupId) {
        mAnimationManager.playTogether(groupId);
    }

    public void stop() {
        mAnimationManager.stop();
    }

    public void stop(int groupId) {
        mAnimationManager.stop(groupId);
    }

    public AnimationDispatcher getAnimationDispatcher() {
        return mAnimationManager.getAnimationDispatcher();
    }

    /**
     * The frame listener moves along to the new dispatcher.
     */
    public void setAnimationDispatcher(AnimationDispatcher animationDispatcher) {
        mAnimationManager.setAnimationDispatcher(animationDispatcher);
        if (mFrameUpdateListener != null) {
            mAnimationManager.addFrameUpdateListener(mFrameUpdateListener);
        }
    }

    public void addFrameUpdateListener(AnimationManager.FrameUpdateListener listener) {
        mFrameUpdateListener = listener;
        mAnimationManager.addFrameUpdateListener(listener);
    }

    public int getDrawOrder() {
        return mDrawOrder;
    }

    /**
     * Night mode, HDR and the requesting scene; effects that depend on them override this.
     */
    public void setEffectEnv(boolean nightMode, boolean enableHdr, int requestScene) {
    }

    /**
     * Whether the effect only draws on a hardware-accelerated canvas.
     */
    public boolean needHardwareAccelerated() {
        return false;
    }

    /**
     * A tuning value from the debug tools; effects that take them override this.
     */
    public void onDebug(int key, Object... values) {
    }

    public void setVibrancy(boolean supportVibrancy, int blurContentType) {
        mSupportVibrancy = supportVibrancy;
        mBlurContentType = blurContentType;
    }

    public boolean getSupportVibrancy() {
        return mSupportVibrancy;
    }

    public int getBlurContentType() {
        return mBlurContentType;
    }
}
