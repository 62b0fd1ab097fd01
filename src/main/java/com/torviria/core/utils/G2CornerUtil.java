/*
 * Builds rounded-rectangle shapes with smoothed corners for views, outlines and canvases, and
 * falls back to plain rounded corners whenever the size or the platform rules them out. The path
 * builders turn a rectangle and a radius into a Path: getG2RoundConerPath joins cubic curves to
 * short circular arcs and hands off to getNormalCornerPath when the rectangle is too small, and
 * both finish through setPathG2Style. getSuperEllipseAllCornerG2Path instead samples a
 * super-ellipse into straight segments. The canvas and outline entry points look up platform
 * methods by reflection, keep them in static fields shared by every caller, and use
 * isAlgorithmG2Support to choose between that method and the standard Path or Outline call.
 * setViewG2Corner installs an outline provider that rebuilds the shape each time the outline is
 * requested.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 进行G2圆角相关的设置。
 */
public abstract class G2CornerUtil {

    /**
     * G2平滑过渡圆角路径计算公式 X轴方向切线左偏角度ANGLE = 25;
     */
    public static final double ANGLE_COS_25 = Math.cos(25 * Math.PI / 180.0);
    /**
     * G2平滑过渡圆角路径计算公式 Y轴方向切线左偏角度ANGLE = 25;
     */
    public static final double ANGLE_SIN_25 = Math.sin(25 * Math.PI / 180.0);

    /**
     * 控制G2Path圆角样式的调试属性，值为1时对Path设置G2样式
     */
    public static final boolean G2_PATH_STYLE = 1 == VSystemPropertiesUtils.get("com.torviria.debug.g2path.style", 0);

    /*
     * 反射获取的方法缓存
     */
    private static Method sMethodOutlineSetRoundRect = null;
    private static Method sMethodCanvasDrawG2RoundRect = null;
    /**
     * Stays null until a lookup in canvasDrawG2RoundRectRadii finds the method. While it is null,
     * every call whose context check passes retries the lookup. Once it is set, every later call
     * in the process reuses it.
     */
    private static Method sMethodCanvasDrawG2RoundRectRadii = null;
    private static Method sMethodCanvasDrawG2RoundRectF = null;
    private static Method sMethodPathAddG2RoundRect = null;
    private static Method sMethodCanvasClipG2Path = null;
    private static Method sMethodCanvasClipG2PathRegion = null;
    private static Method sMethodCanvasClipG2OutPath = null;
    private static Method sMethodClipG2Path = null;
    private static Method sMethodCanvasDrawG2Path = null;

    /*
     * G2圆角超椭圆配置
     */
    /**
     * 超椭圆的默认曲率
     */
    private static float mSuperEllipseDefaultCurvature = 3.0f;
    /**
     * 超椭圆的默认半径缩放值
     */
    private static float mSuperEllipseDefaultRadiusScale = 1.4f;


    /**
     * 对View设置G2圆角
     *
     * @param view   view视图
     * @param radius 圆角半径
     * @return 是否设置成功
     */
    public static boolean setViewG2Corner(View view, float radius) {
        // Passes 0 for width and height so the outline follows the view's own size each time it is
        // computed, with all four corners rounded.
        return setViewG2Corner(view, 0f, 0f, radius, true, true, true, true);
    }

    /**
     * 对View设置G2圆角
     *
     * @param view             要设置的view
     * @param width            宽，不大于0时使用view的宽
     * @param height           高，不大于0时使用view的高
     * @param radius           圆角半径
     * @param isTopLeftSet     左上角圆角是否设置
     * @param isTopRightSet    右上角圆角是否设置
     * @param isBottomRightSet 右下角圆角是否设置
     * @param isBottomLeftSet  左下角圆角是否设置
     * @return view为null时返回false
     */
    public static boolean setViewG2Corner(View view, final float width, final float height, final float radius,
                                          final boolean isTopLeftSet, final boolean isTopRightSet, final boolean isBottomRightSet, final boolean isBottomLeftSet) {
        if (view == null) {
            return false;
        }
        // The provider captures the width, height, radius and corner flags and rebuilds the path
        // whenever the system asks for the outline, so it picks up size changes after layout. Each
        // call to this method installs a new provider with its own G2PathCache.
        view.setOutlineProvider(new ViewOutlineProvider() {
            private G2PathCache g2PathCache = new G2PathCache();

            @Override
            public void getOutline(View view, Outline outline) {
                // A non-positive width or height means the view's size is used. For example, width
                // 0 on a view 320 wide gives w = 320, read when the outline is computed rather
                // than when the provider was set.
                float w = width <= 0 ? view.getWidth() : width;
                float h = height <= 0 ? view.getHeight() : height;
                Path g2Path = g2PathCache.getG2RoundConerPath(radius, 0, 0, w, h,
                        isTopLeftSet, isTopRightSet, isBottomRightSet, isBottomLeftSet);
                // An empty path falls back to the platform round rect with the same radius, so the
                // outline is still given a shape.
                if (g2Path.isEmpty()) {
                    outline.setRoundRect(0, 0, (int) w, (int) h, radius);
                } else {
                    outline.setPath(g2Path);
                }
                outline.setAlpha(0.99f);
                // Debug marking is refreshed on every outline computation and is switched on only
                // for a positive radius.
                TorviRiaDebugUtils.setTorviRiaDebugUtils(view, radius > 0, "G2");
            }
        });
        // Clipping is turned on only for a positive radius. With radius 0 the outline is still
        // provided, but content is not clipped to it.
        view.setClipToOutline(radius > 0);
        return true;
    }

    /**
     * 获取普通的圆角Path路径
     *
     * @param path        可复用的Path，避免频繁申请内存，传null时新建
     * @param l           左上角x坐标
     * @param t           左上角y坐标
     * @param r           右下角x坐标
     * @param b           右下角y坐标
     * @param radius      圆角半径
     * @param isTopLeftSe 左上角圆角是否设置
     * @param isTopRight  右上角圆角是否设置
     * @param isBotRight  右下角圆角是否设置
     * @param isBotLeftSe 左下角圆角是否设置
     * @return Path，宽或高为负时返回null
     */
    public static Path getNormalCornerPath(Path path, float l, float t, float r, float b, float radius,
                                           boolean isTopLeftSe, boolean isTopRight, boolean isBotRight, boolean isBotLeftSe) {
        // Reusing the caller's Path after reset avoids an allocation on repeated calls; a null
        // path makes the method allocate one.
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        // Width and height are truncated to int for the checks below, so fractional sizes round
        // toward zero, e.g. 30.9 becomes 30.
        int svw = (int) (r - l);
        int svh = (int) (b - t);
        if (svw < 0 || svh < 0) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("getNormalCornerPath is  null");
            }
            // Returns null here, whereas getG2RoundConerPath returns its reset empty path for the
            // same case. When this method is reached through getG2RoundConerPath this branch
            // cannot run, because that method has already returned for negative sizes.
            return null;
        }
        // 半径大于宽高自适应
        float doubleRadius = radius * 2;
        if (doubleRadius > svw || doubleRadius > svh) {
            // Clamps the radius so two corners fit along the shorter side. A 100 by 30 rect with
            // radius 20 needs 40 > 30, so the radius becomes 15.
            radius = Math.min(svw, svh) / 2.0f;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("normal corner path radius max is " + radius);
            }
        }

        // Starts on the left edge just below the top-left corner. Each corner then either sweeps a
        // 90-degree arc inside a 2r square or goes to the corner point and back out by r, so every
        // straight edge starts and ends at the same offsets whichever corners are rounded.
        path.moveTo(l, t + radius);

        if (isTopLeftSe) {
            // Angles follow Android's convention: 0 degrees at 3 o'clock, increasing clockwise. So
            // 180 to 270 is the top-left quarter, and the other corners start at 270, 0 and 90.
            path.arcTo(new RectF(l, t, l + radius * 2, t + radius * 2), 180, 90);
        } else {
            path.lineTo(l, t);
            path.lineTo(l + radius, t);
        }
        // top
        path.lineTo(r - radius, t);

        if (isTopRight) {
            path.arcTo(new RectF(r - radius * 2, t, r, t + radius * 2), 270, 90);
        } else {
            path.lineTo(r, t);
            path.lineTo(r, t + radius);
        }
        // right
        path.lineTo(r, b - radius);

        if (isBotRight) {
            path.arcTo(new RectF(r - radius * 2, b - radius * 2, r, b), 0, 90);
        } else {
            path.lineTo(r, b);
            path.lineTo(r - radius, b);
        }

        // bottom
        path.lineTo(l + radius, b);

        if (isBotLeftSe) {
            path.arcTo(new RectF(l, b - radius * 2, l + radius * 2, b), 90, 90);
        } else {
            path.lineTo(l, b);
            path.lineTo(l, b - radius);
        }
        // left
        path.lineTo(l, t + radius);
        path.close();

        // Applied to both the normal and the G2 paths, so a fallback path gets the same style flag
        // when the system property enables it.
        setPathG2Style(path, true);
        return path;
    }

    /**
     * 获取G2圆角Path路径
     *
     * @param rectLeft          左上角x坐标
     * @param rectTop           左上角y坐标
     * @param rectRight         右下角x坐标
     * @param rectBottom        右下角y坐标
     * @param radius            圆角半径
     * @param isTopLeftSet      左上角圆角是否设置
     * @param isTopRightSe      右上角圆角是否设置
     * @param isBottomRightSe   右下角圆角是否设置
     * @param isBottomLeftSetEd 左下角圆角是否设置
     * @return Path
     */
    public static Path getG2RoundConerPath(float rectLeft, float rectTop, float rectRight, float rectBottom,
                                           float radius, boolean isTopLeftSet, boolean isTopRightSe, boolean isBottomRightSe, boolean isBottomLeftSetEd) {
        // Always allocates a new Path, because null is passed as the reusable one.
        return getG2RoundConerPath(null, rectLeft, rectTop, rectRight, rectBottom,
                radius, isTopLeftSet, isTopRightSe, isBottomRightSe, isBottomLeftSetEd);
    }

    /**
     * 获取G2圆角Path路径
     *
     * @param path              可复用的Path，避免频繁申请内存，传null时新建
     * @param rectLeft          左上角x坐标
     * @param rectTop           左上角y坐标
     * @param rectRight         右下角x坐标
     * @param rectBottom        右下角y坐标
     * @param radius            圆角半径
     * @param isTopLeftSet      左上角圆角是否设置
     * @param isTopRightSe      右上角圆角是否设置
     * @param isBottomRightSe   右下角圆角是否设置
     * @param isBottomLeftSetEd 左下角圆角是否设置
     * @return Path
     */
    public static Path getG2RoundConerPath(Path path, float rectLeft, float rectTop, float rectRight, float rectBottom,
                                           float radius, boolean isTopLeftSet, boolean isTopRightSe, boolean isBottomRightSe, boolean isBottomLeftSetEd) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        // Kept as float here, unlike in getNormalCornerPath, so the size tests below use the exact
        // span.
        float svw = rectRight - rectLeft;
        float svh = rectBottom - rectTop;
        if (svw < 0 || svh < 0) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("getG2RoundConerPath is  null");
            }
            // For a negative span the path comes back reset and empty rather than null, so callers
            // can test it with isEmpty.
            return path;
        }
        // G2圆角所需的最小宽高
        float reqDis = radius * 2.2f;
        // A G2 corner reaches 1.1r or 1.3r along each edge, so each side needs at least 2.2r. For
        // example, radius 20 needs 44, so a 100 by 40 rect falls back to plain 90-degree corners
        // with the same radius and flags.
        if (reqDis > svw || reqDis > svh) { // 宽高不足时退回普通圆角
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("Return to normal rounded corners, g2 corner path radius max is " + radius);
            }
            return getNormalCornerPath(path, rectLeft, rectTop, rectRight, rectBottom,
                    radius, isTopLeftSet, isTopRightSe, isBottomRightSe, isBottomLeftSetEd);
        }
        // These are the offsets from the rect corner to the point on the corner circle 25 degrees
        // past the edge direction. With radius 20, cos 25 ≈ 0.906 and sin 25 ≈ 0.423 give 20 −
        // 18.13 = 1.87 and 20 − 8.45 = 11.55. The same two values, swapped, mark where each
        // 40-degree arc ends.
        float mLeft2LeftBottomX = (float) (radius - ANGLE_COS_25 * radius);
        float mTop2LeftBottomY = (float) (radius - ANGLE_SIN_25 * radius);
        // 贝塞尔控制点相对圆弧端点的偏移
        float mNearPointOffset = -0.008f * radius;
        // 贝塞尔控制点相对直边端点的偏移
        float mBesselControlPointOffset = 0.4f * radius;
        // 直边端点到角顶点的距离
        float p1Offset = 1.1f * radius;
        // 宽高相对半径足够大时使用更平滑的参数
        if (Math.min(svw, svh) > 2.6f * radius) {
            // With radius 20 and a 100 by 60 rect, 60 > 52, so the corner widens to p1Offset 26,
            // control offset 12.2 and near offset −0.26. When the shorter side is no more than 52,
            // the values 22, 8 and −0.16 are kept.
            mNearPointOffset = radius * -0.013f;
            mBesselControlPointOffset = radius * 0.61f;
            p1Offset = radius * 1.3f;
        }
        // 起点：左边
        path.moveTo(rectLeft, rectTop + p1Offset);
        // 左上角
        if (isTopLeftSet) {
            // Each rounded corner has three pieces: a cubic from the edge point p1Offset away from
            // the corner to the circle point at 25 degrees, a 40-degree arc centred on the
            // corner's diagonal, and a mirrored cubic out to the next edge point. Here the arc
            // runs from 205 to 245 degrees, and the cubic ends exactly at the arc's start.
            path.cubicTo(rectLeft, rectTop + p1Offset - mBesselControlPointOffset,
                    rectLeft + mLeft2LeftBottomX - mNearPointOffset, rectTop + mTop2LeftBottomY,
                    rectLeft + mLeft2LeftBottomX, rectTop + mTop2LeftBottomY);
            path.arcTo(new RectF(rectLeft, rectTop, rectLeft + radius * 2, rectTop + radius * 2), 90 + 115.0f, 40.0f);
            // 过渡弧的控制点
            path.cubicTo(rectLeft + mTop2LeftBottomY, rectTop + mLeft2LeftBottomX - mNearPointOffset,
                    rectLeft + p1Offset - mBesselControlPointOffset, rectTop, rectLeft + p1Offset, rectTop);
        } else {
            // An unrounded corner goes straight to the corner point and back along the next edge
            // to p1Offset, so the straight edges keep the same endpoints as in the rounded case.
            path.lineTo(rectLeft, rectTop);
            path.lineTo(rectLeft + p1Offset, rectTop);
        }
        // 上边
        path.lineTo(rectRight - p1Offset, rectTop);
        // 右上角
        if (isTopRightSe) {
            path.cubicTo(rectRight - p1Offset + mBesselControlPointOffset, rectTop,
                    rectRight - mTop2LeftBottomY, rectTop + mLeft2LeftBottomX - mNearPointOffset,
                    rectRight - mTop2LeftBottomY, rectTop + mLeft2LeftBottomX);
            // The arc runs from 295 to 335 degrees. The bottom-right and bottom-left arcs below
            // run 25 to 65 and 115 to 155, so each 40-degree arc is centred on its own corner's
            // diagonal at 315, 45, 135 or 225 degrees.
            path.arcTo(new RectF(rectRight - radius * 2, rectTop, rectRight, rectTop + radius * 2), 270 + 25.0f, 40.0f);
            path.cubicTo(rectRight - mLeft2LeftBottomX + mNearPointOffset, rectTop + mTop2LeftBottomY,
                    rectRight, rectTop + p1Offset - mBesselControlPointOffset, rectRight, rectTop + p1Offset);
        } else {
            path.lineTo(rectRight, rectTop);
            path.lineTo(rectRight, rectTop + p1Offset);
        }
        // 右边
        path.lineTo(rectRight, rectBottom - p1Offset);
        // 右下角
        if (isBottomRightSe) {
            path.cubicTo(rectRight, rectBottom - p1Offset + mBesselControlPointOffset,
                    rectRight - mLeft2LeftBottomX + mNearPointOffset, rectBottom - mTop2LeftBottomY,
                    rectRight - mLeft2LeftBottomX, rectBottom - mTop2LeftBottomY);
            path.arcTo(new RectF(rectRight - radius * 2, rectBottom - radius * 2, rectRight, rectBottom),
                    45 - 20.0f, 40.0f);
            path.cubicTo(rectRight - mTop2LeftBottomY, rectBottom - mLeft2LeftBottomX + mNearPointOffset,
                    rectRight - p1Offset + mBesselControlPointOffset, rectBottom,
                    rectRight - p1Offset, rectBottom);
        } else {
            path.lineTo(rectRight, rectBottom);
            path.lineTo(rectRight - p1Offset, rectBottom);
        }
        // 下边
        path.lineTo(rectLeft + p1Offset, rectBottom);
        // 左下角
        if (isBottomLeftSetEd) {
            path.cubicTo(rectLeft + p1Offset - mBesselControlPointOffset, rectBottom,
                    rectLeft + mTop2LeftBottomY, rectBottom - mLeft2LeftBottomX + mNearPointOffset,
                    rectLeft + mTop2LeftBottomY, rectBottom - mLeft2LeftBottomX);
            path.arcTo(new RectF(rectLeft, rectBottom - radius * 2, rectLeft + radius * 2, rectBottom),
                    180 - 65.0f, 40.0f);
            path.cubicTo(rectLeft + mLeft2LeftBottomX - mNearPointOffset, rectBottom - mTop2LeftBottomY,
                    rectLeft, rectBottom - p1Offset + mBesselControlPointOffset, rectLeft, rectBottom - p1Offset);
        } else {
            path.lineTo(rectLeft, rectBottom);
            path.lineTo(rectLeft, rectBottom - p1Offset);
        }
        // 回到起点
        path.lineTo(rectLeft, rectTop + p1Offset);
        path.close();

        setPathG2Style(path, true);
        return path;
    }

    /**
     * 通过反射设置Path是否采用G2样式，仅在G2_PATH_STYLE开启时生效
     *
     * @param path 应用给定 Path
     * @param g2   是否采用G2圆角样式
     * @return 是否执行了设置
     */
    public static boolean setPathG2Style(Path path, boolean g2) {
        // 开关关闭或path为null时直接返回
        if (path == null || !G2_PATH_STYLE) {
            // G2_PATH_STYLE is read once when the class loads, so changing the system property
            // later has no effect within the same process.
            return false;
        }
        // The result of the reflective call is ignored; the true returned below only means the
        // call was made.
        VReflectionUtils.invokeMethod(path, "setG2Style",
                new Class[]{boolean.class}, new Object[]{g2});
        return true;
    }

    /**
     * 是否支持G2
     * @param width 宽
     * @param height 高
     * @param radius 半径
     * @return 是否支持G2
     */
    public static boolean isAlgorithmG2Support(int width, int height, float radius) {
        boolean isGreaterThanOs6_0 = false;

        // Either branch sets the flag. The first needs a non-overseas ROM whose version compares
        // at least 16; the second needs the OS name "vos", ignoring case, and a version above 6.0.
        if ((!VReflectionUtils.isOverSeas() && VRomVersionUtils.getCurrentRomVersion() >= 16)) {
            isGreaterThanOs6_0 = true;
        } else if ("vos".equalsIgnoreCase(VRomVersionUtils.getCurrentOsName()) && VRomVersionUtils.getCurrentRomVersion() > 6.0f) {
            isGreaterThanOs6_0 = true;
        }

        // 长宽的最小值大于放大后的直径
        boolean isG2Support = false;
        // A qualifying ROM or a large enough size is each sufficient. The size test uses the
        // super-ellipse scale: with radius 20 the enlarged diameter is 2 × 20 × 1.4 = 56, so a 100
        // by 80 view passes, and a 100 by 50 view passes only through the ROM check.
        if (isGreaterThanOs6_0 || Math.min(width, height) > 2 * radius * mSuperEllipseDefaultRadiusScale) {
            isG2Support = true;
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("isAlgorithmG2Support",
                    "width=" + width + " height=" + height + " radius=" + radius + " isGreaterThanOs6_0=" + isGreaterThanOs6_0 + " isG2Support：" + isG2Support);
        }
        return isG2Support;
    }

    /*
     * canvas部分
     */

    /**
     * 在canvas上画一个G2圆角矩形
     *
     * @param canvas 画布
     * @param left   矩形的左边
     * @param top    矩形的顶部
     * @param right  矩形的右边
     * @param bottom 矩形的底部
     * @param radii  8个float数组值，表示每个角的xRadius和yRadius
     * @param paint  画笔
     * @return true执行成功
     */
    public static boolean canvasDrawG2RoundRectRadii(Canvas canvas, float left, float top, float right, float bottom,
                                                     float[] radii, Paint paint) {
        // A null context is passed on, which lets the method lookup run without the ROM check.
        return canvasDrawG2RoundRectRadii(null, canvas, left, top, right, bottom, radii, paint);
    }

    /**
     * 在canvas上画一个G2圆角矩形
     *
     * @param canvas    画布
     * @param left      矩形的左边
     * @param top       矩形的顶部
     * @param right     矩形的右边
     * @param bottom    矩形的底部
     * @param radii     8个float数组值，表示每个角的xRadius和yRadius
     * @param paint     画笔
     * @param isPreview true时先检查尺寸是否支持G2
     * @return true执行成功
     */
    public static boolean canvasDrawG2RoundRectRadii(Canvas canvas, float left, float top, float right,
                                                     float bottom, float[] radii, Paint paint, boolean isPreview) {
        return canvasDrawG2RoundRectRadii(null, canvas, left, top, right, bottom,
                radii, paint, isPreview);
    }

    /**
     * 在canvas上画一个G2圆角矩形
     *
     * @param context 上下文，可为null
     * @param canvas  画布
     * @param left    矩形的左边
     * @param top     矩形的顶部
     * @param right   矩形的右边
     * @param bottom  矩形的底部
     * @param radii   8个float数组值，表示每个角的xRadius和yRadius
     * @param paint   画笔
     * @return true执行成功
     */
    public static boolean canvasDrawG2RoundRectRadii(Context context, Canvas canvas, float left,
                                                     float top, float right, float bottom, float[] radii, Paint paint) {
        // This overload always checks the size before using the reflective method.
        return canvasDrawG2RoundRectRadii(context, canvas, left, top, right, bottom, radii, paint, true);
    }

    /**
     * 在canvas上画一个G2圆角矩形
     *
     * @param context   上下文，可为null
     * @param canvas    画布
     * @param left      矩形的左边
     * @param top       矩形的顶部
     * @param right     矩形的右边
     * @param bottom    矩形的底部
     * @param radii     8个float数组值，表示每个角的xRadius和yRadius
     * @param paint     画笔
     * @param isPreview true时先检查尺寸是否支持G2
     * @return true执行成功
     */
    public static boolean canvasDrawG2RoundRectRadii(Context context, Canvas canvas, float left, float top, float right,
                                                     float bottom, float[] radii, Paint paint, boolean isPreview) {
        if (canvas == null) {
            return false;
        }

        // A null context skips the ROM check and allows the lookup. The check only gates finding
        // the method, not using one that is already cached.
        boolean isOS5InitializedOrVos7Initialized = context == null ? true : isOS5InitializedOrVos7Initialized(context);
        if (null == sMethodCanvasDrawG2RoundRectRadii && isOS5InitializedOrVos7Initialized) {
            sMethodCanvasDrawG2RoundRectRadii = VReflectionUtils.getDeclaredMethod(canvas,
                    "drawG2RoundRect", new Class[]{float.class, float.class, float.class, float.class, float[].class, Paint.class});
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("canvasDrawG2RoundRectRadii canvas:" + canvas + ",sMethodCanvasDrawG2RoundRectRadii:" + sMethodCanvasDrawG2RoundRectRadii);
            }
        }
        try {
            // Only the x radii at even indexes are compared, and the largest goes to the debug
            // overlay. A null radii array, or one shorter than 7 elements, throws here; the last
            // catch turns that into false without drawing anything.
            float radius = Math.max(radii[0], Math.max(radii[2], Math.max(radii[4], radii[6])));
            int svw = (int) (right - left);
            int svh = (int) (bottom - top);
            // With isPreview false the size test is skipped and the reflective call is used
            // whenever the method was found. Otherwise the size test uses getMaxRadius, which may
            // halve the radius when the corners are mixed.
            if (sMethodCanvasDrawG2RoundRectRadii != null &&
                    (!isPreview || isAlgorithmG2Support(svw, svh, getMaxRadius(svw, svh, radii)))) {
                sMethodCanvasDrawG2RoundRectRadii.invoke(canvas, left, top, right, bottom, radii, paint);
                TorviRiaDebugUtils.addCanvasAdditional(canvas, left, top, right, bottom, radius, "G2");
            } else {
                // Without the reflective method, the standard Path round rect is drawn with the
                // same per-corner radii, and the call still returns true.
                Path path = new Path();
                path.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
                canvas.drawPath(path, paint);
            }
            return true;
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            // The cached method may belong to another canvas class, or the call may fail: the
            // ordinary round rect is drawn instead.
            Path path = new Path();
            path.addRoundRect(left, top, right, bottom, radii, Path.Direction.CW);
            canvas.drawPath(path, paint);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取最大半径
     *
     * @param svw 宽
     * @param svh 高
     * @param radii 各角半径
     * @return 结果
     */
    public static float getMaxRadius(int svw, int svh, float[] radii) {
        // Only the x radii at indexes 0, 2, 4 and 6 are read. radius holds the largest of them and
        // maxRadius holds the smallest.
        float radius = Math.max(radii[0], Math.max(radii[2], Math.max(radii[4], radii[6])));
        float maxRadius = Math.min(radii[0], Math.min(radii[2], Math.min(radii[4], radii[6])));

        // The radius is halved only when some corner is below 1 and the largest radius exceeds
        // half a side. For example, radii of 40 on three corners and 0 on one, in a 60 by 100
        // rect, give 40 > 30, so 20 is returned; with all four corners at 40 the result stays 40.
        if (maxRadius < 1f && (radius > svw / 2.0f || radius > svh / 2.0f)) {
            return radius / 2;
        }
        return radius;
    }

    /*
    outline
     */

    /**
     * 通过Outline设置G2风格的RoundRect，如果不支持则采用普通圆角
     *
     * @param outline Outline
     * @param left    矩形的左边
     * @param top     矩形的顶部
     * @param right   矩形的右边
     * @param bottom  矩形的底部
     * @param radius  圆角半径
     * @param view    所属的view，可为null
     * @return true为执行成功
     */
    public static boolean setOutLineG2RoundRect(Outline outline, int left, int top, int right, int bottom, float radius, View view) {
        if (outline == null) {
            return false;
        }

        // As on the canvas path, a null view skips the ROM check, and the cached method is shared
        // by every later outline.
        boolean isOS5InitializedOrVos7Initialized = view == null ? true : isOS5InitializedOrVos7Initialized(view.getContext());
        if (null == sMethodOutlineSetRoundRect && isOS5InitializedOrVos7Initialized) {
            sMethodOutlineSetRoundRect = VReflectionUtils.getDeclaredMethod(outline, "setRoundRect", new Class[]{int.class, int.class, int.class, int.class, float.class, boolean.class});
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("setOutLineG2RoundRect outline:" + outline + ",sMethodOutlineSetRoundRect:" + sMethodOutlineSetRoundRect);
            }
        }
        try {
            // 判断是否可以做G2圆角填充
            if (sMethodOutlineSetRoundRect != null && isAlgorithmG2Support(right - left, bottom - top, radius)) {
                sMethodOutlineSetRoundRect.invoke(outline, left, top, right, bottom, radius, true);
                TorviRiaDebugUtils.setTorviRiaDebugUtils(view, true, "G2");
            } else {
                // 不支持时使用普通圆角
                outline.setRoundRect(left, top, right, bottom, getDefaultRadiusByG2(radius, 1.0f));
                TorviRiaDebugUtils.setTorviRiaDebugUtils(view, false, "G2");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 按左上、右上、右下、左下的顺序获取各角的半径数组。
     *
     * @param radius            圆角半径
     * @param isTopLeftSet      左上角是否设置圆角
     * @param isTopRightSet     右上角是否设置圆角
     * @param isBottomRightSets 右下角是否设置圆角
     * @param isBottomLeftSet   左下角是否设置圆角
     * @return 8个float值，未设置的角为0
     */
    public static float[] getRoundRectRadiiCW(float radius, boolean isTopLeftSet, boolean isTopRightSet,
                                              boolean isBottomRightSets, boolean isBottomLeftSet) {
        // The pair order matches the radii arrays of Path.addRoundRect: each corner's x radius
        // then its y radius, clockwise from top-left. The result can therefore be passed straight
        // to canvasDrawG2RoundRectRadii.
        return new float[]{
                isTopLeftSet ? radius : 0, isTopLeftSet ? radius : 0,     //  左上角的 x-radius 和 y-radius
                isTopRightSet ? radius : 0, isTopRightSet ? radius : 0,   //  右上角的 x-radius 和 y-radius
                isBottomRightSets ? radius : 0, isBottomRightSets ? radius : 0, // 右下角的 x-radius 和 y-radius
                isBottomLeftSet ? radius : 0, isBottomLeftSet ? radius : 0  // 左下角的 x-radius 和 y-radius
        };
    }

    /**
     * 判断ROM版本：非海外版本大于14，或海外版本大于6
     *
     * @param context 上下文
     * @return 一个 boolean 值。
     */
    private static boolean isOS5InitializedOrVos7Initialized(Context context) {
        return (!VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 14) ||
                (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 6);
    }

    /**
     * 计算超椭圆曲率，半径超出最大半径越多曲率越小，范围为2.1到默认曲率
     *
     * @param radius         给定的半径
     * @param finalRadiusMax 超椭圆的最大半径
     * @return 超椭圆曲率
     */
    private static float getSuperEllipseCurvature(float radius, float finalRadiusMax) {
        // The default of 3.0 is also the upper bound, and 2.1 is the lower bound.
        float maxCurvature = mSuperEllipseDefaultCurvature;
        if (radius <= finalRadiusMax) {
            return maxCurvature;
        }

        // 半径超出的比例
        float basic = (radius - finalRadiusMax) / finalRadiusMax;
        // 四舍五入,保留两位小数
        float result = Math.round(basic * 100) / 100f;
        result = (float) (maxCurvature - result * 100 * 0.025);

        // 不超过默认曲率
        if (result > maxCurvature) {
            result = maxCurvature;
        }
        // 不低于最小曲率2.1
        if (result < 2.1f) {
            result = 2.1f;
        }
        return result;

    }

    /**
     * 绘制超椭圆的一个圆角
     *
     * @param path        目标路径
     * @param pX          圆角中心x坐标
     * @param pY          圆角中心y坐标
     * @param dirX        x方向  左上-1
     * @param dirY        y方向  左上-1
     * @param radius      半径
     * @param curvature   曲率
     * @param isClockWise 为true时角度从0递增到PI/2，否则从PI/2递减到0
     */
    private static void drawSuperEllipseCorner(Path path, float pX, float pY, int dirX, int dirY, float radius, float curvature, boolean isClockWise) {
        int i;
        // At 0 degrees the point is (pX + dirX·r, pY), on the vertical edge; at 90 degrees it is
        // (pX, pY + dirY·r), on the horizontal edge. The direction flag is chosen per corner so
        // the polyline begins where the preceding edge ended.
        if (isClockWise) {
            // Takes 91 samples at 1-degree steps from 0 to 90 degrees, each joined to the previous
            // point by a straight line, so the corner is a polyline rather than a curve.
            for (i = 0; i <= 90; i++) {
                double angleRadian = (i * Math.PI / 2) / 90;
                double cosX = Math.cos(angleRadian);
                double sinY = Math.sin(angleRadian);
                // Raising cos and sin to the power 2/curvature gives the super-ellipse. Curvature
                // 2 gives exponent 1 and a circular quarter; curvature 3 gives about 0.67 and a
                // squarer corner. dirX and dirY pick the quadrant around the centre.
                float x = pX + (float) (dirX * radius * (Math.signum(cosX) * Math.pow(Math.abs(cosX), 2.0f / curvature)));
                float y = pY + (float) (dirY * radius * (Math.signum(sinY) * Math.pow(Math.abs(sinY), 2.0f / curvature)));
                path.lineTo(x, y);
            }
        } else {
            // Walking the angle down makes the corner start on the horizontal edge and end on the
            // vertical one. For the top-right corner that runs from (right − r, top) to (right,
            // top + r), continuing the top edge drawn just before it.
            for (int i1 = 90; i1 >= 0; i1--) {
                double angleRadian = (i1 * Math.PI / 2) / 90;
                double cosX = Math.cos(angleRadian);
                double sinY = Math.sin(angleRadian);
                float x = pX + (float) (dirX * radius * (Math.signum(cosX) * Math.pow(Math.abs(cosX), 2.0f / curvature)));
                float y = pY + (float) (dirY * radius * (Math.signum(sinY) * Math.pow(Math.abs(sinY), 2.0f / curvature)));
                path.lineTo(x, y);
            }
        }

    }

    /**
     * 超椭圆path
     */
    public static Path getSuperEllipseAllCornerG2Path(float rectLeft, float rectTop, float rectRight, float rectBottom, float radius) {
        // Always allocates a new Path and, unlike the other builders, does not call
        // setPathG2Style.
        Path path = new Path();
        float svw = rectRight - rectLeft;
        float svh = rectBottom - rectTop;
        // 拿到 宽高的最小值， 即椭圆的四个角的最大半径可能
        float minSize = Math.min(svw, svh);
        // Half the shorter side is the largest corner radius that fits.
        float finalRadiusMax = minSize / 2.0f;

        float curvature = mSuperEllipseDefaultCurvature;
        // The requested radius is enlarged by 1.4 first. For example, a 200 by 100 rect with
        // radius 40 gives 56 > 50, so the curvature drops to 3.0 − 0.12 × 100 × 0.025 = 2.7 and
        // the radius is clamped to 50.
        float finalRadius = radius * mSuperEllipseDefaultRadiusScale;
        //  超过范围后 曲率发生变化
        if (finalRadius > finalRadiusMax) {
            curvature = getSuperEllipseCurvature(finalRadius, finalRadiusMax);
            finalRadius = finalRadiusMax;
        }

        // The corners are drawn top-left, top-right, bottom-right, bottom-left with alternating
        // direction flags, so each corner starts at the end of the preceding edge line.
        path.moveTo(rectLeft, rectTop + finalRadius);
        // 左上角
        drawSuperEllipseCorner(path, rectLeft + finalRadius, rectTop + finalRadius, -1, -1, finalRadius, curvature, true);

        // 上边
        path.lineTo(rectRight - finalRadius, rectTop);
        // 右上角
        drawSuperEllipseCorner(path, rectRight - finalRadius, rectTop + finalRadius, 1, -1, finalRadius, curvature, false);

        // 右边
        path.lineTo(rectRight, rectBottom - finalRadius);
        // 右下角
        drawSuperEllipseCorner(path, rectRight - finalRadius, rectBottom - finalRadius, 1, 1, finalRadius, curvature, true);

        // 下边
        path.lineTo(rectLeft + finalRadius, rectBottom);
        // 左下角
        drawSuperEllipseCorner(path, rectLeft + finalRadius, rectBottom - finalRadius, -1, 1, finalRadius, curvature, false);

        // 左边回到起点
        path.lineTo(rectLeft, rectTop + finalRadius);

        // 完成超椭圆路径
        path.close();

        return path;
    }

    public static int getDefaultRadiusByG2(float boxRadius, float radiusScale) {
        // Truncates boxRadius toward zero: 12.7 gives 12, and −0.5 gives 0.
        return (int) (boxRadius);
    }

}
