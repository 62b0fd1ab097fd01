/*
 * Resolves one light-effect drawing region and turns it into paths and meshes for rendering. The
 * region comes from the first source that is set, in a fixed priority: an explicit clip path
 * (mClipPath), a clip rectangle from setClipOutline, an outline path from setOutline (whose bounds
 * are cached in outlineBounds), and finally the canvas minus padding. A uniform radius, per-corner
 * radii or the G2 flag shapes every rectangle case. Setters mark shapeDirty, and the pre-draw
 * listener installed in the constructor notifies onShapeChangedListener once before the next draw.
 * Size changes also refresh screenWidth and screenHeight from the current window metrics.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.BaseCanvas;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.utils.PathUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class BaseLightEffect extends BaseCanvasEffect {
    /**
     * Passed to createHVNormalMesh by getOutlineMesh, and only when that call asks for triangle
     * direction checking.
     */
    protected boolean mCheckClockwise = false;

    /**
     * 描边与裁剪路径（setOutline() 设置），由外部决定。
     */
    protected Path mOutlinePath = null;
    /**
     * Bounds of mOutlinePath, refreshed in place by setOutline. The edge getters read it only when
     * mOutlineRect is null and mOutlinePath is set.
     */
    public final RectF outlineBounds = new RectF();

    /**
     * 区域矩形，非空时决定 getLeft/getTop/getRight/getBottom 等的返回值。
     */
    protected RectF mOutlineRect = null;

    /**
     * 裁剪路径，非空时 getClipPath/getOutlinePath 直接使用；setClipOutline 时清空。
     */
    protected Path mClipPath = null;

    public final RectF scratchRect = new RectF();

    /**
     * 光影区域为矩形时的区域描述（setClipOutline() 设置）
     */
    protected RectF mClipRect = null;

    /**
     * 缓存圆角/直角矩形的 Path，getOutlinePath() 内复用，避免每帧 new Path。
     * 仅在 getOutlinePath 无 mClipPath 且由 mClipRect 或无 mOutlinePath 时填充。
     */
    protected Path mRoundRectPath = null;

    /** 遮罩矩形四角圆角半径（像素），统一圆角时由 setRadius 设置 */
    protected float mRadius = 0f;

    /** 各角分别圆角：左上、右上、右下、左下（像素） */
    protected final float[] mCornerRadii = new float[4];

    /** 是否使用独立圆角（各角不同）。true 时用 mCornerRadii 绘制 */
    protected boolean mUseIndependentCorners = false;

    /** G2 连续曲率圆角，true 时圆角走 G2 路径生成 */
    protected boolean mIsG2Style = false;
    /**
     * Starts true, so the first draw notifies a registered listener once. If no listener is set,
     * the flag stays true, and a listener added later still gets one refresh.
     */
    public boolean shapeDirty = true;

    @Nullable
    public Refreshable onShapeChangedListener = null;
    @Nullable
    public SurfaceLightMarker onPositionChangedListener = null;
    @Nullable
    public WindowManager windowManager = null;
    /**
     * Defaults used until updateSizeInfo reads the window metrics. They stay unchanged if no
     * WindowManager can be obtained.
     */
    public int screenWidth = 1080;
    public int screenHeight = 2400;

    // 最终绘制使用的mesh
    public final CanvasMesh outlineMesh = new CanvasMesh();

    // 临时用于顶点绘制
    protected final ArrayList mPointList = new ArrayList();

    /**
     * Stays -1 until setColorMode stores a mode.
     */
    protected int mColorPlateId = -1;
    protected float mColorPlateScale = 1f;
    /**
     * Padding insets apply only in the fallback case, when neither mOutlineRect nor mOutlinePath
     * is set. For example, a width of 1080 with left and right padding of 20 gives a region width
     * of 1040.
     */
    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    /** HDR 渲染开关 */
    protected boolean mHdrEnable;
    /** HDR 亮度上限因子 */
    protected float mHdrRatio;

    public BaseLightEffect(@NonNull Context context) {
        super(context);
        // Each size change marks the shape dirty and re-reads the screen size.
        setOnSizeChangedListener(this::updateSizeInfo);

        // 形状变脏后，在下一次绘制前通知一次形状变化回调
        setOnPreDrawListener(c -> {
            // The flag is cleared only after a listener has actually been called, so no shape
            // change is lost while no listener is registered.
            if (shapeDirty && onShapeChangedListener != null) {
                onShapeChangedListener.refresh();
                shapeDirty = false;
            }
        });
    }

    /**
     * 开始动画
     *
     * @param animationType 动画类型
     */
    public void startAnimation(int animationType) {
    }

    /**
     * 停止动画
     *
     * @param animationType 动画类型
     */
    public void stopAnimation(int animationType) {
    }

    /**
     * The new and old view sizes are used only in debug text. What matters is that the shape is
     * marked dirty, because the fallback region depends on the canvas size.
     */
    public final void updateSizeInfo(int w, int h, int oldw, int oldh) {
        shapeDirty = true;
        // The WindowManager is looked up lazily and then cached in the field, so later size
        // changes reuse it.
        if (windowManager == null) {
            if (mContext != null) {
                windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }
        }
        if (windowManager != null) {
            // Uses the bounds of the current window, so a window reporting 1080x2400 bounds sets
            // screenWidth 1080 and screenHeight 2400.
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            int width = bounds.width();
            int height = bounds.height();

            this.screenWidth = width;
            this.screenHeight = height;
        }
        // Debug text for targets whose id contains "OuterGrow" is drawn at the origin. All others
        // are offset by 100px.
        if (EngineDebugUtils.isEnableDrawDebugText()) {
            if (getTargetId().contains("OuterGrow")) {
                setDebugText("SizeChanged w:" + w + " h:" + h + " view:" + getTargetId());
                setDebugTextPos(0f, 0f);
            } else {
                setDebugText("SizeChanged w:" + w + " h:" + h + " view:" + getTargetId());
                setDebugTextPos(100f, 100f);
            }
        }
    }

    /**
     * 是否对OutlineMesh做顺时针检查
     *
     * @param checkClockwise 是否检查
     */
    public void checkClockwiseForOutlineMesh(boolean checkClockwise) {
        mCheckClockwise = checkClockwise;
    }

    /**
     * 获取矩形对应的区域实际所处位置底部
     *
     * @return 区域底部的坐标，像素单位
     */
    public float getBottom() {
        // Follows the same priority as the other edge getters: mOutlineRect first, then the cached
        // outline bounds, then the canvas edge. For example, a canvas height of 2400 with
        // mPaddingBottom 50 gives 2350.
        float bottom;
        if (mOutlineRect != null) {
            bottom = mOutlineRect.bottom;
        } else {
            if (mOutlinePath != null) {
                bottom = outlineBounds.bottom;
            } else {
                bottom = mCanvasHeight - mPaddingBottom;
            }
        }
        return bottom;
    }

    /**
     * 获取裁剪路径（Path）；优先级：mClipPath > setClipOutline RectF > setOutline Path > 圆角/直角矩形。
     * outPath 为 null 时在方法内 new Path；否则 reset 后填充并返回。
     */
    public Path getClipPath(@Nullable Path outPath, float clipInset) {
        // Reuses the caller's path to avoid allocating one. Every branch overwrites its contents.
        Path path = outPath != null ? outPath : new Path();
        if (mClipPath != null) {
            path.reset();
            path.set(mClipPath);
            return path;
        }
        // The inset shrinks each side but not the corner radii. For example, a clip rect of
        // (0,0,100,200) with inset 4 becomes (4,4,96,196).
        if (mClipRect != null) {
            path.reset();
            RectF rect = mClipRect;
            float left = rect.left + clipInset;
            float top = rect.top + clipInset;
            float right = rect.right - clipInset;
            float bottom = rect.bottom - clipInset;
            if (mUseIndependentCorners) {
                if (mIsG2Style) {
                    PathUtils.getG2RoundConerPath(path, left, top, right, bottom,
                            mCornerRadii[0], mCornerRadii[1], mCornerRadii[2], mCornerRadii[3]);
                    return path;
                }
                float rtl = mCornerRadii[0];
                float rtr = mCornerRadii[1];
                float rbr = mCornerRadii[2];
                float rbl = mCornerRadii[3];
                // The radii array holds x/y pairs clockwise from top-left: top-left, top-right,
                // bottom-right, bottom-left.
                path.addRoundRect(left, top, right, bottom,
                        new float[]{rtl, rtl, rtr, rtr, rbr, rbr, rbl, rbl},
                        Path.Direction.CW);
            } else {
                float radius = mRadius;
                if (mIsG2Style) {
                    PathUtils.getG2RoundConerPath(path, left, top, right, bottom,
                            radius, true, true, true, true);
                    return path;
                }
                path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
            }
            return path;
        }
        // The outline path is copied unchanged; clipInset is not applied to it.
        if (mOutlinePath != null) {
            path.reset();
            path.set(mOutlinePath);
            return path;
        }
        // Here mOutlinePath is null, so the getters return mOutlineRect edges or the padded canvas
        // edges.
        float left = getLeft() + clipInset;
        float top = getTop() + clipInset;
        float right = getRight() - clipInset;
        float bottom = getBottom() - clipInset;
        if (mUseIndependentCorners) {
            if (mIsG2Style) {
                PathUtils.getG2RoundConerPath(path, left, top, right, bottom,
                        mCornerRadii[0], mCornerRadii[1], mCornerRadii[2], mCornerRadii[3]);
                return path;
            }
            path.reset();
            float rtl = mCornerRadii[0];
            float rtr = mCornerRadii[1];
            float rbr = mCornerRadii[2];
            float rbl = mCornerRadii[3];
            path.addRoundRect(left, top, right, bottom,
                    new float[]{rtl, rtl, rtr, rtr, rbr, rbr, rbl, rbl},
                    Path.Direction.CW);
            return path;
        }
        if (mIsG2Style) {
            PathUtils.getG2RoundConerPath(path, left, top, right, bottom,
                    mRadius, true, true, true, true);
            return path;
        }
        path.reset();
        float radius = mRadius;
        // A positive radius gives rounded corners; zero or a negative radius falls back to a plain
        // rectangle.
        if (radius > 0f) {
            path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        } else {
            path.addRect(left, top, right, bottom, Path.Direction.CW);
        }
        return path;
    }


    /**
     * 获取带圈边的path
     *
     * @param roundCorner 是否为各个角做圆角
     */
    public Path getDrawPath(@Nullable Path outPath, float clipInset, boolean[] roundCorner) {
        // The outline path, when set, wins and is copied as-is, ignoring both clipInset and
        // roundCorner. This method never consults mClipPath, mClipRect or the G2 flag.
        Path path = outPath != null ? outPath : new Path();
        if (mOutlinePath != null) {
            path.reset();
            path.set(mOutlinePath);
            return path;
        }
        path.reset();
        float left = getLeft() + clipInset;
        float top = getTop() + clipInset;
        float right = getRight() - clipInset;
        float bottom = getBottom() - clipInset;

        int length = roundCorner.length;
        // roundCorner must be non-null, because its length is read. Any length other than 4 rounds
        // all corners.
        if (length != 4) {
            if (mUseIndependentCorners) {
                float rtl = mCornerRadii[0];
                float rtr = mCornerRadii[1];
                float rbr = mCornerRadii[2];
                float rbl = mCornerRadii[3];
                path.addRoundRect(left, top, right, bottom,
                        new float[]{rtl, rtl, rtr, rtr, rbr, rbr, rbl, rbl},
                        Path.Direction.CW);
            } else {
                float radius = mRadius;
                path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
            }
        } else {
            float rtl = mUseIndependentCorners ? mCornerRadii[0] : mRadius;
            float rtr = mUseIndependentCorners ? mCornerRadii[1] : mRadius;
            float rbr = mUseIndependentCorners ? mCornerRadii[2] : mRadius;
            float rbl = mUseIndependentCorners ? mCornerRadii[3] : mRadius;

            // Each false entry squares its corner. For example, {true,true,false,false} with
            // mRadius 20 rounds only the top corners at 20px.
            float finalRtl = roundCorner[0] ? rtl : 0;
            float finalRtr = roundCorner[1] ? rtr : 0;
            float finalRbr = roundCorner[2] ? rbr : 0;
            float finalRbl = roundCorner[3] ? rbl : 0;
            path.addRoundRect(left, top, right, bottom,
                    new float[]{finalRtl, finalRtl, finalRtr, finalRtr,
                            finalRbr, finalRbr, finalRbl, finalRbl},
                    Path.Direction.CW);
        }
        return path;
    }


    /**
     * 获取矩形对应的区域实际所处位置的高度
     *
     * @return 区域高度的，像素单位
     */
    public float getHeight() {
        // Example: a canvas height of 2400 with top padding 100 and bottom padding 50 gives 2250.
        float height;
        if (mOutlineRect != null) {
            height = mOutlineRect.height();
        } else {
            if (mOutlinePath != null) {
                height = outlineBounds.height();
            } else {
                height = mCanvasHeight - mPaddingTop - mPaddingBottom;
            }
        }
        return height;
    }

    /**
     * 获取矩形对应的区域实际所处位置的左部
     *
     * @return 区域左部的坐标，像素单位
     */
    public float getLeft() {
        // Fallback left edge is just the left padding, because canvas coordinates start at 0.
        float left;
        if (mOutlineRect != null) {
            left = mOutlineRect.left;
        } else {
            if (mOutlinePath != null) {
                left = outlineBounds.left;
            } else {
                left = mPaddingLeft;
            }
        }
        return left;
    }


    /**
     * Flattens the current outline path into points in the reused mPointList and rebuilds the
     * shared outlineMesh. The returned mesh is overwritten by the next call to either mesh method.
     */
    public CanvasMesh getOutlineMesh(float centerX, float centerY, boolean checkTrianglesPointDirection) {
        final Path path = getOutlinePath();

        mPointList.clear();
        PathUtils.getPathPoints(path, mPointList);
        // The array is sized to the list, so toArray fills it instead of allocating another.
        Float[] pointArray = new Float[mPointList.size()];
        if (checkTrianglesPointDirection) {
            outlineMesh.createHVNormalMesh((Float[]) mPointList.toArray(pointArray), centerX, centerY, mCheckClockwise, false);
        } else {
            outlineMesh.createMesh((Float[]) mPointList.toArray(pointArray), centerX, centerY, false);
        }

        return outlineMesh;
    }

    /**
     * Builds a fan mesh from the same flattened outline points, unboxing each Float into the
     * primitive array that createCenterFanMesh takes.
     */
    public CanvasMesh getOutlineMeshWithCenterFan() {
        final Path path = getOutlinePath();
        mPointList.clear();
        PathUtils.getPathPoints(path, mPointList);
        float[] pointArray = new float[mPointList.size()];
        for (int i = 0; i < mPointList.size(); i++) {
            pointArray[i] = ((Float) mPointList.get(i));
        }
        outlineMesh.createCenterFanMesh(pointArray);

        return outlineMesh;
    }

    /**
     * 获取描边path，优先级：mClipPath > setClipOutline RectF > setOutline Path > 圆角 > 直角矩形。
     * 圆角缓存：在 mRoundRectPath 中 reset() 后 addRoundRect，避免每帧 new Path。
     */
    public Path getOutlinePath() {
        // Returns the stored object itself, not a copy: mClipPath, mOutlinePath or the shared
        // mRoundRectPath. The result can change on the next call, and callers mutate internal
        // state if they edit it. Unlike getClipPath, no inset is applied.
        if (mClipPath != null) {
            return mClipPath;
        }
        if (mClipRect != null) {
            // mRoundRectPath is allocated once and refilled on each call, so no new Path is
            // created per frame.
            if (mRoundRectPath == null) {
                mRoundRectPath = new Path();
            }
            RectF rect = mClipRect;
            float left = rect.left, top = rect.top, right = rect.right, bottom = rect.bottom;
            if (mUseIndependentCorners) {
                if (mIsG2Style) {
                    PathUtils.getG2RoundConerPath(mRoundRectPath, left, top, right, bottom,
                            mCornerRadii[0], mCornerRadii[1], mCornerRadii[2], mCornerRadii[3]);
                } else {
                    // A reset is needed because the cached path still holds the previous shape.
                    mRoundRectPath.reset();
                    float rtl = mCornerRadii[0];
                    float rtr = mCornerRadii[1];
                    float rbr = mCornerRadii[2];
                    float rbl = mCornerRadii[3];
                    mRoundRectPath.addRoundRect(left, top, right, bottom,
                            new float[]{rtl, rtl, rtr, rtr, rbr, rbr, rbl, rbl},
                            Path.Direction.CW);
                }
            } else {
                if (mIsG2Style) {
                    PathUtils.getG2RoundConerPath(mRoundRectPath, left, top, right, bottom,
                            mRadius, true, true, true, true);
                } else {
                    mRoundRectPath.reset();
                    float radius = mRadius;
                    // A zero radius uses a plain rectangle instead of a zero-radius rounded one.
                    if (radius != 0f) {
                        mRoundRectPath.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
                    } else {
                        mRoundRectPath.addRect(left, top, right, bottom, Path.Direction.CW);
                    }
                }
            }
            return mRoundRectPath;
        }

        if (mOutlinePath != null) {
            return mOutlinePath;
        }
        // The fallback shares the same cache as the clip-rect branch. Only one of the two fills it
        // on any call.
        if (mRoundRectPath == null) {
            mRoundRectPath = new Path();
        }
        float left = getLeft(), top = getTop(), right = getRight(), bottom = getBottom();
        if (mUseIndependentCorners) {
            if (mIsG2Style) {
                PathUtils.getG2RoundConerPath(mRoundRectPath, left, top, right, bottom,
                        mCornerRadii[0], mCornerRadii[1], mCornerRadii[2], mCornerRadii[3]);
            } else {
                mRoundRectPath.reset();
                float rtl = mCornerRadii[0];
                float rtr = mCornerRadii[1];
                float rbr = mCornerRadii[2];
                float rbl = mCornerRadii[3];
                mRoundRectPath.addRoundRect(left, top, right, bottom,
                        new float[]{rtl, rtl, rtr, rtr, rbr, rbr, rbl, rbl},
                        Path.Direction.CW);
            }
        } else {
            if (mIsG2Style) {
                PathUtils.getG2RoundConerPath(mRoundRectPath, left, top, right, bottom,
                        mRadius, true, true, true, true);
            } else {
                mRoundRectPath.reset();
                float radius = mRadius;
                if (radius != 0f) {
                    mRoundRectPath.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
                } else {
                    mRoundRectPath.addRect(left, top, right, bottom, Path.Direction.CW);
                }
            }
        }

        return mRoundRectPath;
    }


    /**
     * 获取矩形对应的区域实际所处位置的右部
     *
     * @return 区域右部的坐标，像素单位
     */
    public float getRight() {
        // Fallback: canvas width minus right padding. For example, 1080 minus 20 gives 1060.
        float right;
        if (mOutlineRect != null) {
            right = mOutlineRect.right;
        } else {
            if (mOutlinePath != null) {
                right = outlineBounds.right;
            } else {
                right = mCanvasWidth - mPaddingRight;
            }
        }

        return right;
    }


    /**
     * 获取屏幕（整个屏幕）的高度（像素）
     */
    public int getScreeHeight() {
        // Returns the height last read by updateSizeInfo, or the default 2400 before that.
        return screenHeight;
    }

    /**
     * 获取屏幕（整个屏幕）的宽度（像素）
     */
    public int getScreenWidth() {
        // Returns the width last read by updateSizeInfo, or the default 1080 before that.
        return screenWidth;
    }


    /**
     * 获取矩形对应的区域实际所处位置的顶部
     *
     * @return 区域顶部的坐标，像素单位
     */
    public float getTop() {
        float top;
        if (mOutlineRect != null) {
            top = mOutlineRect.top;
        } else {
            if (mOutlinePath != null) {
                top = outlineBounds.top;
            } else {
                // Fallback top edge is the top padding alone.
                top = mPaddingTop;
            }
        }

        return top;
    }

    /**
     * 获取矩形对应的区域实际所处位置的宽度
     *
     * @return 区域宽度的，像素单位
     */
    public float getWidth() {
        // Fallback width subtracts both side paddings from the canvas width.
        float width;
        if (mOutlineRect != null) {
            width = mOutlineRect.width();
        } else {
            if (mOutlinePath != null) {
                width = outlineBounds.width();
            } else {
                width = mCanvasWidth - mPaddingLeft - mPaddingRight;
            }
        }

        return width;
    }

    /**
     * 是否存在裁切配置（裁剪路径 / setOutline / G2 圆角 / 圆角半径）
     */
    public boolean hasClipConfig() {
        // A clip rectangle from setClipOutline is not checked here. Only paths, the G2 flag and
        // positive radii count.
        if (mClipPath != null || mOutlinePath != null) return true;
        // G2 style counts even when every radius is zero.
        if (mIsG2Style) return true;
        // With independent corners the uniform mRadius is ignored. The result is true only if at
        // least one corner radius is positive.
        if (mUseIndependentCorners) {
            for (float cornerRadiusPx : mCornerRadii) {
                if (cornerRadiusPx > 0) return true;
            }
            return false;
        }
        if (mRadius > 0) return true;

        return false;
    }

    /**
     * 设置区域（矩形）
     *
     * @param rect 区域矩形
     */
    public void setClipOutline(RectF rect) {
        // Stores the caller's RectF reference itself. Later edits to that rect show up in the next
        // path build, but the shape listener is notified only after setShapeDirty.
        mClipRect = rect;
        // Clearing mClipPath lets the rectangle take effect, since the clip path has higher
        // priority.
        mClipPath = null;
        //不在此处构建Path，而是延迟到getClipPath/getOutlinePath
        shapeDirty = true;
    }

    public void setColorMode(int mode) {
        LogUtils.d("BaseLightEffect", "setColorMode mode:" + mode + " id:" + getTargetId());
        // The stored mode is not read anywhere in this class.
        mColorPlateId = mode;
    }

    /**
     * 通过反射开启或关闭 canvas 的 G2 算法
     */
    public void setG2AlgorithmEnabled(Canvas canvas, boolean enabled) {
        try {
            // The method is looked up by reflection on each call. If the platform's BaseCanvas
            // lacks it, a warning is logged and the canvas is left unchanged.
            Method setter = BaseCanvas.class.getMethod("setG2AlgorithmEnabled", boolean.class);
            setter.invoke(canvas, enabled);
        } catch (NoSuchMethodException e) {
            LogUtils.w("BaseLightEffect", "setG2AlgorithmEnabled: method not found, " + e.getMessage());
        } catch (Exception e) {
            LogUtils.w("BaseLightEffect", "setG2AlgorithmEnabled: invoke failed, " + e.getMessage());
        }
    }

    /**
     * 切换为 G2 连续曲率圆角。
     */
    public void setG2Style(boolean g2Style) {
        mIsG2Style = g2Style;
        shapeDirty = true;
    }

    /**
     * 存储 HDR 渲染参数
     */
    public void setHdrInfo(boolean enable, float ratio) {
        // Only stored here; no code in this class reads these values.
        mHdrEnable = enable;
        mHdrRatio = ratio;
    }

    /**
     * 设置 {@link SurfaceLightMarker} 回调。
     */
    public void setOnPositionChangedListener(@Nullable SurfaceLightMarker listener) {
        this.onPositionChangedListener = listener;
    }

    /**
     * 设置形状变化回调，形状变脏后在下一次绘制前调用。
     */
    public void setOnShapeChangedListener(@Nullable Refreshable listener) {
        this.onShapeChangedListener = listener;
    }

    /**
     * 设置描边与裁剪路径，并计算其边界。
     */
    public void setOutline(@Nullable Path path) {
        // Clearing mOutlineRect makes the edge getters use the freshly computed outlineBounds.
        // mClipPath and mClipRect, if set, still take precedence in getClipPath and
        // getOutlinePath.
        mOutlinePath = path;
        PathUtils.computeBounds(path, outlineBounds);
        mOutlineRect = null;
        shapeDirty = true;
        // Shows the new bounds as debug text when debug drawing is enabled.
        logBounds(outlineBounds, true);
    }

    /**
     * 调试：将当前边界作为调试文字绘制
     *
     * @param bounds 要显示的边界
     * @param fromPath true 表示边界来自 path
     */
    public final void logBounds(RectF bounds, boolean fromPath) {
        // Returns early unless debug text drawing is on, so normal runs skip building the string.
        if (!EngineDebugUtils.isEnableDrawDebugText())
            return;
        final String info = fromPath ? "pathBounds:" : "RectF:";
        // Uses the same placement rule as updateSizeInfo: "OuterGrow" targets at the bounds'
        // corner, others offset by 100px.
        if (getTargetId().contains("OuterGrow")) {
            setDebugText(info + bounds + " view:" + getTargetId());
            setDebugTextPos(bounds.left, bounds.top);
        } else {
            setDebugText(info + bounds + " view:" + getTargetId());
            setDebugTextPos(bounds.left + 100f, bounds.top + 100f);
        }
    }

    /**
     * 设置圆角半径（像素），四角相同
     */
    public void setRadius(float radiusPx) {
        // Switches back to a uniform radius. mCornerRadii keeps its values, for use if independent
        // corners are turned on again.
        mRadius = radiusPx;
        mUseIndependentCorners = false;
        shapeDirty = true;
    }

    /**
     * 外部在修改了 mClipRect、mClipPath、mRadius、mCornerRadii 等会影响 Path 的字段后，需将形状标脏，
     * 下一次绘制前的 PreDrawListener 会通知 onShapeChangedListener
     */
    public void setShapeDirty() {
        // Needed after editing the protected shape fields directly, because only the setters mark
        // the shape dirty on their own.
        shapeDirty = true;
    }

    /**
     * 获取带圈边的path
     */
    public Path getDrawPath(@Nullable Path outPath, float clipInset) {
        // Same as the roundCorner overload with all four corners rounded. It applies the inset but
        // not the G2 flag or the clip path/rect.
        final Path path = outPath != null ? outPath : new Path();
        if (mOutlinePath != null) {
            path.reset();
            path.set(mOutlinePath);
            return path;
        }
        path.reset();
        float left = getLeft() + clipInset;
        float top = getTop() + clipInset;
        float right = getRight() - clipInset;
        float bottom = getBottom() - clipInset;
        if (mUseIndependentCorners) {
            float rtl = mCornerRadii[0];
            float rtr = mCornerRadii[1];
            float rbr = mCornerRadii[2];
            float rbl = mCornerRadii[3];
            path.addRoundRect(left, top, right, bottom,
                    new float[]{rtl, rtl, rtr, rtr, rbr, rbr, rbl, rbl},
                    Path.Direction.CW);
        } else {
            float radius = mRadius;
            path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        }
        return path;
    }
}
