/*
 * Builds a keyboard surface light from up to three optional parts picked by the constructor flags.
 * The parts are a one-shot scan particle emitter driven by animation 4003, a looping input-box
 * emitter driven by animation 4001 on wall-clock time, and a board node whose FluctuateBoardShader
 * masks the layer in DST_IN mode. onSizeChanged computes the padded area, places the scan emitter
 * and configures the board shader from sceneType, expanded, blankWidth and the area alphas.
 * setEffectEnv records sceneType and, for scene 3001, sets look and area alphas. The shader reads
 * those values only in onSizeChanged, so they apply at the next size change.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.CircleGradient;
import com.vivo.systemlighteffect.shader.FluctuateBoardShader;

public final class KeyboardSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "KeyboardSurfaceLightEffect";
    public Paint glowPaint;
    public Paint scanPaint;
    public CanvasParticleEmitter scanEmitter;
    public Paint inputPaint;
    public CanvasParticleEmitter inputEmitter;

    /**
     * mContext is usable here because field initializers run after the super constructor. 50 dp
     * scales with density, e.g. 150 px at density 3.
     */
    public final float gradientWidth = 50 * mContext.getResources().getDisplayMetrics().density;
    /**
     * 40 dp is the starting blankWidth and also sets the scan emitter's vertical offset.
     */
    public final float defaultBlankWidth = 40 * mContext.getResources().getDisplayMetrics().density;
    /**
     * Zero means the input animation has not ticked yet; the first tick stores the current
     * wall-clock time here.
     */
    public long startTime = 0;
    public FluctuateBoardShader boardShader;
    public final SpringInterpolator scanSpring = new SpringInterpolator(0, 1, 0.3f, 1, 1);
    public final SpringInterpolator fadeSpring = new SpringInterpolator(0, 1, 1, 1, 1);
    /**
     * Left null until the first onSizeChanged, which fills in {1, 0, 0, 0} if nothing else was
     * set.
     */
    public float[] gradientDir;
    public float width, height;
    // boardNode只在needsGradient为true时初始化
    public CanvasRender.RoundRectNode boardNode;
    public final boolean needsGradient;
    // 键盘场景类型，由setEffectEnv的requestScene设置
    public int sceneType = 1000;
    /**
     * Together with sceneType, this picks between the multi-area and single-area setup in
     * onSizeChanged.
     */
    public boolean expanded = true;
    public float blankWidth = defaultBlankWidth;
    /**
     * A zero area alpha counts as unset, and onSizeChanged then falls back to built-in defaults.
     */
    public float area2Alpha = 0f;
    public float area3Alpha = 0f;
    public float area4Alpha = 0f;
    /**
     * A negative value turns off the top-padding adjustment in onSizeChanged.
     */
    public int keyboardTopLimit = -1;

    public long timeStamp = 0;
    /**
     * When true, scan animation ticks stop advancing the emitter, but the end callback still
     * resets it.
     */
    public boolean stopped = false;

    public KeyboardSurfaceLightEffect(Context context, boolean isNeedSurfaceGradient, boolean isNeedScanParticle, boolean isNeedInputBoxParticle) {
        super(context, 205, 1.0f);
        needsGradient = isNeedSurfaceGradient;
        LogUtils.d(TAG, "[KeyboardSurfaceLightEffect]  isNeedSurfaceGradient=" + isNeedSurfaceGradient + ", isNeedScanParticle:" + isNeedScanParticle
                + ", isNeedInputBoxParticle:" + isNeedInputBoxParticle);
        initSurfaceLight();
        setHdr(1.6f);
        // The callback and the scan animation are built even when no scan emitter is requested,
        // which is why both check scanEmitter for null.
        Animation.EndCallback endCallback = () -> {
            if (scanEmitter != null) {
                scanEmitter.reset();
            }
        };
        Animation scanEmitterAnime = new Animation(350, 3000, value -> {
            if (scanEmitter != null && !stopped) {
                // The animation value is scaled by 3000 to get the emitter time, e.g. 0.5 gives
                // 1500.
                scanEmitter.update((long)(value * 3000f));
            }
        }, endCallback);
        if (isNeedScanParticle) {
            LogUtils.d(TAG,"addScanParticleEmitter");
            CircleGradient particleBackground = new CircleGradient(mContext);
            particleBackground.setFeather(1.00f);
            scanPaint = new Paint();
            scanPaint.setBlendMode(BlendMode.OVERLAY);
            ViewHdrUtils.setHdrInfo(scanPaint, true, 3.0f);
            scanPaint.setShader(particleBackground);
            scanEmitter = new CanvasParticleEmitter(scanPaint);
            scanEmitter.enableDebug(false);
            // Both the duration and the lifetime work out to 1.0, so with looping off the emitter
            // bursts at 120 per second for about one second.
            scanEmitter.setDuration(1000 / 1000f);
            scanEmitter.setLooping(false);
            scanEmitter.setEmittedCountPerSec(120);
            scanEmitter.setMaxParticles(2000);
            scanEmitter.setParticleSpeed(80);
            scanEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
            scanEmitter.setParticleLifetime(1000 / 1000f);
            scanEmitter.setLifeTimeRandom(0.5f);
            scanEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
            scanEmitter.setParticleSize(2, 2);
            scanEmitter.setOffsetByStartPos(true);
            scanEmitter.setParticleStartScale(0.5f, 1.0f);
            scanEmitter.setParticleEndScale(0.5f, 1.0f);
            scanEmitter.setParticleStartColor(1.0f, 1.0f, 1.0f, 1.0f, 0, 0, 0, 0);
            scanEmitter.setParticleEndColor(1.0f, 1.0f, 1.0f, 1.0f, 0, 0, 0, 0);
            addNode(scanEmitter);
            addAnimation(4003, scanEmitterAnime);
        }
        Animation animation = new Animation(0, Integer.MAX_VALUE, value -> {
            if (inputEmitter != null) {
                // Time comes from the wall clock, not the animation value. delta counts
                // milliseconds since the first tick, e.g. 16 on a tick 16 ms later, and startTime
                // is never cleared.
                long currentTime = System.currentTimeMillis();
                if (startTime == 0) {
                    startTime = currentTime;
                }
                long delta = currentTime - startTime;
                inputEmitter.update(delta);
            }
        });
        if (isNeedInputBoxParticle) {
            LogUtils.d(TAG,"addInputBoxParticleEmitter");
            final CircleGradient particleBackground = new CircleGradient(mContext);
            particleBackground.setFeather(0.90f);
            inputPaint = new Paint();
            inputPaint.setBlendMode(BlendMode.OVERLAY);
            ViewHdrUtils.setHdrInfo(inputPaint, true, 3.0f);
            inputPaint.setShader(particleBackground);

            inputEmitter = new CanvasParticleEmitter(inputPaint);
            inputEmitter.enableDebug(false);
            inputEmitter.setDuration(2f);
            inputEmitter.setLooping(true);
            inputEmitter.setEmittedCountPerSec(80);
            inputEmitter.setMaxParticles(500);
            inputEmitter.setParticleSpeed(40);
            inputEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
            inputEmitter.setParticleLifetime(2);
            inputEmitter.setLifeTimeRandom(2);
            inputEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
            inputEmitter.setParticleSize(2, 2);
            inputEmitter.setOffsetByStartPos(true);
            inputEmitter.setParticleStartScale(0.5f, 1.0f);
            inputEmitter.setParticleEndScale(0.5f, 1.0f);
            inputEmitter.setParticleStartColor(0.3f, 0.3f, 0.3f, 1.0f, 0.7f, 0.7f, 0.7f, 0f);
            inputEmitter.setParticleEndColor(0.3f, 0.3f, 0.3f, 0f, 0.7f, 0.7f, 0.7f, 0f);
            addNode(inputEmitter);
            addAnimation(4001, animation);
        }
        if (isNeedSurfaceGradient) {
            LogUtils.w(TAG, "[initVoiceAmplitudeLight]");
            glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            glowPaint.setStyle(Paint.Style.FILL);
            // DST_IN keeps the emitters and base content in the layer only where the board shader
            // is opaque.
            glowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            boardShader = new FluctuateBoardShader(context);
            glowPaint.setShader(boardShader);
            boardNode = new CanvasRender.RoundRectNode(glowPaint);
            addNode(boardNode);
            enableOffscreenRender(false);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // A layer is used only when the board mask exists, so the DST_IN mask cannot erase content
        // beneath the view.
        if (boardNode != null) {
            canvas.saveLayer(0.0f, 0.0f, boardNode.getWidth(), boardNode.getHeight(), null);
        }
        super.draw(canvas);
        if (boardNode != null) {
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The top-padding adjustment runs only when a limit is set, h is positive, h is at least
        // the limit and no gradient is used. Top padding then becomes h minus the limit, e.g. h
        // 900 and limit 600 give 300, leaving 600 minus the bottom padding as height.
        if (h > 0 && keyboardTopLimit >= 0) {
            if (h >= keyboardTopLimit && !needsGradient) {
                mPaddingTop = h - keyboardTopLimit;
            }
        }
        LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh
                + ", Padding: [" + mPaddingLeft + ", " + mPaddingTop + ", " + mPaddingRight + ", " + mPaddingBottom + "]"
                + ", mIsExpandKeyboardView:" + expanded + ", mKeyBoardSurfaceType:" + sceneType);
        width = w - mPaddingLeft - mPaddingRight;
        height = h - mPaddingTop - mPaddingBottom;
        if (boardNode != null) {
            boardNode.setSize(width, height);
            // Corners are square, unlike the bubble effect, which uses mRadius.
            boardNode.setRound(0, 0);
        }
        if (boardShader != null) {
            boardShader.setSize(width, height);
            if (gradientDir == null) {
                gradientDir = new float[] {1, 0, 0, 0};
            }
            boardShader.setGradientDir(gradientDir);
            boardShader.setBlankWidth(blankWidth);
            boardShader.setGradientWidth(gradientWidth);
            // Scenes 3000 and 3001 use gradient type 1. When expanded, the three area alphas are
            // used only if all are positive; otherwise 0.78, 0.5 and 0.3 are used. After
            // setEffectEnv with 3001, this gives 0.85, 0.775 and 0.7. Only 3001 passes the extra
            // 0.5.
            if (sceneType == 3000 || sceneType == 3001) {
                boardShader.setGradientType(1);
                if (expanded) {
                    if (area2Alpha > 0 && area3Alpha > 0 && area4Alpha > 0) {
                        boardShader.setMultiAreaAlpha(area2Alpha, area3Alpha, area4Alpha);
                    } else {
                        boardShader.setMultiAreaAlpha(0.78f, 0.5f, 0.3f);
                    }
                    if (sceneType == 3001) {
                        boardShader.setGradientAreaBottom(height, blankWidth, gradientWidth, 0.5f);
                    } else {
                        boardShader.setGradientAreaBottom(height, blankWidth, gradientWidth);
                    }
                } else {
                    if (area2Alpha > 0) {
                        boardShader.setSingleAreaAlpha(area2Alpha);
                    } else {
                        boardShader.setSingleAreaAlpha(0.78f);
                    }
                    boardShader.setGradientAreaBottom1(blankWidth, gradientWidth);
                }
            } else if (sceneType == 1000) {
                boardShader.setGradientType(0);
                if (expanded) {
                    boardShader.setSingleAreaAlpha(1.00f);
                } else {
                    boardShader.setSingleAreaAlpha(1.00f);
                }
                boardShader.setGradientAreaBottom1(blankWidth, gradientWidth);
            }
        }
        if (scanEmitter != null) {
            // The scan band is 300 tall and spans the full width. Its center is at width / 2 and
            // defaultBlankWidth + 150, e.g. (540, 270) for width 1080 at density 3. It ignores the
            // current blankWidth.
            scanEmitter.setRectEmitterSize(width, 300);
            scanEmitter.setPosition(width / 2, defaultBlankWidth + 300 / 2);
        }
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        sceneType = requestScene;
        if (requestScene == 3001) {
            setColorMode(isNightMode ? 206 : 209);
            setBlurRadius(39.0f);
            setTargetAlpha(0.8f);
            setAlpha(0.8f);
            setHdr(1.0f);
            LogUtils.i(TAG, "[setKeyboardSurfaceAlpha] area2BottomAlpha:0.85, area3BottomAlpha:0.775, area4BottomAlpha:0.7");
            area2Alpha = 0.85f;
            area3Alpha = 0.775f;
            area4Alpha = 0.7f;
        }
    }
}
