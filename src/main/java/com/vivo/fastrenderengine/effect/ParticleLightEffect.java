/*
 * Builds one particle emitter that sprays short-lived small glowing dots from a full-circle arc
 * stroke centered in the view. An animation advances the emitter using wall-clock time. The
 * emitter is created once from the constructor and added as a node, and its position follows size
 * changes.
 */
package com.vivo.fastrenderengine.effect;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.lighteffect.ContextLightEffect;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.shader.CircleGradient;

/**
 * 粒子光源效果
 */
public final class ParticleLightEffect extends ContextLightEffect {
    public CanvasParticleEmitter emitter;

    /**
     * Set on the first animation tick and only while it is 0, so each update receives the time
     * elapsed since that first tick.
     */
    public long lastTimeMillis = 0;

    public ParticleLightEffect(Context context) {
        super(context);

        initEmitter();
    }

    public final void initEmitter() {
        CircleGradient shader = new CircleGradient(mContext);
        shader.setFeather(2.f);

        Paint paint = new Paint();
        ViewHdrUtils.setHdrInfo(paint, true, 1.6f);
        paint.setShader(shader);

        emitter = new CanvasParticleEmitter(paint);
        emitter.enableDebug(false);

        // A 0.3 s burst that does not loop, emitting at 82 per second with at most 100 particles
        // alive.
        emitter.setDuration(0.3f);
        emitter.setLooping(false);

        emitter.setEmittedCountPerSec(82);
        emitter.setMaxParticles(100);

        emitter.setParticleSpeed(100.f);
        emitter.setRandomAlpha(0.2f, 0.6f);

        emitter.setEmitterShape(CanvasParticleEmitter.ARC_STROKE_EMITTER_SHAPE);
        emitter.setArcEmitterAngle(0, 360);

        // The particle lifetime matches the burst duration, so particles live 0.3 s and move at
        // 100 units per second in world space.
        emitter.setParticleLifetime(0.3f);
        emitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        emitter.setParticleSize(3.f, 3.f);
        emitter.setOffsetByStartPos(true);

        emitter.setParticleStartScale(0.5f, 1.5f);
        emitter.setParticleStartColor(1.f, 1.f, 1.f, 1.f, 0, 0, 0, 0);
        emitter.setParticleEndColor(1.f, 1.f, 1.f, 1.f, 0, 0, 0, 0);

        // Keeps the emitter at the node's center; for example, a 400x300 size puts it at (200,
        // 150).
        emitter.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> emitter.setPosition(width / 2.f, height / 2.f));

        addNode(emitter);

        addAnimation(4005, new Animation(0, 800, animation -> {
            if (emitter != null) {
                long timeMillis = System.currentTimeMillis();
                if (lastTimeMillis == 0) {
                    lastTimeMillis = timeMillis;
                }
                long delta = timeMillis - lastTimeMillis;
                // Runs on every tick of the 800-unit animation, as long as an emitter exists.
                emitter.update(delta);
            }
        }));
    }
}
