/*
 * Simulates Particle3d objects in 3D and turns them into a flat triangle mesh drawn with
 * Canvas.drawVertices. update(time), with milliseconds since the run began, may prefill on its
 * first call after reset. It then emits at mEmittedCountPerSec while inside mDuration or looping,
 * advances each live particle, moves finished ones to a reuse cache, optionally rotates survivors
 * about an axis, and rewrites the vertex, texture-coordinate and color arrays that draw() renders.
 * Live and cached particles form two singly linked lists through Particle3d.mNext, and several
 * package-visible fields here are read by each Particle3d while it updates.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 3d particle emitter
 */
public class Canvas3dParticleEmitter extends CanvasRender.MeshNode {
    /**
     * Head of the live list; update and prefillParticles push new particles at the front, so the
     * list runs newest to oldest, and mParticleCount is kept equal to its length.
     */
    private Particle3d mParticleListHead = null;
    /**
     * Finished particles kept for reuse; createParticle re-initialises a popped one instead of
     * allocating, and update keeps at most 50 of them.
     */
    private Particle3d mCachedParticleListHead = null;
    private int mParticleCount = 0;
    private int mCachedParticleCount = 0;
    /**
     * Emission rate per second; each update turns the time since the last emission into a whole
     * number of particles, rounding down.
     */
    private int mEmittedCountPerSec;

    /**
     * A null initializer leaves the matching particle field untouched; each setter below installs
     * a fresh initializer that only affects particles created afterwards.
     */
    private FloatValueInitializer mStartScaleInitializer;
    private FloatValueInitializer mEndScaleInitializer;
    private FloatValueInitializer mSizeInitializer;
    private FloatValueInitializer mWidthInitializer;
    private FloatValueInitializer mHeightInitializer;
    private Float4ValueInitializer mStartColorInitializer;
    private Float4ValueInitializer mEndColorInitializer;

    /**
     * Time of the previous update in milliseconds; update ignores any time not greater than it and
     * measures each frame's step from it.
     */
    private long mLastElapse;
    /**
     * Moved forward only when at least one particle is emitted, or by prefill, so short frames
     * accumulate until a whole particle is due.
     */
    private long mLastEmittedTime;

    /**
     * Seconds; emission stops once the update time reaches mDuration * 1000 unless looping, so
     * with the default 0 and no looping nothing is emitted besides prefill.
     */
    private float mDuration;
    /**
     * Base lifetime in seconds; createParticle adds a random part in [0, mLifeTimeRandom).
     */
    private float mLifetime = 5;
    private float mLifeTimeRandom;

    private boolean mIsLooping;

    /**
     * Emission never pushes mParticleCount above this; lowering it below the live count removes
     * nothing, it only halts emission until particles expire.
     */
    private int mMaxParticleCount = 1000;

    // Emitter shape: 0=sphere(full), 1=hemisphere(upper half only), 2=cone
    private int mEmitterShape = 0;
    /**
     * Radius of the ball that start positions are drawn from; at 0 every particle starts exactly
     * at the emitter origin.
     */
    private float mSphereRadius = 0;
    /**
     * initConeParticle and onDrawDebug use half of it as the opening from the upward axis, e.g. 45
     * gives 22.5 degrees.
     */
    private float mConeAngle = 45f; // Cone full angle in degrees

    /**
     * Base speed in position units per second; Particle3d moves direction * speed * age from its
     * start, and mSpeedRandom adds up to that much more per particle.
     */
    private float mSpeed = 100;
    private float mSpeedRandom = 0;

    /** 重力加速度 */
    float mGravity = 0f; // px/sec^2

    // === 轴旋转 ===
    /** 是否启用轴旋转 */
    private boolean mEnableAxisRotation = false;
    /** 归一化后的旋转轴分量 */
    private float mRotationAxisX = 0f;
    private float mRotationAxisY = 1f; // 默认绕 Y 轴
    private float mRotationAxisZ = 0f;
    /** 旋转角速度 (度/秒) */
    private float mAxisRotationSpeed = 0f;

    // === 透视参数 ===
    /** 模拟相机距离（粒子运动区域中心到相机的距离） */
    float mCameraDistance = 500f;
    /** 是否启用深度渐隐 */
    boolean mEnableDepthFade = true;
    /** 球壳密度衰减 (true=球壳衰减,false=均匀分布) */
    private boolean mEnableSphereDensityFalloff = false;
    private float mSphereDensityFalloffPower = 2.0f; // 密度衰减指数 (值越大越密集在中心)

    // === 3D光柱栅格化参数 ===
    /** 是否启用光柱效果 */
    boolean mEnableBeam = false;
    /** 光柱长度 (px) */
    float mBeamLength = 50f;
    /** 光柱根部宽度 (px) */
    private float mBeamWidth = 6f;
    /** 光柱尖端缩窄比例 (0-0.5) */
    private float mBeamTaperRatio = 0.1f;
    /** 光柱整体透明度 */
    private float mBeamAlpha = 0.6f;

    /**
     * 1 bakes mPosX/mPosY into each start position at creation and draws without translating, so
     * moving the emitter later leaves existing particles in place; 0 keeps particles relative to
     * the emitter and translates the canvas in draw; other values make draw render nothing.
     */
    private int mMotionSpace = 1;

    /**
     * Written into each particle's mCurAlpha on every update unless random alpha is on, so
     * changing it affects live particles at once.
     */
    private float mAlpha = 1.0f;

    /**
     * When true each particle keeps an alpha picked once in createParticle from the range below
     * instead of mAlpha.
     */
    private boolean mIsRandomAlpha = false;
    private float mStartRandomAlpha = 0.5f;
    private float mEndRandomAlpha = 1;

    /** 最小初始粒子数，启动时预填充 */
    private int mMinInitialParticles = 0;
    /** 标记是否需要预填充（reset 时按 mMinInitialParticles 设置） */
    private boolean mNeedPreFill = false;

    /**
     * Shining settings are copied into each particle at creation, so changes reach only particles
     * emitted afterwards.
     */
    private boolean mIsShining = false;
    private float mTurningPoint = 0.33333f;
    private float mShiningFadeInDuration = 0.5f;
    private float mShiningCycleMin = 0.3f;
    private float mShiningCycleMax = 1.5f;
    private float mShiningAlphaMin = 0.2f;
    private float mShiningAlphaMax = 1.0f;

    /**
     * Created lazily the first time onDrawDebug runs.
     */
    private Paint mDebugPaint;
    private boolean mDebug;

    public Canvas3dParticleEmitter(Paint paint) {
        super(paint);
    }

    /**
     * Fills a recycled particle, or a new one when given null, with lifetime, alpha, shining
     * state, size, scale, speed, direction, start position and colors. Fields whose initializer is
     * null are not touched, so a recycled particle keeps its old value and a new one keeps its
     * Particle3d default.
     */
    private Particle3d createParticle(Particle3d particle) {
        if (particle == null) {
            particle = new Particle3d(this);
        }
        particle.mElapse = 0;
        // e.g. mLifetime 5 and mLifeTimeRandom 2 give a lifetime in [5, 7) seconds.
        particle.mLifeTime = mLifetime + (float)Math.random() * mLifeTimeRandom;

        // Uniform across the start..end span; Math.min only matters when start exceeds end, e.g.
        // start 1 and end 0.5 yield values in (0.5, 1] that are all clamped to 0.5.
        particle.mCurAlpha = mIsRandomAlpha ? Math.min(mEndRandomAlpha, mStartRandomAlpha + (float)(Math.random() * (mEndRandomAlpha - mStartRandomAlpha))) : mAlpha;

        // isShining and mTurningPoint are copied for every particle; the other shining fields only
        // when shining is on.
        particle.isShining = mIsShining;
        particle.mTurningPoint = mTurningPoint;
        if (particle.isShining) {
            particle.mShiningFadeInDuration = mShiningFadeInDuration;
            particle.mShiningCycleMin = mShiningCycleMin;
            particle.mShiningCycleMax = mShiningCycleMax;
            particle.mShiningAlphaMin = mShiningAlphaMin;
            particle.mShiningAlphaMax = mShiningAlphaMax;
            // Both set to 1 so initShiningCycle carries 1.0 into mShiningFromAlpha and the first
            // cycle starts from full alpha.
            particle.mShiningFromAlpha = 1.0f;
            particle.mShiningToAlpha = 1.0f; // will be randomized in initShiningCycle()
            particle.mShiningCycleElapse = 0f;
            particle.mShiningCycleDuration = 1.0f;

            particle.initShiningCycle();
        }

        // A size initializer wins over width and height and gives a square particle.
        if (mSizeInitializer != null) {
            particle.mHeight = particle.mWidth = mSizeInitializer.getValue();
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

        // The shape branch below then sets direction and start offset; a shape value other than 0,
        // 1 or 2 leaves them as they were.
        particle.mSpeed = mSpeed + (float)Math.random() * mSpeedRandom;

        // === 根据 EmitterShape 设置出射方向和起始位置 ===
        if (mEmitterShape == 0) {
            // Sphere (full 360)
            initSphereParticle(particle, false);
        } else if (mEmitterShape == 1) {
            // Hemisphere (upper half only)
            initSphereParticle(particle, true);
        } else if (mEmitterShape == 2) {
            // Cone
            initConeParticle(particle);
        }

        // The start position becomes absolute here, so this must come after the shape setup that
        // writes the relative offset.
        if(mMotionSpace == 1) {
            particle.mStartPosX += mPosX;
            particle.mStartPosY += mPosY;
        }

        // Particle3d only computes mCurColor when both start and end colors exist, and update only
        // allocates mColors when a start color initializer is set; onDrawParticles draws nothing
        // while mColors is null.
        if (mStartColorInitializer != null) {
            particle.mStartColor = mStartColorInitializer.getValue();
        }
        if (mEndColorInitializer != null) {
            particle.mEndColor = mEndColorInitializer.getValue();
        }

        return particle;
    }

    /**
     * Sphere initialization (shared: upperOnly=false for full sphere, true for upper hemisphere)
     */
    private void initSphereParticle(Particle3d particle, boolean upperOnly) {
        // u picks the azimuth around the Y axis uniformly; v becomes the cosine of the angle from
        // the vertical.
        float u = (float) Math.random();
        float v = (float) Math.random();
        float theta = (float) (u * 2 * Math.PI);
        float phi;
        if (upperOnly) {
            // Upper hemisphere: mDirY negative = upward on screen
            phi = v; // 0~1 (cosine)
            // phi holds the cosine, uniform in [0, 1), which spreads directions evenly over the
            // upper hemisphere; e.g. v near 1 points straight up as (0, -1, 0) and v = 0 lies flat
            // in the X-Z plane.
            float sinPhi = (float) Math.sqrt(1.0 - phi * phi);
            particle.mDirX = (float) (Math.cos(theta) * sinPhi);
            particle.mDirY = -phi; // cosφ, negative = upward on screen
            particle.mDirZ = (float) (Math.sin(theta) * sinPhi);
        } else {
            // Full sphere
            phi = 2f * v - 1f; // -1~1 (cosine, uniform on sphere)
            // A cosine uniform in [-1, 1) gives directions spread evenly over the whole sphere;
            // sinPhi scales X and Z so the direction has length 1.
            float sinPhi = (float) Math.sqrt(1.0 - phi * phi);
            particle.mDirX = (float) (Math.cos(theta) * sinPhi);
            particle.mDirY = -phi; // flip Y so negative=up on screen
            particle.mDirZ = (float) (Math.sin(theta) * sinPhi);
        }

        // Start position: uniform ball or density-falloff shell
        float r;
        // With falloff r = R * t^power, so power 2 puts the median radius at 0.25 R; without it
        // the cube root of a uniform number spreads points evenly through the ball's volume, half
        // of them inside about 0.79 R.
        if (mEnableSphereDensityFalloff && mSphereRadius > 0) {
            // Shell density falloff
            float t = (float) Math.random();
            r = mSphereRadius * (float) Math.pow(t, mSphereDensityFalloffPower);
        } else {
            // Uniform ball
            r = mSphereRadius * (float) Math.cbrt(Math.random());
        }
        // The offset lies along the particle's own direction, so it travels straight outward
        // through its start point; the Y flip is already inside mDirY.
        particle.mStartPosX = particle.mDirX * r;
        particle.mStartPosY = particle.mDirY * r;  // Apply same flip to position
        particle.mStartPosZ = particle.mDirZ * r;
    }

    /**
     * Cone initialization
     */
    private void initConeParticle(Particle3d particle) {
        // cosTheta below is uniform between cos(halfAngle) and 1, which spreads directions evenly
        // over the cap around the upward axis; e.g. mConeAngle 90 gives cosTheta in (0.707, 1].
        float halfAngleRad = (float) Math.toRadians(mConeAngle * 0.5f);
        // 同 Sphere 一样,mDirY 翻转后负值=向上
        // Direction: sample within cone
        float cosTheta = (float) (1.0 - (1.0 - Math.cos(halfAngleRad)) * (float) Math.random());
        float phi = (float) (Math.random() * 2 * Math.PI);
        float sinTheta = (float) Math.sqrt(1.0 - cosTheta * cosTheta);
        particle.mDirX = (float) (Math.cos(phi) * sinTheta);
        // For cone angles up to 180 degrees cosTheta stays above 0, so mDirY is negative and each
        // direction has an upward component.
        particle.mDirY = -cosTheta; // flip Y so negative=up on screen
        particle.mDirZ = (float) (Math.sin(phi) * sinTheta);

        // Start position: within sphere radius (with optional density falloff)
        float r;
        // Same radius sampling as initSphereParticle, so falloff behaves the same for both shapes.
        if (mEnableSphereDensityFalloff && mSphereRadius > 0) {
            float t = (float) Math.random();
            r = mSphereRadius * (float) Math.pow(t, mSphereDensityFalloffPower);
        } else {
            r = mSphereRadius * (float) Math.cbrt(Math.random());
        }
        particle.mStartPosX = particle.mDirX * r;
        particle.mStartPosY = particle.mDirY * r;  // Same flip for consistency
        particle.mStartPosZ = particle.mDirZ * r;
    }

    /**
     * Debug visualization: draw emitter shape wireframe.
     */
    private void onDrawDebug(Canvas canvas) {
        if (mDebugPaint == null) {
            mDebugPaint = new Paint();
            mDebugPaint.setStyle(Paint.Style.STROKE);
            mDebugPaint.setStrokeWidth(3f);
            mDebugPaint.setColor(Color.CYAN);
        }

        // Drawn around the current canvas origin, which is why draw translates to the emitter
        // before calling this; the circle is at least 5 px so a zero radius still shows.
        if (mEmitterShape == 0 || mEmitterShape == 1) {
            // Sphere wireframe (full or upper hemisphere)
            canvas.drawCircle(0, 0, Math.max(mSphereRadius, 5), mDebugPaint);
            canvas.drawLine(-10, 0, 10, 0, mDebugPaint);
            canvas.drawLine(0, -10, 0, 10, mDebugPaint);
        } else if (mEmitterShape == 2) {
            // Cone wireframe
            float viewDist = 80; // Assumed viewing distance for cone debug (arbitrary visual scale)
            float halfAngle = (float) Math.toRadians(mConeAngle * 0.5f);
            // The cone guide is 80 px long and opens to 80 * tan(half angle), e.g. 45 degrees
            // gives about 33 px; it outlines only X and Y.
            float coneRadius = (float) (viewDist * Math.tan(halfAngle));
            // Cone cross-sections
            canvas.drawCircle(0, 0, Math.max(mSphereRadius, 5), mDebugPaint); // start point
            canvas.drawCircle(0, -viewDist, coneRadius, mDebugPaint); // end face (upward)
            // Draw cone lines
            canvas.drawLine(0, 0, -coneRadius, -viewDist, mDebugPaint);
            canvas.drawLine(0, 0, coneRadius, -viewDist, mDebugPaint);
        }
    }

    private void onDrawParticles(Canvas canvas) {
        if (mParticleCount <= 0 || mVertices == null || mColors == null) {
            return;
        }
        // drawVertices takes a count of floats, two per vertex: each particle uses 12 (two
        // triangles) or 24 with the beam, plus half as many colors, e.g. 10 beam particles need
        // 240 floats and 120 colors.
        int texCoordLength;
        if (mEnableBeam) {
            texCoordLength = mParticleCount * 12 * 2;
        } else {
            texCoordLength = mParticleCount * 6 * 2;
        }
        // Skips the frame rather than read past the end while the buffers are still smaller than
        // the live count needs.
        if (mVertices.length < texCoordLength || mColors.length < texCoordLength / 2) {
            return;
        }
        // Index count 0 means vertices are used in array order; only the first texCoordLength
        // floats are drawn, so slots left over from earlier frames are ignored.
        canvas.drawVertices(mVertexMode, texCoordLength, mVertices, 0, mTexCoords, 0, mColors, 0, mIndices, 0, 0, mPaint);
    }

    /**
     * Drawing happens inside save/restore; in space 0 the canvas is rotated and translated to the
     * emitter first, in space 1 particles already carry absolute coordinates and only the debug
     * outline is translated.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (mMotionSpace == 0) {
            translate(canvas);
            if (mDebug) {
                onDrawDebug(canvas);
            }

            onDrawParticles(canvas);
        } else if (mMotionSpace == 1) {
            onDrawParticles(canvas);
            if (mDebug) {
                translate(canvas);
                onDrawDebug(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Drops every live and cached particle and the mesh buffers so update rebuilds them, and
     * resets both clocks to 0, so the next update measures its first step from 0 and the emission
     * window is tested against the raw time argument. Also arms the one-time prefill.
     */
    public void reset() {
        mLastElapse = 0;
        mLastEmittedTime = 0;
        mParticleCount = 0;
        mParticleListHead = null;
        mCachedParticleListHead = null;
        mCachedParticleCount = 0;
        mVertices = null;
        mTexCoords = null;
        mColors = null;

        // 设置预填充标记
        mNeedPreFill = mMinInitialParticles > 0;
    }

    /**
     * Reaches live particles on the next update unless random alpha is on.
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * 设置轴旋转参数
     * @param axisX 旋转轴 X 分量 (会被归一化)
     * @param axisY 旋转轴 Y 分量 (会被归一化)
     * @param axisZ 旋转轴 Z 分量 (会被归一化)
     * @param speed 旋转角速度 (度/秒)
     */
    public void setAxisRotation(float axisX, float axisY, float axisZ, float speed) {
        // Normalize axis
        float len = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
        // A near-zero axis turns rotation off and keeps the previous axis and speed; otherwise
        // e.g. (0, 2, 0) becomes (0, 1, 0), and a speed of 0 also leaves rotation off.
        if (len < 1e-6f) {
            mEnableAxisRotation = false;
            return;
        }
        mRotationAxisX = axisX / len;
        mRotationAxisY = axisY / len;
        mRotationAxisZ = axisZ / len;
        mAxisRotationSpeed = speed;
        mEnableAxisRotation = speed != 0;
    }

    /**
     * 设置3D光柱整体透明度
     * @param alpha 光柱透明度 (0-1)
     */
    public void setBeamAlpha(float alpha) {
        // Out-of-range input is clamped, e.g. 1.5 becomes 1.
        mBeamAlpha = Math.max(0, Math.min(1, alpha));
    }

    /**
     * 设置3D光柱长度
     * @param len 光柱长度 (px)
     */
    public void setBeamLength(float len) {
        // Clamped to 10..200 px, e.g. 300 becomes 200.
        mBeamLength = Math.max(10, Math.min(200, len));
    }

    /**
     * 设置3D光柱尖端缩窄比例
     * @param ratio 尖端宽度与根部宽度的比例 (0-0.5)
     */
    public void setBeamTaperRatio(float ratio) {
        // Tip half-width is this ratio times the root half-width; clamped, so 0.8 becomes 0.5 and
        // 0 makes a pointed tip.
        mBeamTaperRatio = Math.max(0, Math.min(0.5f, ratio));
    }

    /**
     * 设置3D光柱根部宽度
     * @param width 根部宽度 (px)
     */
    public void setBeamWidth(float width) {
        // Clamped to 1..20 px; on screen the root is this wide times the particle's perspective
        // scale.
        mBeamWidth = Math.max(1, Math.min(20, width));
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    /**
     * Zero or negative rates stop timed emission, while prefill still runs.
     */
    public void setEmittedCountPerSec(int countPerSec) {
        mEmittedCountPerSec = countPerSec;
    }

    public void setEmitterShape(int shape) {
        mEmitterShape = shape;
    }

    /**
     * 是否启用3D光柱模式（切换时清空网格缓冲）
     */
    public void setEnableBeam(boolean enable) {
        // The per-particle stride changes between 12 and 24 floats, so old buffers are dropped;
        // update reallocates them and drawing is skipped until then.
        if (mEnableBeam != enable) {
            mEnableBeam = enable;
            mVertices = null;
            mTexCoords = null;
            mColors = null;
        }
    }

    /**
     * 启用深度渐隐 (true=远处更透明模拟烟雾遮挡)
     */
    public void setEnableDepthFade(boolean enable) {
        // Read by each particle on its next update, so it also changes live particles.
        mEnableDepthFade = enable;
    }

    /**
     * 设置球壳密度衰减
     * @param enable true=球壳衰减 false=均匀分布
     */
    public void setEnableSphereDensityFalloff(boolean enable) {
        mEnableSphereDensityFalloff = enable;
    }

    /**
     * 设置重力加速度
     */
    public void setGravity(float gravity) {
        // Added to Y as 0.5 * g * age^2 in each particle, so positive values pull toward larger
        // screen Y; read live, so existing particles are affected too.
        mGravity = gravity;
    }

    public void setIsShining(boolean isShining) {
        mIsShining = isShining;
    }

    public void setLifeTimeRandom(float random) {
        mLifeTimeRandom = random;
    }

    public void setLooping(boolean isLooping) {
        mIsLooping = isLooping;
    }

    public void setMaxParticles(int maxParticles) {
        mMaxParticleCount = maxParticles;
    }

    /**
     * 设置最小初始粒子数预填充
     * <p>
     * 当粒子生命周期远小于一轮 duration 时，即使 maxParticles 很大，
     * 第一轮也只能生成约 (duration/lifetime) * rate 个粒子，导致绘制稀疏。
     * 设置此值后，reset() 之后的首次 update() 中会
     * 立即生成 min(minInitialParticles, maxParticles) 个粒子，分散在各自生命周期不同阶段，
     * 保证画面一开始就足够密集。
     * <p>
     * 对于 duration 到位后仍可能稀疏的场景，
     * 可以通过 setEmittedCountPerSec 增大发射速率。
     *
     * @param minInitialParticles 最小初始粒子数，0 表示不预填充（默认行为）
     */
    public void setMinInitialParticles(int minInitialParticles) {
        // Negative values become 0; the value only takes effect through the prefill flag that
        // reset sets.
        mMinInitialParticles = Math.max(0, minInitialParticles);
    }

    /**
     * Channels 0..2 are red, green and blue and 3 is alpha, matching Color.argb(c[3], c[0], c[1],
     * c[2]) in the mesh code, whose float form takes components in 0..1; each particle gets value
     * plus a random part up to its span.
     */
    public void setParticleEndColor(
            float endColor0, float endColor1, float endColor2, float endColor3,
            float endColor0Random, float endColor1Random, float endColor2Random, float endColor3Random) {
        Float4ValueInitializer endColorInitializer = new Float4ValueInitializer();
        mEndColorInitializer = endColorInitializer;
        endColorInitializer.mValue0 = endColor0;
        mEndColorInitializer.mValue1 = endColor1;
        mEndColorInitializer.mValue2 = endColor2;
        mEndColorInitializer.mValue3 = endColor3;
        mEndColorInitializer.mRandom0 = endColor0Random;
        mEndColorInitializer.mRandom1 = endColor1Random;
        mEndColorInitializer.mRandom2 = endColor2Random;
        mEndColorInitializer.mRandom3 = endColor3Random;
    }

    public void setParticleEndScale(float endScale, float endScaleRandom) {
        FloatValueInitializer endScaleInitializer = new FloatValueInitializer();
        mEndScaleInitializer = endScaleInitializer;
        endScaleInitializer.mValue = endScale;
        mEndScaleInitializer.mRandom = endScaleRandom;
    }

    public void setParticleLifetime(float lifetime) {
        mLifetime = lifetime;
    }

    /**
     * Start positions use it only at creation, while draw switches behaviour for all particles at
     * once.
     */
    public void setParticleMotionSpace(int motionSpace) {
        mMotionSpace = motionSpace;
    }

    /**
     * Replaces separate width and height; each particle draws one random size used for both.
     */
    public void setParticleSize(float size, float sizeRandom) {
        FloatValueInitializer sizeInitializer = new FloatValueInitializer();
        mSizeInitializer = sizeInitializer;
        sizeInitializer.mValue = size;
        mSizeInitializer.mRandom = sizeRandom;
    }

    public void setParticleSpeed(float speed) {
        mSpeed = speed;
    }

    public void setParticleSpeedRandom(float speedRandom) {
        mSpeedRandom = speedRandom;
    }

    /**
     * Same channel order and per-particle randomisation as setParticleEndColor; setting a start
     * color is also what makes update allocate mColors.
     */
    public void setParticleStartColor(
            float startColor0, float startColor1, float startColor2, float startColor3,
            float startColor0Random, float startColor1Random, float startColor2Random, float startColor3Random) {
        Float4ValueInitializer startColorInitializer = new Float4ValueInitializer();
        mStartColorInitializer = startColorInitializer;
        startColorInitializer.mValue0 = startColor0;
        mStartColorInitializer.mValue1 = startColor1;
        mStartColorInitializer.mValue2 = startColor2;
        mStartColorInitializer.mValue3 = startColor3;
        mStartColorInitializer.mRandom0 = startColor0Random;
        mStartColorInitializer.mRandom1 = startColor1Random;
        mStartColorInitializer.mRandom2 = startColor2Random;
        mStartColorInitializer.mRandom3 = startColor3Random;
    }

    public void setParticleStartScale(float startScale, float startScaleRandom) {
        FloatValueInitializer startScaleInitializer = new FloatValueInitializer();
        mStartScaleInitializer = startScaleInitializer;
        startScaleInitializer.mValue = startScale;
        mStartScaleInitializer.mRandom = startScaleRandom;
    }

    /**
     * 设置闪光下降到底后随机目标 alpha 的范围
     *
     * @param min 随机目标 alpha 的最小值 (0-1)
     * @param max 随机目标 alpha 的最大值 (0-1)
     */
    public void setShiningAlphaRange(float min, float max) {
        mShiningAlphaMin = Math.max(0f, Math.min(1f, min));
        // max is raised to at least min, e.g. (0.8, 0.3) gives a fixed target of 0.8.
        mShiningAlphaMax = Math.max(mShiningAlphaMin, Math.min(1f, max));
    }

    /**
     * 设置闪光周期随机时长范围
     *
     * @param min 周期时长最小值 (秒)
     * @param max 周期时长最大值 (秒)
     */
    public void setShiningCycleRange(float min, float max) {
        // The 0.01 s floor keeps updateShiningCycle from dividing by a zero cycle length.
        mShiningCycleMin = Math.max(0.01f, min);
        mShiningCycleMax = Math.max(mShiningCycleMin, max);
    }

    /**
     * 设置3D闪光群进入动画时长
     * @param fadeInDuration 0→极大值的上升时长 (秒)
     */
    public void setShiningFadeInDuration(float fadeInDuration) {
        // 0 skips the fade-in, so shining cycles start at once.
        mShiningFadeInDuration = Math.max(0, fadeInDuration);
    }

    /**
     * 设置球壳密度衰减指数
     * @param power 衰减指数 (值越大越密集在中心, 默认2.0)
     */
    public void setSphereDensityFalloffPower(float power) {
        // Clamped to 1..5; 1 makes r = R * t, a linear spread, and larger values crowd particles
        // nearer the centre.
        mSphereDensityFalloffPower = Math.max(1, Math.min(5, power));
    }

    /**
     * 设置球体发射半径
     */
    public void setSphereRadius(float radius) {
        mSphereRadius = radius;
    }

    /**
     * 设置拐点比例
     * @param turningPoint 拐点在生命周期中的比例 (0-1)
     * 用于控制alpha曲线的形状: alpha从0开始,
     * 在turningPoint处到达最大值,再在终点减少到0
     */
    public void setTurningPoint(float turningPoint) {
        // 0 and 1 turn the ramp off entirely in Particle3d, leaving alpha unshaped.
        mTurningPoint = Math.min(Math.max(turningPoint, 0), 1);
    }

    /**
     * 预填充即时粒子
     * <p>
     * 生成 min(needed, maxParticleCount) 个粒子，并立刻 update 到随机经过时间，
     * 使它们均匀分散在各自寿命的不同阶段，避免启动时全部从起点同时出发导致"突兀脉冲"。
     */
    private void prefillParticles(long time) {
        // Each particle is popped from the cache like in update, then advanced in one update call
        // by a random fraction of its lifetime, so position, scale and color match that age at
        // once.
        int needed = Math.min(mMinInitialParticles, mMaxParticleCount);
        for (int i = 0; i < needed; i++) {
            Particle3d pp = null;
            if (mCachedParticleListHead != null) {
                mCachedParticleCount--;
                pp = mCachedParticleListHead;
                mCachedParticleListHead = pp.mNext;
                pp = createParticle(pp);
                pp.mNext = null;
            } else {
                pp = createParticle(null);
            }
            // 随机经过时间
            float elapsedSec = pp.mLifeTime * (float)Math.random();
            // The result is ignored; with a positive lifetime elapsedSec stays below it, so the
            // particle is still alive.
            pp.update(elapsedSec);
            if (mParticleListHead != null) {
                pp.mNext = mParticleListHead;
            }
            mParticleListHead = pp;
            mParticleCount++;
        }
        // Setting the emission clock here means the update that called prefill emits nothing extra
        // for the time before it.
        mLastEmittedTime = time;
    }

    /**
     * 更新粒子发射器状态
     * <p>
     * 执行粒子发射、运动计算，并将粒子位置同步到顶点和颜色数据中。
     * 内部会判断是否需要发射新粒子、粒子存活时间是否耗尽。
     *
     * @param time 当前时间（毫秒），用于计算帧间隔
     */
    public void update(long time) {
        // Repeated or earlier timestamps are ignored, which also keeps elapse below positive.
        if (time <= mLastElapse) {
            return;
        }

        // 首次 update 时预填充粒子，避免启动时脉冲式发射
        if (mNeedPreFill && mMinInitialParticles > 0) {
            mNeedPreFill = false;
            // Prefilled particles are then advanced again in this same call by the step since
            // mLastElapse.
            prefillParticles(time);
        }

        // emit particles
        if ((time < mDuration * 1000 || mIsLooping)
                && mParticleCount < mMaxParticleCount) {
            // e.g. 60 per second and 25 ms since the last emission give 1.5, truncated to 1;
            // mLastEmittedTime then jumps to now, so the half particle is lost. With 995 of 1000
            // live and 8 due, only 5 are emitted.
            int emittedCount = (int)((time - mLastEmittedTime) / 1000f * mEmittedCountPerSec);
            if (emittedCount + mParticleCount > mMaxParticleCount) {
                emittedCount = mMaxParticleCount - mParticleCount;
            }
            if (emittedCount > 0) {
                mLastEmittedTime = time;
                for (int i = 0; i < emittedCount; i++) {
                    mParticleCount++;
                    Particle3d particle = null;
                    if (mCachedParticleListHead != null) {
                        mCachedParticleCount--;
                        particle = mCachedParticleListHead;
                        mCachedParticleListHead = particle.mNext;
                        particle = createParticle(particle);
                        particle.mNext = null;
                    } else {
                        particle = createParticle(null);
                    }
                    // Pushed at the head; the check only matters for an empty list, where mNext is
                    // already null.
                    if (mParticleListHead != null) {
                        particle.mNext = mParticleListHead;
                    }
                    mParticleListHead = particle;
                }
            }
        }

        // update particles
        if (mParticleCount > 0) {
            // Seconds since the previous update, not since emission; particles emitted this call
            // are advanced by it too, so they start slightly past age 0.
            float elapse = (time - mLastElapse) / 1000f;

            // Pre-compute sin/cos for axis rotation
            float _sinR = 0f, _cosR = 1f;
            // e.g. 90 degrees per second over a 16 ms frame rotates by 1.44 degrees; sin and cos
            // are computed once and shared by all particles.
            boolean _rotActive = mEnableAxisRotation && elapse > 0;
            if (_rotActive) {
                float angle = (float) Math.toRadians(mAxisRotationSpeed * elapse);
                _sinR = (float) Math.sin(angle);
                _cosR = (float) Math.cos(angle);
            }

            Particle3d pre = null;
            Particle3d cur = mParticleListHead;
            while (cur != null) {
                // Re-applied every frame so setAlpha reaches particles already alive.
                if (!mIsRandomAlpha) {
                    cur.mCurAlpha = mAlpha;
                }
                // Particle3d.update reports finished only on the call after its age reached the
                // lifetime, so each particle is drawn once at full age before removal.
                boolean finished = cur.update(elapse);
                if (finished) {
                    mParticleCount--;
                    // Unlinks cur; pre stays put because the next node takes cur's place.
                    Particle3d next = cur.mNext;
                    if (pre != null) {
                        pre.mNext = next;
                    } else {
                        mParticleListHead = next;
                    }
                    next = cur.mNext;
                    // Beyond 50 cached particles, finished ones are dropped from both lists.
                    if (mCachedParticleCount < 50) { // cache particles at most
                        mCachedParticleCount++;
                        cur.mNext = mCachedParticleListHead == null ? null : mCachedParticleListHead;
                        mCachedParticleListHead = cur;
                    }
                    cur = next;
                } else {
                    // Axis rotation
                    if (mEnableAxisRotation) {
                        // Rotates start, direction and current position; this frame's mesh uses
                        // the screen position already computed in update above, so the rotation
                        // shows from the next frame.
                        rotateVector3d(cur, _sinR, _cosR);
                    }

                    pre = cur;
                    cur = cur.mNext;
                }
            }

            if (mParticleCount > 0) {
                // Per particle: a quad of 6 vertices (12 floats, 6 colors), plus 6 more vertices
                // when the beam is on.
                int vertPerParticle = mEnableBeam ? 24 : 12;
                int colorPerParticle = mEnableBeam ? 12 : 6;
                if (mVertices == null
                        || mVertices.length < mParticleCount * vertPerParticle) {
                    // Capacity is rounded up to a multiple of 50 particles, e.g. 73 particles
                    // without beam get room for 100, i.e. 1200 floats; buffers only grow here and
                    // are dropped by reset or setEnableBeam.
                    int newLen = (int) (Math.ceil(mParticleCount * 1.0f / 50) * 50); // round up to a multiple of 50 particles
                    mVertices = new float[newLen * vertPerParticle];
                    mTexCoords = new float[newLen * vertPerParticle];
                    // Without a start color initializer mColors is not allocated here and may stay
                    // null or shorter than the vertex buffers.
                    if (mStartColorInitializer != null) {
                        mColors = new int[newLen * colorPerParticle];
                    }
                }
                // Slots follow list order from the head, so the first mParticleCount slots hold
                // exactly the live particles that draw renders.
                cur = mParticleListHead;
                int particleIndex = 0;
                while (cur != null) {
                    updateParticleMesh(cur, particleIndex);
                    if (mEnableBeam) {
                        // Runs after updateParticleMesh fills floats 0..11 of the block; the beam
                        // fills 12..23 of the same 24-float block.
                        updateBeamMesh(cur, particleIndex);
                    }
                    particleIndex++;
                    cur = cur.mNext;
                }
            }
        }
        // Advanced even when no particles exist, so the next step is measured from here.
        mLastElapse = time;
    }

    /**
     * 3D 旋转 (Rodrigues 公式)
     */
    private void rotateVector3d(Particle3d p, float sinR, float cosR) {
        // Rodrigues' formula v' = v cosR + (k x v) sinR + k (k . v)(1 - cosR) with unit axis k;
        // positions turn about the emitter position in space 1, where they include mPosX/mPosY, or
        // the origin otherwise, with the Z centre at 0.
        float kX = mRotationAxisX, kY = mRotationAxisY, kZ = mRotationAxisZ;

        // 预计算中心点 (mMotionSpace!=1 时中心为 0,0,0)
        float cx = mMotionSpace == 1 ? mPosX : 0f;
        float cy = mMotionSpace == 1 ? mPosY : 0f;

        // 位置向量相对于中心点的偏移
        float vx, vy, vz, kDotV, cx2, cy2, cz2;

        // mCurPosX/Y/Z
        vx = p.mCurPosX - cx; vy = p.mCurPosY - cy; vz = p.mCurPosZ;
        // e.g. axis (0, 1, 0) and 90 degrees map v = (1, 0, 0) to (0, 0, -1).
        kDotV = kX * vx + kY * vy + kZ * vz;
        cx2 = cx + vx * cosR + (kY * vz - kZ * vy) * sinR + kX * kDotV * (1 - cosR);
        cy2 = cy + vy * cosR + (kZ * vx - kX * vz) * sinR + kY * kDotV * (1 - cosR);
        p.mCurPosZ = vz * cosR + (kX * vy - kY * vx) * sinR + kZ * kDotV * (1 - cosR);
        p.mCurPosX = cx2; p.mCurPosY = cy2;

        // mStartPosX/Y/Z
        vx = p.mStartPosX - cx; vy = p.mStartPosY - cy; vz = p.mStartPosZ;
        // Start point and direction must rotate too because Particle3d.update rebuilds position
        // from start + dir * speed * age every frame; the gravity term is added afterwards along Y
        // and stays unrotated.
        kDotV = kX * vx + kY * vy + kZ * vz;
        cx2 = cx + vx * cosR + (kY * vz - kZ * vy) * sinR + kX * kDotV * (1 - cosR);
        cy2 = cy + vy * cosR + (kZ * vx - kX * vz) * sinR + kY * kDotV * (1 - cosR);
        p.mStartPosZ = vz * cosR + (kX * vy - kY * vx) * sinR + kZ * kDotV * (1 - cosR);
        p.mStartPosX = cx2; p.mStartPosY = cy2;

        // mDirX/Y/Z (方向向量, 旋转中心为原点 0,0,0)
        vx = p.mDirX; vy = p.mDirY; vz = p.mDirZ;
        // Direction is a vector, so it turns about the origin with no centre offset and keeps
        // length 1.
        kDotV = kX * vx + kY * vy + kZ * vz;
        cx2 = vx * cosR + (kY * vz - kZ * vy) * sinR + kX * kDotV * (1 - cosR);
        cy2 = vy * cosR + (kZ * vx - kX * vz) * sinR + kY * kDotV * (1 - cosR);
        p.mDirZ = vz * cosR + (kX * vy - kY * vx) * sinR + kZ * kDotV * (1 - cosR);
        p.mDirX = cx2; p.mDirY = cy2;
    }

    private void translate(Canvas canvas) {
        // Rotates by mRotationZ about the node's centre, taken from mPosX/mPosY and the node's
        // mWidth/mHeight before the translate, then moves the origin to the emitter position.
        if (mRotationZ != 0f) {
            canvas.rotate(mRotationZ, mPosX + mWidth / 2, mPosY + mHeight / 2);
        }

        if (mPosX != 0 || mPosY != 0) {
            canvas.translate(mPosX, mPosY);
        }
    }

    // ==================== 3D Beam Mesh ====================

    /**
     * 生成3D光柱网格
     * 每个粒子在粒子矩形之后追加2个三角形 (6顶点), 从粒子中心延伸到
     * mBeamScreenEndX/Y, 根部半宽 = mBeamWidth/2 乘以透视缩放,
     * taperRatio 控制尖端比根部窄多少 → 尖端效果
     */
    private void updateBeamMesh(Particle3d p, int index) {
        // 沿真实3D方向延伸的尖端位置 (粒子中心→尖端, 用于形状缩放的方向)
        float ddx = p.mBeamScreenEndX - p.mScreenX;
        // Screen direction from particle centre to projected tip; below 0.01 px, e.g. a beam
        // pointing straight along Z, nothing is written.
        float ddy = p.mBeamScreenEndY - p.mScreenY;
        float dlen = (float) Math.sqrt(ddx * ddx + ddy * ddy);
        if (dlen < 0.01f) return;

        // 垂直方向 (锥底宽度方向)
        float px = -ddy / dlen;
        // Unit perpendicular (-dy, dx), e.g. a beam along +X as (10, 0) gives (0, 1), so the width
        // spreads along Y.
        float py = ddx / dlen;

        float ps = p.mPerspectiveScale;
        // e.g. mBeamWidth 6 at perspective 1 gives a root half-width of 3, and taper 0.1 gives a
        // tip half-width of 0.3.
        float upHalfW = mBeamWidth * 0.5f * ps; // 上端半宽
        float lowHalfW = upHalfW * mBeamTaperRatio; // 尖端窄到上端的taper比例

        float perpX1 = upHalfW * px, perpY1 = upHalfW * py;
        float perpX2 = lowHalfW * px, perpY2 = lowHalfW * py;

        // Top (origin): at particle center, 顶点偏移相加
        float topC = p.mScreenX + perpX1;
        float topD = p.mScreenY + perpY1;
        float topA = p.mScreenX - perpX1;
        float topB = p.mScreenY - perpY1;

        // Bottom (direction): start from endpoint, corners use perpX2, 顶点偏移相加
        float botC = p.mBeamScreenEndX + perpX2;
        float botD = p.mBeamScreenEndY + perpY2;
        float botA = p.mBeamScreenEndX - perpX2;
        float botB = p.mBeamScreenEndY - perpY2;

        // Each particle: 24 floats (12 particle quad + 12 beam)
        int vBase = index * 24;
        // Same 24-float and 12-color stride per particle that update allocates with when the beam
        // is on.
        int cBase = index * 12; // color base: 12 ints (6 particle quad + 6 beam)

        if (mVertices == null || mVertices.length < vBase + 24) return;

        // === Beam vertices[12..23] ===
        // Triangle 0
        mVertices[vBase + 12] = topC; mVertices[vBase + 13] = topD;
        // Triangles (topC, topA, botC) and (topA, botA, botC) together fill the trapezoid from
        // root to tip.
        mVertices[vBase + 14] = topA; mVertices[vBase + 15] = topB;
        mVertices[vBase + 16] = botC; mVertices[vBase + 17] = botD;
        // Every beam vertex gets texture coordinate (0.5, 0.5), unlike the quad's 0..1 corners, so
        // the whole beam maps to one point in texture space.
        mTexCoords[vBase + 12] = 0.5f; mTexCoords[vBase + 13] = 0.5f;
        mTexCoords[vBase + 14] = 0.5f; mTexCoords[vBase + 15] = 0.5f;
        mTexCoords[vBase + 16] = 0.5f; mTexCoords[vBase + 17] = 0.5f;

        // Triangle 1
        mVertices[vBase + 18] = topA; mVertices[vBase + 19] = topB;
        mVertices[vBase + 20] = botA; mVertices[vBase + 21] = botB;
        mVertices[vBase + 22] = botC; mVertices[vBase + 23] = botD;
        mTexCoords[vBase + 18] = 0.5f; mTexCoords[vBase + 19] = 0.5f;
        mTexCoords[vBase + 20] = 0.5f; mTexCoords[vBase + 21] = 0.5f;
        mTexCoords[vBase + 22] = 0.5f; mTexCoords[vBase + 23] = 0.5f;

        // Colors
        float[] ec = p.mCurColor;
        if (ec != null && mColors != null && mColors.length >= cBase + 12) {
            // Root alpha is the particle's current alpha times mBeamAlpha, e.g. 0.8 * 0.6 = 0.48;
            // the tip color has alpha 0, so the beam fades along its length.
            float alpha = ec[3] * mBeamAlpha;
            int topColor = Color.argb(alpha, ec[0], ec[1], ec[2]);
            // Tip fades out completely
            int bottomColor = Color.argb(0f, ec[0], ec[1], ec[2]);
            // Beam colors
            mColors[cBase + 6] = topColor; mColors[cBase + 7] = topColor; // tri0: top corners
            mColors[cBase + 8] = bottomColor; mColors[cBase + 9] = topColor; // tri0: bottom corner, tri1: top corner
            mColors[cBase + 10] = bottomColor; mColors[cBase + 11] = bottomColor; // tri1: bottom corners
        }
    }

    /**
     * 在网格已分配后，计算并写入当前粒子的顶点位置
     * 根据粒子屏幕坐标生成带透视缩放的矩形顶点网格
     */
    private void updateParticleMesh(Particle3d p, int index) {
        // halfW = width * scale, so mWidth acts as a half-width: width 4 at scale 0.5 and
        // perspective 1 gives a quad 4 px wide centred on the screen position.
        float scale = p.mCurScale * p.mPerspectiveScale;
        float halfW = p.mWidth * scale;
        float halfH = p.mHeight * scale;
        float sx = p.mScreenX;
        float sy = p.mScreenY;

        // Each particle: 24 floats if beam, 12 if normal (12 quad + 12 beam)
        int vBase = index * (mEnableBeam ? 24 : 12);
        // Must match the stride update allocated with: 12 floats or 24 with beam, and 6 or 12
        // colors.
        int cBase = index * (mEnableBeam ? 12 : 6);

        // 校验数组边界，防止 mVertices/mTexCoords 尚未分配导致崩溃
        if (mVertices == null || mVertices.length < vBase + 12) {
            return;
        }

        // Original vertices, triangle 0
        mVertices[vBase]     = sx - halfW; mVertices[vBase + 1] = sy - halfH;
        // Triangles (top-left, bottom-left, bottom-right) and (top-left, bottom-right, top-right),
        // with screen Y growing downward and texture corners 0..1 matching.
        mVertices[vBase + 2] = sx - halfW; mVertices[vBase + 3] = sy + halfH;
        mVertices[vBase + 4] = sx + halfW; mVertices[vBase + 5] = sy + halfH;
        // Original texcoords, triangle 0
        mTexCoords[vBase]     = 0; mTexCoords[vBase + 1] = 0;
        mTexCoords[vBase + 2] = 0; mTexCoords[vBase + 3] = 1;
        mTexCoords[vBase + 4] = 1; mTexCoords[vBase + 5] = 1;
        // Original vertices, triangle 1
        mVertices[vBase + 6]  = sx - halfW; mVertices[vBase + 7] = sy - halfH;
        mVertices[vBase + 8]  = sx + halfW; mVertices[vBase + 9] = sy + halfH;
        mVertices[vBase + 10] = sx + halfW; mVertices[vBase + 11] = sy - halfH;
        // Original texcoords, triangle 1
        mTexCoords[vBase + 6]  = 0; mTexCoords[vBase + 7] = 0;
        mTexCoords[vBase + 8]  = 1; mTexCoords[vBase + 9] = 1;
        mTexCoords[vBase + 10] = 1; mTexCoords[vBase + 11] = 0;

        // Colors
        float[] c = p.mCurColor;
        // One color for all six quad vertices.
        if (c != null && mColors != null) {
            // Color.argb's float form takes alpha first, so mCurColor holds red, green, blue,
            // alpha in 0..1.
            int argb = Color.argb(c[3], c[0], c[1], c[2]);
            // Original colors (6)
            mColors[cBase]     = argb; mColors[cBase + 1] = argb;
            mColors[cBase + 2] = argb; mColors[cBase + 3] = argb;
            mColors[cBase + 4] = argb; mColors[cBase + 5] = argb;
        }
    }
}
