/*
 * Draws a faint filled rounded rectangle over a surface-light effect and switches its look between
 * a day and a night theme. The constructor sets up the base effect, builds the paint and node,
 * applies the day theme and registers itself as node handler. After that, setEffectEnv is the only
 * entry that changes the theme. onSizeChanged fits the rectangle to the padded view. draw wraps
 * the base drawing in a layer the size of that rectangle.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class BubbleSurfaceLightEffect2 extends BaseSurfaceLightEffect implements HighlightListener {
    private static final String TAG = "InnerBubbleSurfaceLightEffect";
    public final Paint paint;
    public final CanvasRender.RoundRectNode roundRectNode;
    public float width;
    public float scaleRatio = 1.0f;
    public float blurRadius = 4.0f;
    public boolean nightMode = false;

    public BubbleSurfaceLightEffect2(Context context) {
        super(context, 301, 1.0f);
        initSurfaceLight();
        initAlphaAnimation();
        setBlurRadius(blurRadius);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // applyTheme writes to paint, so it must run after paint is created on the line above;
        // nightMode is still false here, so the day branch is taken.
        applyTheme(nightMode);
        roundRectNode = new CanvasRender.RoundRectNode(paint);
        addNode(roundRectNode);
        registerNodeHandler(this);
    }

    /**
     * Each branch sets a color mode, reapplies the current blurRadius and sets a fill color. Night
     * uses OVERLAY blending and day uses DARKEN.
     */
    public final void applyTheme(boolean enable) {
        if (enable) {
            setColorMode(302);
            setBlurRadius(blurRadius);
            paint.setColor(0x1AFFFFFF);
            paint.setBlendMode(null);
            paint.setBlendMode(BlendMode.OVERLAY);
        } else {
            setColorMode(301);
            setBlurRadius(blurRadius);
            paint.setColor(0x1A9D9D9D);
            paint.setBlendMode(null);
            paint.setBlendMode(BlendMode.DARKEN);
        }
    }

    @Override
    public final void setBounds(float l, float t, float r, float b) {
        LogUtils.d(TAG, "[onShapeChanged] left:" + l + ", top:" + t + ", width:" + r + ", height:" + b);
        // onSizeChanged also writes width, so the plate layout uses whichever value was written
        // last.
        width = r;
        LogUtils.d(TAG, "[setScaleRatio] width:" + width + ", scaleRatio:" + scaleRatio);
        mColorPlateRender.layoutPlate(width, scaleRatio, -1, getScreenWidth());
    }

    @Override
    public final void setAlpha2(int alpha2) {

    }

    @Override
    public final void onPositionChanged(int w, int h) {

    }

    @Override
    public final void draw(Canvas canvas) {
        if (roundRectNode != null) {
            canvas.saveLayer(0.0f, 0.0f, roundRectNode.getWidth(), roundRectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (roundRectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
        // The width excludes horizontal padding, e.g. w 1080 with 24 padding on each side gives
        // 1032; both corner radii take mRadius.
        width = w - mPaddingLeft - mPaddingRight;
        float height = h - mPaddingTop - mPaddingBottom;
        if (roundRectNode != null) {
            roundRectNode.setSize(width, height);
            roundRectNode.setRound(mRadius, mRadius);
        }
    }

	/**
	 * enableHdr and requestScene are only logged, and the base setEffectEnv is not called, so only
	 * the theme changes.
	 */
	@Override
	public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
		LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        nightMode = isNightMode;
        applyTheme(isNightMode);
    }
 }
