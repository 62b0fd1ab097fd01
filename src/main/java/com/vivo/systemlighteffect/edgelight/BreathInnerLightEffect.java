/*
 * Drives a breathing glow inside a rounded rectangle. One anti-aliased fill paint carries a
 * BreathLightShader with four color layers, and one RoundRectNode draws it. A small state machine
 * starts at IDLE, runs a fade-in (animation 1001), then loops between a fade-out (101) and a
 * fade-in (102) with no end. An exit request (1002) runs animation 103 down to zero and returns to
 * IDLE. Every animation frame passes through setAlpha, which rescales all layer colors and keeps
 * the shader's breath flag in step with the state, while setters and both debug entry points push
 * other values into the shader or paint.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.ambient.FloatLogger;
import com.vivo.fastrenderengine.ambient.FloatPrefixLogger;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.BreathLightShader;
import com.vivo.fastrenderengine.effect.BreathInnerLightHelper;
import com.vivo.fastrenderengine.lighteffect.ContextOverlayLightEffect;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.debugserver.DebugParamRegistry;
import com.vivo.systemlighteffect.debugserver.IDebugParamReceiver;

import java.util.Arrays;

/**
 * Implements IDebugParamReceiver so the debug server can push string key/value pairs into this
 * effect. The constructor registers it only when the debug server is enabled.
 */
public class BreathInnerLightEffect extends ContextOverlayLightEffect implements IDebugParamReceiver {
    private static final String TAG = "BreathSurfaceLightEffect";

    // 尺寸
    public float width;
    public float height;

    // 关键参数：progress(0-1)、currentAlpha(0-1)
    public float progress = 1.0f;
    public float currentAlpha = 0f;
    // Alpha captured when the fade-in (1001) or exit (103) animation starts.
    private float fadeInStartAlpha = 0f;
    private float fadeOutEndStartAlpha = 0f;

    // 亮度、饱和度
    public float brightness = 1.0f;
    public float saturation = 2.0f;

    public final Paint paint;
    // 背景色
    public int bgColor = 0xFF0F77FF;
    // 呼吸层
    public final CanvasRender.RoundRectNode roundRectNode;
    public final BreathLightShader shader;

    /**
     * Per-layer settings, one entry per shader layer, where index i feeds shader color slot i + 1
     * (slots 1 to 4). The onDebug array cases copy into these four-entry arrays: an incoming array
     * longer than four throws IndexOutOfBoundsException, and a shorter one leaves the remaining
     * entries unchanged.
     */
    public final int[] enables = new int[]{1, 1, 1, 1};
    /**
     * Despite the Dp suffix, the constructor replaces both arrays with dp2px results, and onDebug
     * converts incoming dp in place, so these arrays hold pixel values when they are handed to the
     * shader.
     */
    public float[] offsetsDp = new float[]{-2f, -2f, -12f, 0f};
    public float[] blursDp = new float[]{6f, 6f, 20f, 10f};
    public final int[] blendModes = new int[]{1, 2, 1, 1};
    public int[] colors = new int[]{0x1AFFFFFF, 0x1AFFFFFF, 0xFFFFFFFF, 0xB3FFFFFF};

    // effectHelper
    public final BreathInnerLightHelper effectHelper;

    // 动画
    public float appliedAlpha = -1f;
    public float appliedProgress = -1f;
    /**
     * Only IDLE counts as inactive. Every frame callback and end callback checks this field, so a
     * stopped or superseded animation that still fires does nothing.
     */
    public AnimState state = AnimState.IDLE;
    public int fadeInDuration = 1000;
    public int loopFadeOutDuration = 1000;
    public int loopFadeInDuration = 800;
    public int fadeOutEndDuration = 400;
    public int fadeInDelay = 0;
    public int loopFadeOutDelay = 0;
    public int loopFadeInDelay = 0;
    public int fadeOutEndDelay = 0;
    public Interpolator fadeInInterpolator = new PathInterpolator(0.4f, 0.0f, 0.4f, 1.0f);
    public Interpolator loopFadeOutInterpolator = new PathInterpolator(0.3f, 0.0f, 0.7f, 1.0f);
    public Interpolator loopFadeInInterpolator = new PathInterpolator(0.4f, 0.0f, 0.4f, 1.0f);
    public Interpolator fadeOutEndInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Bounds of the breathing loop. With the defaults, fade-in climbs to 1.0 and the loop then
     * swings 1.0 → 0.2 → 1.0.
     */
    public float minAlpha = 0.2f;
    public float maxAlpha = 1.0f;
    // Called once when the exit animation (103) ends.
    public OnAnimationEndListener animationEndListener;

    public BreathInnerLightEffect(Context context) {
      super(context);
      this.effectHelper  = new BreathInnerLightHelper(context);
      // init shadow/shader
      LogUtils.d(TAG, "[initShadowNode]");
      // The shader must exist before the paint takes it. width and height are still 0 here, so the
      // size applied below is redone in onSizeChanged when real dimensions arrive.
      shader = new BreathLightShader(mContext);
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      paint.setShader(shader);
      LogUtils.d("BreathInnerLightEffectImpl", "[setShaderBgColor] uBgColor="
        + Arrays.toString(new float[]{Color.alpha(this.bgColor), Color.red(this.bgColor), Color.green(this.bgColor), Color.blue(this.bgColor)}));
      shader.setBgColor(this.bgColor);
      BreathInnerLightHelper.applyShaderSizeByProgress(this.shader, this.width, this.height, this.progress);
      FloatPrefixLogger.logPrefixedFloat("[setShaderRadius] uRadius=", this.mRadius, "BreathInnerLightEffectImpl");
      shader.setRadius(this.mRadius, this.mRadius);
      LogUtils.d("BreathInnerLightEffectImpl", "[setShaderEdge] mEdgeFeather=1.0");
      shader.setEdgeFeather(1.0f);
      // state is IDLE during construction, so the breath flag starts at 0; setAlpha switches it on
      // once an animation runs.
      shader.setBreathEnabled(isActive() ? 1 : 0);
      // Replaces the field defaults with dp2px results, so the shader receives pixel offsets and
      // blurs.
      offsetsDp  = new float[]{
        -ScreenUtils.dp2px(context, 2f),
        -ScreenUtils.dp2px(context, 2f),
        -ScreenUtils.dp2px(context, 12f),
        0f
      };
      blursDp    = new float[]{
        ScreenUtils.dp2px(context, 6f),
        ScreenUtils.dp2px(context, 6f),
        ScreenUtils.dp2px(context, 20f),
        ScreenUtils.dp2px(context, 10f)
      };
      // The HDR ratio stays 0 until setHdr is called.
      effectHelper.applyHdrRatio(this.paint, 0f);
      BreathInnerLightHelper.applyColorFilter(this.paint, this.brightness, this.saturation);
      // 打印并应用图层参数
      String colorsText;
      if (this.colors == null) {
        colorsText = "null";
      } else if (this.colors.length == 0) {
        colorsText = "[]";
      } else {
        StringBuilder colorsBuilder = new StringBuilder("[");
        for (int i = 0; i < this.colors.length; i++) {
          if (i > 0) {
            colorsBuilder.append(", ");
          }
          colorsBuilder.append(String.format("#%08X", this.colors[i]));
        }
        colorsText = colorsBuilder.append(']').toString();
      }
      LogUtils.d("BreathInnerLightEffectImpl", "[applyLayerParams] offX=" + Arrays.toString(this.offsetsDp)
        + ", blurs=" + Arrays.toString(this.blursDp) + ", colors=" + colorsText
        + ", blendModes=" + Arrays.toString(this.blendModes) + " enable=" + Arrays.toString(this.enables));
      shader.setEnabledFlags(this.enables);
      shader.setOffset(this.offsetsDp);
      shader.setBlur(this.blursDp);
      shader.setBlendMode(this.blendModes);
      // Layers are set with currentAlpha 0, so nothing glows until the fade-in raises alpha.
      for (int i = 0; i < this.offsetsDp.length; i++) {
        shader.setColorAt(i + 1, this.colors[i], this.currentAlpha);
      }
      // RoundRect
      roundRectNode = new CanvasRender.RoundRectNode(this.paint);
      // Translation is turned off on the node; its size and corner radius are set later in
      // onSizeChanged and setRadius.
      roundRectNode.setCanvasNeedTranslate(false);
      addNode(roundRectNode);
      // 添加动画
      addFadeInAnimation();
      addLoopFadeOutAnimation();
      addLoopFadeInAnimation();
      addFadeOutEndAnimation();
      if (EngineDebugUtils.isDebugServerEnabled()) {
        // The id joins the class name with the identity hash in hex, e.g.
        // BreathInnerLightEffect#1a2b3c, so several instances can register side by side.
        String id = getClass().getSimpleName() + "#" + Integer.toHexString(System.identityHashCode(this));
        DebugParamRegistry.getInstance().registerLite(id, this);
      }
    }

    public final void addFadeInAnimation() {
      // Delay, duration and interpolator are read once into the Animation here, while the lambda
      // reads maxAlpha on every frame. A changed timing field therefore needs
      // this method called again, but minAlpha and maxAlpha take effect on the next frame.
      addAnimation(1001, new Animation(
        fadeInDelay,
        fadeInDuration,
        fadeInInterpolator,
        fraction -> {
          // startFadeOutEnd does not stop 1001, so this guard drops frames from a fade-in that is
          // still running after an exit or restart has changed the state.
          if (this.state != AnimState.FADE_IN) return;
          float target = maxAlpha;
          float from = fadeInStartAlpha;
          // Linear blend from the captured start. For example, going from 0.4 toward 1.0, fraction
          // 0.5 gives 0.7.
          float alpha = from + (target - from) * fraction;
          setAlpha(alpha);
        },
        this::onFadeInEnd
      ));
    }

    public final boolean isActive() {
      return this.state != AnimState.IDLE;
    }

    /**
     * Snaps to maxAlpha before handing over to the loop. If the last frame already landed within
     * 0.01 of maxAlpha, setAlpha skips this write.
     */
    public final void onFadeInEnd() {
      if (this.state != AnimState.FADE_IN) return;
      setAlpha(maxAlpha);
      this.state = AnimState.FADING_OUT;
      // From here the loop alternates 101 and 102 until play, stop or an exit changes the state.
      play(101);
    }

    public final void addLoopFadeOutAnimation() {
      addAnimation(101, new Animation(
        loopFadeOutDelay,
        loopFadeOutDuration,
        loopFadeOutInterpolator,
        fraction -> {
          if (this.state != AnimState.FADING_OUT) return;
          float from = maxAlpha;
          float to = minAlpha;
          // With the defaults, fraction 0.25 gives 1.0 - 0.8 × 0.25 = 0.8.
          float alpha = from - (from - to) * fraction;
          setAlpha(alpha);
        },
        this::onFadingOutEnd
      ));
    }

    public final void onFadingOutEnd() {
      if (this.state != AnimState.FADING_OUT) return;
      setAlpha(minAlpha);
      // The state is switched before 102 starts so that its frames pass their guard.
      this.state = AnimState.FADING_IN;
      play(102);
    }

    public final void addLoopFadeInAnimation() {
      addAnimation(102, new Animation(
        loopFadeInDelay,
        loopFadeInDuration,
        loopFadeInInterpolator,
        fraction -> {
          if (this.state != AnimState.FADING_IN) return;
          float from = minAlpha;
          float to = maxAlpha;
          float alpha = from + (to - from) * fraction;
          setAlpha(alpha);
        },
        this::onFadingInEnd
      ));
    }

    public final void onFadingInEnd() {
      if (this.state != AnimState.FADING_IN) return;
      setAlpha(maxAlpha);
      this.state = AnimState.FADING_OUT;
      play(101);
    }

    public final void addFadeOutEndAnimation() {
      addAnimation(103, new Animation(
        fadeOutEndDelay,
        fadeOutEndDuration,
        fadeOutEndInterpolator,
        fraction -> {
          if (this.state != AnimState.FADE_OUT_END) return;
          // Scales down from the alpha captured when the exit began. An exit started at 0.6
          // reaches 0.3 at fraction 0.5 and 0 at the end.
          float alpha = this.fadeOutEndStartAlpha * (1.0f - fraction);
          setAlpha(alpha);
        },
        this::onFadeOutEndComplete
      ));
    }

    public final void onFadeOutEndComplete() {
      if (this.state == AnimState.FADE_OUT_END) {
        LogUtils.d(TAG, "[reset]");
        // The state becomes IDLE before setAlpha(0), so that same call also turns the shader's
        // breath flag off. The field is cleared before the listener runs, so a listener that
        // starts another exit can install a fresh listener without it being wiped.
        this.state = AnimState.IDLE;
        setAlpha(0f);
        if (animationEndListener != null) {
          OnAnimationEndListener listener = animationEndListener;
          animationEndListener = null;
          listener.onAnimationEnd();
        }
      }
    }


    // ============ 对外 API ============
    @Override
    public void play() {
      // super.play runs first for every state, and the switch then picks the alpha phase. FADE_IN
      // falls to default and keeps the fade-in that is already running.
      super.play();
      switch (this.state) {
        case IDLE:
        startFadeInFromCurrent();
        break;
        case FADING_OUT:
        case FADE_OUT_END:
        // Restarting from the live alpha avoids a jump: an exit interrupted at 0.6 fades back up
        // from 0.6 to maxAlpha.
        LogUtils.d(TAG, "[cancelFadeOutAndRestart]");
        stop(1001);
        stop(101);
        stop(102);
        stop(103);
        this.state = AnimState.IDLE;
        startFadeInFromCurrent();
        break;
        case FADING_IN:
        LogUtils.d(TAG, "[resumeFromFadingIn]");
        // Turns the upward loop leg into a downward one, and 101 starts from maxAlpha whatever the
        // current alpha is. 102 is not stopped here; its state guard silences it.
        this.state = AnimState.FADING_OUT;
        play(101);
        break;
        default:
        break;
      }
    }

  public void startFadeInFromCurrent() {
    LogUtils.d(TAG, "[startFadeInFromCurrent] currentAlpha=" + currentAlpha);
    // Stops all four phases so no end callback from an old run can advance the state, then
    // captures currentAlpha as the fade-in start.
    stop(1001);
    stop(101);
    stop(102);
    stop(103);
    this.state = AnimState.FADE_IN;
    fadeInStartAlpha = currentAlpha;
    play(1001);
  }

  /**
   * 启动 FADE_OUT_END 结束动画（当前透明度渐变为 0）
   */
  public void startFadeOutEnd() {
    LogUtils.d(TAG, "[startFadeOutEnd] currentAlpha=" + currentAlpha);
    // Only the loop legs are stopped; a running fade-in is left to its guards.
    // fadeOutEndStartAlpha is captured before 103 plays so every frame scales from the same value.
    stop(101);
    stop(102);
    this.state = AnimState.FADE_OUT_END;
    fadeOutEndStartAlpha = currentAlpha;
    play(103);
  }

  @Override
  public void startAnimation(int type) {
    startAnimation(type, null);
  }

  public void startAnimation(int type, OnAnimationEndListener listener) {
    // 1002 is the exit request; every other type goes to the superclass. When idle, or when an
    // exit is already running, the listener is called at once and not stored, so a listener set by
    // an earlier exit is still the one notified when that exit ends.
    if (type == 1002) {
      if (this.state != AnimState.IDLE && this.state != AnimState.FADE_OUT_END) {
        setAnimationEndListener(listener);
        startFadeOutEnd();
      } else {
        LogUtils.d(TAG, "[startAnimation] ALPHA_EXIT ignored, state=" + this.state);
        if (listener != null) {
          listener.onAnimationEnd();
        }
      }
    } else {
      super.startAnimation(type);
    }
  }

  public void setAnimationEndListener(OnAnimationEndListener listener) {
    this.animationEndListener = listener;
  }

  @Override
  public void stop() {
    // Unlike the end of an exit, this resets to IDLE and alpha 0 without invoking or clearing
    // animationEndListener.
    super.stop();
    LogUtils.d(TAG, "[reset]");
    this.state = AnimState.IDLE;
    setAlpha(0f);
  }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // The size is stored before the shader is resized with it. roundRectNode is null only until
      // the constructor assigns it.
      this.width = w;
      this.height = h;
      BreathInnerLightHelper.applyShaderSizeByProgress(this.shader, this.width, this.height, this.progress);
      FloatLogger.logFloat(new StringBuilder("[setNodeParams] mWidth=").append(this.width).append(" mHeight=").append(this.height).append(" mRadius="),
        this.mRadius, TAG);
      if (this.roundRectNode != null) {
        this.roundRectNode.setSize(this.width, this.height);
        this.roundRectNode.setRound(this.mRadius, this.mRadius);
      }
    }

  @Override
  public void setRadius(float radius) {
    super.setRadius(radius);
    // Shader and node read mRadius after super.setRadius has run. The null checks cover any call
    // made before the constructor has assigned shader and roundRectNode.
    if (this.shader != null) {
      FloatPrefixLogger.logPrefixedFloat("[setShaderRadius] uRadius=", this.mRadius, "BreathInnerLightEffectImpl");
      shader.setRadius(this.mRadius, this.mRadius);
    }
    if (this.roundRectNode != null) {
      this.roundRectNode.setRound(this.mRadius, this.mRadius);
    }
  }

    // ============ setters for debug params ============
    public void setBrightnessSaturation(float brightness, float saturation) {
        // Both values are replaced together; onDebug passes the current value for whichever one it
        // is not changing. A redraw is requested here only when idle.
        this.brightness = brightness;
        this.saturation = saturation;
           BreathInnerLightHelper.applyColorFilter(this.paint, this.brightness, this.saturation);
        if (!isActive()) {
            redraw();
        }
    }

  public void setColor(int color) {
    LogUtils.d(TAG, "[setColor] mBgColor=".concat(String.format("#%08X", color)));
    // bgColor is the shader background color, separate from the four layer colors that setAlpha
    // scales.
    this.bgColor = color;
    if (this.shader != null) {
      LogUtils.d("BreathInnerLightEffectImpl", "[setShaderBgColor] uBgColor="
        + Arrays.toString(new float[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)}));
      shader.setBgColor(color);
    }
    if (!isActive()) {
      redraw();
    }
  }


  public void setHdr(float ratio) {
     effectHelper.applyHdrRatio(this.paint, ratio);
    if (!isActive()) {
      redraw();
    }
    }


  public void setLoopFadeInDuration(int ms) {
    // Clamps to 0..2000 ms, so 3000 becomes 2000 and -5 becomes 0. It then re-registers 102 so the
    // new value is used; the other timing setters follow the same pattern.
    this.loopFadeInDuration = Math.max(0, Math.min(2000, ms));
    addLoopFadeInAnimation();
  }

  public void setFadeOutEndDuration(int ms) {
    this.fadeOutEndDuration = Math.max(0, Math.min(2000, ms));
    addFadeOutEndAnimation();
  }
  
  public void setFadeInDelay(int ms) {
    this.fadeInDelay = Math.max(0, Math.min(2000, ms));
    addFadeInAnimation();
  }

    public void setLoopFadeOutDelay(int ms) {
    this.loopFadeOutDelay = Math.max(0, Math.min(2000, ms));
    addLoopFadeOutAnimation();
  }

  public void setLoopFadeInDelay(int ms) {
    this.loopFadeInDelay = Math.max(0, Math.min(2000, ms));
    addLoopFadeInAnimation();
  }

  public void setFadeOutEndDelay(int ms) {
    this.fadeOutEndDelay = Math.max(0, Math.min(2000, ms));
    addFadeOutEndAnimation();
  }

  public void setFadeInInterpolator(Interpolator interp) {
    // Interpolators are stored as given, with no check.
    this.fadeInInterpolator = interp;
    addFadeInAnimation();
  }

  public void setLoopFadeOutInterpolator(Interpolator interp) {
    this.loopFadeOutInterpolator = interp;
    addLoopFadeOutAnimation();
  }

  public void setLoopFadeInInterpolator(Interpolator interp) {
    this.loopFadeInInterpolator = interp;
    addLoopFadeInAnimation();
  }

  public void setFadeOutEndInterpolator(Interpolator interp) {
    this.fadeOutEndInterpolator = interp;
    addFadeOutEndAnimation();
  }

  public void setFadeInDuration(int ms) {
    this.fadeInDuration = Math.max(0, Math.min(2000, ms));
    addFadeInAnimation();
  }

  public void setLoopFadeOutDuration(int ms) {
    this.loopFadeOutDuration = Math.max(0, Math.min(2000, ms));
    addLoopFadeOutAnimation();
  }

    

  @Override
  public void onDebugParamChanged(String key, String value) {
    LogUtils.d(TAG, "[onDebugParamChanged] key=" + key + " value=" + value);
    // Only progress, start and backgroundColor are handled; any other key is logged and ignored.
    // Float.parseFloat and Color.parseColor throw on malformed input, and nothing here catches the
    // exception.
    switch (key) {
      // frontend keys
      case "progress": {
        setProgress(Float.parseFloat(value));
        break;
      }
      case "start": {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other text
        // runs the exit with no listener.
        boolean start = Boolean.parseBoolean(value);
        if (start) {
          play(); // 调用 play()，自动判断当前状态
        } else {
          // 退出：当前 alpha → 0 动画
          startAnimation(1002);
        }
        break;
      }
      // 背景色
      case "backgroundColor": {
        setColor(Color.parseColor(value));
        // 如果动画未运行，立即重绘；如果动画运行中，等待动画更新
        if (!isActive()) {
          redraw();
        }
        break;
      }
    }
  }

  public void setProgress(float progress) {
    // Values above 1 are read as percentages: 50 becomes 0.5, but 1.5 becomes 0.015. The result is
    // clamped to 0..1, and a change under 0.005 from the last applied value is dropped, e.g. 0.502
    // after 0.5.
    float p = progress;
    if (p > 1f) {
      p = p / 100f;
    }
    p = Math.max(0f, Math.min(1f, p));
    if (Math.abs(p - appliedProgress) < 0.005f) {
      return;
    }
    appliedProgress = p;
    this.progress = p;
      BreathInnerLightHelper.applyShaderSizeByProgress(this.shader, this.width, this.height, p);
    if (!isActive()) {
      redraw();
    }
  }

  /**
   * 设置透明度并更新各图层颜色
   */
  public void setAlpha(float alpha) {
    // 统一在底层同步呼吸光开关
    if (this.shader != null) {
      // The breath flag is synced on every call, even when the alpha change is then skipped. This
      // lets state changes followed by setAlpha(0) or setAlpha(maxAlpha) update the flag.
      shader.setBreathEnabled(isActive() ? 1 : 0);
    }
    // Changes under 0.01 are dropped, e.g. 0.505 after 0.5, and currentAlpha then keeps the last
    // applied value rather than the requested one.
    if (Math.abs(alpha - appliedAlpha) < 0.01f) {
      return;
    }
    appliedAlpha = alpha;
    this.currentAlpha = alpha;
    if (this.shader != null) {
      for (int i = 0; i < this.colors.length; i++) {
        shader.setColorAt(i + 1, this.colors[i], alpha);
      }
    }
  }

  // ============ debug 参数 onDebug ============
  @Override
  public void onDebug(int key, Object... value) {
    // Keys are dispatched after the superclass has seen them. Each value[0] is cast to the type
    // its key expects, so a value of another type throws ClassCastException.
    super.onDebug(key, value);
    switch (key) {
      // === common-api ===
        case 23020:
        setHdr((float) value[0]);
        break;
        case 23021:
        // Brightness and saturation arrive under separate keys; the other one keeps its current
        // value.
        setBrightnessSaturation((float) value[0], saturation);
        break;
        case 23022:
        setBrightnessSaturation(brightness, (float) value[0]);
        break;
        case 23001:
        // The loop bounds are written without a clamp or an ordering check.
        minAlpha = (float) value[0];
        break;
        case 23002:
        maxAlpha = (float) value[0];
        break;
      // === front-end ===
        case 23003: {
        System.arraycopy((int[]) value[0], 0, enables, 0, ((int[]) value[0]).length);
          LogUtils.d("BreathInnerLightEffectImpl", "[applyEnables] enables=" + Arrays.toString(this.enables));
          if (this.shader != null) {
            shader.setEnabledFlags(this.enables);
          }
        break;
      }
        case 23004: {
        System.arraycopy((int[]) value[0], 0, colors, 0, ((int[]) value[0]).length);
          if (this.shader != null) {
            for (int i = 0; i < this.colors.length; i++) {
              shader.setColorAt(i + 1, this.colors[i], this.currentAlpha);
            }
          }
        break;
      }
        case 23005: {
        System.arraycopy((float[]) value[0], 0, offsetsDp, 0, ((float[]) value[0]).length);
          LogUtils.d("BreathInnerLightEffectImpl", "[applyOffXDp] offX=" + Arrays.toString(this.offsetsDp));
          if (this.shader != null) {
            // dp 转 px，原地写回
            for (int i = 0; i < this.offsetsDp.length; i++) {
              // The incoming values are dp and are converted to pixels in the same array before
              // they reach the shader.
              this.offsetsDp[i] = ScreenUtils.dp2px(effectHelper.context, this.offsetsDp[i]);
            }
            shader.setOffset(this.offsetsDp);
          }
        break;
      }
        case 23006: {
        System.arraycopy((float[]) value[0], 0, blursDp, 0, ((float[]) value[0]).length);
          LogUtils.d("BreathInnerLightEffectImpl", "[applyBlursDp] blurs=" + Arrays.toString(this.blursDp));
          if (this.shader != null) {
            // dp 转 px，原地写回
            for (int i = 0; i < this.blursDp.length; i++) {
              this.blursDp[i] = ScreenUtils.dp2px(effectHelper.context, this.blursDp[i]);
            }
            shader.setBlur(this.blursDp);
          }
        break;
      }
        case 23007:
        // Timing values arrive as float and are truncated, e.g. 850.7 becomes 850, before the
        // setter clamps them.
        setFadeInDuration((int) (float) value[0]);
        break;
        case 23008:
        setLoopFadeOutDuration((int) (float) value[0]);
        break;
        case 23009:
        setLoopFadeInDuration((int) (float) value[0]);
        break;
        case 23010:
        setFadeOutEndDuration((int) (float) value[0]);
        break;
      case 23011:
        setFadeInDelay((int) (float) value[0]);
        break;
      case 23012:
        setLoopFadeOutDelay((int) (float) value[0]);
        break;
      case 23013:
        setLoopFadeInDelay((int) (float) value[0]);
        break;
      case 23014:
        setFadeOutEndDelay((int) (float) value[0]);
        break;
        case 23015: {
        float[] f = (float[]) value[0];
        // The array gives the control points x1, y1, x2, y2 of a cubic curve from (0,0) to (1,1),
        // so it needs at least four entries.
        setFadeInInterpolator(new PathInterpolator(f[0], f[1], f[2], f[3]));
        break;
      }
        case 23016: {
        float[] f = (float[]) value[0];
        setLoopFadeOutInterpolator(new PathInterpolator(f[0], f[1], f[2], f[3]));
        break;
      }
        case 23017: {
        float[] f = (float[]) value[0];
        setLoopFadeInInterpolator(new PathInterpolator(f[0], f[1], f[2], f[3]));
        break;
      }
        case 23018: {
        float[] f = (float[]) value[0];
        setFadeOutEndInterpolator(new PathInterpolator(f[0], f[1], f[2], f[3]));
        break;
      }
        case 23019: {
        System.arraycopy((int[]) value[0], 0, blendModes, 0, ((int[]) value[0]).length);
          LogUtils.d("BreathInnerLightEffectImpl", "[applyBlendModes] blendModes=" + Arrays.toString(this.blendModes));
          if (this.shader != null) {
            shader.setBlendMode(this.blendModes);
          }
        break;
      }
    }
  }

  // === Nested Types ===
  enum AnimState {
    IDLE,        // 空闲，初始或完全退出后
    FADE_IN,     // 初次进场：alpha = currentAlpha → maxAlpha
    FADING_OUT,  // 呼吸：maxAlpha → minAlpha
    FADING_IN,   // 呼吸：minAlpha → maxAlpha
    FADE_OUT_END // 结束：currentAlpha → 0
  }

  /**
   * 动画结束监听器
   */
  public interface OnAnimationEndListener {
    /**
     * 当动画结束时调用
     */
    void onAnimationEnd();
  }
}
