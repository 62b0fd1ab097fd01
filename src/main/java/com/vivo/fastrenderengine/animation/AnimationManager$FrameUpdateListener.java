package com.vivo.fastrenderengine.animation;

/**
 * Receives the frame time from the dispatcher on each frame update.
 */
public interface AnimationManager$FrameUpdateListener {
    void onUpdate(long frameTime);
}
