/*
 * Base surface light effect that draws a colour plate through a blur node clipped to the effect's
 * shape, optionally inside an offscreen layer. The constructor builds the colour plate renderer;
 * initSurfaceLight then installs the blur node, the shape and position listeners and the repeating
 * keep-alive animation, while initAlphaAnimation and initDiffusionInAnimation register the fade
 * and diffusion animations. startAnimation dispatches on the animation id and coordinates these
 * animations through the shared flags mFadingOut and mIsDiffusionInAnimRunning and the
 * mAlpha/mTargetAlpha pair. Every alpha change is pushed to the colour plate through setAlpha, and
 * shape changes fan out to the clip path, node handlers and diffusion node.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.colorball.ColorPlateRender;
import com.vivo.fastrenderengine.effect4.FadeRectNode;
import com.vivo.fastrenderengine.lighteffect.BoolStringConcat;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseSurfaceLightEffect extends BaseLightEffect implements SurfaceLightMarker {
    public static final int ID_KEEP_ALIVE_ANIM = 2000;
    public static final int ID_ENTRY_ALPHA_ANIM = 1001;
    public static final int ID_EXIT_ALPHA_ANIM = 1002;
    public static final int ID_DIFFUSION_IN_ANIM = 1003;
    public static final int ID_DIFFUSION_OUT_ANIM = 1004;
    public static final int ID_BRIGHTNESS_ANIM = 1005;
    public static final String TAG = "BaseSurfaceLightEffect";
    /**
     * Rebuilt from the effect's shape in onShapeChanged and applied as a clip before the blur and
     * diffusion nodes draw, while mClipEnabled is true.
     */
    protected final Path mClipPath = new Path();
    protected float mBlurScale = 16.0f;
    public boolean mClipEnabled = true;
    /**
     * Upper bound for the entry fade, the scale of the exit fade step, and the alpha restored when
     * a diffusion animation starts.
     */
    protected float mTargetAlpha = 1.0f;
    public float mAlpha = 1.0f;
    protected ColorPlateRender mColorPlateRender;
    public boolean mOffscreenRender = true;
    /**
     * Holds HighlightListener instances; null handlers are never added, so the casts in the
     * iteration loops see only registered listeners.
     */
    public final ArrayList mNodeHandlers = new ArrayList();
    public final Animation mLoopAnimation;
    protected CanvasRender.BlurNode mBlurNode;
    protected FadeRectNode mDiffusionInNode;
    /**
     * Guards against restarting the diffusion-in animation while it runs; it is cleared by that
     * animation's end callback, by the exit end callback and by the entry and keep-alive branches
     * of startAnimation.
     */
    protected boolean mIsDiffusionInAnimRunning;
    /**
     * Set while an exit fade is in progress, so that a diffusion-in started meanwhile begins from
     * the current alpha instead of from zero.
     */
    public boolean mFadingOut;
    public Animation mAlphaExitAnimation;

    public BaseSurfaceLightEffect(Context context) {
        // Delegates with a default colour plate id and a scale of 1.0.
        this(context, 201, 1.0f);
    }

    // Per-frame update of the repeating loop animation: refreshes the colour plate balls.
    public final void onLoopUpdate(float progress) {
        ColorPlateRender colorPlateRender = this.mColorPlateRender;
        if (colorPlateRender != null && colorPlateRender.colorPlateShader != null) {
            this.mColorPlateRender.colorPlateShader.updateBalls();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // saveLayer renders the effect into an offscreen buffer that restore composites back, so
        // the effect's alpha is applied to the combined layer; both calls test the same flag,
        // which keeps save and restore balanced.
        if (this.mOffscreenRender) {
            canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null);
        }
        super.draw(canvas);
        if (this.mOffscreenRender) {
            canvas.restore();
        }
    }

    public void enableOffscreenRender(boolean offscreen) {
        this.mOffscreenRender = offscreen;
    }

    @Override
    public void startAnimation(int id) {
        // Entry resets both flags and plays the fade only when there is alpha left to gain; for
        // example, with mAlpha already at 1.0 and a target of 1.0, only the keep-alive animation
        // is started.
        if (id == ID_ENTRY_ALPHA_ANIM) {
            this.mFadingOut = false;
            this.mIsDiffusionInAnimRunning = false;
            if (this.mTargetAlpha > this.mAlpha) {
                play(ID_ENTRY_ALPHA_ANIM);
            }
            playTogether(ID_KEEP_ALIVE_ANIM);
            return;
        }
        if (id == ID_EXIT_ALPHA_ANIM) {
            this.mFadingOut = true;
            // The entry fade is stopped first so that it cannot raise the alpha while the exit
            // fade lowers it.
            stop(ID_ENTRY_ALPHA_ANIM);
            playTogether(ID_EXIT_ALPHA_ANIM);
            return;
        }
        if (id == ID_DIFFUSION_IN_ANIM) {
            // A second request during a running diffusion-in is ignored.
            if (!this.mIsDiffusionInAnimRunning) {
                if (this.mDiffusionInNode != null) {
                    this.mDiffusionInNode.gradientShader.setFadeProgress(0.0f);
                    this.mDiffusionInNode.gradientShader.setFadeScale(0.0f);
                    // If an exit fade was interrupted, the gradient starts at the current alpha,
                    // so the visible level does not jump to zero.
                    if (this.mFadingOut) {
                        this.mDiffusionInNode.gradientShader.setStartAlpha(this.mAlpha);
                    } else {
                        this.mDiffusionInNode.gradientShader.setStartAlpha(0.0f);
                    }
                }
                // The frame rate is raised to 60 for the diffusion and dropped back to 30 by the
                // end callback built in initDiffusionInAnimation.
                getAnimationDispatcher().setFPS(60);
                this.mIsDiffusionInAnimRunning = true;
                setAlpha(this.mTargetAlpha);
                play(ID_DIFFUSION_IN_ANIM);
                this.mFadingOut = false;
                playTogether(ID_KEEP_ALIVE_ANIM);
                return;
            }
            return;
        }
        if (id == ID_DIFFUSION_OUT_ANIM) {
            setAlpha(this.mTargetAlpha);
            playTogether(ID_DIFFUSION_OUT_ANIM);
            playTogether(ID_KEEP_ALIVE_ANIM);
            return;
        }
        if (id == ID_BRIGHTNESS_ANIM) {
            playTogether(ID_BRIGHTNESS_ANIM);
            return;
        }
        if (id != ID_KEEP_ALIVE_ANIM) {
            // Any other id is forwarded to the registered node handlers.
            Iterator it = this.mNodeHandlers.iterator();
            while (it.hasNext()) {
                HighlightListener listener = (HighlightListener) it.next();
                listener.setAlpha2(id);
            }
            return;
        }
        // Starting keep-alive on its own clears both flags, ending any pending fade-out or
        // diffusion state.
        this.mFadingOut = false;
        this.mIsDiffusionInAnimRunning = false;
        play(ID_KEEP_ALIVE_ANIM);
    }

    public BaseSurfaceLightEffect(Context context, int colorPlateId, float colorPlateScale) {
        super(context);
        // Assigned before the colour plate is built; the loop callback tolerates a missing shader,
        // so early frames are harmless.
        this.mLoopAnimation = new Animation(0, 1000000, (Animation.UpdateCallback) this::onLoopUpdate);
        this.mColorPlateId = colorPlateId;
        this.mColorPlateScale = colorPlateScale;
        this.mColorPlateRender = new ColorPlateRender(context, this.mColorPlateId, this.mColorPlateScale);
    }

    /**
     * Registers the entry and exit fades; startAnimation expects this to have run before it is
     * asked for the matching ids.
     */
    public void initAlphaAnimation() {
        Animation enterAlphaAnim = new Animation(0, 350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), (fraction, elapsed) -> {
            // The step is added to the current alpha and clamped at the target; for example, with
            // mAlpha 0.5, target 1.0 and elapsed 16, the result is 0.5 + 16 / 350 × 1.0 ≈ 0.546.
            float curAlpha = elapsed / 350.0f * this.mTargetAlpha + this.mAlpha;
            this.mAlpha = Math.min(this.mTargetAlpha, curAlpha);
            setAlpha(this.mAlpha);
        });
        addAnimation(ID_ENTRY_ALPHA_ANIM, enterAlphaAnim);
        this.mAlphaExitAnimation = new Animation(0, 1000, new AlphaExitStartCallback(this), (fraction, elapsed) -> {
            // The step is subtracted and clamped at zero; for example, with mAlpha 0.8, target
            // 1.0, elapsed 100 and a duration of 1000, the alpha becomes 0.7.
            float curAlpha = this.mAlpha - (float) elapsed / this.mAlphaExitAnimation.getDuration() * this.mTargetAlpha;
            this.mAlpha = Math.max(0.0f, curAlpha);
            setAlpha(this.mAlpha);
        }, () -> {
            LogUtils.d(TAG, "alpha exit anim end; id:" + getTargetId());
            this.mFadingOut = false;
            stop(ID_KEEP_ALIVE_ANIM);
            this.mIsDiffusionInAnimRunning = false;
        });
        addAnimation(ID_EXIT_ALPHA_ANIM, this.mAlphaExitAnimation);
    }

    public void initDiffusionInAnimation(final Animation.EndCallback endCallback) {
        this.mDiffusionInNode = new FadeRectNode(this.mContext);
        // The node starts fully faded in, and startAnimation resets progress and scale to zero
        // before each diffusion-in run.
        this.mDiffusionInNode.gradientShader.setFadeProgress(1.0f);
        this.mDiffusionInNode.gradientShader.setFadeScale(1.0f);
        this.mDiffusionInNode.setOnPreDrawListener(canvas -> {
            if (this.mClipEnabled) {
                canvas.clipPath(this.mClipPath);
            }
        });
        addNode(this.mDiffusionInNode);
        // Wraps the caller's end callback so that the running flag and the frame rate are always
        // restored first; a null callback is allowed.
        Animation.EndCallback twoStepEndCallback = () -> {
            LogUtils.d(TAG, "diffusion in animation end; id:" + getTargetId());
            this.mIsDiffusionInAnimRunning = false;
            getAnimationDispatcher().setFPS(30);
            if (endCallback != null) {
                endCallback.onEnd();
            }
        };
        this.mDiffusionInNode.startAnimation(this, twoStepEndCallback);
    }

    /**
     * Must run before setHdr or setRenderNodeLinearBrightness, since mBlurNode is only assigned
     * here, and before shape changes, since this installs the listener that updates bounds.
     */
    public void initSurfaceLight() {
        this.mColorPlateRender.initShaders();
        this.mBlurNode = this.mColorPlateRender.blurNode;
        this.mBlurNode.setOnPreDrawListener(canvas -> {
            if (this.mClipEnabled) {
                canvas.clipPath(this.mClipPath);
            }
        });
        addNode(this.mBlurNode);
        setOnShapeChangedListener(this::onShapeChanged);
        setOnPositionChangedListener(this);
        this.mLoopAnimation.setRepeat(1, -1);
        addAnimation(ID_KEEP_ALIVE_ANIM, this.mLoopAnimation);
    }

    // Pushes the new bounds to the colour plate, the clip path, the node handlers and the diffusion node.
    public final void onShapeChanged() {
        this.mColorPlateRender.updateBounds(getScreenWidth(), getLeft(), getTop(), getWidth(), getHeight(), getScreeHeight());
        // Refreshes the shared clip path that both pre-draw listeners apply.
        getClipPath(this.mClipPath, 0.0f);
        Iterator it = this.mNodeHandlers.iterator();
        while (it.hasNext()) {
            HighlightListener nodeHandler = (HighlightListener) it.next();
            nodeHandler.setBounds(getLeft(), getTop(), getWidth(), getHeight());
        }
        FadeRectNode fadeRectNode = this.mDiffusionInNode;
        if (fadeRectNode != null) {
            // The diffusion gradient is positioned in the node's local space at the origin, while
            // the node itself is moved to the effect's left and top.
            fadeRectNode.gradientShader.setDiffusionPos(0.0f, 0.0f);
            this.mDiffusionInNode.gradientShader.setDiffusionSize(getWidth(), getHeight());
            this.mDiffusionInNode.setPosition(getLeft(), getTop());
            this.mDiffusionInNode.setSize(getWidth(), getHeight());
        }
    }

    public void onPositionChanged(int width, int height) {
        this.mColorPlateRender.updatePosition(width, height);
    }

    public void registerNodeHandler(HighlightListener nodeHandler) {
        if (nodeHandler != null) {
            this.mNodeHandlers.add(nodeHandler);
        }
    }

    public void setAlpha(float alpha) {
        // Keeps mAlpha in step with the value rendered, because the fade lambdas read mAlpha back
        // as their starting point.
        this.mAlpha = alpha;
        this.mColorPlateRender.setAlpha(alpha);
    }

    public void setBlurRadius(float radius) {
        this.mColorPlateRender.setBlurRadius(radius);
    }

    public void setBrightness(float brightness) {
        if (this.mColorPlateRender.colorPlateShader != null) {
            this.mColorPlateRender.colorPlateShader.setBrightness(brightness);
        }
    }

    @Override
    public void setColorMode(int mode) {
        super.setColorMode(mode);
        this.mColorPlateRender.setColorMode(mode);
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean isEnableHDR, int requestScene) {
        // Builds the log line from the three environment values; only the request scene and the
        // HDR flag reach the shader.
        String env = BoolStringConcat.concatWithBooleans("[setEffectEnv] isNightMode:", isNightMode, ", enableHdr:", isEnableHDR, ", requestScene:").append(requestScene).toString();
        LogUtils.i(TAG, env);
        if (this.mColorPlateRender.colorPlateShader != null) {
            this.mColorPlateRender.colorPlateShader.applyColor(requestScene, isEnableHDR);
        }
    }

    public void setHdr(float hdr) {
        if (this.mBlurNode != null) {
            this.mBlurNode.setRenderNodeHdr(hdr);
            LogUtils.d(TAG, "setHdr:" + hdr);
            return;
        }
        LogUtils.w(TAG, "setHdr but mBlurNode is null");
    }

    public void setRenderNodeLinearBrightness(float to) {
        this.mBlurNode.setRenderNodeLinearBrightness(to);
    }

    public void setSaturation(float saturation) {
        if (this.mColorPlateRender.colorPlateShader != null) {
            this.mColorPlateRender.colorPlateShader.setSaturation(saturation);
        }
    }

    public void setTargetAlpha(float alpha) {
        // Only stores the target; it takes effect on the next entry, exit or diffusion start.
        LogUtils.d(TAG, this + " setTargetAlpha: " + alpha);
        this.mTargetAlpha = alpha;
    }
}
