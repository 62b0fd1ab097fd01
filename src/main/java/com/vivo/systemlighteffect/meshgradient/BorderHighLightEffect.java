/*
 * Draws a highlight border over a view using up to three canvas nodes: a stroked edge shaded by a
 * sweep gradient, a blurred inner stroke, and a filled linear gradient. The shape is a circle
 * (type 1), a rounded rectangle (type 2) or an arbitrary path (any other type). setShapeType
 * builds the requested nodes. sizeChange then lays them out, rebuilds the clip path and recomputes
 * the sweep stops from the shape's aspect ratio. Two registered animations, 1001 and 1002, fade
 * the edge and inner light in and out through the shared fields alphaProgress and progress.
 * useMeshNodeInsteadPathNode and setForceCloseInnerLight are read while nodes are created, so they
 * take effect only if called before setShapeType.
 */
package com.vivo.systemlighteffect.meshgradient;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.SystemProperties;
import android.os.Trace;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.bounds.HighlightNode;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasProxy;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.CircleNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.RoundRectNode;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.utils.PathUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

import java.lang.reflect.Method;

public class BorderHighLightEffect extends BaseCanvasEffect {

	private static final String TAG = "EdgeHighLightEffect";
	/**
	 * Records the innerType passed to setShapeType; value 3 makes the rounded-rect layout enlarge
	 * the inner node and shift it up by innerOffsetY.
	 */
	private int innerBlurType = 0;
	/**
	 * Gates onDraw. For shapes 1 and 2 each sizeChange recomputes it from the sizes; for other
	 * shapes sizeChange turns it back on.
	 */
	private boolean drawEnabled = true;
	private Paint edgePaint;
	private CanvasRender.CanvasNode edgeNode;
	private Paint innerPaint;
	private CanvasRender.CanvasNode innerNode;

	private Paint gradientPaint;

	private CanvasRender.CanvasNode gradientNode;
	private final Matrix rotateMatrix = new Matrix();
	private float rotationAngle = 0f;
	/**
	 * The translation fields are subtracted from the rounded-rect node positions, and positive
	 * values are reset to 0 when sizeChange runs with isUseSystemSize.
	 */
	private float translationX;
	private float translationY;
	/**
	 * When false, onSizeChanged ignores the size it is given and lays out with lastWidth and
	 * lastHeight.
	 */
	private boolean useSystemSize = true;
	private int edgeAlpha = 255;
	private boolean hardwareAccelerated = true;
	private boolean forceCloseInner = false;
	private int shapeType = 1;
	private float strokeWidth = 12f; // 默认兜底值
	/**
	 * progress drives the edge alpha and alphaProgress drives the inner alpha; both animations
	 * keep them clamped to [0, 1].
	 */
	private float progress = 0f;
	private float alphaProgress = 0f;
	/**
	 * One color per sweep stop, so this array must keep the same length as sweepPositions (nine).
	 */
	private int[] sweepColors = new int[]{
			0x1AFFFFFF,  // 10% 白色
			0x35FFFFFF,  // 21% 白色
			0x1AFFFFFF,  // 10% 白色
			0x0CFFFFFF,  // 5% 白色
			0x2AFFFFFF,  // 16% 白色
			0x55FFFFFF,  // 33% 白色
			0x2AFFFFFF,  // 16% 白色
			0x0CFFFFFF,  // 5% 白色
			0x1AFFFFFF  // 10% 白色
	};
	/**
	 * Nine stops: 0, then eight cumulative angle ratios, with the last forced to 1.
	 */
	private float[] sweepPositions = new float[9];
	private float maxDuration = 800f;
	private float centerX, centerY;
	private float roundRx = 50f;
	private float roundRy = 50f;

	private int lastWidth;
	private int lastHeight;
	/**
	 * Fraction in [0, 1] set by setInnerTargetAlpha; it scales how fast alphaProgress moves, not
	 * where it stops.
	 */
	private float targetAlpha = 1f;
	/**
	 * Rebuilt on every sizeChange at the node's local origin; the post-draw listeners clip to it
	 * only when openClipPath is set.
	 */
	private final Path clipPath = new Path();
	private final RectF pathRect = new RectF();
	/**
	 * Stroke widths are dp values doubled into pixels; the blur radii below are converted without
	 * doubling.
	 */
	private final int widthSmall;
	private final int widthLarge;
	private final int widthThin;
	private final int widthMid;

	private final int blurRadiusSmall;
	private final int blurRadiusLarge;
	private final int blurRadiusMid;
	private final int blurRadiusThin;
	private LinearGradient linearShader;
	private int[] gradientColors = new int[]{0x13F7F7F7, 0x0CF7F7F7};
	private float[] gradientPositions = new float[]{0f, 1f};
	private boolean isHdr = false;
	private float hdrValue = 0.0f;


	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	private Path shapePath;
	private RectF pathBounds;

	private int vibrancyType;

	/**
	 * Angle in degrees from the horizontal axis to the corner of the padded area, atan(realH /
	 * realW); the rotation is measured from it.
	 */
	private float edgeAngle;
	private int innerOffsetY;

	private boolean openClipPath = false;
	/**
	 * When true, sizeChange keeps the existing sweepPositions instead of recomputing them.
	 */
	private boolean updateEdgePos = false;

	public BorderHighLightEffect(Context context) {
		super(context);
		strokeWidth = ScreenUtils.dp2px(context, 1f) * 2;
		widthSmall = ScreenUtils.dp2px(context, 1.5f) * 2;
		widthLarge = ScreenUtils.dp2px(context, 4f) * 2;
		widthThin = ScreenUtils.dp2px(context, 1f) * 2;
		widthMid = ScreenUtils.dp2px(context, 2.52f) * 2;
		blurRadiusSmall = ScreenUtils.dp2px(context, 8f);
		blurRadiusLarge = ScreenUtils.dp2px(context, 35f);
		blurRadiusMid = ScreenUtils.dp2px(context, 3f);
		blurRadiusThin = ScreenUtils.dp2px(context, 6.5f);
		// Fade-in over 350 with an ease curve. Example: elapsedTime 35 gives rate 0.1; with
		// targetAlpha 0.6, alphaProgress rises by 0.06 and progress by 0.1.
		addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0.00f, 0.67f, 1f), (animator, elapsedTime) -> {
			float alphaRate = elapsedTime / 350f;
			alphaProgress = Math.min(1f, alphaProgress + targetAlpha * alphaRate);
			progress = Math.min(1f, progress + alphaRate);
			setEdgeAlpha(alphaProgress, progress);
			// With mesh nodes the HighlightNodes also receive alphaProgress, through
			// setInnerAlpha.
			if (useMeshNode) {
				setInnerAlpha((int) (255 * alphaProgress));
			}
		}));

		// Fade-out over 1000 mirrors the fade-in, subtracting the same scaled rate and clamping at
		// 0.
		addAnimation(1002, new Animation(0, 1000, (animator, elapsedTime) -> {
			float alphaRate = elapsedTime / 1000f;
			alphaProgress = Math.max(0f, alphaProgress - targetAlpha * alphaRate);
			progress = Math.max(0f, progress - alphaRate);
			setEdgeAlpha(alphaProgress, progress);
			if (useMeshNode) {
				setInnerAlpha((int) (255 * alphaProgress));
			}
		}));
	}

	/**
	 * Pushes the flag to the edge and inner rounded-rect nodes that already exist; the gradient
	 * node keeps the false value set when it was created.
	 */
	public void setG2Style(boolean g2Style) {
		this.g2Style = g2Style;
		if (edgeNode instanceof CanvasRender.RoundRectNode) {
			((CanvasRender.RoundRectNode) edgeNode).setG2Style(g2Style);
		}
		if (innerNode instanceof CanvasRender.RoundRectNode) {
			((CanvasRender.RoundRectNode) innerNode).setG2Style(g2Style);
		}
	}

	/**
	 * Builds the stroked edge paint and a node matching the shape. The node's post-draw listener
	 * clips to clipPath when openClipPath is set, using the G2 clip for rounded rects in G2 style.
	 */
	private void initEdgeLight(int shapeType) {
		LogUtils.e(TAG, "[initEdgeLight]: shapeType = " + shapeType + "; mStrokeWidth = " + strokeWidth + "; id = " + getTargetId());
		edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edgePaint.setStyle(Paint.Style.STROKE);
		edgePaint.setStrokeWidth(strokeWidth);

		if (shapeType == 1) {
			edgeNode = new CircleNode(edgePaint);
		} else if (shapeType == 2) {
			edgeNode = new RoundRectNode(edgePaint);
		} else {
			edgeNode = new HighlightNode(edgePaint, useMeshNode,meshMode);
			if (useMeshNode) {
				((HighlightNode) edgeNode).setAlpha(alphaProgress);
			}
		}
		edgeNode.setOnPostDrawListener(new CanvasRender.OnPostDrawListener() {
			@Override
			public void onPostDraw(Canvas canvas) {
				if (!openClipPath) {
					return;
				}
				if (BorderHighLightEffect.this.shapeType == 2) {
					boolean g2Style = ((RoundRectNode) edgeNode).isG2Style();
					if (g2Style) {
						clipToPath(canvas, clipPath);
					} else {
						canvas.clipPath(clipPath);
					}
				} else {
					canvas.clipPath(clipPath);
				}
			}
		});
		// Appended after any gradient node created earlier in setShapeType.
		addNode(edgeNode);
	}

	@Override
	public boolean needHardwareAccelerated() {
		return hardwareAccelerated;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Skips all node drawing while sizeChange reports an unusable size.
		if (!drawEnabled) {
			return;
		}
		super.onDraw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// lastWidth and lastHeight are 0 until sizeChange has seen a non-zero size, and a 0 makes
		// sizeChange return early.
		final int width = useSystemSize ? w : lastWidth;
		final int height = useSystemSize ? h : lastHeight;
		super.onSizeChanged(width, height, oldw, oldh);
		LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh + ", mShapeType:" + shapeType + " mIsSystemSizeChange: " + useSystemSize);
		sizeChange(width, height);
	}

	@Override
	public void setEffectEnv(boolean nightMode, boolean enableHdr, int effectType) {
		LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + nightMode + ", enableHdr:" + enableHdr + ", requestScene:" + effectType);
		// Effect types 1000, 3000 and 3001 set the inner paint directly. 2000 and 1001 only change
		// targetAlpha, which the fade animations use.
		if (effectType == 1000 || effectType == 3000 || effectType == 3001) {
			final float strokeWidth;
			final int alpha;
			if (nightMode) {
				// setInnerStrokeWidth doubles this raw value, so night mode gives a 6-pixel stroke
				// and day mode gives 15; neither is converted from dp.
				strokeWidth = 3f;
				alpha = 3001 == effectType ? 30 : 80;
			} else {
				strokeWidth = 7.5f;
				alpha = 0xA3;
			}
			setInnerAlpha(alpha);
			setInnerStrokeWidth(strokeWidth);
		} else if (effectType == 2000) {
			// A negative property value, including the -1 default when it is unset, falls back to
			// the day or night default.
			int innerTargetAlpha = SystemProperties.getInt("persist.debug.border.InnerTargetAlpha", -1);
			if (innerTargetAlpha < 0) {
				if (nightMode) {
					innerTargetAlpha = 0x5A;
				} else {
					innerTargetAlpha = 0x96;
				}
			}
			setInnerTargetAlpha(innerTargetAlpha);
			// If the light is already partly or fully shown, jump straight to the new target
			// (night: 0x5A / 255 ≈ 0.35) instead of waiting for the next fade.
			if (alphaProgress > 0 && !useMeshNode) {
				alphaProgress = targetAlpha;
				setEdgeAlpha(alphaProgress, progress);
			}
		} else if (effectType == 1001) {
			setInnerTargetAlpha(nightMode ? 38 : 153);
		}
	}

	public void setForceCloseInnerLight(boolean forceCloseInner) {
		this.forceCloseInner = forceCloseInner;
	}

	/**
	 * Values outside 0..255 are ignored, and nothing happens before an inner paint exists. Mesh
	 * HighlightNodes receive alphaProgress, not this argument.
	 */
	public void setInnerAlpha(int alpha) {
		if (alpha > 255 || alpha < 0) {
			return;
		}
		if (innerPaint != null) {
			innerPaint.setAlpha(alpha);
			if (useMeshNode && innerNode instanceof HighlightNode) {
				((HighlightNode) innerNode).setAlpha(alphaProgress);
			}
			if (useMeshNode && edgeNode instanceof HighlightNode) {
				((HighlightNode) edgeNode).setAlpha(alphaProgress);
			}
		}
	}
	/**
	 * This setter and the next two do nothing until setShapeType has created the inner paint.
	 */
	public void setInnerBlurMaskFilter(MaskFilter filter) {
		if (innerPaint != null) {
			innerPaint.setMaskFilter(filter);
		}
	}

	public void setInnerColor(int color) {
		if (innerPaint != null) {
			innerPaint.setColor(color);
		}
	}

	public void setInnerStrokeWidth(float width) {
		if (innerPaint != null) {
			// Doubled to match the dp widths, which are also doubled.
			innerPaint.setStrokeWidth(width * 2);
		}
	}

	public void setInnerTargetAlpha(int alpha) {
		// Example: 153 becomes 0.6.
		targetAlpha = alpha / 255f;
	}

	public void setOpenClipPath(boolean openClipPath) {
		this.openClipPath = openClipPath;
	}

	public void setRectRadius(float radius) {
		setRectRadius(radius, radius);
	}

	public void setVibrancy(View rootView, boolean openVibrancy, int level, int vibrancyType) {
		// Only vibrancyType 0 applies the effect to the root view and paints; other types are only
		// stored and passed to the superclass.
		super.setVibrancy(openVibrancy, level);
		this.vibrancyType = vibrancyType;
		switch (vibrancyType) {
			case 0:
				applyVibrancy(rootView, openVibrancy);
				break;
		}
	}

	public void sizeChange(int w, int h) {
		// Reuses the stored translation; passing true resets any positive stored translation to 0.
		sizeChange(w, h, translationX, translationY, true);
	}


	/**
	 * Stores the radii for later layouts and pushes them to every rounded-rect node that exists.
	 */
	public void setRectRadius(float rx, float ry) {
		roundRx = rx;
		roundRy = ry;
		if (edgeNode instanceof RoundRectNode) {
			((RoundRectNode) edgeNode).setRound(rx, ry);
		}
		if (innerNode instanceof RoundRectNode) {
			((RoundRectNode) innerNode).setRound(rx, ry);
		}
		if (gradientNode instanceof RoundRectNode) {
			((RoundRectNode) gradientNode).setRound(rx, ry);
		}
	}

	private boolean g2Style;

	/**
	 * If every type is 0, the call returns before clearing, so existing nodes stay.
	 * forceCloseInner must already be set. innerBlurType is recorded here for the next sizeChange.
	 * The new nodes take the last size at once, so an effect already sized need not wait for a resize.
	 */
	public void setShapeType(int shapeType, int edgeType, int innerType, int gradientType) {
		if (forceCloseInner) {
			innerType = 0;
		}
		if (edgeType == 0 && innerType == 0 && gradientType == 0) {
			LogUtils.e(TAG, "setShapeType error: No configuration parameters are set !");
			return;
		}
		// Old nodes are dropped first, so the new shape never draws alongside the old one.
		clearAllNodes();
		this.shapeType = shapeType;
		// Creation order is gradient, inner, edge, but the inner node is inserted at index 0 ahead
		// of the others.
		if (gradientType != 0) {
			initGradientLight(shapeType);
		}
		if (innerType != 0) {
			initInnerLight(shapeType, innerType);
		}
		this.innerBlurType = innerType;
		if (edgeType != 0) {
			initEdgeLight(shapeType);
		}
		// Lays out the new nodes at once with the last size; if no size has been seen yet,
		// sizeChange returns at its zero check.
		sizeChange(lastWidth, lastHeight);
	}

	private boolean useMeshNode = false;
	private int meshMode = 0;

	/**
	 * Cannot be undone; only HighlightNodes created after this call use mesh mode.
	 */
	public void useMeshNodeInsteadPathNode(int mode) {
		useMeshNode = true;
		meshMode = mode;
	}


	public void sizeChange(int w, int h, float translationX, float translationY, boolean isUseSystemSize) {
		// This uses the field useSystemSize, not the isUseSystemSize parameter, to choose between
		// the canvas size and the given size.
		if ((shapeType == 1 || shapeType == 2)) {
			drawEnabled = useSystemSize ? mCanvasWidth > 0 && mCanvasHeight > 0 : w > 0 && h > 0;
		} else if (!drawEnabled) {
			drawEnabled = true;
		}
		// A zero size returns after updating drawEnabled but before storing the size, so lastWidth
		// and lastHeight keep their previous values.
		if (w == 0 || h == 0) {
			LogUtils.w(TAG, "[sizeChange] return");
			return;
		}
		Trace.beginSection("BorderHighLightEffect.onSizeChanged");
		if (isUseSystemSize && translationX > 0) {
			translationX = 0f;
		}
		if (isUseSystemSize && translationY > 0) {
			translationY = 0f;
		}
		this.translationX = translationX;
		this.translationY = translationY;
		this.lastWidth = w;
		this.lastHeight = h;
		// Example: w 420 with 10 pixels of padding on each side gives realW 400.
		int realW = w - paddingLeft - paddingRight;
		int realH = h - paddingTop - paddingBottom;
		// The circle radius uses the unpadded size.
		float radius = Math.min(w, h) / 2f;
		LogUtils.d(TAG, "[sizeChange]  w:" + w + " h:" + h + "mPaddingLeft:" + paddingLeft +
				", mPaddingRight:" + paddingRight + ", mPaddingTop:" + paddingTop +
				", mPaddingBottom:" + paddingBottom + ", radius:" + radius +
				" translationX:" + translationX + " translationY:" + translationY +
				" isUpdateEdgePos" + updateEdgePos);
		if (!updateEdgePos) {
			// Example realW 400, realH 200: edgeXAngle = atan(0.5) ≈ 26.57° and edgeYAngle ≈
			// 63.43°. For positive sizes the two always add to 90°, so the eight entries total
			// 360°.
			float edgeXAngle = (float) Math.toDegrees(Math.atan((float) realH / 2 / ((float) realW / 2)));
			float edgeYAngle = (float) Math.toDegrees(Math.atan((float) realW / 2 / ((float) realH / 2)));
			edgeAngle = edgeXAngle;
			float[] edgePercents = new float[]{
					edgeXAngle, edgeYAngle, edgeYAngle, edgeXAngle,
					edgeXAngle, edgeYAngle, edgeYAngle, edgeXAngle
			};

			float totalAngle = 0f;
			for (float edgePercent : edgePercents) {
				totalAngle += edgePercent;
			}

			float[] angleRatios = new float[edgePercents.length];
			for (int i = 0; i < angleRatios.length; i++) {
				angleRatios[i] = edgePercents[i] / totalAngle;
			}

			// For the 400x200 example the stops are 0, 0.0738, 0.25, 0.4262, 0.5, 0.5738, 0.75,
			// 0.9262, 1. These fall on the corner and axis directions, so each color band follows
			// one side of the rectangle.
			float[] positions = new float[angleRatios.length + 1];
			positions[0] = 0f;
			float cumulativeRatio = 0f;
			for (int i = 0; i < angleRatios.length; i++) {
				cumulativeRatio += angleRatios[i];
				positions[i + 1] = cumulativeRatio;
			}
			// Forces an exact 1.0 so float rounding in the running sum cannot leave the last stop
			// short.
			positions[positions.length - 1] = 1.0f;
			sweepPositions = positions;
		}

		pathRect.set(0, 0, realW, realH);
		clipPath.reset();

		if (shapeType == 1) {
			// The circle clip is centered on the local origin, and so is the sweep gradient,
			// because centerX and centerY are set to 0 below.
			clipPath.addCircle(0, 0, radius, Path.Direction.CW);
			if (edgeNode != null) {
				((CircleNode) edgeNode).setRadius(radius);
				((CircleNode) edgeNode).setPosition(paddingLeft + radius, paddingTop + radius);
			}
			if (innerNode != null) {
				((HighlightNode) innerNode).updatePath(clipPath);
				((HighlightNode) innerNode).setPosition(paddingLeft + radius, paddingTop + radius);
			}
			if (gradientNode != null) {
				((CircleNode) gradientNode).setRadius(radius);
				gradientNode.setPosition(paddingLeft + radius, paddingTop + radius);
				createCircleGradient(getGradientStop(), radius + paddingLeft, radius + paddingTop, radius, null);
			}
			centerX = 0;
			centerY = 0;
		} else if (shapeType == 2) {

			clipPath.addRoundRect(pathRect, roundRx, roundRy, Path.Direction.CW);
			if (edgeNode != null) {
				edgeNode.setSize(realW, realH);
				// Subtracting the translation moves the node against it; translation values are
				// never positive when sizeChange is called with isUseSystemSize.
				edgeNode.setPosition(paddingLeft - translationX, paddingTop - translationY);
			}
			if (innerNode != null) {
				// Example: widthThin 6 gives round(4.5) = 5. The node grows 5 pixels taller and
				// moves 5 pixels up, and its post-draw listener translates the canvas back down by
				// the same amount before clipping.
				int offsetY = innerBlurType == 3 ? Math.round(widthThin * 0.75f) : 0;
				innerOffsetY = offsetY;
				innerNode.setSize(realW, realH + offsetY);
				innerNode.setPosition(paddingLeft - translationX, paddingTop - offsetY - translationY);
			}
			if (gradientNode != null) {
				gradientNode.setSize(realW, realH);
				gradientNode.setPosition(paddingLeft - translationX, paddingTop - translationY);
				createRectGradient(getGradientStop(), realW / 2f, realH / 2f, realW, realH, null);
			}
			// Reapplies the stored radii to the node objects.
			setRectRadius(roundRx, roundRy);
			centerX = realW / 2f;
			centerY = realH / 2f;
		} else {
			// The path is used as given, without padding or translation; the centers come from its
			// bounds.
			if (shapePath != null) {
				clipPath.addPath(shapePath);
				if (edgeNode != null) {
					((HighlightNode) edgeNode).updatePath(shapePath);
				}
				if (innerNode != null) {
					((HighlightNode) innerNode).updatePath(shapePath);
				}
				pathBounds = new RectF();
				PathUtils.computeBounds(shapePath, pathBounds);
				centerX = pathBounds.centerX();
				centerY = pathBounds.centerY();

				if (gradientNode != null) {
					((HighlightNode) gradientNode).updatePath(shapePath);
					createRectGradient(getGradientStop(), centerX, centerY, pathBounds.width(), pathBounds.height(), null);
				}
			} else {
				LogUtils.e(TAG, "mPath is null");
			}
		}

		// Rebuilt on every layout so the shader uses the fresh stops and center.
		sweepGradient = new SweepGradient(centerX, centerY, sweepColors, sweepPositions);
		if (rotationAngle != 0) {
			// Rotation is measured from the corner angle, so rotationAngle equal to edgeAngle
			// leaves the gradient unrotated.
			rotateEdge(rotationAngle - edgeAngle, sweepGradient, true);
		}
		if (edgePaint != null) {
			edgePaint.setShader(sweepGradient);
		}

		// HDR info is reapplied after the shaders are replaced, on whichever paints exist.
		if (isHdr) {
			float hdrValue = this.hdrValue;
			if (edgePaint != null) {
				ViewHdrUtils.setHdrInfo(edgePaint, true, hdrValue);
			}
			if (innerPaint != null) {
				ViewHdrUtils.setHdrInfo(innerPaint, true, hdrValue);
			}
		}
		Trace.endSection();
	}

	/**
	 * The first argument drives the inner paint and the second drives the edge. The edge paint
	 * tops out at 0x99 while a HighlightNode gets the full 0..255 range; for example, 0.5 gives
	 * paint alpha 77 and node alpha 128.
	 */
	private void setEdgeAlpha(float alpha, float edgeAlpha) {
		if (edgePaint != null) {
			edgePaint.setAlpha(Math.round(edgeAlpha * 0x99));
			if (edgeNode instanceof HighlightNode) {
				((HighlightNode) edgeNode).updateAlpha(Math.round(edgeAlpha * 255));
			}
		}
		if (innerPaint != null) {
			innerPaint.setAlpha(Math.round(alpha * 255));
		}
	}

	private Method reflectClipMethod;

	/**
	 * The lookup is cached from the first plain canvas seen. A failed lookup leaves the field
	 * null, so it is retried on every call, and plain clipPath is used instead. Invoke errors are
	 * logged and plain clipPath is used too.
	 */
	private void clipToPath(Canvas canvas, Path path) {
		if (canvas == null || path == null) {
			return;
		}
		// A CanvasProxy exposes the G2 clip directly, so reflection is needed only for other
		// canvases.
		if (canvas instanceof CanvasProxy) {
			((CanvasProxy) canvas).clipG2Path(path);
		} else {
			if (reflectClipMethod == null) {
				reflectClipMethod = ReflectUtils.getDeclaredMethod(canvas, "clipG2Path", Path.class);
			}
			try {
				if (reflectClipMethod != null) {
					reflectClipMethod.invoke(canvas, path);
				} else {
					canvas.clipPath(path);
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "error: " + e);
				canvas.clipPath(path);
			}
		}
	}

	/**
	 * Inner types 1 to 4 choose the blur radius, color and stroke width; any other value keeps a
	 * plain, unblurred stroke paint.
	 */
	private void initInnerLight(int shapeType, int innerType) {

		LogUtils.d(TAG, "[initInnerLight]");
		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setStyle(Paint.Style.STROKE);

		if (innerPaint != null) {
			if (innerType == 1) {
				BlurMaskFilter mFilter = new BlurMaskFilter(blurRadiusSmall, BlurMaskFilter.Blur.NORMAL);
				innerPaint.setColor(0x33FFFFFF);
				innerPaint.setStrokeWidth(widthSmall);
				innerPaint.setMaskFilter(mFilter);
			} else if (innerType == 2) {
				BlurMaskFilter mFilter = new BlurMaskFilter(blurRadiusLarge, BlurMaskFilter.Blur.NORMAL);
				innerPaint.setMaskFilter(mFilter);
				innerPaint.setColor(0x66FFFFFF);
				innerPaint.setStrokeWidth(widthLarge);
			} else if (innerType == 3) {
				BlurMaskFilter mFilter = new BlurMaskFilter(blurRadiusMid, BlurMaskFilter.Blur.NORMAL);
				innerPaint.setMaskFilter(mFilter);
				innerPaint.setColor(0xA3FFFFFF);
				innerPaint.setStrokeWidth(widthThin);
			} else if (innerType == 4) {
				BlurMaskFilter mFilter = new BlurMaskFilter(blurRadiusThin, BlurMaskFilter.Blur.NORMAL);
				innerPaint.setMaskFilter(mFilter);
				innerPaint.setColor(0x33FFFFFF);
				innerPaint.setStrokeWidth(widthMid);
			}
		}

		// For circles the inner light is a HighlightNode, which sizeChange feeds with the circular
		// clip path.
		if (shapeType == 1) {
			innerNode = new HighlightNode(innerPaint, useMeshNode,meshMode);
			if (useMeshNode) {
				((HighlightNode) innerNode).setAlpha(alphaProgress);
			}
		} else if (shapeType == 2) {
			innerNode = new RoundRectNode(innerPaint);
		} else {
			innerNode = new HighlightNode(innerPaint, useMeshNode,meshMode);
			if (useMeshNode) {
				((HighlightNode) innerNode).setAlpha(alphaProgress);
			}
		}
		innerNode.setOnPostDrawListener(new CanvasRender.OnPostDrawListener() {
			@Override
			public void onPostDraw(Canvas canvas) {
				if (!openClipPath) {
					return;
				}
				if (BorderHighLightEffect.this.shapeType == 2) {

					// Undoes the upward shift of the enlarged inner node so the clip lines up with
					// the shape.
					canvas.translate(0, innerOffsetY);
					boolean g2Style = ((RoundRectNode) innerNode).isG2Style();
					if (g2Style) {
						clipToPath(canvas, clipPath);
					} else {
						canvas.clipPath(clipPath);
					}
				} else {
					canvas.clipPath(clipPath);
				}
			}
		});
		// Inserted at index 0, ahead of the nodes added with addNode.
		addNode(0, innerNode);
	}

	private SweepGradient sweepGradient;

	/**
	 * Builds a linear gradient across the circle, from the point at angle 360 × percent to the
	 * diametrically opposite point. For example, percent 0.5738 gives a start at 206.6° and an end
	 * at 26.6°.
	 */
	private void createCircleGradient(float percent, float radius, float x1, float y1, Matrix matrix) {
		float angle = 360 * percent;
		float x = (float) Math.cos((float) Math.toRadians(angle)) * radius + x1;
		float y = (float) Math.sin((float) Math.toRadians(angle)) * radius + y1;
		// Adds 180° and wraps above 360, so the end point is always opposite the start.
		angle = (angle + 180) > 360 ? angle + 180 - 360 : angle + 180;
		float x2 = (float) Math.cos((float) Math.toRadians(angle)) * radius + x1;
		float y2 = (float) Math.sin((float) Math.toRadians(angle)) * radius + y1;
		LogUtils.d(TAG, "[createCircleLinearGradientShader] x:" + x + " y:" + y + ", x1:" + x2 + ", y1:" + y2 + " percentage: " + percent + " centerX:" + x1 + " centerY:" + y1);
		PointF startPoint = new PointF(x, y);
		PointF endPoint = new PointF(x2, y2);
		// If a point is NaN, the method returns and the previous shader stays on the paint.
		if (Float.isNaN(startPoint.x) || Float.isNaN(startPoint.y) || Float.isNaN(endPoint.x) || Float.isNaN(endPoint.y)) {
			return;
		}
		linearShader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, gradientColors, gradientPositions, Shader.TileMode.CLAMP);

		if (matrix != null) {
			linearShader.setLocalMatrix(matrix);
		}
		if (gradientPaint != null) {
			gradientPaint.setShader(linearShader);
		}
	}

	/**
	 * Starts from the point where a ray from the center at angle 360 × percent meets the
	 * rectangle's border and ends at the opposite border point. Example, 400x200 centered at (200,
	 * 100) with percent 0.5738: the angle is 206.6° and rx = ry ≈ 223.6, so the gradient runs from
	 * corner (0, 0) to corner (400, 200).
	 */
	private void createRectGradient(float percent, float centerX, float centerY, float width, float height, Matrix matrix) {
		float angle = 360 * percent;
		float cosTheta = (float) Math.cos((float) Math.toRadians(angle));
		float sinTheta = (float) Math.sin((float) Math.toRadians(angle));

		float rx = width / 2 / Math.abs(cosTheta);
		float ry = height / 2 / Math.abs(sinTheta);

		// The nearer of the two side hits is the border. A zero cosine or sine removes its side
		// from the choice, because dividing by it gives infinity.
		float distanceToEdge = Math.min(cosTheta == 0f ? Float.MAX_VALUE : rx, sinTheta == 0f ? Float.MAX_VALUE : ry);

		float x = cosTheta * distanceToEdge + centerX;
		float y = sinTheta * distanceToEdge + centerY;

		angle = (angle + 180) > 360 ? angle + 180 - 360 : angle + 180;
		cosTheta = (float) Math.cos((float) Math.toRadians(angle));
		sinTheta = (float) Math.sin((float) Math.toRadians(angle));
		rx = sinTheta == 0f ? Float.MAX_VALUE : (width / 2) / Math.abs(cosTheta);
		ry = sinTheta == 0f ? Float.MAX_VALUE : (height / 2) / Math.abs(sinTheta);
		float distanceToOppositeEdge = Math.min(rx, ry);

		float x1 = cosTheta * distanceToOppositeEdge + centerX;
		float y1 = sinTheta * distanceToOppositeEdge + centerY;

		LogUtils.d(TAG, "[createRectLinearGradientShader] x:" + x + " y:" + y + ", x1:" + x1 + ", y1:" + y1 + " percentage: " + percent + " centerX:" + centerX + " centerY:" + centerY);
		// Points are clamped to non-negative coordinates before the shader is built.
		PointF startPoint = new PointF(Math.max(x, 0f), Math.max(y, 0f));
		PointF endPoint = new PointF(Math.max(x1, 0f), Math.max(y1, 0f));
		if (Float.isNaN(startPoint.x) || Float.isNaN(startPoint.y) || Float.isNaN(endPoint.x) || Float.isNaN(endPoint.y)) {
			return;
		}
		linearShader = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, gradientColors, gradientPositions, Shader.TileMode.CLAMP);

		if (matrix != null) {
			linearShader.setLocalMatrix(matrix);
		}
		if (gradientPaint != null) {
			gradientPaint.setShader(linearShader);
		}

	}

	/**
	 * Rotates the sweep shader about the current center. If requested, it also rebuilds the linear
	 * gradient with the same matrix so both highlights turn together.
	 */
	private void rotateEdge(float angle, SweepGradient sweepGradient, boolean isGradient) {
		if (sweepGradient == null || edgeNode == null) {
			return;
		}
		Trace.beginSection("BorderHighLightEffect.rotateEdge");
		// Setting a zero rotation resets the matrix, so rotations do not accumulate across calls.
		rotateMatrix.setRotate(0, centerX, centerY);

		float realWidth = edgeNode.getWidth();
		float realHeight = edgeNode.getHeight();

		rotateMatrix.postRotate(angle, centerX, centerY);
		sweepGradient.setLocalMatrix(rotateMatrix);

		if (shapeType == 1) {
			float radius = Math.min(edgeNode.getWidth(), edgeNode.getHeight()) / 2f;
			if (gradientNode != null && isGradient) {
				createCircleGradient(getGradientStop(), radius, centerX, centerY, rotateMatrix);
			}
		} else if (shapeType == 2) {
			if (gradientNode != null && isGradient) {
				createRectGradient(getGradientStop(), centerX, centerY, realWidth, realHeight, rotateMatrix);
			}
		} else {
			// Path shapes need bounds from a previous sizeChange; without them the trace section
			// is closed before returning.
			if (pathBounds == null) {
				LogUtils.e(TAG, "[rotateEdgeGradient] mPathRectF is null");
				Trace.endSection();
				return;
			}
			float pathWidth = pathBounds.width();
			float pathHeight = pathBounds.height();
			// These locals shadow the fields, so for path shapes the gradient uses the path-bounds
			// center.
			float centerX = pathBounds.centerX();
			float centerY = pathBounds.centerY();
			if (gradientNode != null && isGradient) {
				createRectGradient(getGradientStop(), centerX, centerY, pathWidth, pathHeight, rotateMatrix);
			}
		}
		Trace.endSection();
	}

	/**
	 * Returns the sixth sweep stop, which places the linear gradient on the same direction as one
	 * of the sweep's corner stops; for the 400x200 example this is 0.5738.
	 */
	private float getGradientStop() {
		if (sweepPositions == null) {
			return 0f;
		} else {
			if (sweepPositions.length > 5) {
				return sweepPositions[5];
			} else {
				return 0f;
			}
		}
	}

	/**
	 * Filled paint with no shader until sizeChange or rotateEdge builds the linear gradient; the
	 * rounded-rect variant always uses the non-G2 outline.
	 */
	private void initGradientLight(int shapeType) {
		LogUtils.d(TAG, "[initGradientLight]");
		gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gradientPaint.setStyle(Paint.Style.FILL);
		if (shapeType == 1) {
			gradientNode = new CircleNode(gradientPaint);
		} else if (shapeType == 2) {
			gradientNode = new RoundRectNode(gradientPaint);
			((RoundRectNode) gradientNode).setG2Style(false);
		} else {
			gradientNode = new HighlightNode(gradientPaint, useMeshNode,meshMode);
		}
		addNode(gradientNode);
	}

	/**
	 * Applies or clears the root-view vibrancy, then toggles the paint-level effect through
	 * reflection on each paint that exists; paints created by a later setShapeType are not
	 * updated.
	 */
	private void applyVibrancy(View mRootView, boolean openVibrancy) {
		if (openVibrancy) {
			VibrancyUtils.setVibrancyEffect(mRootView, getBlurContentType(), 1, 2);
		} else {
			VibrancyUtils.clearVibrancyEffect(mRootView, 1, 2);
		}
		if (edgePaint != null) {
			ReflectUtils.invokeMethod(edgePaint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{openVibrancy});
		}
		if (innerPaint != null) {
			ReflectUtils.invokeMethod(innerPaint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{openVibrancy});
		}
	}
}
