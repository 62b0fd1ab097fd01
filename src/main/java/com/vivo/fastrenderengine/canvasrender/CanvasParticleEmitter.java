/*
 * Spawns, ages, recycles and draws a pool of textured quad particles on an Android Canvas. Callers
 * configure emission shape, rates, lifetime and per-particle initializers through the setters,
 * then each frame call update with a rising timestamp in milliseconds, followed by draw. update
 * sends an optional initial burst and then a rate-based stream into a singly linked live list. It
 * ages each Particle, moves dead ones into a capped reuse list, and rewrites the shared vertex,
 * texture coordinate and color arrays that draw passes to drawVertices. The motion space decides
 * whether emitter position and rotation are baked into particles at spawn or applied to the canvas
 * at draw time.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vivo.fastrenderengine.utils.LogUtils;

public class CanvasParticleEmitter extends CanvasRender.MeshNode {
    /**
     * Shape codes compared against mEmitterShape in createParticle and onDrawDebug; any other
     * value skips every shape branch.
     */
    public static int RECT_EMITTER_SHAPE = 1;
    public static int CUSTOM_EMITTER_SHAPE = 2;
    public static int ARC_STROKE_EMITTER_SHAPE = 3;
    public static int ARC_EMITTER_SHAPE = 0;
    /**
     * In LOCAL_SPACE the canvas is moved by the node's position and rotation when drawing. In
     * WORLD_SPACE those are added to each particle once at creation, so live particles stay put if
     * the emitter later moves.
     */
    public static int LOCAL_SPACE = 0;
    public static int WORLD_SPACE = 1;

    private boolean mDebug;
    /**
     * Timestamp of the last accepted update call; the gap to the next call is the aging step, and
     * calls at or below it are ignored.
     */
    private long mLastElapse;
    /**
     * Timestamp of the last call that emitted at least one particle; the steady emission count is
     * derived from the time since then.
     */
    private long mLastEmittedTime;

    /**
     * Live particles, newest first, linked through Particle.mNext; mParticleCount must match its
     * length because it sizes the mesh and the drawVertices call.
     */
    private Particle mParticleListHead = null;
    /**
     * Dead particles kept for reuse, at most 50, so steady emission does not allocate a new
     * Particle for every spawn.
     */
    private Particle mCachedParticleListHead = null;
    private int mParticleCount = 0;
    private int mCachedParticleCount = 0;

    /**
     * Emission window in seconds, compared with the timestamp divided by 1000; ignored while
     * mIsLooping is true.
     */
    private float mDuration;
    private boolean mIsLooping;
    /**
     * Base lifetime in seconds; each particle adds a random share of up to mLifeTimeRandom.
     */
    private float mLifetime = 5.0f;
    private float mLifeTimeRandom;

    private int mMaxParticleCount = 1000;
    /**
     * Size of the one-time burst sent on the first update after construction or reset.
     */
    private int mInitialParticleCount = 0;
    private int mEmittedCountPerSec;

    private boolean mInitialParticlesEmitted = false;

    private Paint mDebugPaint;

    /**
     * Package-visible so Particle.update can pick path interpolation for the custom shape.
     */
    int mEmitterShape = ARC_EMITTER_SHAPE;
    private float mStartAngle = 0.0f;
    private float mSweepAngle = 360.0f;
    private float mStrokeWidth = 0;
    private float mRadius = 50.0f;
    private float mRectEmitterShapeWidth = 100.0f;
    private float mRectEmitterShapeHeight = 100.0f;
    private float mRectEmitterXDir = 0.0f;
    private float mRectEmitterYDir = -1.0f;

    private float mSpeed = 50.0f;
    /**
     * Exponential speed decay rate read by Particle; values below 0.0001 count as no decay.
     */
    float mSpeedDecay = 0.0f;
    /**
     * Maximum jitter in degrees, applied on either side of the spawn angle, to the direction of
     * arc particles.
     */
    private float mArcDirRandomOffsetDeg = 0.0f;

    private int mMotionSpace = WORLD_SPACE;

    private float mAlpha = 1.0f;
    private boolean mIsRandomAlpha = false;
    private float mStartRandomAlpha = 0.5f;
    private float mEndRandomAlpha = 1.0f;
    private boolean mIsShining = false;
    /**
     * Fraction of the lifetime at which a particle's alpha envelope peaks; copied into each
     * particle at spawn.
     */
    private float mTurningPoint = 0.33333f;

    private FloatValueInitializer mStartScaleInitializer;
    private FloatValueInitializer mEndScaleInitializer;
    private FloatValueInitializer mSizeInitializer;
    private FloatValueInitializer mWidthInitializer;
    private FloatValueInitializer mHeightInitializer;
    private Float4ValueInitializer mStartColorInitializer;
    private Float4ValueInitializer mEndColorInitializer;
    private FloatValueInitializer mStartPosXInitializer;
    private FloatValueInitializer mEndPosXInitializer;
    private FloatValueInitializer mStartPosYInitializer;
    private FloatValueInitializer mEndPosYInitializer;

    /**
     * Optional scale curve given as parallel x and y knots over life progress. Particle uses it
     * only when both arrays are set, equal in length and at least two long; otherwise it
     * interpolates the start and end scale.
     */
    float[] mScaleCurveXs = null;
    float[] mScaleCurveYs = null;

    /**
     * For the custom shape, makes a particle's end position an offset added to its start position
     * rather than a target point.
     */
    boolean mOffsetByStartPos;

    public CanvasParticleEmitter(Paint paint) {
        super(paint);
    }

    /**
     * 新建一个粒子。
     * @param particle 如果非空，将复用该实例
     * @return 返回生成的粒子，如果传了一个非空的 particle 进来，将返回同一个实例，但此时属性内容已更换
     */
    private Particle createParticle(Particle particle) {
        if (particle == null) {
            particle = new Particle(this);
        }
        // A recycled particle keeps any field whose initializer is null (size, scale, colors)
        // from its previous life. Only the fields assigned below are refreshed.
        particle.mElapse = 0.0f;
        // Lifetime is drawn from [mLifetime, mLifetime + mLifeTimeRandom); with 5 and 2 a particle
        // lives between 5 and 7 seconds.
        particle.mLifeTime = mLifetime + (float) Math.random() * mLifeTimeRandom;
        // Random alpha is uniform between the start and end bounds and clamped to the end bound;
        // with 0.5 and 1.0, a draw of 0.4 gives 0.7.
        particle.mCurAlpha = mIsRandomAlpha
                ? Math.min(mEndRandomAlpha, mStartRandomAlpha + (float) (Math.random() * (mEndRandomAlpha - mStartRandomAlpha)))
                : mAlpha;
        particle.isShining = mIsShining;
        particle.mTurningPoint = mTurningPoint;

        // A size initializer takes precedence and makes the quad square; the width and height
        // initializers are read only when it is unset.
        if (mSizeInitializer != null) {
            particle.mWidth = particle.mHeight = mSizeInitializer.getValue();
        } else {
            if (mWidthInitializer != null) {
                particle.mWidth = mWidthInitializer.getValue();
            }
            if (mHeightInitializer != null) {
                particle.mHeight = mHeightInitializer.getValue();
            }
        }

        if (mStartScaleInitializer != null) {
            particle.mStartScale = mStartScaleInitializer.getValue();
        }

        if (mEndScaleInitializer != null) {
            particle.mEndScale = mEndScaleInitializer.getValue();
        }

        if (mEmitterShape == ARC_EMITTER_SHAPE) {
            // In world space the emitter rotation is folded into the spawn angle, because draw
            // does not rotate the canvas for these particles.
            float startAngle = mMotionSpace == WORLD_SPACE ? mStartAngle + mRotationZ : mStartAngle;
            float angleDeg = startAngle + (float) Math.random() * mSweepAngle;
            float ux = (float) Math.cos(Math.toRadians(angleDeg));
            float uy = (float) Math.sin(Math.toRadians(angleDeg));

            // Each start coordinate takes its own random factor in [0, 1), so on each axis
            // separately the start lies between the origin and the sampled arc point.
            particle.mStartPosX = ux * mRadius * (float) Math.random();
            particle.mStartPosY = uy * mRadius * (float) Math.random();

            // The travel direction is jittered by a uniform amount in [-offset, +offset) degrees
            // after the start point is fixed, so the spread changes heading only.
            angleDeg += (2.0f * (float) Math.random() - 1.0f) * mArcDirRandomOffsetDeg;
            particle.mDirX = (float) Math.cos(Math.toRadians(angleDeg));
            particle.mDirY = (float) Math.sin(Math.toRadians(angleDeg));
            particle.mSpeed = mSpeed;
        } else if (mEmitterShape == ARC_STROKE_EMITTER_SHAPE) {
            float startAngle = mMotionSpace == WORLD_SPACE ? mStartAngle + mRotationZ : mStartAngle;
            float angleDeg = startAngle + (float) Math.random() * mSweepAngle;
            float ux = (float) Math.cos(Math.toRadians(angleDeg));
            float uy = (float) Math.sin(Math.toRadians(angleDeg));

            // Start on the band from mRadius out to mRadius + mStrokeWidth; for example, radius 50
            // and stroke 10 place particles 50 to 60 units out along the sampled angle.
            float radius = mRadius + (float) Math.random() * mStrokeWidth;
            particle.mStartPosX = ux * radius;
            particle.mStartPosY = uy * radius;

            angleDeg += (2.0f * (float) Math.random() - 1.0f) * mArcDirRandomOffsetDeg;
            particle.mDirX = (float) Math.cos(Math.toRadians(angleDeg));
            particle.mDirY = (float) Math.sin(Math.toRadians(angleDeg));
            particle.mSpeed = mSpeed;
        } else if (mEmitterShape == RECT_EMITTER_SHAPE) {
            particle.mDirX = mRectEmitterXDir;
            particle.mDirY = mRectEmitterYDir;
            // Uniform start inside a rectangle centered on the emitter; every particle shares one
            // direction.
            particle.mStartPosX = mRectEmitterShapeWidth * ((float) Math.random() - 0.5f);
            particle.mStartPosY = mRectEmitterShapeHeight * ((float) Math.random() - 0.5f);
            particle.mSpeed = mSpeed;
        } else if (mEmitterShape == CUSTOM_EMITTER_SHAPE) {
            // Zeroed first because a reused particle would otherwise keep its previous path
            // wherever an initializer is missing.
            particle.mStartPosX = particle.mStartPosY = 0.0f;
            particle.mEndPosX = particle.mEndPosY = 0.0f;
            if (mStartPosXInitializer != null) {
                particle.mStartPosX = mStartPosXInitializer.getValue();
            }
            if (mEndPosXInitializer != null) {
                particle.mEndPosX = mEndPosXInitializer.getValue();
            }
            if (mStartPosYInitializer != null) {
                particle.mStartPosY = mStartPosYInitializer.getValue();
            }
            if (mEndPosYInitializer != null) {
                particle.mEndPosY = mEndPosYInitializer.getValue();
            }
        }

        // Baking in the emitter position keeps the particle in place when the emitter moves later;
        // in local space draw translates the canvas instead.
        if (mMotionSpace == WORLD_SPACE) {
            particle.mStartPosX += mPosX;
            particle.mStartPosY += mPosY;
            particle.mEndPosX += mPosX;
            particle.mEndPosY += mPosY;
        }

        // Colors are set only when an initializer exists; Particle interpolates color only when
        // both the start and end arrays are present.
        if (mStartColorInitializer != null) {
            particle.mStartColor = mStartColorInitializer.getValue();
        }

        if (mEndColorInitializer != null) {
            particle.mEndColor = mEndColorInitializer.getValue();
        }

        return particle;
    }

    /**
     * Outlines the emission area in the current canvas coordinates, so the caller must apply
     * translate first for the outline to sit on the emitter.
     */
    private void onDrawDebug(Canvas canvas) {
        // The paint is built once, so its stroke width reflects the shape set at the first debug
        // draw and does not follow later shape changes.
        if (mDebugPaint == null) {
            mDebugPaint = new Paint();
            mDebugPaint.setStyle(Paint.Style.STROKE);
            mDebugPaint.setStrokeWidth(mEmitterShape == CUSTOM_EMITTER_SHAPE ? 10.0f : 5.0f);
            mDebugPaint.setColor(0xff00ffff);
            if (mEmitterShape == ARC_STROKE_EMITTER_SHAPE) {
                mDebugPaint.setStrokeWidth(mStrokeWidth);
            }
        }
        if (mEmitterShape == ARC_EMITTER_SHAPE) {
            // The filled-arc shape is outlined as a wedge from the center; the stroke shape below
            // draws only the arc, at the band width.
            canvas.drawArc(-mRadius, -mRadius, mRadius, mRadius, mStartAngle, mSweepAngle, true, mDebugPaint);
        } else if (mEmitterShape == RECT_EMITTER_SHAPE) {
            canvas.drawRect(
                    -mRectEmitterShapeWidth / 2.0f, -mRectEmitterShapeHeight / 2.0f,
                    mRectEmitterShapeWidth / 2.0f, mRectEmitterShapeHeight / 2.0f,
                    mDebugPaint) ;
        } else if (mEmitterShape == CUSTOM_EMITTER_SHAPE) {
            canvas.drawPoint(0, 0, mDebugPaint);
        } else if (mEmitterShape == ARC_STROKE_EMITTER_SHAPE) {
            canvas.drawArc(-mRadius, -mRadius, mRadius, mRadius, mStartAngle, mSweepAngle, false, mDebugPaint);
        }
    }

    /**
     * Sends all live quads in one drawVertices call. The count is the number of floats, 12 per
     * particle for six x,y vertices, and an index count of 0 makes the vertices be used in array
     * order.
     */
    private void onDrawParticles(Canvas canvas) {
        if (mParticleCount > 0) {
            canvas.drawVertices(
                    mVertexMode,
                    mParticleCount * 12, mVertices, 0,
                    mTexCoords, 0,
                    mColors, 0,
                    mIndices, 0, 0,
                    mPaint);
        }
    }

    /**
     * Rotates first, around the node's center in parent coordinates, so the following translate
     * happens in the rotated frame.
     */
    private void translate(Canvas canvas) {
        if (mRotationZ != 0.0f) {
            canvas.rotate(mRotationZ, mPosX + mWidth / 2.0f, mPosY + mHeight / 2.0f);
        }
        if (mPosX != 0 || mPosY != 0) {
            canvas.translate(mPosX, mPosY);
        }
    }

    /**
     * Writes one particle's quad as two triangles into slot particleIndex: 12 floats in mVertices
     * and mTexCoords starting at particleIndex*12, and 6 colors starting at particleIndex*6.
     */
    private void updateParticleMesh(Particle particle, int particleIndex) {
        float curScale = particle.mCurScale;
        // The scaled width is used as a half extent, so a particle of width 8 at scale 1.5 spans
        // 24 units across.
        float halfWidth = particle.mWidth * curScale;
        float halfHeight = particle.mHeight * curScale;

        if (mVertices != null && mVertices.length >= particleIndex * 12) {
            int index = particleIndex * 12;
            mVertices[index++] = particle.mCurPosX - halfWidth;
            mVertices[index++] = particle.mCurPosY - halfHeight;

            // The left-hand slot is taken before index++ runs, and the read on the right sees the
            // incremented index, so index - 3 here reads two floats back and copies the left x.
            mVertices[index++] = mVertices[index - 3];
            mVertices[index++] = particle.mCurPosY + halfHeight;

            mVertices[index++] = particle.mCurPosX + halfWidth;
            mVertices[index++] = mVertices[index - 3];

            // The first triangle is (x-w, y-h), (x-w, y+h), (x+w, y+h), with texture corners
            // (0,0), (0,1), (1,1).
            mTexCoords[index - 6] = 0.0f;
            mTexCoords[index - 5] = 0.0f;
            mTexCoords[index - 4] = 0.0f;
            mTexCoords[index - 3] = 1.0f;
            mTexCoords[index - 2] = 1.0f;
            mTexCoords[index - 1] = 1.0f;

            // The second triangle copies slots 0, 1, 4, 3, 4 and 1, giving (x-w, y-h), (x+w, y+h),
            // (x+w, y-h) with texture corners (0,0), (1,1), (1,0).
            mVertices[index++] = mVertices[index - 7];
            mVertices[index++] = mVertices[index - 7];

            mVertices[index++] = mVertices[index - 5];
            mVertices[index++] = mVertices[index - 7];

            mVertices[index++] = mVertices[index - 7];
            mVertices[index++] = mVertices[index - 11];

            mTexCoords[index - 6] = 0.0f;
            mTexCoords[index - 5] = 0.0f;
            mTexCoords[index - 4] = 1.0f;
            mTexCoords[index - 3] = 1.0f;
            mTexCoords[index - 2] = 1.0f;
            mTexCoords[index - 1] = 0.0f;

            float[] clr = particle.mCurColor;
            if (clr != null) {
                // Color.argb takes float channels, so mCurColor holds red, green and blue at
                // indices 0 to 2 and alpha at 3; all six vertices get the same color.
                int color = Color.argb(clr[3], clr[0], clr[1], clr[2]);
                index = particleIndex * 6;
                mColors[index++] = color;
                mColors[index++] = color;
                mColors[index++] = color;
                mColors[index++] = color;
                mColors[index++] = color;
                mColors[index] = color;
            }
        }
    }

    /**
     * save and restore keep the transforms applied by translate out of later drawing. In world
     * space the particles already carry the emitter position, so they are drawn untransformed and
     * only the debug outline is moved.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (mMotionSpace == LOCAL_SPACE) {
            translate(canvas);
            if (mDebug) {
                onDrawDebug(canvas);
            }
            onDrawParticles(canvas);
        } else if (mMotionSpace == WORLD_SPACE) {
            onDrawParticles(canvas);
            if (mDebug) {
                translate(canvas);
                onDrawDebug(canvas);
            }
        }
        canvas.restore();
    }

    public void enableDebug(boolean enable) {
        mDebug = enable;
    }

    /**
     * Drops all live and cached particles and the mesh buffers but keeps configuration. The next
     * update accepts any positive timestamp, sends the initial burst again and reallocates
     * buffers.
     */
    public void reset() {
        mLastElapse = 0;
        mLastEmittedTime = 0;

        mParticleListHead = null;
        mCachedParticleListHead = null;

        mParticleCount = 0;
        mCachedParticleCount = 0;

        mVertices = null;
        mTexCoords = null;
        mColors = null;

        mInitialParticlesEmitted = false;
    }

    /**
     * Angles are in degrees, as in Canvas.drawArc; particles spawn at angles from startAngle up to
     * startAngle + sweepAngle.
     */
    public void setArcEmitterAngle(float startAngle, float sweepAngle) {
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    /**
     * Spawn rate per second used by update; 0 stops steady emission.
     */
    public void setEmittedCountPerSec(int count) {
        mEmittedCountPerSec = count;
    }

    public void setEmitterShape(int shape) {
        mEmitterShape = shape;
    }

    /**
     * Turning this on without setRandomAlpha uses the default bounds of 0.5 to 1.0.
     */
    public void setIsRandomAlpha(boolean isRandom) {
        mIsRandomAlpha = isRandom;
    }

    public void setLifeTimeRandom(float random) {
        mLifeTimeRandom = random;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    /**
     * Caps live particles; lowering it below the current count stops emission until enough
     * particles die, but removes none.
     */
    public void setMaxParticles(int max) {
        mMaxParticleCount = max;
    }

    public void setOffsetByStartPos(boolean offsetByStartPos) {
        mOffsetByStartPos = offsetByStartPos;
    }

    /**
     * Replaces any earlier end color with a new initializer built from four base values and four
     * random ranges; Particle reads the resulting array as red, green, blue, alpha.
     */
    public void setParticleEndColor(float a0, float a1, float a2, float a3, float r0, float r1, float r2, float r3) {
        mEndColorInitializer = new Float4ValueInitializer();
        mEndColorInitializer.mValue0 = a0;
        mEndColorInitializer.mValue1 = a1;
        mEndColorInitializer.mValue2 = a2;
        mEndColorInitializer.mValue3 = a3;
        mEndColorInitializer.mRandom0 = r0;
        mEndColorInitializer.mRandom1 = r1;
        mEndColorInitializer.mRandom2 = r2;
        mEndColorInitializer.mRandom3 = r3;
    }

    public void setParticleEndScale(float scale, float scaleRandom) {
        mEndScaleInitializer = new FloatValueInitializer();
        mEndScaleInitializer.mValue = scale;
        mEndScaleInitializer.mRandom = scaleRandom;
    }

    public void setParticleLifetime(float time) {
        mLifetime = time;
    }

    /**
     * Read both at spawn and on every draw, so switching while particles are alive changes how the
     * ones already spawned are positioned.
     */
    public void setParticleMotionSpace(int space) {
        mMotionSpace = space;
    }

    /**
     * Takes precedence over width and height, so every particle becomes square.
     */
    public void setParticleSize(float size, float sizeRandom) {
        mSizeInitializer = new FloatValueInitializer();
        mSizeInitializer.mValue = size;
        mSizeInitializer.mRandom = sizeRandom;
    }

    public void setParticleSpeed(float speed) {
        mSpeed = speed;
    }

    public void setParticleStartColor(float a0, float a1, float a2, float a3, float r0, float r1, float r2, float r3) {
        mStartColorInitializer = new Float4ValueInitializer();
        mStartColorInitializer.mValue0 = a0;
        mStartColorInitializer.mValue1 = a1;
        mStartColorInitializer.mValue2 = a2;
        mStartColorInitializer.mValue3 = a3;
        mStartColorInitializer.mRandom0 = r0;
        mStartColorInitializer.mRandom1 = r1;
        mStartColorInitializer.mRandom2 = r2;
        mStartColorInitializer.mRandom3 = r3;
    }

    public void setParticleStartScale(float scale, float scaleRandom) {
        mStartScaleInitializer = new FloatValueInitializer();
        mStartScaleInitializer.mValue = scale;
        mStartScaleInitializer.mRandom = scaleRandom;
    }

    /**
     * Accepts only 0 < start <= end <= 1; anything else is logged and leaves the current alpha
     * settings unchanged. Valid input also turns random alpha on.
     */
    public void setRandomAlpha(float startValue, float endValue) {
        if (startValue <= 0 || startValue > 1 || endValue <= 0 || endValue > 1 || startValue > endValue) {
            LogUtils.e("CanvasParticleEmitter", "setRandomAlpha: invalid value, startValue = " + startValue + "; endValue = " + endValue);
            return;
        }
        mIsRandomAlpha = true;
        mStartRandomAlpha = startValue;
        mEndRandomAlpha = endValue;
    }

    /**
     * Direction for the rectangle shape, multiplied by the travel distance; it is not normalized
     * here, so its length scales the speed.
     */
    public void setRectEmitterDir(float dirX, float dirY) {
        mRectEmitterXDir = dirX;
        mRectEmitterYDir = dirY;
    }

    public void setRectEmitterSize(float width, float height) {
        mRectEmitterShapeWidth = width;
        mRectEmitterShapeHeight = height;
    }

    /**
     * Advances the system to currentTime in milliseconds: one-time burst, rate-based emission,
     * aging with recycling of dead particles, then a mesh rebuild. Particles emitted in this call
     * are aged in the same call.
     */
    public void update(long currentTime) {
        // Equal or older timestamps are ignored, so the aging step is always positive.
        if (currentTime <= mLastElapse) {
            return;
        }

        if (!mInitialParticlesEmitted && mInitialParticleCount > 0) {
            mInitialParticlesEmitted = true;
            // The burst is clipped to the free room under mMaxParticleCount; for example, a burst
            // of 300 with 900 of 1000 alive sends 100.
            int numberToEmit = Math.min(mInitialParticleCount, mMaxParticleCount - mParticleCount);
            for (int i = 0; i < numberToEmit; ++i) {
                ++mParticleCount;

                Particle particle;
                // Reuses a cached particle when one is available, popping the head of the cache
                // list before createParticle refreshes it.
                if (mCachedParticleListHead != null) {
                    --mCachedParticleCount;
                    particle = mCachedParticleListHead;
                    mCachedParticleListHead = particle.mNext;
                    particle = createParticle(particle);
                    particle.mNext = null;
                } else {
                    particle = createParticle(null);
                }

                // Pushes onto the head of the live list, which keeps the order newest first.
                if (mParticleListHead != null) {
                    particle.mNext = mParticleListHead;
                }

                mParticleListHead = particle;
            }

            // Steady emission counts from the burst time, so the burst does not also trigger a
            // catch-up batch in the same call.
            mLastEmittedTime = currentTime;
        }

        // Emission runs while inside the duration window or when looping, and only while there is
        // free room.
        if ((currentTime < mDuration * 1000.0f || mIsLooping) && mParticleCount < mMaxParticleCount) {
            // Whole particles owed since the last emission. At 30 per second, 20 ms gives 0.6, so
            // none are sent and the time is kept; 40 ms gives 1.2, so one is sent and the
            // remaining 0.2 is dropped when the time is reset.
            int newParticleCount = (int) ((currentTime - mLastEmittedTime) / 1000.0f * mEmittedCountPerSec);
            if (newParticleCount + mParticleCount > mMaxParticleCount) {
                newParticleCount = mMaxParticleCount - mParticleCount;
            }
            if (newParticleCount > 0) {
                mLastEmittedTime = currentTime;
                for (int i = 0; i < newParticleCount; ++i) {
                    ++mParticleCount;

                    Particle newParticle;
                    if (mCachedParticleListHead != null) {
                        --mCachedParticleCount;
                        newParticle = mCachedParticleListHead;
                        mCachedParticleListHead = newParticle.mNext;
                        newParticle = createParticle(newParticle);
                        newParticle.mNext = null;
                    } else {
                        newParticle = createParticle(null);
                    }

                    if (mParticleListHead != null) {
                        newParticle.mNext = mParticleListHead;
                    }

                    mParticleListHead = newParticle;
                }
            }
        }

        if (mParticleCount > 0) {
            // Age step since the last accepted call, in seconds.
            float deltaSeconds = (currentTime - mLastElapse) / 1000.0f;
            Particle prev = null;
            Particle particle = mParticleListHead;
            while (particle != null) {
                // A dead particle is unlinked while prev stays unchanged, so the walk continues
                // from its successor.
                if (particle.update(deltaSeconds)) {
                    --mParticleCount;

                    Particle next = particle.mNext;
                    if (prev != null) {
                        prev.mNext = next;
                    } else {
                        mParticleListHead = next;
                    }

                    Particle currentParticle = particle;
                    particle = particle.mNext;

                    // Only up to 50 dead particles are kept for reuse; any others are dropped from
                    // both lists and left to the garbage collector.
                    if (mCachedParticleCount < 50) {
                        ++mCachedParticleCount;
                        currentParticle.mNext = (mCachedParticleListHead != null ? mCachedParticleListHead : null);
                        mCachedParticleListHead = currentParticle;
                    }
                } else {
                    prev = particle;
                    particle = particle.mNext;
                }
            }

            if (mParticleCount > 0) {
                // Buffers grow in steps of 50 particles and shrink only on reset; 73 live
                // particles allocate room for 100, that is, 1200 floats each. Colors are allocated
                // only when a start color is configured.
                if (mVertices == null || mVertices.length < mParticleCount * 12) {
                    int count = (int) (Math.ceil(mParticleCount * 1.0f / 50) * 50);
                    mVertices = new float[count * 12];
                    mTexCoords = new float[count * 12];
                    if (mStartColorInitializer != null) {
                        mColors = new int[count * 6];
                    }
                }

                // Slot order follows the live list, so the newest particle fills slot 0; slots
                // past mParticleCount keep old data but are not drawn.
                int particleIndex = 0;
                particle = mParticleListHead;
                while (particle != null) {
                    updateParticleMesh(particle, particleIndex++);
                    particle = particle.mNext;
                }
            }
        }

        mLastElapse = currentTime;
    }
}
