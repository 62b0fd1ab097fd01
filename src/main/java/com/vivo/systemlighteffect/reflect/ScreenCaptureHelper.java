/*
 * Captures a downscaled image of a view's window, feeds it to a ReflectBlurRenderer and hands the
 * renderer's nodes to a ReflectLightEffect. Each pre-draw calls requestCapture on the main thread,
 * which checks switches, the callback's crop rectangle, a cached SurfaceControl and the worker
 * thread, then posts doCapture there. doCapture drops captures under 33 ms apart, captures (or
 * uses a green fallback) and calls deliverBitmap, which posts updateRenderNodes to the main
 * thread. Visibility changes re-arm a 60 ms delay and re-read the realtime blur setting, whose
 * registry listeners toggle mMaterialEnabled; unregisterHelper undoes setup.
 */
package com.vivo.systemlighteffect.reflect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewTreeObserver;

import com.vivo.fastrenderengine.capture.CaptureArgs;
import com.vivo.fastrenderengine.capture.CaptureHolder;
import com.vivo.fastrenderengine.capture.CaptureRequest;
import com.vivo.fastrenderengine.debug.BooleanLogHelper;
import com.vivo.fastrenderengine.reflect.BlurStateListener;
import com.vivo.fastrenderengine.reflect.RealtimeBlurRegistry;
import com.vivo.fastrenderengine.reflect.ReflectBlurRenderer;
import com.vivo.fastrenderengine.reflect.ReflectLightEffect;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 截屏辅助类。<p>
 * 截取视图所在窗口的画面并交给反射光效渲染。
 */
public class ScreenCaptureHelper {

    private static final String TAG = "ScreenCaptureHelper";

    /**
     * Key 为View
     */
    public static final ConcurrentHashMap<View, ScreenCaptureHelper> helpers = new ConcurrentHashMap<>();

    /**
     * 备用 bitmap
     */
    public static Bitmap fallbackBitmap = null;

    /**
     * 主线程 handler（用于同步刷新画面）
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 实际截屏开关。
     */
    public static final boolean realCaptureEnabled = SystemProperties.getBoolean("persist.debug.systemeffect.reflectlight.realcapture", true);

    // ==============================================================
    // region 业务相关对象
    public final View view;

    /**
     * Receives every captured bitmap on the worker thread; its gradientNode and edgeNode are read
     * on the main thread in updateRenderNodes.
     */
    public final ReflectBlurRenderer blurRenderer;

    /**
     * Worker thread for doCapture; created in setup, quit and nulled by unregisterHelper, after
     * which requestCapture drops every request.
     */
    public HandlerThread mHandlerThread = null;
    public Handler mHandler = null;
    /**
     * 缓存的 SurfaceControl
     */
    public WeakReference<SurfaceControl> mCachedSurfaceControl = null;

    /**
     * 上次截图时间
     */
    public final AtomicLong lastCaptureTime = new AtomicLong(0L);

    /** 为 true 时，下一次 preDraw 延迟截图。*/
    public boolean mInitialDelay = true;

    /**
     * 捕获屏幕开关。<p>
     * 用于开关 {@link #requestCapture()} 方法。
     */
    public boolean mCaptureEnabled = true;

    /**
     * Mirrors whether the realtime blur state equals 1; set in setup and by mMaterialListener, and
     * while false requestCapture does nothing.
     */
    public boolean mMaterialEnabled = true;

    public BlurStateListener mMaterialListener = null;

    /**
     * Supplies mergedCropRect and receives the renderer nodes; while null, requests are refused
     * and updateRenderNodes returns at once.
     */
    public ReflectLightEffect callback;

    // region 监听器

    /**
     * 监听窗口可见性变化事件。
     */
    public final ViewTreeObserver.OnWindowVisibilityChangeListener windowVisibilityListener = this::onWindowVisibilityChanged;

    /**
     * Runs before each frame of the view tree, so captures follow the view's redraws rather than a
     * timer.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        // 窗口变为可见后的第一次 preDraw，延迟60ms再开始截图
        if (mInitialDelay) {
            mainHandler.postDelayed(this::requestCapture, 60);
            // Cleared right away, so later frames within those 60 ms call requestCapture directly
            // and only one delayed request is queued per visibility change.
            mInitialDelay = false;
        } else {
            requestCapture();
        }
        // 返回true，继续绘制流程
        return true;
    };

    // endregion

    // endregion

    // ==============================================================
    // region
    public ScreenCaptureHelper(View view) {
        this.view = view;
        blurRenderer = new ReflectBlurRenderer(view.getContext());
        setup();
    }

    /**
     * 注销 ScreenCaptureHelper
     *
     * @param view View
     */
    public static void unregisterHelper(View view) {
        // Does nothing when no helper is mapped to the view. The callback is cut first so an
        // updateRenderNodes already posted to the main thread returns without touching the effect.
        ScreenCaptureHelper helper = helpers.get(view);
        if (helper == null) {
            return;
        }
        // 断开回调
        helper.callback = null;

        // 停止获取截图
        helper.mHandler.removeCallbacksAndMessages(null);
        helper.mHandler = null;

        // 停止工作线程
        helper.mHandlerThread.quitSafely();
        helper.mHandlerThread = null;

        // ViewTreeObserver throws when used after it dies, so listeners are removed only while it
        // is alive.
        ViewTreeObserver treeObserver = helper.view.getViewTreeObserver();
        // 移除视图树监听
        if (treeObserver.isAlive()) {
            treeObserver.removeOnWindowVisibilityChangeListener(helper.windowVisibilityListener);
            treeObserver.removeOnPreDrawListener(helper.preDrawListener);
        }

        if (helper.mMaterialListener != null) {
            RealtimeBlurRegistry.forView(helper.view).listeners.remove(helper.mMaterialListener);
        }
        helper.mMaterialListener = null;
        helpers.remove(view);
    }

    /**
     * Creates the worker thread only when none is running, so a repeated call reuses a live
     * thread. If the view tree observer is dead it returns after that, leaving no listeners
     * registered and so no captures triggered.
     */
    public final void setup() {

        // 创建工作线程
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }

        // 添加视图树监听
        ViewTreeObserver treeObserver = view.getViewTreeObserver();

        if (!treeObserver.isAlive()) {
            LogUtils.e(TAG, "treeObserver is not alive");
            return;
        }

        treeObserver.addOnPreDrawListener(preDrawListener);
        treeObserver.addOnWindowVisibilityChangeListener(windowVisibilityListener);

        // A missing setting counts as 1, that is, blur enabled.
        int blurState = Settings.System.getInt(
            this.view.getContext().getContentResolver(),
            "realtime_blur_state",
            1
        );
        // blurState is static and shared by all helpers; onWindowVisibilityChanged compares fresh
        // readings against it to detect a change.
        RealtimeBlurRegistry.blurState = blurState;
        mMaterialEnabled = blurState == 1;

        mMaterialListener = state -> {
            mMaterialEnabled = state == 1;
            BooleanLogHelper.appendBooleanAndLog(new StringBuilder("material state changed: mMaterialEnabled="), mMaterialEnabled, TAG);
        };
        RealtimeBlurRegistry.forView(view).addListener(mMaterialListener);
    }

    /**
     * 窗口可见性变化通知
     *
     * @param visibility 可见类型
     */
    public final void onWindowVisibilityChanged(int visibility) {
        // Only VISIBLE re-arms the initial delay; other visibility values keep the current flag.
        if (visibility == View.VISIBLE) {
            mInitialDelay = true;
        }

        if (view == null) {
            return;
        }

        RealtimeBlurRegistry registry = RealtimeBlurRegistry.forView(view);
        View view = registry.view;
        if (view == null) {
            return;
        }
        int blurState = Settings.System.getInt(
            view.getContext().getContentResolver(),
            "realtime_blur_state",
            1
        );
        // Listeners are notified only when the setting differs from the stored value: stored 1 and
        // now 0 stores 0 and sends 0 to each listener, turning mMaterialEnabled off.
        if (blurState != RealtimeBlurRegistry.blurState) {
            RealtimeBlurRegistry.blurState = blurState;
            for (BlurStateListener listener : registry.listeners) {
                listener.onBlurStateChanged(blurState);
            }
        }
    }
    // endregion

    // ==============================================================
    // region


    /**
     * 发送截图请求。<p>
     * 截图在 {@link #mHandler} 中异步执行。
     */
    public final void requestCapture() {
        // Checks run cheapest first: the two switches, then the callback and its crop rectangle,
        // then the surface and the worker thread; any failure drops this frame's request.
        if (!mCaptureEnabled) {
            LogUtils.d(TAG, "requestCapture disable");
            return;
        }
        if (!mMaterialEnabled) {
            LogUtils.d(TAG, "requestCapture skip: material disabled");
            return;
        }
        if (callback == null) {
            LogUtils.e(TAG, "requestCapture: callback is null");
            return;
        }
        Rect sourceCropRect = callback.mergedCropRect;
        if (sourceCropRect.isEmpty()) {
            LogUtils.e(TAG, "requestCapture: mergedCropRect is empty");
            return;
        }
        SurfaceControl cachedSurfaceControl = null;
        View rootView = view;
        // The SurfaceControl is cached weakly and fetched again when none is cached, it was
        // collected, or it is no longer valid; a reflection failure is logged and leaves it null.
        if (mCachedSurfaceControl == null || mCachedSurfaceControl.get() == null || !mCachedSurfaceControl.get().isValid()) {
            // 同步获取 SurfaceControl ，如果有效则保存
            try {
                cachedSurfaceControl = getSurfaceControl(rootView);
            } catch (Exception e) {
                LogUtils.e(TAG, "ViewRootImpl.getSurfaceControl() Not available", e);
            }
            if (cachedSurfaceControl != null) {
                mCachedSurfaceControl = new WeakReference<>(cachedSurfaceControl);
            }
        } else {
            cachedSurfaceControl = mCachedSurfaceControl.get();
        }
        if (cachedSurfaceControl == null || !cachedSurfaceControl.isValid()) {
            LogUtils.e(TAG, "requestCapture: surfaceControl invalid");
            return;
        }

        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            LogUtils.e(TAG, "requestCapture: mHandlerThread = " + (mHandlerThread != null ? Boolean.valueOf(mHandlerThread.isAlive()) : null));
            return;
        }

        // 使用局部变量供 lambda 捕获
        final SurfaceControl surfaceControl = cachedSurfaceControl;

        mHandler.post(() -> doCapture(surfaceControl, sourceCropRect));
    }

    /**
     * 执行截图、将截图内容传递给 {@link ReflectLightEffect}，然后请求重绘。
     *
     * @param surfaceControl {@link SurfaceControl}
     * @param sourceCropRect 截图区域
     */
    public final void doCapture(SurfaceControl surfaceControl, Rect sourceCropRect) {
        // Throttles by elapsed time: with the last capture stamped at 1000 ms, a call at 1020 ms
        // returns (20 < 33) and one at 1040 ms proceeds. The first call passes because the stamp
        // starts at 0 and time since boot is far larger.
        long curTime = SystemClock.elapsedRealtime();
        long lastTime = lastCaptureTime.get();
        if (Math.abs(curTime - lastTime) < 33L) {
            return;
        }
        TraceUtils.traceBegin("ScreenCaptureHelper#doCapture&blur");
        Bitmap bitmap = null;
        if (!realCaptureEnabled) {
            // 替代方案，填入一个绿色纹理
            if (fallbackBitmap == null) {
                // Built once at a tenth of the crop size, so a 1080 by 300 crop gives 108 by 30,
                // and reused for every later crop since the field is static.
                fallbackBitmap = Bitmap.createBitmap((int) (sourceCropRect.width() * 0.1f), (int) (sourceCropRect.height() * 0.1f), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(fallbackBitmap);
                canvas.drawColor(Color.GREEN);
            }
            bitmap = fallbackBitmap;
        } else {
            // 步骤一：执行截图
            CaptureArgs captureArgs = new CaptureArgs(surfaceControl);

            Rect cropRect = captureArgs.cropRect;
            if (sourceCropRect == null) {
                cropRect.setEmpty();
            } else {
                cropRect.set(sourceCropRect);
            }

            // 缩放比例
            captureArgs.frameScale = 0.1f;
            // 设置像素格式
            captureArgs.pixelFormat = PixelFormat.RGBA_8888;
            captureArgs.childrenOnly = false;

            CaptureRequest request = new CaptureRequest(captureArgs);

            // The capture is synchronous on the worker thread; a null result is only logged below.
            bitmap = CaptureHolder.CAPTURER.capture(request);
        }

        // 步骤二：将截图传递给渲染器
        if (bitmap != null) {
            deliverBitmap(bitmap);
        } else {
            LogUtils.e(TAG, "requestCapture: bitmap is null");
        }
        TraceUtils.traceEnd();
        // The stamp is this pass's start time and is set even when no bitmap came back, so a
        // failed capture also waits out the 33 ms.
        lastCaptureTime.set(curTime);
    }

    /**
     * 将截图交给渲染器，并在主线程刷新
     *
     * @param bitmap 截屏图片
     */
    public final void deliverBitmap(Bitmap bitmap) {
        // recordBitmap runs on the worker thread; only the node handoff and redraw move to the
        // main thread.
        blurRenderer.recordBitmap(bitmap);
        mainHandler.post(this::updateRenderNodes);
    }

    /**
     * 更新回调的渲染节点。
     */
    public final void updateRenderNodes() {
        // A helper unregistered after this was posted has a null callback, so the late update is
        // dropped.
        if (callback == null) {
            return;
        }
        // The renderer's current nodes are handed over on every delivery, but a redraw is forced
        // only while the effect's enabledFlag is set.
        callback.gradientNode = blurRenderer.gradientNode;
        callback.edgeNode = blurRenderer.edgeNode;

        /* 启用时手动执行重绘 */
        if (callback.enabledFlag) {
            callback.redraw();
        }
    }

    /**
     * Looks up the public ViewRootImpl.getSurfaceControl by reflection and returns null when the
     * view has no root or the surface is null or invalid; reflection exceptions propagate to
     * requestCapture, which logs them.
     */
    private SurfaceControl getSurfaceControl(View rootView) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        SurfaceControl surfaceControl = null;
        ViewRootImpl viewRootImpl = rootView.getViewRootImpl();
        // 有可能view不在窗口中
        if (viewRootImpl != null) {
            Method getSurfaceControlMethod = ViewRootImpl.class.getMethod("getSurfaceControl");
            surfaceControl = (SurfaceControl) getSurfaceControlMethod.invoke(viewRootImpl);
            if (surfaceControl == null || !surfaceControl.isValid()) {
                surfaceControl = null;
                LogUtils.d(TAG, "ViewRootImpl.getSurfaceControl() Failed!");
            } else {
                LogUtils.d(TAG, "ViewRootImpl.getSurfaceControl() Success!");
            }
        } else {
            LogUtils.d(TAG, "ViewRootImpl is null");
        }
        return surfaceControl;
    }

    // endregion
}
