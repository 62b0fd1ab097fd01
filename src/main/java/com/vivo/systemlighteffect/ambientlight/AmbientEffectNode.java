/*
 * Holds the geometry, colours, paint and two animations of one ambient light shape, and drives
 * them frame by frame. The constructor picks a circle, oval or round-rect canvas node from the
 * type. initPaint builds the shader and mask filter and starts the paint at alpha 0.
 * updateDirection then centres the node and picks which edge stays fixed. Appear frames store
 * their progress in lastAppearAnimationValue, and prepareHideAnimation and updateHideAnimation
 * read it, so a hide begins at the point where the appear stopped.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.ColorGradientAlphaShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

import java.math.BigDecimal;

/**
 * 单个环境效果的参数配置、状态信息等
 */
public class AmbientEffectNode {

    private static final String TAG = "AmbientEffectNode";

    public final CanvasRender.CanvasNode canvasNode;

    /**
     * 样式：1 圆形，2 圆角矩形，4 椭圆
     */
    public final int effectType;


    public final Context context;

    /**
     * Top-left corner of the node; updateDirection sets it to the touch point minus half the
     * effect size.
     */
    public float positionX;

    public float positionY;

    /**
     * 宽度
     */
    public float effectWidth;

    /**
     * 高度
     */
    public float effectHeight;

    /**
     * 圆角半径
     */
    public float roundRadiusX;

    /**
     * 圆角半径
     */
    public float roundRadiusY;

    /**
     * 中心辐射的半径
     */
    public float gradientRadius;

    /**
     * Lower bound that animations shrink towards: the circle and oval radius, and a 2*padding
     * square in the default round-rect branch.
     */
    public float padding;

    /**
     * 0 and 2 mean the left or right edge stays fixed on a wide shape, 1 and 3 mean the top or
     * bottom edge on a tall one, and 5 means the centre; type 2 animations only resize for 0 to 3.
     */
    public int direction;

    public int startColor = Color.parseColor("#ffffff");
    public int endColor = Color.parseColor("#ffffff");
    public float[] gradientPositions = {0.f, 1.f};

    /**
     * Largest alpha passed to setColors; only the circle type multiplies its paint alpha by it,
     * since the other types carry alpha in their shader colours.
     */
    public float maxAlpha = 1.f;


    /**
     * 渐变色
     */
    public int[] colors = new int[]{Color.argb(
            255, Color.red(startColor), Color.green(startColor), Color.blue(startColor)),
            Color.argb(255, Color.red(endColor),
                    Color.green(endColor), Color.blue(endColor))};

    // 1-1-1-alpha，[i][0,1,2,3]表示R,G,B,Alpha
    public float[][] colorStops = {{1f, 1f, 1f, 0.8f}, {1f, 1f, 1f, 0.2f}};

    /**
     * 模糊半径
     */
    public float blurRadius = 100;

    public Shader shader;

    public final Paint paint = new Paint();

    /**
     * hdr 系数
     */
    public float hdrRadio = 1.2f;

    /**
     * 动画时长
     */
    public int animationDuration = 200;

    /**
     * 记录出现动画执行时的值,取值范围[0,1]
     */
    public float lastAppearAnimationValue = 0;

    /**
     * 隐藏动画结束监听
     */
    public HideAnimationEndListener hideListener;
    public AnimationListener appearListener;
    public boolean roundRectAmbientDiffusion = true;

    /**
     * Built with animationDuration as it is at field setup (200). Later edits to animationDuration
     * only reach this animation through prepareHideAnimation or setAnimationDuration.
     */
    public final Animation hideAnimation = new Animation(0, animationDuration, this::updateHideAnimation, () -> {
        if (hideListener != null) {
            hideListener.onAnimationEnd();
        }
    });
    public final Animation appearAnimation = new Animation(0, 200, this::updateAppearAnimation, () -> {
        if (appearListener != null) {
            appearListener.onAnimationEnd();
        }
    });

    public int effectId;

    /**
     * Type 1 gives a circle node, type 4 an oval, and every other value a round-rect node;
     * effectType stays fixed, and the casts in the update methods rely on this mapping.
     */
    public AmbientEffectNode(int type, Context context) {
        this.effectType = type;
        this.context = context;
        if (type == 1) {
            canvasNode = new CanvasRender.CircleNode(paint);
        } else if (type == 4) {
            canvasNode = new CanvasRender.OvalNode(paint);
        } else {
            canvasNode = new CanvasRender.RoundRectNode(paint);
        }
        // Appear and hide share the same cubic curve, so a hide run from a partial appear retraces
        // its shape.
        appearAnimation.mInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        hideAnimation.mInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    }

    /**
     * Called with progress from 0 to 1. Every size, radius and alpha is scaled by (1 -
     * animationValue) * lastAppearAnimationValue, so the shape shrinks from where the appear
     * stopped rather than from full size.
     */
    public final void updateHideAnimation(float animationValue) {
        LogUtils.d(TAG, "doHideAnimation effectId=" + effectId + " value=" + animationValue + " mLastAppearAnimationValue=" + lastAppearAnimationValue + " hideAnimation=" + hideAnimation.hashCode());
        // A stored value of 0 means no appear frame ran, or it was cleared by
        // setLastAppearAnimationValue0; NaN progress is treated the same way and ends the hide at
        // once.
        if (Float.isNaN(animationValue) || lastAppearAnimationValue == 0) {
            // 数值无效或尚未显示时直接结束
            LogUtils.e(TAG, effectId + " doHideAnimation 直接结束");
            if (hideListener != null) {
                hideListener.onAnimationEnd();
            }
            return;
        }

        // 动画渐隐
        if (effectType == 1) {
            // Example: progress 0.5, last appear 0.8 and maxAlpha 1 give (int)(0.5*0.8*255) = 102.
            paint.setAlpha((int) ((1 - animationValue) * lastAppearAnimationValue * (maxAlpha * 255)));
        } else {
            paint.setAlpha((int) ((1 - animationValue) * lastAppearAnimationValue * 255));
        }
        if (effectType == 1 || effectType == 4) {
            if (lastAppearAnimationValue > 0) {
                float radius = ValueMapper.mapLinear(1f, animationValue, (gradientRadius - padding) * lastAppearAnimationValue, padding);
                if (effectType == 1) {
                    ((CanvasRender.CircleNode) canvasNode).setRadius(radius);
                } else if (effectType == 4) {
                    ((CanvasRender.OvalNode) canvasNode).setRadius(radius);
                }
            }
        } else if (effectType == 2) {
            if (shader instanceof BaseRuntimeShader) {
                ((BaseRuntimeShader) shader).setFloatUniform("uAlpha", (1 - animationValue) * lastAppearAnimationValue);
            }
            if (!roundRectAmbientDiffusion) {
                paint.setAlpha((int) ((1 - animationValue) * 255 * lastAppearAnimationValue));
            }
            // The shape narrows along its long side, down to a square of the short side; the
            // direction chosen in updateDirection decides which edge stays put.
            float bufferWidth = effectWidth;
            float bufferHeight = effectHeight;

            if (direction == 0) {
                if (roundRectAmbientDiffusion) {
                    // Example: width 300, height 100, progress 0.5, last appear 1 give width 100 +
                    // 200*0.5 = 200, with the left edge still at positionX.
                    bufferWidth = bufferHeight + (bufferWidth - bufferHeight) * (1 - animationValue) * lastAppearAnimationValue;
                }
                ((BaseRuntimeShader) shader).setFloatUniform("size",
                        bufferWidth, bufferHeight
                );
                canvasNode.setSize(bufferWidth, bufferHeight);
                canvasNode.setPosition(positionX, positionY);
            } else if (direction == 2) {
                if (roundRectAmbientDiffusion) {
                    bufferWidth = bufferHeight + (bufferWidth - bufferHeight) * (1 - animationValue) * lastAppearAnimationValue;
                    // Moving x right by (width-height)*progress keeps the right edge in place:
                    // with the numbers above, x+100 plus width 200 still ends at x+300.
                    canvasNode.setPosition(positionX + (effectWidth - effectHeight) * animationValue, positionY);
                } else {
                    canvasNode.setPosition(positionX, positionY);
                }
                ((BaseRuntimeShader) shader).setFloatUniform("size", bufferWidth, bufferHeight
                );
                canvasNode.setSize(bufferWidth, bufferHeight);
            } else if (direction == 1) {
                if (roundRectAmbientDiffusion) {
                    bufferHeight = bufferWidth + (bufferHeight - bufferWidth) * (1 - animationValue) * lastAppearAnimationValue;
                }
                ((BaseRuntimeShader) shader).setFloatUniform("size",
                        bufferWidth, bufferHeight
                );
                canvasNode.setSize(bufferWidth, bufferHeight);
                canvasNode.setPosition(positionX, positionY);
            } else if (direction == 3) {
                if (roundRectAmbientDiffusion) {
                    // Mirrors direction 2 vertically: height 300, width 100, progress 0.5 move y
                    // down by 200*0.5 = 100, so the bottom edge stays at y+300 while the height
                    // drops to 200.
                    canvasNode.setPosition(positionX, positionY + (bufferHeight - bufferWidth) * (1 - (1 - animationValue) * lastAppearAnimationValue));
                    bufferHeight = bufferWidth + (bufferHeight - bufferWidth) * (1 - animationValue) * lastAppearAnimationValue;
                } else {
                    canvasNode.setPosition(positionX, positionY);
                }
                ((BaseRuntimeShader) shader).setFloatUniform("size",
                        bufferWidth, bufferHeight
                );
                canvasNode.setSize(bufferWidth, bufferHeight);
            }

        } else if (shader instanceof BaseRuntimeShader) {
            ((BaseRuntimeShader) shader).setFloatUniform("uAlpha", (1 - animationValue) * lastAppearAnimationValue);
            ((BaseRuntimeShader) shader).setFloatUniform("size",
                    padding * 2 + (effectWidth - padding * 2) * (1 - animationValue) * lastAppearAnimationValue
                    , padding * 2 + (effectWidth - padding * 2) * (1 - animationValue) * lastAppearAnimationValue
            );
            // Default branch: a square based on effectWidth that shrinks to 2*padding, with corner
            // radii scaled down by the same factor.
            canvasNode.setSize(padding * 2 + (effectWidth - padding * 2) * (1 - animationValue) * lastAppearAnimationValue,
                    padding * 2 + (effectWidth - padding * 2) * (1 - animationValue) * lastAppearAnimationValue
            );
            ((CanvasRender.RoundRectNode) canvasNode).setRound(roundRadiusX * (1 - animationValue) * lastAppearAnimationValue,
                    roundRadiusY * (1 - animationValue) * lastAppearAnimationValue);
            // 从出现动画结束时的偏移量向中心收缩
            float maxOffset = effectWidth / 2 - padding;
            // Example: width 200 and padding 10 give maxOffset 90. With last appear 1, startOffset
            // is 0 and the offset grows to 90 at progress 1, so the 20-pixel square ends centred
            // at x+100.
            float startOffset = (1 - lastAppearAnimationValue) * maxOffset;
            float movedOffset = (maxOffset - startOffset) * animationValue;
            canvasNode.setPosition(positionX + startOffset + movedOffset
                    , startOffset + positionY + movedOffset
            );
        }
    }

    /**
     * Appear progress from 0 to 1 grows the shape out of its padding-sized start. Each accepted
     * value is kept so that a later hide can start from it.
     */
    public final void updateAppearAnimation(float animationValue) {
        // The negated comparison also rejects NaN and negative values, which leaves
        // lastAppearAnimationValue unchanged.
        if (!(animationValue > 0)) {
            return;
        }
        LogUtils.d(TAG, "doAppearAnimation effectId=" + effectId + " value=" + animationValue + " appearAnimation=" + appearAnimation.hashCode());
        lastAppearAnimationValue = animationValue;

        if (effectType == 1) {
            // Only the circle scales by maxAlpha, because its paint colour is solid and setColors
            // stores the alpha separately.
            paint.setAlpha((int) (255 * maxAlpha * animationValue));
        } else {
            paint.setAlpha((int) (255 * animationValue));
        }

        if (effectType == 1 || effectType == 4) {
            float radius = ValueMapper.mapLinear(gradientRadius, padding, animationValue, padding);
            if (effectType == 1) {
                ((CanvasRender.CircleNode) canvasNode).setRadius(radius);
            } else if (effectType == 4) {
                ((CanvasRender.OvalNode) canvasNode).setRadius(radius);
            }
        } else if (effectType == 2) {
            if (shader instanceof BaseRuntimeShader) {
                ((BaseRuntimeShader) shader).setFloatUniform("uAlpha", animationValue);
            }
            if (!roundRectAmbientDiffusion) {
                paint.setAlpha((int) (255 * animationValue));
            }
            float bufferWidth = effectWidth;
            float bufferHeight = effectHeight;

            if (direction == 0) {
                if (roundRectAmbientDiffusion) {
                    bufferWidth = ValueMapper.mapLinear(bufferWidth, bufferHeight, animationValue, bufferHeight);
                }
                ((BaseRuntimeShader) shader).setFloatUniform("size", bufferWidth, bufferHeight);
                canvasNode.setSize(bufferWidth, bufferHeight);
                canvasNode.setPosition(positionX, positionY);
            } else if (direction == 1) {
                if (roundRectAmbientDiffusion) {
                    bufferHeight = ValueMapper.mapLinear(bufferHeight, bufferWidth, animationValue, bufferWidth);
                }
                ((BaseRuntimeShader) shader).setFloatUniform("size", bufferWidth, bufferHeight);
                canvasNode.setSize(bufferWidth, bufferHeight);
                canvasNode.setPosition(positionX, positionY);
            } else if (direction == 2) {
                if (roundRectAmbientDiffusion) {
                    // Mirrors the hide for direction 2: x starts shifted by (width-height) and
                    // moves back to positionX while the width grows, so the right edge stays at
                    // positionX+width.
                    canvasNode.setPosition(ValueMapper.mapLinear(1f, animationValue, bufferWidth - bufferHeight, positionX), positionY);
                    bufferWidth = bufferHeight + (bufferWidth - bufferHeight) * animationValue;
                } else {
                    canvasNode.setPosition(positionX, positionY);
                }
                ((BaseRuntimeShader) shader).setFloatUniform("size", bufferWidth, bufferHeight);
                canvasNode.setSize(bufferWidth, bufferHeight);
            } else if (direction == 3) {
                if (roundRectAmbientDiffusion) {
                    canvasNode.setPosition(positionX,
                            ValueMapper.mapLinear(1f, animationValue, bufferHeight - bufferWidth, positionY));
                    bufferHeight = bufferWidth + (bufferHeight - bufferWidth) * animationValue;

                } else {
                    canvasNode.setPosition(positionX, positionY);
                }
                ((BaseRuntimeShader) shader).setFloatUniform("size", bufferWidth, bufferHeight);
                canvasNode.setSize(bufferWidth, bufferHeight);
            }
        } else if (shader instanceof BaseRuntimeShader) {
            ((BaseRuntimeShader) shader).setFloatUniform("uAlpha", animationValue);
            float siz = ValueMapper.mapLinear(effectWidth, padding * 2, animationValue, padding * 2);
            ((BaseRuntimeShader) shader).setFloatUniform("size",
                    siz,
                    siz);
            canvasNode.setSize(padding * 2 + (effectWidth - padding * 2) * animationValue,
                    padding * 2 + (effectWidth - padding * 2) * animationValue);
            ((CanvasRender.RoundRectNode) canvasNode).setRound(roundRadiusX * animationValue, roundRadiusY * animationValue);
            // Keeps the growing square centred on the point effectWidth/2 from the stored corner:
            // the offset is (effectWidth/2 - padding) at 0 and 0 at 1.
            canvasNode.setPosition(positionX + (effectWidth / 2 - padding) * (1 - animationValue), positionY + (effectWidth / 2 - padding) * (1 - animationValue));
        }
    }

    /**
     * 设置hdr参数
     */
    public final void setHdrRadio(float hdrRadio) {
        // Accepts only 1 to 8. A repeated value is ignored, and 1 turns HDR off on the paint,
        // while any value above 1 turns it on.
        if (hdrRadio > 8.f || hdrRadio < 1.f) {
            LogUtils.e(TAG, "setHdrRadio: hdrRadio is not in the range of 1-8 .hdrRadio =" + hdrRadio);
            return;
        }

        if (this.hdrRadio == hdrRadio) {
            LogUtils.e(TAG, "setHdrRadio hdrRadio is equal so return !");
            return;
        }

        this.hdrRadio = hdrRadio;
        if (hdrRadio == 1.f) {
            ViewHdrUtils.setHdrInfo(paint, false, hdrRadio);
            return;
        }
        ViewHdrUtils.setHdrInfo(paint, true, hdrRadio);
    }

    public void enableVibrancy() {
        ReflectUtils.invokeMethod(paint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{true});
    }

    /**
     * Clamps to [0,1] before scaling: 1.5 gives 255 and -0.2 gives 0. NaN passes through both Math
     * calls as NaN and casts to 0.
     */
    public void setAmbientLightAlpha(float alpha) {
        alpha = Math.max(0, Math.min(1.f, alpha));
        paint.setAlpha((int) (alpha * 255));
    }

    public void setAppearAnimationListener(AnimationListener appearListener) {
        this.appearListener = appearListener;
    }

    public void setLastAppearAnimationValue0() {
        this.lastAppearAnimationValue = 0;
    }

    public void setRoundRectAmbientDiffusion(boolean roundRectAmbientDiffusion) {
        this.roundRectAmbientDiffusion = roundRectAmbientDiffusion;
    }

    /**
     * A radius of 0 removes the blur; any other value replaces the mask filter with a NORMAL blur
     * of that radius.
     */
    public final void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        if (blurRadius == 0f) {
            paint.setMaskFilter(null);
        } else {
            BlurMaskFilter maskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(maskFilter);
        }
    }

    public final Animation prepareHideAnimation() {
        // A partial appear shortens the hide in proportion: 200 ms at 0.6 gives 120 ms, truncated
        // by intValue. Otherwise the full animationDuration is restored.
        if (lastAppearAnimationValue < 1 && lastAppearAnimationValue > 0) {
            // 当动画执行时间在100%没有执行完成的时候，按照参数的百分比时间执行隐藏动画
            hideAnimation.mDuration = BigDecimal.valueOf(animationDuration).multiply(BigDecimal.valueOf(lastAppearAnimationValue)).intValue();
        } else {
            // At 0 the full duration is also set, but each hide frame then takes the early return
            // in updateHideAnimation and ends at once.
            hideAnimation.mDuration = animationDuration;
        }
        return hideAnimation;
    }

    /**
     * Reads effectWidth, effectHeight and the node's current position when it builds the shader,
     * so size and position must be set first. The paint ends at alpha 0, and the appear animation
     * reveals it.
     */
    public final void initPaint() {
        if (effectType == 1) {
            paint.setColor(Color.WHITE);
        } else if (effectType == 4) {
            colors[0] = Color.argb(255, Color.red(startColor), Color.green(startColor), Color.blue(startColor));
            // The end colour gets alpha 0, so the radial gradient fades out towards
            // gradientRadius.
            colors[1] = Color.argb(0, Color.red(endColor), Color.green(endColor), Color.blue(endColor));

            shader = new RadialGradient(canvasNode.getPositionX(), canvasNode.getPositionY(),
                    gradientRadius, colors, gradientPositions, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            shader = new ColorGradientAlphaShader(context, colorStops, gradientPositions, effectWidth, effectHeight);
            paint.setShader(shader);
        }
        // Always passes true here, even when hdrRadio is 1; only setHdrRadio turns HDR off.
        ViewHdrUtils.setHdrInfo(paint, true, hdrRadio);
        if (blurRadius > 0f) {
            BlurMaskFilter maskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(maskFilter);
        }
        paint.setAlpha(0);
    }

    /**
     * Splits the long side at its midpoint: on a 300x100 shape, motionX 60 gives 60/300 = 0.2 and
     * direction 0, while motionX 240 gives direction 2. A square shape, or a value exactly at 0.5,
     * gives 5.
     */
    public final void updateDirection(float x, float y, float motionX, float motionY) {
        if (effectWidth > effectHeight) {
            //找到宽度中0.5的点
            double directionOfRound = motionX / effectWidth;
            if (directionOfRound < 0.5d) {
                direction = 0;
            } else if (directionOfRound > 0.5d) {
                direction = 2;
            } else {
                direction = 5;
            }
        } else if (effectWidth < effectHeight) {
            double directionOfRound = motionY / effectHeight;
            if (directionOfRound < 0.5d) {
                direction = 1;
            } else if (directionOfRound > 0.5d) {
                direction = 3;
            } else {
                direction = 5;
            }
        } else {
            direction = 5;
        }
        if (shader instanceof BaseRuntimeShader) {
            ((BaseRuntimeShader) shader).setIntUniform("direction", direction);
        }
        // Centres the node on (x, y), turning the touch point into the top-left corner that every
        // animation offsets from.
        positionX = x - effectWidth / 2;
        positionY = y - effectHeight / 2;
        canvasNode.setPosition(positionX, positionY);
    }

    /**
     * State 0 shows the node at full alpha at once and records a full appear, so a later hide runs
     * the whole duration. Any other state only zeroes paint alpha and leaves
     * lastAppearAnimationValue as it was.
     */
    public final void setShowState(int state) {
        if (state == 0) {
            if (shader instanceof BaseRuntimeShader) {
                ((BaseRuntimeShader) shader).setFloatUniform("uAlpha", maxAlpha);
            }
            if (effectType == 1) {
                paint.setAlpha((int) (255 * maxAlpha));
            } else {
                paint.setAlpha(255);
            }
            lastAppearAnimationValue = 1;
        } else {
            paint.setAlpha(0);
        }
    }


    /**
     * Circle nodes keep their size from the radius, so only round-rect and oval nodes are resized
     * here. The shader size uniform is pushed only for type 2.
     */
    public final void setSize2(float width, float height) {
        LogUtils.d(TAG, "setSize: mEffectWidth=" + width + ", mEffectHeight=" + height);
        effectWidth = width;
        effectHeight = height;
        if (canvasNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) canvasNode).setSize(width, height);
        }
        if (canvasNode instanceof CanvasRender.OvalNode) {
            ((CanvasRender.OvalNode) canvasNode).setSize(width, height);
        }
        if (effectType == 2) {
            if (shader instanceof BaseRuntimeShader) {
                ((BaseRuntimeShader) shader).setFloatUniform("size", width, height);
            }
        }
    }

    public interface AnimationListener {

        /**
         * 动画执行结束调用函数
         */
        void onAnimationEnd();
    }
}
