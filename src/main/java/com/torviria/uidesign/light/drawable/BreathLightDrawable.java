/*
 * Puts a BreathInnerLightEffect inside the base class's EffectDrawable so it can be drawn like any
 * Drawable, and exposes chainable setters plus play, stop and release. create stores the View
 * weakly and calls addBreathLight, which builds the effect once, installs it in mEffectDrawable
 * and records it weakly in mBreathEffectRef. Every setter and control goes through
 * ifBreathEffectNotNull. Each call is therefore dropped before the effect exists, on devices
 * without system effect support, or after the effect has been collected. A frame listener posts an
 * invalidate to the View so each animation frame repaints.
 */
package com.torviria.uidesign.light.drawable;

import android.content.Context;
import android.view.View;

import com.torviria.uidesign.light.base.BaseEffectDrawable;
import com.torviria.uidesign.light.config.BreathLightConfig;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvaseffect.EffectDrawable;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.edgelight.BreathInnerLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * 呼吸灯效果
 */
public class BreathLightDrawable extends BaseEffectDrawable {

    /**
     * Weak handle to the effect built in addBreathLight; it is null until then. Once it is
     * non-null, no second effect is created.
     */
    protected WeakReference mBreathEffectRef;

    public static BreathLightDrawable create(View view) {
        BreathLightDrawable breathLightDrawable = new BreathLightDrawable();
        // Must be set before addBreathLight runs, because ifViewNotNull reads mViewRef to reach
        // the View.
        breathLightDrawable.mViewRef = new WeakReference(view);
        breathLightDrawable.addBreathLight();
        return breathLightDrawable;
    }

    /**
     * 添加背景呼吸灯, 已添加时不重复添加
     *
     * @return 当前对象
     */
    public BreathLightDrawable addBreathLight() {
        ifViewNotNull(new Consumer<View>() {
            @Override
            public void accept(View view) {
                // This class never clears the ref, so after the first success further calls keep
                // the existing effect even if its target has been collected.
                if (mBreathEffectRef == null) {
                    Context context = view.getContext();
                    BaseCanvasEffect canvasEffect = new BreathInnerLightEffect(context);
                    // Assigning the inherited field lets the base class's draw, alpha, color
                    // filter and bounds overrides reach the new effect.
                    mEffectDrawable = new EffectDrawable();
                    mEffectDrawable.setEffect(canvasEffect);
                    mBreathEffectRef = new WeakReference(canvasEffect);

                    // 每帧刷新 View
                    canvasEffect.addFrameUpdateListener(listener -> {
                        View v = ((View) mViewRef.get());
                        if (v != null) {
                            v.postInvalidate();
                        }
                    });
                }
            }
        });
        return this;
    }

    /**
     * 设置呼吸灯半径
     *
     * @param radius 半径
     */
    public BreathLightDrawable setRadius(float radius) {
        // Like every setter below, this is dropped, not queued, when the effect was never created,
        // so calls made before a successful addBreathLight are lost.
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                breathInnerLightEffect.setRadius(radius);
            }
        });
        return this;
    }

    /**
     * 设置呼吸灯样式
     *
     * @param g2Style true 为 g2 样式，false 为 g1 样式
     */
    public BreathLightDrawable setG2Style(boolean g2Style) {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                breathInnerLightEffect.setG2Style(g2Style);
            }
        });
        return this;
    }

    /**
     * 设置呼吸灯颜色
     *
     * @param color ARGB 格式颜色值
     */
    public BreathLightDrawable setColor(int color) {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                breathInnerLightEffect.setColor(color);
            }
        });
        return this;
    }

    /**
     * 设置当前呼吸灯光强
     *
     * @param progress 光强值(0f~1f)
     */
    public BreathLightDrawable setProgress(float progress) {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                breathInnerLightEffect.setProgress(progress);
            }
        });
        return this;
    }

    /**
     * 通知大小更改，设置呼吸灯范围
     */
    public BreathLightDrawable notifySizeChanged(int w, int h, int oldw, int oldh) {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                // Nothing in this class calls this method; the host must pass its own size changes
                // here for the effect to learn its area.
                breathInnerLightEffect.onSizeChanged(w, h, oldw, oldh);
            }
        });
        return this;
    }


    /**
     * 设置入场动画时长
     *
     * @param fadeInDuration 入场动画时长(ms）
     */
    public BreathLightDrawable setFadeInDuration(int fadeInDuration) {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                breathInnerLightEffect.setFadeInDuration(fadeInDuration);
            }
        });
        return this;
    }

    /**
     * 设置从最亮到最暗的时长（高到低）
     *
     * @param loopFadeOutDuration 从最亮到最暗的时长(ms）
     */
    public BreathLightDrawable setLoopFadeOutDuration(int loopFadeOutDuration) {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                breathInnerLightEffect.setLoopFadeOutDuration(loopFadeOutDuration);
            }
        });
        return this;
    }

    /**
     * 设置从最暗到最亮的时长（低到高）
     *
     * @param loopFadeInDuration 从最暗到最亮的时长(ms）
     */
    public BreathLightDrawable setLoopFadeInDuration(int loopFadeInDuration) {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                breathInnerLightEffect.setLoopFadeInDuration(loopFadeInDuration);
            }
        });
        return this;
    }

    /**
     * 设置从当前状态到暗屏的时长
     *
     * @param fadeOutEndDuration 从当前状态到暗屏的时长(ms）
     */
    public BreathLightDrawable setFadeOutEndDuration(int fadeOutEndDuration) {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                breathInnerLightEffect.setFadeOutEndDuration(fadeOutEndDuration);
            }
        });
        return this;
    }

    /**
     * 播放呼吸动画
     */
    public BreathLightDrawable play() {
        // The cast fixes the Consumer type for the method reference, because ifBreathEffectNotNull
        // takes a raw Consumer.
        ifBreathEffectNotNull((Consumer<BreathInnerLightEffect>) BreathInnerLightEffect::play);
        return this;
    }

    /**
     * 停止呼吸动画
     */
    public BreathLightDrawable stop() {
        ifBreathEffectNotNull(new Consumer<BreathInnerLightEffect>() {
            @Override
            public void accept(BreathInnerLightEffect breathInnerLightEffect) {
                // Stopping starts the effect's animation with code 1002 rather than calling its
                // stop method; only release calls stop.
                breathInnerLightEffect.startAnimation(1002);
            }
        });
        return this;
    }

    public BreathLightDrawable release() {
        // mBreathEffectRef and mEffectDrawable stay set after this, so later calls still reach the
        // same effect object.
        ifBreathEffectNotNull((Consumer<BreathInnerLightEffect>) BreathInnerLightEffect::stop);
        return this;
    }

    /**
     * 通过配置类快速应用灯效配置
     *
     * @param config 灯效配置对象，通过 BreathLightConfig.Builder 构建
     * @return 当前对象，支持链式调用
     */
    public BreathLightDrawable applyConfig(BreathLightConfig config) {
        // Each setter is guarded on its own, so on an unsupported device, or before the effect
        // exists, this method changes nothing.
        setRadius(config.radius);
        setG2Style(config.g2Style);
        setColor(config.color);
        setProgress(config.initialProgress);
        // 只有在配置值为非负数时才设置，避免使用无效值
        if (config.fadeInDuration >= 0) {
            setFadeInDuration(config.fadeInDuration);
        }
        if (config.loopFadeOutDuration >= 0) {
            setLoopFadeOutDuration(config.loopFadeOutDuration);
        }
        if (config.loopFadeInDuration >= 0) {
            setLoopFadeInDuration(config.loopFadeInDuration);
        }
        if (config.fadeOutEndDuration >= 0) {
            setFadeOutEndDuration(config.fadeOutEndDuration);
        }
        return this;
    }

    /**
     * mBreathEffectRef 不为 null 且设备支持系统灯效时, 才进入 Consumer<BreathInnerLightEffect> 消费
     */
    private void ifBreathEffectNotNull(Consumer consumer) {
        // Support is checked again on every call instead of being cached.
        if (mBreathEffectRef != null && DeviceUtils.getInstance().isSupportSystemEffect()) {
            // The raw WeakReference returns Object, and the raw Consumer accepts it; a consumer of
            // another type would fail only when accept runs.
            BreathInnerLightEffect breathInnerLightEffect = (BreathInnerLightEffect) mBreathEffectRef.get();
            // If the effect has been collected, the call is dropped without logging.
            if (breathInnerLightEffect != null) {
                consumer.accept(breathInnerLightEffect);
            }
        } else {
            LogUtils.i("BreathLightDrawable", "ifBreathEffectNotNull: mBreathEffectRef is null or device not supported");
        }
    }
}
