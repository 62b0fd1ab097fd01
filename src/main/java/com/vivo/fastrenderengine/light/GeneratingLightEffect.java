/*
 * Holds the parameters of a generated glow: five WaveParams, each with a color, five three-value
 * keypoints and five sizes, along with per-wave stops, blur and brightness settings, node slots
 * and spring interpolators. Only draw is overridden here. It draws inside a layer grown 200 units
 * past each edge and, when effect-parameter debugging is on, first re-reads alpha and blur radius
 * from system properties.
 */
package com.vivo.fastrenderengine.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemProperties;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.GeneratingCtrlShader;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.utils.DebugUtils;

public final class GeneratingLightEffect extends BaseSurfaceLightEffect {

    /**
     * A static default read when each instance's brightness is initialized, so changing it affects
     * only instances created afterwards.
     */
    public static float defaultBrightness = 0.7f;

    public Bitmap bitmap = null;

    public CanvasRender.RectNode rectNode = null;
    public CanvasRender.BlurNode blurNode = null;
    public float rectAlpha = 1;
    public float rectOffset = 0;
    public float rectSpread = 0;
    public float rectScale = 1;

    public CanvasRender.RectNode secondRectNode = null;
    public CanvasRender.BlurNode secondBlurNode = null;

    public float brightness = defaultBrightness;
    /**
     * Base radius that the debug path scales by canvas width / 72, e.g. width 1080 gives 15 × 6 =
     * 90.
     */
    public int blurRadius = 6;
    public float alpha = 1.0f;
    public GeneratingCtrlShader params = null;

    public float phase = 0;

    public final float[] baseColor = {0.1254902f, 0.58431375f, 1f, 1f};

    /**
     * Every wave has five keypoint rows of three values and five sizes. The fifth wave's color has
     * alpha about 0.39, and the others are opaque.
     */
    public final WaveParams[] waves = new WaveParams[]{
            new WaveParams(0,
                    new float[]{0.13725491f, 0.80784315f, 1f, 1f},
                    new float[][]{{1f, 1f, 0f},
                            {-0.3f, 0.26f, 0.12f},
                            {0.52f, 0.14f, 0.26f},
                            {-0.08f, 0.6f, 1f},
                            {0.22f, -1f, -0.02f}},
                    new float[]{104, 104, 104, 73, 104}),

            new WaveParams(1,
                    new float[]{0.05882353f, 0.5372549f, 1f, 1f},
                    new float[][]{{-0.26f, 0.74f, 0.36f},
                            {-0.52f, -1f, -1f},
                            {1f, -0.08f, -0.46f},
                            {-0.32f, -0.5f, 1f},
                            {-0.9f, 0.16f, -0.68f}},
                    new float[]{77, 104, 73, 104, 106}),

            new WaveParams(2,
                    new float[]{0.6509804f, 0.47843137f, 1f, 1f},
                    new float[][]{{1f, -0.38f, 0.9f},
                            {-0.52f, -0.32f, 0.26f},
                            {0.62f, -1f, 1f},
                            {0.12f, 1f, 0.02f},
                            {-0.3f, 1f, 0.18f}},
                    new float[]{104, 104, 104, 104, 104}),

            new WaveParams(3,
                    new float[]{0.94509804f, 0.4862745f, 0.64705884f, 1f},
                    new float[][]{{-0.08f, 1f, 0.8f},
                            {0.5f, -0.7f, -0.42f},
                            {-1f, 0.8f, 0.6f},
                            {0.5f, -1f, 0.5f},
                            {-0.3f, 0.2f, 0.8f}},
                    new float[]{72, 124, 72, 72, 70}),

            new WaveParams(4,
                    new float[]{1f, 1f, 1f, 0.39215687f},
                    new float[][]{{0.02f, -0.14f, 1f},
                            {-0.24f, 0.42f, 1f},
                            {-0.4f, -0.18f, 1f},
                            {-0.22f, 0.5f, 1f},
                            {0.54f, -0.76f, 0.5f}},
                    new float[]{46, 48, 43, 50, 46})
    };

    /**
     * Five rows of four values, one row for each entry of waves.
     */
    public final float[][] waveStops = new float[][]{
            {0.22f, 0.28f, 0.06f, 0.1f},
            {0.04f, 0.17f, 0.16f, 0.18f},
            {0.03f, 0.0f, 0.31f, 0.35f},
            {0.0f, 0.1f, 0.0f, 0.06f},
            {0.16f, 0.08f, 0.22f, 0.26f}
    };

    /**
     * Preallocated four-float buffers, so per-frame color work can avoid new arrays.
     */
    public final float[] colorBuffer = new float[4];
    public final float[] colorBuffer2 = new float[4];
    public float tintLevel = 0;
    public float tintOffset = 0;

    public Animation colorAnim = null;
    public Animation alphaAnim = null;
    public final SpringInterpolator xSpring = new SpringInterpolator(0, 1f, 0.8f, 0);
    public final SpringInterpolator ySpring = new SpringInterpolator(0, 1f, 0.8f, 0);
    public float xPos = 0;
    public float yPos = 0;

    public GeneratingLightEffect(Context context) {
        super(context);
        // Off-screen rendering is turned off for this effect, and draw provides its own saveLayer
        // instead.
        enableOffscreenRender(false);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Grown by a fixed 200 on each side so blur that spreads past the bounds is kept.
        canvas.saveLayer(getLeft() - 200, getTop() - 200,
                getRight() + 200, getBottom() + 200, null,
                Canvas.ALL_SAVE_FLAG);

        if (DebugUtils.isEnableEffectParamsDebug()) {
            // The default is the current alpha as text, so an unset property keeps the value. A
            // non-numeric property makes parseFloat throw NumberFormatException.
            alpha = Float.parseFloat(SystemProperties.get("persist.debug.systemeffect.generatingctrl.brightness", alpha + ""));
            // secondBlurNode starts null in this class, so the debug path needs it to be assigned
            // before draw runs.
            secondBlurNode.setAlpha(alpha);
            blurRadius = SystemProperties.getInt("persist.debug.systemeffect.generatingctrl.blurradius", blurRadius);
            // Example: canvas width 1440 and blurRadius 6 give a radius of 20 × 6 = 120.
            secondBlurNode.setBlurRadius((mCanvasWidth / 72f) * blurRadius);
        }

        super.draw(canvas);
        canvas.restore();
    }
}
