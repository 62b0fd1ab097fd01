/*
 * Runs an endlessly looping rectangular particle emitter whose sparkles use a circular gradient
 * shader, OVERLAY blending and HDR ratio 3. The constructor picks particle rate, speed, lifetime,
 * size and colours for pads or for other devices. It then adds the emitter as a node and registers
 * an animation that feeds it elapsed time on every tick.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.CircleGradient;

public final class SparkleLightEffect extends BaseSurfaceLightEffect {
    public final Paint paint;
    public CanvasParticleEmitter particleEmitter;

    public SparkleLightEffect(Context context) {
        super(context);

        Animation animation = new Animation(
                0,
                Integer.MAX_VALUE,
                progress -> {
                    // particleEmitter is assigned later in the constructor than this lambda, so
                    // the lambda guards against null.
                    if (particleEmitter != null) {
                        long currentTime = System.currentTimeMillis();
                        // lastTimeMillis is set once, on the first tick, and never advanced. So
                        // interval is the total time since that tick: 0 at first, then for example
                        // 16, 33 and 50 ms on later frames.
                        if (lastTimeMillis == 0) {
                            lastTimeMillis = currentTime;
                        }
                        long interval = currentTime - lastTimeMillis;
                        particleEmitter.update(interval);
                    }
                }
        );
        boolean isPad = ScreenUtils.isPadDevice();
        isPadDevice = isPad;

        CircleGradient gradient = new CircleGradient(mContext);
        gradient.setFeather(0.9F);

        paint = new Paint();
        paint.setBlendMode(BlendMode.OVERLAY);
        ViewHdrUtils.setHdrInfo(paint, true, 3.0F);
        paint.setShader(gradient);
        particleEmitter = new CanvasParticleEmitter(paint);
        particleEmitter.enableDebug(false);

        float duration = 2f;
        particleEmitter.setDuration(duration);

        particleEmitter.setLooping(true);
        // Pads emit 5 particles per second against 80 elsewhere, and pad particles also move
        // slower, live shorter and are drawn twice as large.
        int emittedCountPerSec = isPad ? 5 : 80;
        particleEmitter.setEmittedCountPerSec(emittedCountPerSec);

        particleEmitter.setMaxParticles(500);
        float speed = isPad ? 20f : 40f;
        particleEmitter.setParticleSpeed(speed);

        particleEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);

        float lifetime = isPad ? 1.0f : 2.0f;
        particleEmitter.setParticleLifetime(lifetime);

        float lifeTimeRandom = isPad ? 1.0f : 2.0f;
        particleEmitter.setLifeTimeRandom(lifeTimeRandom);

        particleEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);

        float particleSize = isPad ? 4f : 2f;
        particleEmitter.setParticleSize(particleSize, particleSize);

        particleEmitter.setOffsetByStartPos(true);

        particleEmitter.setParticleStartScale(0.5f, 1f);
        particleEmitter.setParticleEndScale(0.5f, 1f);

        if (isPad) {
            // Pad particles keep identical start and end values; elsewhere the fourth value falls
            // from 1 to 0 between start and end.
            particleEmitter.setParticleStartColor(1.0f, 1.0f, 1.0f, 0.3f, 0f, 0f, 0f, 0f);
            particleEmitter.setParticleEndColor(1.0f, 1.0f, 1.0f, 0.3f, 0f, 0f, 0f, 0f);
        } else {
            particleEmitter.setParticleStartColor(0.3f, 0.3f, 0.3f, 1f, 0.7f, 0.7f, 0.7f, 0.0f);
            particleEmitter.setParticleEndColor(0.3f, 0.3f, 0.3f, 0.0f, 0.7f, 0.7f, 0.7f, 0f);
        }

        addNode(particleEmitter);

        addAnimation(4001, animation);
    }

    public long lastTimeMillis = 0;
    /**
     * Field initialisers run before the constructor body, so the isPadDevice value assigned in the
     * constructor is not overwritten by this false.
     */
    public boolean isPadDevice = false;
}
