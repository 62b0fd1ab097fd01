/*
 * Drives one colour-plate drawing: a BaseColorPlateShader is set on a Paint, the Paint fills a
 * RectNode, and the RectNode sits inside a BlurNode. Call initShaders first, because several
 * methods dereference colorPlateShader without a null check. refreshBlur derives blurPadding from
 * the helper's baseRadius. updateBounds grows the node bounds by that padding on every side, and
 * each position setter divides screen pixels by scale and subtracts the padding before calling
 * setGlobalPos. enableIconMode fixes a centred layout; once iconEnabled is set, updatePosition is
 * ignored and only setTouchPosition moves the plate.
 */
package com.vivo.fastrenderengine.colorball;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.ambient.IntLogger;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.config.ColorTimeline;
import com.vivo.fastrenderengine.controller.BaseColorPlateShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;

public final class ColorPlateRender {
    public final Context context;
    public final int displayId;
    /**
     * Screen pixels per shader unit; every position handed to setGlobalPos is divided by it first.
     */
    public float scale;
    public int lastSize;
    public int lastMode;
    public BaseColorPlateShader colorPlateShader;
    public Paint paint;
    public CanvasRender.RectNode rectNode;
    public CanvasRender.BlurNode blurNode;
    /**
     * Margin added on each side of the blur and rect nodes so the blur is not clipped at the
     * plate's edge; recomputed by refreshBlur unless radiusLocked.
     */
    public float blurPadding;
    public boolean radiusLocked = false;
    public int centerOffsetX;
    public int centerOffsetY;
    public boolean centerOffsetOn = false;
    public boolean iconEnabled = false;
    public int touchX = 0;
    public int touchY = 0;
    public float alphaLevel = 0;
    public int animTimeMs;
    public boolean iconPending = false;

    public ColorPlateRender(Context context, int displayId, float scale) {
        this.context = context;
        this.displayId = displayId;
        this.scale = scale;
    }

    /**
     * Does nothing before initShaders. refreshBlur runs after the scheme update so the padding and
     * blur radius are re-read from baseRadius.
     */
    public final void setColorMode(int mode) {
        IntLogger.logInt("[setColorMode] mode: ", mode, "ColorPlateRender");
        if (colorPlateShader != null) {
            colorPlateShader.updateScheme(mode, false);
            colorPlateShader.updateBalls();
            refreshBlur();
        }
    }

    /**
     * Ignored unless iconEnabled. The position is stored even while colorPlateShader is null, so
     * updateBounds can replay it later.
     */
    public final void setTouchPosition(int x, int y) {
        if (!iconEnabled) {
            return;
        }
        touchX = x;
        touchY = y;
        if (colorPlateShader != null) {
            // Example: x = 300, scale = 2 and blurPadding = 5.6 give 300 / 2 - 5.6 = 144.4 in
            // shader space.
            colorPlateShader.setGlobalPos(x / scale - blurPadding, y / scale - blurPadding);
        }
    }

    public final void initShaders() {
        colorPlateShader = new BaseColorPlateShader(context, displayId, scale);
        paint = new Paint();
        paint.setShader(colorPlateShader);
        rectNode = new CanvasRender.RectNode(paint);
        // blurNode is still null here, so this call only sets blurPadding; the radius reaches the
        // node through the constructor below.
        refreshBlur();
        float radius = colorPlateShader != null ? colorPlateShader.colorHelper.baseRadius : 0.0f;
        // iconPending is passed by value, so later changes to the field do not reach this node.
        blurNode = new CanvasRender.BlurNode(16f, radius, iconPending);
        blurNode.addNode(rectNode);
    }

    /**
     * The radius is stored even before initShaders is skipped; refreshBlur then derives the
     * padding, e.g. radius 0.5 gives 16 * 0.5 * 0.7 = 5.6.
     */
    public final void setBlurRadius(float radius) {
        if (colorPlateShader != null && colorPlateShader.colorHelper != null) {
            colorPlateShader.colorHelper.baseRadius = radius;
        }
        refreshBlur();
    }

    /**
     * Requires initShaders first, because colorPlateShader is dereferenced without a null check. lastMode
     * holds the last screen width and lastSize the last screen height.
     */
    public final void updateBounds(int screenWidth, float left, float top, float width, float height, int screenHeight) {
        // The screen state is re-read only when either dimension changed since the last call.
        if (screenWidth != lastMode || screenHeight != lastSize) {
            BallColorHelper helper = colorPlateShader.colorHelper;
            helper.renderer.screenWidth = screenWidth;
            helper.renderer.screenHeight = screenHeight;
            int state = ScreenUtils.getScreenState(helper.context);
            if (state != helper.screenState) {
                helper.screenState = state;
                helper.renderer.deviceLevel = state;
                ColorTimeline[] lights = helper.selectLights(helper.plateBean.id);
                // Only min(lights.length, plates.length) entries are copied; any extra plates
                // entries keep their old values.
                System.arraycopy(lights, 0, helper.plates, 0, Math.min(lights.length, helper.plates.length));
                helper.state = new ColorPlateAnimator(helper, helper.previousState, helper.plateBean, helper.plates, helper.animStart);
            }
        }
        // Stored after the check so the next call compares against this size.
        lastMode = screenWidth;
        lastSize = screenHeight;
        if (iconEnabled) {
            colorPlateShader.colorHelper.scale = scale;
        }
        colorPlateShader.updateBalls();
        if (blurNode != null && rectNode != null) {
            float padding = blurPadding;
            // Example: width 100 and padding 5.6 give a node width of 111.2, placed 5.6 left of
            // left.
            float w = width + 2.0f * padding;
            float h = height + 2.0f * padding;
            blurNode.setPosition(left - padding, top - padding);
            blurNode.setSize(w, h);
            rectNode.setSize(w, h);
            if (iconEnabled) {
                // Replays the stored touch so the new scale and padding take effect.
                setTouchPosition(touchX, touchY);
            }
        }
    }

    public final void refreshBlur() {
        float radius = 0.0f;
        if (colorPlateShader != null) {
            radius = colorPlateShader.colorHelper.baseRadius;
            // When locked, blurPadding keeps its earlier value while the blur radius still follows
            // baseRadius.
            if (!radiusLocked) {
                blurPadding = 16f * radius * 0.7f;
            }
        }
        // With no shader yet, radius stays 0 and the blur node receives 0.
        if (blurNode != null) {
            blurNode.setBlurRadius(radius);
        }
    }

    public final void enableIconMode(int iconWidth) {
        // Set flag
        this.iconPending = true;

        // iconPending is set even when icon mode is already on or cannot be entered.
        if (this.iconEnabled) {
            return;
        }

        if (colorPlateShader != null) {
            if (colorPlateShader.colorHelper != null) {
                colorPlateShader.colorHelper.useSimple = true;
                if (iconWidth > 0) {
                    BallColorHelper helper = colorPlateShader.colorHelper;
                    ColorTimeline[] iconBalls = helper.renderer.getIconBalls();
                    System.arraycopy(iconBalls, 0, helper.plates, 0, Math.min(iconBalls.length, helper.plates.length));
                    // helper is colorPlateShader.colorHelper, so 50 / 100 = 0.5 here is replaced below by 100
                    // / iconWidth = 2.
                    float widthScale = (float) iconWidth / 100.0F;
                    // The helper scale is iconWidth / 100 here, e.g. 200 gives 2.
                    helper.scale = widthScale;
                    helper.state = new ColorPlateAnimator(helper, helper.previousState, helper.plateBean, helper.plates, helper.animStart);
                    LogUtils.d("BallColorShaderHelper", "Icon mode enabled: width=" + iconWidth + ", scale=" + widthScale);
                }
            }

            if (iconWidth > 0) {
                int baseWidth = 100;
                int baseHeight = 100;
                // Runs while iconEnabled is still false, so its updatePosition call is not
                // skipped; it also reloads helper.plates from selectLights and rebuilds the
                // animator.
                setCenterOffset(true, baseWidth, baseHeight);
                baseWidth = 100;
                // Example: iconWidth 200 gives 100 / 200 = 0.5.
                float iconScale = (float) baseWidth / (float) iconWidth;
                colorPlateShader.colorHelper.scale = iconScale;
                // Overrides the position that setCenterOffset set through updatePosition.
                colorPlateShader.setGlobalPos(0.0F, 0.0F);
                colorPlateShader.updateBalls();
                // Set last, and only when iconWidth > 0; with a non-positive width only useSimple
                // changes.
                this.iconEnabled = true;
                LogUtils.d("ColorPlateRender", "Icon mode enabled: iconWidth=" + iconWidth + ", scale=" + iconScale);
            }
        }
    }

    public final void updatePosition(int x, int y) {
        if (iconEnabled) {
            return;
        }
        int offsetX = x;
        int offsetY = y;
        if (centerOffsetOn) {
            // The caller's x and y are discarded. Example: centerOffsetX = 100 and centerOffsetY =
            // 100 give (int) 122.22 = 122.
            offsetY = (int) ((float) centerOffsetX * 2.2222223F - (float) centerOffsetY);
            offsetX = 0;
            // An animTimeMs of exactly 7000 pins the offset to the origin.
            if (animTimeMs == 7000) {
                offsetX = 0;
                offsetY = 0;
            }
        }
        colorPlateShader.setGlobalPos((float) offsetX / scale - blurPadding, (float) offsetY / scale - blurPadding);
    }

    public final void setCenterOffset(boolean enabled, int x, int y) {
        if (colorPlateShader == null) {
            return;
        }
        centerOffsetOn = enabled;
        centerOffsetX = x;
        centerOffsetY = y;
        BallColorHelper helper = colorPlateShader.colorHelper;
        if (helper != null) {
            helper.hasCustomSize = enabled;
            if (enabled) {
                // sizeX is only written when enabling; disabling leaves the previous value.
                helper.sizeX = x;
            }
            ColorTimeline[] lights = helper.selectLights(helper.plateBean.id);
            System.arraycopy(lights, 0, helper.plates, 0, Math.min(lights.length, helper.plates.length));
            helper.state = new ColorPlateAnimator(helper, helper.previousState, helper.plateBean, helper.plates, helper.animStart);
        }
        // With the offset on, updatePosition recomputes this same value from the fields. With it
        // off, the value is used as the raw y.
        updatePosition(0, (int) ((float) x * 2.2222223F - (float) y));
    }

    public final void layoutPlate(float width, float height, float translateX, int screenWidth) {
        if (colorPlateShader == null) {
            return;
        }
        float area = width * height;
        // A zero area is treated as 1 to avoid dividing by zero. Example: width 10, height 20 and
        // screenWidth 1000 give a scale of 5.
        float invArea = screenWidth / (area == 0.0f ? 1.0f : area);
        colorPlateShader.colorHelper.scale = invArea;

        float centerX;
        float centerY;
        // A translateX of -1 selects the branch that ignores translateX.
        if (translateX == -1.0f) {
            centerX = -blurPadding + (height - 1.0f) * width / 2.0f;
            centerY = -blurPadding;
        } else {
            centerX = (scale - 1.0f) * width / 2.0f + -blurPadding + (width - translateX) / invArea;
            centerY = -blurPadding + (width - translateX) / invArea;
        }
        colorPlateShader.setGlobalPos(centerX, centerY);
        colorPlateShader.updateBalls();
    }

    public final void setAlpha(float alpha) {
        if (paint != null) {
            // Maps 0..1 to 0..255 with truncation; 0.5 gives 127.
            paint.setAlpha((int) (alpha * 255.0f));
        }
    }

    public final void setAlpha(int alpha) {
        if (paint != null) {
            paint.setAlpha(alpha);
        }
    }
}
