/*
 * Wraps another Canvas and forwards each drawing, clipping, layer and transform call to it,
 * optionally logging each call as a numbered CanvasCommand with a short text summary of its
 * arguments. Every logged call goes through record, which assigns the next sequence number between
 * startRecording and stopRecording and returns whether the call may reach the delegate. A command
 * disabled by sequence number is therefore logged but not drawn. stopRecording copies the list and
 * the delegate's size as the last frame for readers on other threads. Static maps find proxies by
 * a view id through weak references and keep shader source text keyed by shader class name.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathIterator;
import android.graphics.Picture;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import com.vivo.fastrenderengine.ambient.MathUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Until setCanvas supplies a delegate, calls are still recorded but draw nothing, clip calls
 * return false, save calls return 0 and size queries return 0.
 */
public class CanvasProxy extends Canvas {

    /**
     * Shader source text keyed by the RuntimeShader subclass's simple name, so every instance of
     * one subclass shares a single entry and a later registration replaces the earlier text.
     */
    private static final ConcurrentHashMap sShaderCodeCache = new ConcurrentHashMap<>();
    /**
     * Maps a view id to a WeakReference of a proxy, so a proxy that nothing else holds can still
     * be collected; its stale entry stays until unregister removes it. ConcurrentHashMap takes no
     * null keys, so register(null) throws.
     */
    private static final Map sRegistry = new ConcurrentHashMap<>();

    // ======================================================
    //  转发的原始 Canvas
    // ======================================================
    private Canvas mDelegate;

    // ======================================================
    //  命令录制
    // ======================================================
    private final AtomicInteger mSeqCounter = new AtomicInteger(0);
    /**
     * Read on every call to record and written by startRecording and stopRecording; volatile so a
     * change made on one thread is seen by the drawing thread. mSeqCounter above numbers commands
     * from 0 within one recording.
     */
    private volatile boolean mRecording = false;
    /**
     * Commands of the recording in progress, in call order; the synchronized wrapper lets record
     * add while other threads read, and stopRecording locks this same list to copy it.
     * mDisabledSeqs below holds sequence numbers, not commands, and survives startRecording, so
     * disabling seq 5 mutes the sixth recorded call of each later frame too.
     */
    private final List mCommands = Collections.synchronizedList(new ArrayList<>());
    // 只存储 disabled 的 seq
    private final Set mDisabledSeqs = Collections.newSetFromMap(new ConcurrentHashMap<>());

    // ======================================================
    //  帧录制（保留上一帧命令）
    // ======================================================
    private volatile List mLastFrameCommands = Collections.emptyList();
    /**
     * The last-frame list above starts as an empty immutable list and is replaced by
     * stopRecording, never changed in place, so a reader holding it is unaffected by the next
     * recording. Width and height stay 0 until a stop happens with a delegate set.
     */
    private volatile int mLastFrameWidth = 0;
    private volatile int mLastFrameHeight = 0;

    // ======================================================
    //  命名注册
    // ======================================================

    public static Map getRegisteredProxies() {
        // Builds a fresh map of only the live proxies: entries whose weak reference has been
        // cleared are skipped here but stay in sRegistry. The order follows the ConcurrentHashMap
        // iteration, not registration order.
        Map result = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) sRegistry.entrySet()) {
            CanvasProxy proxy = (CanvasProxy) ((WeakReference) entry.getValue()).get();
            if (proxy != null) {
                result.put(entry.getKey(), proxy);
            }
        }
        return result;
    }

    // ======================================================
    //  代理
    // ======================================================

    public void setCanvas(Canvas canvas) {
        // Replaces the forwarding target but keeps recording state, commands and any registry
        // entry, so one proxy can be pointed at a new Canvas for each frame. Passing null turns
        // every forward into a no-op.
        this.mDelegate = canvas;
    }

    /**
     * The text is stored under shader.getClass().getSimpleName(), the same name shaderTypeName
     * writes after shader= in a paint summary, so a recorded detail can be matched back to its
     * source through getShaderCode. A null shader or null text is ignored.
     */
    public static void registerShaderCode(RuntimeShader shader, String sksl) {
        if (shader != null && sksl != null) {
            sShaderCodeCache.put(shader.getClass().getSimpleName(), sksl);
        }
    }

    /**
     * Returns null for a null name or for a name that was never registered.
     */
    public static String getShaderCode(String shaderName) {
        return shaderName != null ? (String) sShaderCodeCache.get(shaderName) : null;
    }

    /**
     * Empty hook that record calls on the drawing thread right after each command is appended,
     * with enabled already set from mDisabledSeqs; a subclass can override it to receive commands
     * as they happen. It is called only while recording.
     */
    public void onCanvasCommandRecorded(CanvasCommand canvasCommand) {
    }

    // 通过反射调用 delegate 上的 G2 方法，失败时退回到普通 Canvas API
    private void invokeG2Method(String name, Class[] paramTypes, Object... args) {
        // Any exception from the lookup or the call, including one thrown inside the invoked
        // method, sends control to the catch below, which falls back to the public Canvas API.
        // Only the two names used in this class have a fallback; any other name just drops the
        // call.
        try {
            Method method = ReflectUtils.getDeclaredMethod(mDelegate, name, paramTypes);
            method.setAccessible(true);
            method.invoke(mDelegate, args);
        } catch (Exception err) {
            // clipG2Path falls back to clipPath with the same Path, and that boolean result is
            // discarded.
            if ("clipG2Path".equals(name) && args.length > 0) {
                Object arg  = args[0];
                if (arg instanceof Path) {
                    mDelegate.clipPath((Path)arg);
                }
            } else if ("drawG2RoundRect".equals(name) && args.length == 7) {
                mDelegate.drawRoundRect(
                        ((Float) args[0]).floatValue(), ((Float) args[1]).floatValue(),
                        ((Float) args[2]).floatValue(), ((Float) args[3]).floatValue(),
                        ((Float) args[4]).floatValue(), ((Float) args[5]).floatValue(),
                        (Paint) args[6]);
            }
        }
    }


// ======================================================
    //  命令记录
    // ======================================================

    private boolean record(String method, String detail) {
        // The trace section is opened and closed at once, before any recording work, so it marks
        // each call by method name without spanning the drawing itself.
        TraceUtils.traceBegin(method);
        TraceUtils.traceEnd();
        // When not recording, every call passes through to the delegate and nothing is stored, so
        // disabled sequence numbers have no effect then.
        if (!mRecording) {
            return true;
        }
        // getAndIncrement gives the first call after startRecording seq 0, the next seq 1, and so
        // on, so the number is the call's position in this recording.
        int seq = mSeqCounter.getAndIncrement();
        CanvasCommand cmd = new CanvasCommand(seq, method, detail != null ? detail : "");
        // A disabled command is still stored, marked enabled false, so the list shows every call;
        // only the forwarding is skipped, by callers that test the returned flag. Changing
        // mDisabledSeqs later does not touch commands already built.
        if (mDisabledSeqs.contains(seq)) {
            cmd.enabled = false;
        }
        mCommands.add(cmd);
        // The hook runs after the add, so a listener that reads mCommands already finds cmd in it.
        onCanvasCommandRecorded(cmd);
        return cmd.enabled;
    }

    // ======================================================
    //  序列化 helper
    // ======================================================

    private static String formatFloat(float v) {
        // Whole values print without a decimal point and others with one decimal place: 12.0f
        // gives "12" and 12.34f gives "12.3". String.format uses Locale.ROOT, so the separator is
        // always a dot.
        if (v == (int) v) return String.valueOf((int) v);
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static String rectFStr(RectF r) {
        // Example: a RectF of 0, 0, 100.5, 50 gives 0,0,100.5,50, and a null rect gives the text
        // null.
        if (r == null) return "null";
        return formatFloat(r.left) + "," + formatFloat(r.top) + ","
                + formatFloat(r.right) + "," + formatFloat(r.bottom);
    }

    private static String rectStr(Rect r) {
        if (r == null) return "null";
        // Integer coordinates print unchanged, for example 0,0,100,50.
        return r.left + "," + r.top + "," + r.right + "," + r.bottom;
    }

    private static String colorStr(int c) {
        // %08X prints all 32 bits as unsigned hex with leading zeros: opaque red 0xFFFF0000 gives
        // #FFFF0000, and 0x00000010 gives #00000010.
        return String.format("#%08X", c);
    }

    private static String paintStr(Paint p) {
        // Produces space-separated key=value pairs and leaves optional keys out at their common
        // values: a filled, anti-aliased black paint with no shader gives c=#FF000000 a=255 s=FILL
        // aa=1.
        if (p == null) return "null";
        StringBuilder sb = new StringBuilder();
        sb.append("c=").append(colorStr(p.getColor()));
        sb.append(" a=").append(p.getAlpha());
        sb.append(" s=").append(p.getStyle().name());
        // Stroke width is logged only for STROKE and FILL_AND_STROKE, the styles that draw an
        // outline.
        if (p.getStyle() != Paint.Style.FILL)
            sb.append(" sw=").append(formatFloat(p.getStrokeWidth()));
        Shader shader = p.getShader();
        if (shader != null) sb.append(" shader=").append(shaderTypeName(shader));
        BlendMode bm = p.getBlendMode();
        // The blend mode is left out when it is null or the default SRC_OVER.
        if (bm != null && bm != BlendMode.SRC_OVER)
            sb.append(" bm=").append(bm.name());
        if (p.isAntiAlias()) sb.append(" aa=1");
        return sb.toString();
    }

    private static String shaderTypeName(Shader s) {
        // Built-in shader types get fixed names. A RuntimeShader subclass reports its own simple
        // class name, which is the key registerShaderCode uses. Any other shader logs as the
        // generic Shader.
        if (s instanceof LinearGradient) return "LinearGradient";
        if (s instanceof RadialGradient) return "RadialGradient";
        if (s instanceof SweepGradient) return "SweepGradient";
        if (s instanceof BitmapShader) return "BitmapShader";
        if (s instanceof ComposeShader) return "ComposeShader";
        if (s instanceof RuntimeShader) return s.getClass().getSimpleName();
        return "Shader";
    }

    private static String bitmapStr(Bitmap b) {
        // Only the pixel size is logged, for example 64x32, never the pixel content.
        if (b == null) return "null";
        return b.getWidth() + "x" + b.getHeight();
    }

    private static String abbrev(String s, int max) {
        // Cuts text longer than max to its first max characters plus ...: with max 16, a
        // 20-character string logs 16 characters and ..., and null logs as an empty string.
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max) + "...";
    }

    private static String pathStr(Path p) {
        // Writes the path as SVG-like commands between <<PATH>> and <</PATH>> markers, rounding
        // each number with formatFloat; a MOVE to 0,0 followed by a LINE to 10.25,5 adds
        // M0,0L10.3,5.
        if (p == null) return "null";
        StringBuilder sb = new StringBuilder();
        sb.append("<<PATH>>");
        // Eight floats hold up to four points, the most any verb returns: a cubic's start, two
        // controls and end. For LINE, QUAD and CUBIC, pts[0] and pts[1] repeat the previous point,
        // which is why those cases start reading at index 2.
        float[] pts = new float[8];
        try {
            PathIterator it = p.getPathIterator();
            while (it.hasNext()) {
                int verb = it.next(pts, 0);
                switch (verb) {
                    case PathIterator.VERB_MOVE:
                        sb.append("M").append(formatFloat(pts[0])).append(",").append(formatFloat(pts[1]));
                        break;
                    case PathIterator.VERB_LINE:
                        sb.append("L").append(formatFloat(pts[2])).append(",").append(formatFloat(pts[3]));
                        break;
                    case PathIterator.VERB_QUAD:
                        sb.append("Q").append(formatFloat(pts[2])).append(",").append(formatFloat(pts[3]))
                                .append(",").append(formatFloat(pts[4])).append(",").append(formatFloat(pts[5]));
                        break;
                    case PathIterator.VERB_CUBIC:
                        sb.append("C").append(formatFloat(pts[2])).append(",").append(formatFloat(pts[3]))
                                .append(",").append(formatFloat(pts[4])).append(",").append(formatFloat(pts[5]))
                                .append(",").append(formatFloat(pts[6])).append(",").append(formatFloat(pts[7]));
                        break;
                    case PathIterator.VERB_CONIC:
                        // conic: [x0,y0, x1,y1(control), x2,y2(end), w] — convert to cubic
                        float ax = pts[0], ay = pts[1];
                        float cx = pts[2], cy = pts[3];
                        float ex = pts[4], ey = pts[5];
                        float w  = pts[6];
                        // k = 4w / (3(1 + w)): w = 1 gives k ≈ 0.667, and w = 0.5 gives k ≈ 0.444. The
                        // conic is written as a C segment, so the output only ever uses M, L, Q, C
                        // and Z.
                        float k = 4.0f * w / (3.0f * (1.0f + w));
                        // The first control point pairs the conic's control coordinate with the
                        // start point and the second pairs it with the end point, each through
                        // MathUtils.mapLinear with the same k.
                        float c1x = MathUtils.mapLinear(cx, ax, k, ax);
                        float c1y = MathUtils.mapLinear(cy, ay, k, ay);
                        float c2x = MathUtils.mapLinear(cx, ex, k, ex);
                        float c2y = MathUtils.mapLinear(cy, ey, k, ey);
                        sb.append("C").append(formatFloat(c1x)).append(",").append(formatFloat(c1y))
                                .append(",").append(formatFloat(c2x)).append(",").append(formatFloat(c2y))
                                .append(",").append(formatFloat(ex)).append(",").append(formatFloat(ey));
                        break;
                    case PathIterator.VERB_CLOSE:
                        sb.append("Z");
                        break;
                }
            }
        } catch (Exception e) {
            // Fallback: use path bounds when iterating the path fails
            sb.setLength(0);
            // If iteration throws, the partial text is dropped and the path's exact bounds are
            // written as a closed rectangle, so the output keeps the same markers and verb set
            // either way.
            sb.append("<<PATH>>");
            RectF bounds = new RectF();
            p.computeBounds(bounds, true);
            sb.append("M").append(formatFloat(bounds.left)).append(",").append(formatFloat(bounds.top));
            sb.append("L").append(formatFloat(bounds.right)).append(",").append(formatFloat(bounds.top));
            sb.append("L").append(formatFloat(bounds.right)).append(",").append(formatFloat(bounds.bottom));
            sb.append("L").append(formatFloat(bounds.left)).append(",").append(formatFloat(bounds.bottom));
            sb.append("Z");
        }
        sb.append("<</PATH>>");
        return sb.toString();
    }

    private static String verticesStr(VertexMode mode, int vertexCount,
                                      float[] verts, int vertOffset,
                                      short[] indices, int indexOffset,
                                      int indexCount, Paint paint) {
        StringBuilder sb = new StringBuilder();
        // mode prints the VertexMode enum name, so a six-float triangle call starts mode=TRIANGLES
        // vc=6.
        sb.append("mode=").append(mode);
        sb.append(" vc=").append(vertexCount);
        // Serialize vertex positions (each vertex has x,y)
        if (verts != null && vertexCount > 0) {
            sb.append(" <<VERTS>>");
            // vertexCount counts floats, two per vertex: vertexCount 6 at offset 2 logs verts[2]
            // through verts[7]. The end is clamped to the array length, so a short array logs fewer
            // values.
            int count = vertexCount;
            int end = vertOffset + count;
            if (end > verts.length) end = verts.length;
            for (int i = vertOffset; i < end; i++) {
                if (i > vertOffset) sb.append(",");
                sb.append(formatFloat(verts[i]));
            }
            sb.append("<</VERTS>>");
        }
        // Serialize indices
        if (indices != null && indexCount > 0) {
            sb.append(" <<INDICES>>");
            // Indices are clamped to the array end in the same way as vertices: indexOffset 0 with
            // indexCount 3 on a two-element array logs only indices[0] and indices[1].
            int end = indexOffset + indexCount;
            if (end > indices.length) end = indices.length;
            for (int i = indexOffset; i < end; i++) {
                if (i > indexOffset) sb.append(",");
                sb.append(indices[i]);
            }
            sb.append("<</INDICES>>");
        }
        // The paint summary always comes last, after the optional VERTS and INDICES blocks.
        sb.append(" ").append(paintStr(paint));
        return sb.toString();
    }

// ======================================================
    //  将所有其他 Canvas 方法完全代理到 mDelegate
    // ======================================================

    // ---- Bitmap ----

    @Override
    public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        // Each draw override follows one pattern: build a detail string, call record, and forward
        // only when record returns true and a delegate is set. A disabled command therefore draws
        // nothing while recording, and the caller gets no sign of it.
        if (record("drawBitmap", bitmapStr(bitmap)))
            if (mDelegate != null) mDelegate.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void drawBitmap(int[] colors, int offset, int stride, int x, int y,
                           int width, int height, boolean hasAlpha, Paint paint) {
        // The int[] colors overloads log only the position and size, never the pixel array.
        if (record("drawBitmap", x + "," + y + " " + width + "x" + height))
            if (mDelegate != null)
                mDelegate.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
    }

    @Override
    public void drawBitmap(int[] colors, int offset, int stride, float x, float y,
                           int width, int height, boolean hasAlpha, Paint paint) {
        if (record("drawBitmap", formatFloat(x) + "," + formatFloat(y) + " " + width + "x" + height))
            if (mDelegate != null)
                mDelegate.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
    }

    // ---- Clipping ----

    public void clipG2Path(Path path) {
        // Unlike the plain clip overrides, this goes through invokeG2Method, which calls the
        // delegate's method of the same name by reflection and falls back to clipPath if that
        // fails.
        if (record("clipG2Path", pathStr(path)) && mDelegate != null) {
            invokeG2Method("clipG2Path", new Class[]{Path.class}, path);
        }
    }

    @Override
    public boolean clipOutPath(Path path) {
        // A disabled clip returns false without clipping, the same value as a clip that leaves an
        // empty region; a missing delegate also gives false.
        if (!record("clipOutPath", pathStr(path))) return false;
        return mDelegate != null && mDelegate.clipOutPath(path);
    }

    @Override
    public boolean clipPath(Path path) {
        if (!record("clipPath", pathStr(path))) return false;
        return mDelegate != null && mDelegate.clipPath(path);
    }

    @Override
    public boolean clipOutRect(RectF rect) {
        if (!record("clipOutRect", rectFStr(rect))) return false;
        return mDelegate != null && mDelegate.clipOutRect(rect);
    }

    @Override
    public boolean clipRect(RectF rect) {
        if (!record("clipRect", rectFStr(rect))) return false;
        return mDelegate != null && mDelegate.clipRect(rect);
    }

    @Override
    public boolean clipOutRect(Rect rect) {
        if (!record("clipOutRect", rectStr(rect))) return false;
        return mDelegate != null && mDelegate.clipOutRect(rect);
    }

    @Override
    public boolean clipRect(Rect rect) {
        if (!record("clipRect", rectStr(rect))) return false;
        return mDelegate != null && mDelegate.clipRect(rect);
    }

    @Override
    public boolean clipOutRect(float left, float top, float right, float bottom) {
        if (!record("clipOutRect", formatFloat(left) + "," + formatFloat(top)
                + "," + formatFloat(right) + "," + formatFloat(bottom))) return false;
        return mDelegate != null && mDelegate.clipOutRect(left, top, right, bottom);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        if (!record("clipRect", formatFloat(left) + "," + formatFloat(top)
                + "," + formatFloat(right) + "," + formatFloat(bottom))) return false;
        return mDelegate != null && mDelegate.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipOutRect(int left, int top, int right, int bottom) {
        if (!record("clipOutRect", left + "," + top + "," + right + "," + bottom)) return false;
        return mDelegate != null && mDelegate.clipOutRect(left, top, right, bottom);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        if (!record("clipRect", left + "," + top + "," + right + "," + bottom)) return false;
        return mDelegate != null && mDelegate.clipRect(left, top, right, bottom);
    }

    // ---- Drawing ----

    @Override
    public void drawARGB(int a, int r, int g, int b) {
        // Channel values are logged as the four decimal integers passed in, alpha first.
        if (record("drawARGB", a + "," + r + "," + g + "," + b))
            if (mDelegate != null) mDelegate.drawARGB(a, r, g, b);
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        if (record("drawArc", rectFStr(oval) + " s=" + formatFloat(startAngle)
                + " sw=" + formatFloat(sweepAngle) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
    }

    @Override
    public void drawArc(float left, float top, float right, float bottom,
                        float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        if (record("drawArc", formatFloat(left) + "," + formatFloat(top) + ","
                + formatFloat(right) + "," + formatFloat(bottom)
                + " s=" + formatFloat(startAngle) + " sw=" + formatFloat(sweepAngle)
                + " " + paintStr(paint)))
            if (mDelegate != null)
                mDelegate.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect source, RectF dest, Paint paint) {
        if (record("drawBitmap", "dst=" + rectFStr(dest) + " " + bitmapStr(bitmap)))
            if (mDelegate != null) mDelegate.drawBitmap(bitmap, source, dest, paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect source, Rect dest, Paint paint) {
        if (record("drawBitmap", "dst=" + rectStr(dest) + " " + bitmapStr(bitmap)))
            if (mDelegate != null) mDelegate.drawBitmap(bitmap, source, dest, paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        if (record("drawBitmap", formatFloat(left) + "," + formatFloat(top) + " " + bitmapStr(bitmap)))
            if (mDelegate != null) mDelegate.drawBitmap(bitmap, left, top, paint);
    }

    @Override
    public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight,
                               float[] verts, int vertOffset, int[] colors, int colorOffset,
                               Paint paint) {
        if (record("drawBitmapMesh", meshWidth + "x" + meshHeight + " " + bitmapStr(bitmap)))
            if (mDelegate != null)
                mDelegate.drawBitmapMesh(bitmap, meshWidth, meshHeight,
                        verts, vertOffset, colors, colorOffset, paint);
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        if (record("drawCircle", formatFloat(cx) + "," + formatFloat(cy) + " r=" + formatFloat(radius)
                + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public void drawColor(long color) {
        // The long overload takes a packed color long, so it is logged as raw hex after 0x rather
        // than through colorStr.
        if (record("drawColor", "0x" + Long.toHexString(color)))
            if (mDelegate != null) mDelegate.drawColor(color);
    }

    @Override
    public void drawColor(int color) {
        if (record("drawColor", colorStr(color)))
            if (mDelegate != null) mDelegate.drawColor(color);
    }

    @Override
    public void drawDoubleRoundRect(RectF outer, float[] outerRadii,
                                    RectF inner, float[] innerRadii, Paint paint) {
        // Only the two rectangles are logged; the radii and the paint are left out of the detail.
        if (record("drawDoubleRoundRect", "outer=" + rectFStr(outer) + " inner=" + rectFStr(inner)))
            if (mDelegate != null)
                mDelegate.drawDoubleRoundRect(outer, outerRadii, inner, innerRadii, paint);
    }

    @Override
    public void drawDoubleRoundRect(RectF outer, float outerRx, float outerRy,
                                    RectF inner, float innerRx, float innerRy, Paint paint) {
        if (record("drawDoubleRoundRect", "outer=" + rectFStr(outer) + " inner=" + rectFStr(inner)))
            if (mDelegate != null)
                mDelegate.drawDoubleRoundRect(outer, outerRx, outerRy, inner, innerRx, innerRy, paint);
    }

    public void drawG2RoundRect(float left, float top, float right, float bottom,
                                 float rx, float ry, Paint paint) {
        // Logged under the name drawG2RoundRect even when invokeG2Method falls back to
        // drawRoundRect, so the log shows what was asked for, not which call drew it.
        if (record("drawG2RoundRect", formatFloat(left) + "," + formatFloat(top) + ","
                + formatFloat(right) + "," + formatFloat(bottom)
                + " r=" + formatFloat(rx) + "," + formatFloat(ry) + " " + paintStr(paint))
                && mDelegate != null) {
            invokeG2Method("drawG2RoundRect",
                    new Class[]{float.class, float.class, float.class, float.class,
                            float.class, float.class, Paint.class},
                    left, top, right, bottom, rx, ry, paint);
        }
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        if (record("drawLine", formatFloat(startX) + "," + formatFloat(startY) + "->"
                + formatFloat(stopX) + "," + formatFloat(stopY) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawLine(startX, startY, stopX, stopY, paint);
    }

    @Override
    public void drawLines(float[] pts, int offset, int count, Paint paint) {
        // count is logged exactly as passed, as a number of floats; the two-argument overload
        // below logs the whole array length as pts, with 0 for a null array.
        if (record("drawLines", "count=" + count + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawLines(pts, offset, count, paint);
    }

    @Override
    public void drawLines(float[] pts, Paint paint) {
        if (record("drawLines", "pts=" + (pts != null ? pts.length : 0) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawLines(pts, paint);
    }

    @Override
    public void drawOval(RectF oval, Paint paint) {
        if (record("drawOval", rectFStr(oval) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawOval(oval, paint);
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, Paint paint) {
        if (record("drawOval", formatFloat(left) + "," + formatFloat(top) + ","
                + formatFloat(right) + "," + formatFloat(bottom) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawOval(left, top, right, bottom, paint);
    }

    @Override
    public void drawPaint(Paint paint) {
        if (record("drawPaint", paintStr(paint)))
            if (mDelegate != null) mDelegate.drawPaint(paint);
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        // Only the paint is logged here, while the clip overrides log full path geometry through
        // pathStr.
        if (record("drawPath", paintStr(paint)))
            if (mDelegate != null) mDelegate.drawPath(path, paint);
    }

    @Override
    public void drawPicture(Picture picture) {
        // Picture contents are never logged; the other two overloads log only their destination
        // bounds.
        if (record("drawPicture", ""))
            if (mDelegate != null) mDelegate.drawPicture(picture);
    }

    @Override
    public void drawPicture(Picture picture, RectF dst) {
        if (record("drawPicture", rectFStr(dst)))
            if (mDelegate != null) mDelegate.drawPicture(picture, dst);
    }

    @Override
    public void drawPicture(Picture picture, Rect dst) {
        if (record("drawPicture", rectStr(dst)))
            if (mDelegate != null) mDelegate.drawPicture(picture, dst);
    }

    @Override
    public void drawPoint(float cx, float cy, Paint paint) {
        if (record("drawPoint", formatFloat(cx) + "," + formatFloat(cy) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawPoint(cx, cy, paint);
    }

    @Override
    public void drawPoints(float[] pts, int offset, int count, Paint paint) {
        if (record("drawPoints", "count=" + count + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawPoints(pts, offset, count, paint);
    }

    @Override
    public void drawPoints(float[] pts, Paint paint) {
        if (record("drawPoints", "pts=" + (pts != null ? pts.length : 0) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawPoints(pts, paint);
    }

    @Override
    public void drawRGB(int r, int g, int b) {
        if (record("drawRGB", r + "," + g + "," + b))
            if (mDelegate != null) mDelegate.drawRGB(r, g, b);
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        if (record("drawRect", formatFloat(left) + "," + formatFloat(top) + ","
                + formatFloat(right) + "," + formatFloat(bottom) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void drawRect(Rect r, Paint paint) {
        if (record("drawRect", rectStr(r) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawRect(r, paint);
    }

    @Override
    public void drawRect(RectF rect, Paint paint) {
        if (record("drawRect", rectFStr(rect) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawRect(rect, paint);
    }

    @Override
    public void drawRenderNode(RenderNode renderNode) {
        // A RenderNode is logged by its identity hash in hex, which tells nodes apart within a
        // frame but says nothing about their content.
        if (record("drawRenderNode", renderNode != null ? "0x" + Integer.toHexString(System.identityHashCode(renderNode)) : "null"))
            if (mDelegate != null) mDelegate.drawRenderNode(renderNode);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        if (record("drawRoundRect", rectFStr(rect) + " r=" + formatFloat(rx)
                + "," + formatFloat(ry) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawRoundRect(rect, rx, ry, paint);
    }

    @Override
    public void drawRoundRect(float left, float top, float right, float bottom,
                              float rx, float ry, Paint paint) {
        if (record("drawRoundRect", formatFloat(left) + "," + formatFloat(top) + ","
                + formatFloat(right) + "," + formatFloat(bottom)
                + " r=" + formatFloat(rx) + "," + formatFloat(ry) + " " + paintStr(paint)))
            if (mDelegate != null) mDelegate.drawRoundRect(left, top, right, bottom, rx, ry, paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // Overloads given a String log up to 16 characters in quotes plus the position; the char[]
        // and CharSequence overloads log a length instead.
        if (record("drawText", "\"" + abbrev(text, 16) + "\" " + formatFloat(x) + "," + formatFloat(y)))
            if (mDelegate != null) mDelegate.drawText(text, x, y, paint);
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        if (record("drawText", "len=" + (end - start) + " " + formatFloat(x) + "," + formatFloat(y)))
            if (mDelegate != null) mDelegate.drawText(text, start, end, x, y, paint);
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        if (record("drawText", "\"" + abbrev(text, 16) + "\" " + formatFloat(x) + "," + formatFloat(y)))
            if (mDelegate != null) mDelegate.drawText(text, start, end, x, y, paint);
    }

    @Override
    public void drawText(char[] chars, int index, int count, float x, float y, Paint paint) {
        if (record("drawText", "len=" + count + " " + formatFloat(x) + "," + formatFloat(y)))
            if (mDelegate != null) mDelegate.drawText(chars, index, count, x, y, paint);
    }

    @Override
    public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
        if (record("drawTextOnPath", "\"" + abbrev(text, 16) + "\""))
            if (mDelegate != null) mDelegate.drawTextOnPath(text, path, hOffset, vOffset, paint);
    }

    @Override
    public void drawTextOnPath(char[] chars, int index, int count, Path path,
                               float hOffset, float vOffset, Paint paint) {
        if (record("drawTextOnPath", "len=" + count))
            if (mDelegate != null) mDelegate.drawTextOnPath(chars, index, count, path, hOffset, vOffset, paint);
    }

    @Override
    public void drawTextRun(CharSequence text, int start, int end, int contextStart,
                            int contextEnd, float x, float y, boolean isRtl, Paint paint) {
        if (record("drawTextRun", "len=" + (end - start) + " " + formatFloat(x) + "," + formatFloat(y)))
            if (mDelegate != null)
                mDelegate.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
    }

    @Override
    public void drawTextRun(char[] chars, int start, int end, int contextStart,
                            int contextEnd, float x, float y, boolean isRtl, Paint paint) {
        if (record("drawTextRun", "len=" + end + " " + formatFloat(x) + "," + formatFloat(y)))
            if (mDelegate != null)
                mDelegate.drawTextRun(chars, start, end, contextStart, contextEnd, x, y, isRtl, paint);
    }

    @Override
    public void drawVertices(VertexMode mode, int vertexCount, float[] verts, int vertOffset,
                             float[] texs, int texOffset, int[] colors, int colorOffset,
                             short[] indices, int indexOffset, int indexCount, Paint paint) {
        // verticesStr logs positions and indices, but not texture coordinates or colors.
        if (record("drawVertices", verticesStr(mode, vertexCount, verts, vertOffset,
                indices, indexOffset, indexCount, paint)))
            if (mDelegate != null)
                mDelegate.drawVertices(mode, vertexCount, verts, vertOffset,
                        texs, texOffset, colors, colorOffset, indices, indexOffset, indexCount, paint);
    }

    // ---- Others ----

    @Override
    public void concat(Matrix matrix) {
        // toShortString writes the nine matrix values, so the log shows the exact matrix
        // concatenated.
        if (record("concat", matrix != null ? matrix.toShortString() : "null"))
            if (mDelegate != null) mDelegate.concat(matrix);
    }

    @Override
    public void enableZ() {
        // enableZ and disableZ have no arguments, so their detail is empty.
        if (record("enableZ", ""))
            if (mDelegate != null) mDelegate.enableZ();
    }

    @Override
    public void disableZ() {
        if (record("disableZ", ""))
            if (mDelegate != null) mDelegate.disableZ();
    }

    @Override
    public boolean getClipBounds(Rect rect) {
        // Queries like this one read the delegate and are never recorded, since they change no
        // drawing state; with no delegate they give false, 0 or the base Canvas value.
        return mDelegate != null && mDelegate.getClipBounds(rect);
    }

    @Override
    public int getDensity() {
        return mDelegate != null ? mDelegate.getDensity() : super.getDensity();
    }

    @Override
    public int getHeight() {
        return mDelegate != null ? mDelegate.getHeight() : 0;
    }

    /** 获取最近一帧的录制命令 */
    public List getLastFrameCommands() {
        // Returns the list built by the last stopRecording, or the initial empty list before any
        // stop; the same list object comes back each time until the next stop.
        return mLastFrameCommands;
    }

    public int getLastFrameWidth() { return mLastFrameWidth; }
    public int getLastFrameHeight() { return mLastFrameHeight; }

    @Override
    public void getMatrix(Matrix ctm) {
        if (mDelegate != null) mDelegate.getMatrix(ctm);
    }

    @Override
    public int getMaximumBitmapHeight() {
        return mDelegate != null ? mDelegate.getMaximumBitmapHeight() : super.getMaximumBitmapHeight();
    }

    @Override
    public int getMaximumBitmapWidth() {
        return mDelegate != null ? mDelegate.getMaximumBitmapWidth() : super.getMaximumBitmapWidth();
    }

    @Override
    public int getSaveCount() {
        return mDelegate != null ? mDelegate.getSaveCount() : 0;
    }

    @Override
    public int getWidth() {
        return mDelegate != null ? mDelegate.getWidth() : 0;
    }

    @Override
    public boolean isHardwareAccelerated() {
        // With no delegate this reports true.
        return mDelegate == null || mDelegate.isHardwareAccelerated();
    }

    @Override
    public boolean isOpaque() {
        return mDelegate != null && mDelegate.isOpaque();
    }

// ======================================================
    //  命名注册
    // ======================================================

    /** 注册此 proxy 到全局注册表 */
    public void register(String viewId) {
        // Registering the same id again replaces the earlier proxy's entry, and one proxy may be
        // registered under several ids.
        sRegistry.put(viewId, new WeakReference(this));
    }

    /** 恢复到保存的状态 */
    @Override
    public void restore() {
        // A disabled restore leaves the delegate's save stack one level deeper, and a disabled
        // save makes its matching restore pop an earlier save, so save and restore sequence
        // numbers need to be disabled together.
        if (record("restore", ""))
            if (mDelegate != null) mDelegate.restore();
    }

    /** 恢复到指定计数 */
    @Override
    public void restoreToCount(int saveCount) {
        if (record("restoreToCount", String.valueOf(saveCount)))
            if (mDelegate != null) mDelegate.restoreToCount(saveCount);
    }

    /** 旋转画布 */
    @Override
    public void rotate(float degrees) {
        if (record("rotate", formatFloat(degrees)))
            if (mDelegate != null) mDelegate.rotate(degrees);
    }

    /** 保存 canvas 状态，返回 save count */
    @Override
    public int save() {
        // Returns 0 when the command is disabled or there is no delegate, a value the delegate's
        // own save never produced.
        if (!record("save", "")) return 0;
        return mDelegate != null ? mDelegate.save() : 0;
    }

    /** 保存图层（带 RectF bounds） */
    @Override
    public int saveLayer(RectF bounds, Paint paint) {
        // The saveLayer overloads log only the bounds; the paint and save flags are left out.
        if (!record("saveLayer", rectFStr(bounds))) return 0;
        return mDelegate != null ? mDelegate.saveLayer(bounds, paint) : 0;
    }

    @Override
    public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
        if (!record("saveLayer", rectFStr(bounds))) return 0;
        return mDelegate != null ? mDelegate.saveLayer(bounds, paint, saveFlags) : 0;
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, Paint paint) {
        if (!record("saveLayer", formatFloat(left) + "," + formatFloat(top) + ","
                + formatFloat(right) + "," + formatFloat(bottom))) return 0;
        return mDelegate != null ? mDelegate.saveLayer(left, top, right, bottom, paint) : 0;
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, Paint paint, int saveFlags) {
        if (!record("saveLayer", formatFloat(left) + "," + formatFloat(top) + ","
                + formatFloat(right) + "," + formatFloat(bottom))) return 0;
        return mDelegate != null ? mDelegate.saveLayer(left, top, right, bottom, paint, saveFlags) : 0;
    }

    /** 保存图层（带 RectF bounds + alpha） */
    @Override
    public int saveLayerAlpha(RectF bounds, int alpha) {
        // Alpha is logged as the integer passed, after a=.
        if (!record("saveLayerAlpha", rectFStr(bounds) + " a=" + alpha)) return 0;
        return mDelegate != null ? mDelegate.saveLayerAlpha(bounds, alpha) : 0;
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
        if (!record("saveLayerAlpha", formatFloat(left) + "," + formatFloat(top) + ","
                + formatFloat(right) + "," + formatFloat(bottom) + " a=" + alpha)) return 0;
        return mDelegate != null ? mDelegate.saveLayerAlpha(left, top, right, bottom, alpha) : 0;
    }

    /** 缩放画布 */
    @Override
    public void scale(float sx, float sy) {
        if (record("scale", formatFloat(sx) + "," + formatFloat(sy)))
            if (mDelegate != null) mDelegate.scale(sx, sy);
    }

    @Override
    public void setDensity(int density) {
        // Density changes are forwarded but not recorded, like the query methods.
        if (mDelegate != null) mDelegate.setDensity(density);
    }

    /** 设置矩阵 */
    @Override
    public void setMatrix(Matrix matrix) {
        if (record("setMatrix", matrix != null ? matrix.toShortString() : "null"))
            if (mDelegate != null) mDelegate.setMatrix(matrix);
    }

    @Override
    public void skew(float sx, float sy) {
        if (record("skew", formatFloat(sx) + "," + formatFloat(sy)))
            if (mDelegate != null) mDelegate.skew(sx, sy);
    }

    /** 开始录制 */
    public void startRecording() {
        // Clears the previous frame's commands and restarts numbering at 0 before recording turns
        // on, so sequence numbers refer to call order within one frame; mDisabledSeqs and the
        // last-frame list are kept.
        mCommands.clear();
        mSeqCounter.set(0);
        mRecording = true;
    }

    /** 启用/禁用某条命令（按 seq） */
    public void setCommandEnabled(int seq, boolean enabled) {
        // Only later recordings see the change, because record reads mDisabledSeqs when it builds
        // each command and commands already in a list keep their flag. Disabling a seq that is
        // never reached has no effect, and no method clears every entry at once.
        if (enabled) {
            mDisabledSeqs.remove(seq);
        } else {
            mDisabledSeqs.add(seq);
        }
    }

    /** 停止录制，同时保存为"上一帧" */
    public void stopRecording() {
        // Recording stops first so no further command is appended while the list is copied. With
        // no delegate, width and height keep their values from the previous stop.
        mRecording = false;
        // 保存当前帧尺寸与命令列表
        if (mDelegate != null) {
            mLastFrameWidth = mDelegate.getWidth();
            mLastFrameHeight = mDelegate.getHeight();
        }
        // Copying under the list's own lock, the lock the synchronized wrapper also takes for add,
        // keeps the copy whole. Readers see only the new ArrayList, though the CanvasCommand
        // objects in it are the same ones held by mCommands until the next startRecording.
        synchronized (mCommands) {
            mLastFrameCommands = new ArrayList<>(mCommands);
        }
    }

    /** 平移画布 */
    @Override
    public void translate(float dx, float dy) {
        // dx and dy are logged in the same order they are passed to the delegate.
        if (record("translate", formatFloat(dx) + "," + formatFloat(dy)))
            if (mDelegate != null) mDelegate.translate(dx, dy);
    }

    /** 注销 */
    public void unregister(String viewId) {
        // Removes whatever proxy is stored under this id without checking that it is this
        // instance.
        sRegistry.remove(viewId);
    }

    // ======================================================
    //  录制的单条命令
    // ======================================================

    public static class CanvasCommand {
        /**
         * Fields are public and mutable; record sets enabled from mDisabledSeqs right after
         * construction, and the same object is shared by mCommands and any list copied by
         * stopRecording.
         */
        public int seq;
        public String method;
        public String detail;
        public boolean enabled = true;  // 默认 enabled

        /**
         * detail is never null when the command comes from record, which turns null into an empty
         * string.
         */
        public CanvasCommand(int seq, String method, String detail) {
            this.seq = seq;
            this.method = method;
            this.detail = detail;
        }

    }
}
