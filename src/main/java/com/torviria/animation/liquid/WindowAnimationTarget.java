/*
 * Drives a scale-and-translate animation on a Dialog, a PopupWindow or a bare View added to a
 * window, holding one kind of container per instance. Callers set the full transform each frame
 * through applyTranslation, applyScale or applyAnim, then call commitTransform, which sends it
 * through ViewProxy to the root window's animation leash and skips frames whose change is below a
 * threshold. When no ViewProxy could be built, applyAnim instead moves and resizes the window
 * through its layout parameters, throttled by a debounce post on the target view.
 * createRootWindowAnimationLeash must run before a series of frames to reset state and capture the
 * view's size and screen position; destroyRootWindowAnimationLeash and release undo that state.
 */
package com.torviria.animation.liquid;

import android.app.Dialog;
import android.os.SystemProperties;
import android.view.Gravity;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torviria.animation.utils.LogKit;

/**
 * WindowAnimationTarget - 统一的 Window 动画目标实现
 *
 * 支持 Dialog、PopupWindow、WindowManagerView 等一切以 Window 为根 View 的容器。
 *
 * 变换方式：每帧完整变换（Scale + Translate + Pivot），不做增量差值。
 *
 * 使用 ViewProxy 操作 SurfaceControl，支持 leash 变换。
 */
public class WindowAnimationTarget implements VLiquidAnimationTarget {

    // 取自系统属性
    private static final long DEBOUNCE_INTERVAL_MS;

    static {
        // Read once when the class loads and defaults to 16 ms when the property is unset; it is
        // both the minimum gap between immediate fallback updates and the delay of the catch-up
        // post.
        DEBOUNCE_INTERVAL_MS = SystemProperties.getLong("debug.vivo.soft_animation.debounce_duration", 16L);
    }

    // 窗口类型常量
    private static final int WINDOW_TYPE_DIALOG = 0;
    private static final int WINDOW_TYPE_POPUP_WINDOW = 1;
    private static final int WINDOW_TYPE_WINDOW_MANAGER_VIEW = 2;

    // 持有引用：根据类型只持有对应的非 null 字段，其余为 null
    private final Dialog mDialog;
    private final PopupWindow mPopupWindow;
    private final ListPopupWindow mListPopupWindow;
    private final View mWindowManagerView;
    private final int mWindowType;
    /**
     * View-measured size; -1 means not yet read, and any value of zero or less makes getWidth and
     * getHeight re-read the view or fall back to the constructor sizes.
     */
    protected int mOriginWidth = -1;
    protected int mOriginHeight = -1;
    /**
     * Set once mOriginX and mOriginY have been captured from an attached view; create, destroy and
     * release clear it so the next run reads the position again.
     */
    private boolean mOriginInitialized = false;

    // 当前累计变换值
    protected float mCurrentTranslationX = 0f;
    protected float mCurrentTranslationY = 0f;
    protected float mCurrentScaleX = 1f;
    protected float mCurrentScaleY = 1f;
    protected float mCurrentPivotX = 0f;
    protected float mCurrentPivotY = 0f;

    // 防抖节流相关
    private long mLastUpdateTime = 0;
    /**
     * True while a fallback layout update has been requested but not applied; mUpdateRunnable
     * checks it, so a cancelled request does nothing when the post fires.
     */
    boolean mHasPendingUpdate = false;

    // ====== 懒加载：初始化标志 ======
    private boolean mSurfaceControlInitialized = false;

    // ====== 代理对象，封装对 View 的反射调用 ======
    protected ViewProxy mProxy;
    // ====== SurfaceControl 相关 ======
    protected SurfaceControl mSurfaceControl;

    // ====== 运行时配置：防抖阈值 ======
    private float mTranslationThreshold = 0.75f;
    /**
     * Translation is rounded to whole pixels before it is compared, so 0.75 lets any change of one
     * pixel or more through; scale must move by 0.0001 or more.
     */
    private float mScaleThreshold = 1e-4f;
    /**
     * NaN marks that nothing has been committed yet; isFirstFrame tests for it because every
     * comparison with NaN is false and would otherwise skip the first frame.
     */
    private float mLastCommittedTranslationX = Float.NaN;
    private float mLastCommittedTranslationY = Float.NaN;
    private float mLastCommittedScaleX = Float.NaN;
    private float mLastCommittedScaleY = Float.NaN;

    /**
     * Catch-up step that scheduleDebouncedUpdate posts on the target view; it applies the latest
     * recorded transform, not the values current when it was posted.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHasPendingUpdate) {
                fallbackUpdate();
                mHasPendingUpdate = false;
            }
        }
    };

    // ====== 原始窗口布局参数（View 原始 Size，不含投影） ======
    // 投影不参与布局计算，单独处理
    protected final int mOriginWindowWidth;

    /**
     * Sizes given to the constructor, returned by getWidth and getHeight when the view itself
     * reports zero or less.
     */
    protected final int mOriginWindowHeight;

    // ====== 原始窗口位置（屏幕坐标，用于计算全局中心点）======
    protected float mOriginX = 0f;
    /**
     * Screen position of the content view at the start of a run; added to pivots before they go to
     * the leash, and used as the base window position in fallbackUpdate.
     */
    protected float mOriginY = 0f;

    /**
     * Dialog 构造函数
     *
     * @param dialog       目标 Dialog
     * @param originWidth  Dialog 原始宽度（opening 前获取）
     * @param originHeight Dialog 原始高度（opening 前获取）
     */
    public WindowAnimationTarget(Dialog dialog, int originWidth, int originHeight) {
        // Only the field for this container kind is set, and getContentView picks it by
        // mWindowType; initSurfaceControl runs last because it needs mWindowType already assigned.
        mDialog = dialog;
        mPopupWindow = null;
        mListPopupWindow = null;
        mWindowManagerView = null;
        mWindowType = WINDOW_TYPE_DIALOG;
        this.mOriginWindowWidth = originWidth;
        this.mOriginWindowHeight = originHeight;
        initSurfaceControl();
        LogKit.d("BaseWindowAnimTarget", "created Dialog type: " + originWidth + "x" + originHeight);
    }

    /**
     * PopupWindow 构造函数
     *
     * @param popupWindow  目标 PopupWindow
     * @param originWidth  PopupWindow 原始宽度（opening 前获取）
     * @param originHeight PopupWindow 原始高度（opening 前获取）
     */
    public WindowAnimationTarget(PopupWindow popupWindow, int originWidth, int originHeight) {
        mDialog = null;
        mPopupWindow = popupWindow;
        mListPopupWindow = null;
        mWindowManagerView = null;
        mWindowType = WINDOW_TYPE_POPUP_WINDOW;
        this.mOriginWindowWidth = originWidth;
        this.mOriginWindowHeight = originHeight;
        initSurfaceControl();
        LogKit.d("BaseWindowAnimTarget", "created PopupWindow type: " + originWidth + "x" + originHeight);
    }

    /**
     * WindowManagerView 构造函数
     *
     * @param windowManagerView 目标 WindowManagerView
     * @param originWidth       视图原始宽度（opening 前获取）
     * @param originHeight      视图原始高度（opening 前获取）
     */
    public WindowAnimationTarget(View windowManagerView, int originWidth, int originHeight) {
        mDialog = null;
        mPopupWindow = null;
        mListPopupWindow = null;
        mWindowManagerView = windowManagerView;
        mWindowType = WINDOW_TYPE_WINDOW_MANAGER_VIEW;
        this.mOriginWindowWidth = originWidth;
        this.mOriginWindowHeight = originHeight;
        initSurfaceControl();
        LogKit.d("BaseWindowAnimTarget", "created WindowManagerView type: " + originWidth + "x" + originHeight);
    }

    /**
     * Dialog 便捷构造函数（自动获取尺寸）
     *
     * @param dialog 目标 Dialog
     */
    public WindowAnimationTarget(Dialog dialog) {
        // The decor view sizes read here are 0 when the dialog has no window, has not been laid
        // out, or reading throws; getWidth and getHeight prefer the live view size.
        this(dialog, getDialogDecorViewWidth(dialog), getDialogDecorViewHeight(dialog));
    }

    /**
     * PopupWindow 便捷构造函数（自动获取尺寸）
     *
     * @param popupWindow 目标 PopupWindow
     */
    public WindowAnimationTarget(PopupWindow popupWindow) {
        // PopupWindow width and height can be negative layout constants such as WRAP_CONTENT
        // rather than measured pixels.
        this(popupWindow, popupWindow.getWidth(), popupWindow.getHeight());
    }

    /**
     * WindowManagerView 便捷构造函数（自动获取尺寸）
     *
     * @param windowManagerView 目标 WindowManagerView
     */
    public WindowAnimationTarget(View windowManagerView) {
        // Width and height are 0 if the view has not been laid out yet.
        this(windowManagerView, windowManagerView.getWidth(), windowManagerView.getHeight());
    }

    /**
     * 根据类型获取对应的 View 的 leashView
     * 此方法用于获取 view 级别的 leash
     */
    public View getContentView() {
        // Returns the view whose window owns the leash and whose message queue runs debounced
        // updates; null when the matching container or its view is missing.
        switch (mWindowType) {
            case WINDOW_TYPE_DIALOG:
                // Dialog: 使用 Window.getDecorView()
                if (mDialog != null) {
                    return mDialog.getWindow().getDecorView();
                }
                return null;

            case WINDOW_TYPE_POPUP_WINDOW:
                // PopupWindow: 使用 getContentView()
                if (mPopupWindow != null) {
                    return mPopupWindow.getContentView();
                }
                return null;
            case WINDOW_TYPE_WINDOW_MANAGER_VIEW:
                // WindowManagerView: 直接使用传入的 View
                return mWindowManagerView;

            case 3:
                // ListPopupWindow: 使用 getListView() 的父 View
                if (mListPopupWindow != null) {
                    ListView listView = mListPopupWindow.getListView();
                    if (listView != null) {
                        ViewParent listViewParent = listView.getParent();
                        if (listViewParent instanceof View) {
                            return (View) listViewParent;
                        }
                    }
                }
                return null;

            default:
                LogKit.w("BaseWindowAnimTarget", "getContentView: unknown windowType=" + mWindowType);
                return null;
        }
    }

    /**
     * 尝试更新 WindowLayoutParams（降级方案）
     *
     * <p>Dialog 通过 setAttributes 更新，PopupWindow 通过 update 更新，
     * WindowManagerView 仅记录日志。
     *
     * @param x              X 位置（视图坐标）
     * @param y              Y 位置（视图坐标）
     * @param targetWidth    目标 Width
     * @param targetHeight   目标 Height
     */
    private void fallbackUpdateWindow(int x, int y,
                                      int targetWidth, int targetHeight) {
        // x and y are the window position computed in fallbackUpdate; width and height are the
        // scaled pixel sizes.
        switch (mWindowType) {
            case WINDOW_TYPE_DIALOG:
                if (mDialog != null) {
                    Window window = mDialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams attrs = window.getAttributes();
                        // Top-left gravity makes attrs.x and attrs.y offsets from the top-left
                        // corner instead of from the default centred position, matching how
                        // fallbackUpdate computes the position.
                        attrs.gravity = Gravity.TOP | Gravity.LEFT;
                        attrs.x = x;
                        attrs.y = y;
                        attrs.width = targetWidth;
                        attrs.height = targetHeight;
                        window.setAttributes(attrs);
                        LogKit.d("BaseWindowAnimTarget",
                                "fallbackUpdateWindow Dialog: setAttributes("
                                        + x + ", " + y
                                        + ", " + targetWidth + ", " + targetHeight + ")");
                    }
                }
                break;
            case WINDOW_TYPE_POPUP_WINDOW:
                // WINDOW_TYPE_POPUP_WINDOW
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.update(x, y, targetWidth, targetHeight);
                    LogKit.d("BaseWindowAnimTarget",
                            "fallbackUpdateWindow PopupWindow: update("
                                    + x + ", " + y
                                    + ", " + targetWidth + ", " + targetHeight + ")");
                } else {
                    LogKit.w("BaseWindowAnimTarget",
                            "fallbackUpdateWindow PopupWindow: skip update, popup not showing");
                }
                break;
            // A bare view has no layout-params path here, so the fallback only logs the values it
            // would have applied.
            case WINDOW_TYPE_WINDOW_MANAGER_VIEW:
                LogKit.w("BaseWindowAnimTarget",
                        "fallbackUpdateWindow WindowManagerView: leash not available, skip. x="
                                + x + ", y=" + y
                                + ", w=" + targetWidth + ", h=" + targetHeight);
                break;

            default:
                LogKit.w("BaseWindowAnimTarget",
                        "fallbackUpdateWindow: unknown windowType=" + mWindowType);
                break;
        }
    }

    private void initSurfaceControl() {
        try {
            // Called from every constructor; when the view is not attached yet, mProxy stays null
            // and applyAnim takes the fallback path until createRootWindowAnimationLeash retries.
            View targetView = getContentView();
            // 双重检查：既确保 targetView 非 null，又确保它已 attach 到窗口
            if (targetView != null && targetView.isAttachedToWindow()) {
                mProxy = new ViewProxy(targetView);
                mOriginWidth = targetView.getWidth();
                mOriginHeight = targetView.getHeight();
                LogKit.d("BaseWindowAnimTarget",
                        "initSurfaceControl: window(" + mOriginWindowWidth + ", " + mOriginWindowHeight
                                + "), view(" + mOriginWidth + ", " + mOriginHeight + ")");
            } else {
                // 窗口还未创建或 View 还未 attach，跳过初始化
                // 标志保持 false，后续 ensureSurfaceControlInitialized() 会补救
                LogKit.d("BaseWindowAnimTarget", "initSurfaceControl: contentView not ready, defer to lazy init");
            }
        } catch (Exception e) {
            LogKit.e("BaseWindowAnimTarget", "initSurfaceControl error: " + e);
        }
    }

    // 懒加载 SurfaceControl 代理，已初始化时直接跳过
    private void ensureSurfaceControlInitialized() {
        // Unlike initSurfaceControl, this sets the flag, so later calls in the same run return at
        // once; createRootWindowAnimationLeash clears it first to force a fresh proxy and size.
        if (mSurfaceControlInitialized) {
            return;
        }
        try {
            View targetView = getContentView();
            if (targetView != null && targetView.isAttachedToWindow()) {
                mProxy = new ViewProxy(targetView);
                mOriginWidth = targetView.getWidth();
                mOriginHeight = targetView.getHeight();
                mSurfaceControlInitialized = true;
                LogKit.d("BaseWindowAnimTarget", "ensureSurfaceControlInitialized: width=" + mOriginWidth + ", height=" + mOriginHeight);
            } else {
                LogKit.d("BaseWindowAnimTarget", "ensureSurfaceControlInitialized: contentView not ready ");
            }
        } catch (Exception e) {
            LogKit.e("BaseWindowAnimTarget", "ensureSurfaceControlInitialized error: " + e);
        }
    }

    // 目标 View 已经 attach 到 Window 后，延迟初始化位置信息（单次初始化）
    private void ensureOriginInitialized() {
        if (mOriginInitialized) {
            return;
        }
        View targetView = getContentView();
        if (targetView != null && targetView.isAttachedToWindow()) {
            int[] loc = new int[2];
            // getLocationOnScreen fills the array with the screen x and y of the view's top-left
            // corner.
            targetView.getLocationOnScreen(loc);
            mOriginX = loc[0];
            mOriginY = loc[1];
            mOriginInitialized = true;
            LogKit.d("BaseWindowAnimTarget", "ensureOriginInitialized: (" + mOriginX + ", " + mOriginY + ")");
        } else {
            // View 还不可用，保持当前值，下次调用时再重试
            LogKit.w("BaseWindowAnimTarget", "ensureOriginInitialized: contentView not attached, using (0, 0)");
        }
    }

    /**
     * Back to NaN so the next commitTransform counts as a first frame and always reaches the
     * leash.
     */
    private void resetLastCommittedState() {
        mLastCommittedTranslationX = Float.NaN;
        mLastCommittedTranslationY = Float.NaN;
        mLastCommittedScaleX = Float.NaN;
        mLastCommittedScaleY = Float.NaN;
    }

    // ====== VLiquidAnimationTarget 实现 ======

    /**
     * 创建或重置 SurfaceControl 动画 leash
     */
    @Override
    public void createRootWindowAnimationLeash() {
        // 确保动画启动前各状态重置
        // 必须在 ensureSurfaceControlInitialized() 之前执行！
        mSurfaceControlInitialized = false;
        mOriginInitialized = false;
        mOriginWidth = -1;
        mOriginHeight = -1;

        // 取消可能残留的 pending fallback 更新，防止延迟任务在无效状态下执行
        cancelPendingFallbackUpdate();


        // Order matters: proxy and size are rebuilt first, then the screen origin, then committed
        // values are cleared, so the first commit after creation is never skipped.
        ensureSurfaceControlInitialized();
        // 每次创建/重置时，重新获取目标 View 的当前位置
        // 因为目标 View 可能在两次 opening 之间移动了位置或改变了大小
        ensureOriginInitialized();
        resetLastCommittedState();
        // 通过代理创建动画 leash
        if (mProxy != null) {
            // A null result means the reflective call failed; the proxy itself is still kept, so
            // commitTransform keeps calling the leash update.
            mSurfaceControl = mProxy.createRootWindowAnimationLeash();
            LogKit.d("BaseWindowAnimTarget", "createRootWindowAnimationLeash: type=" + mWindowType
                    + ", success=" + (mSurfaceControl != null)
                    + ", size=(" + mOriginWidth + "x" + mOriginHeight + ")"
                    + ", origin=(" + mOriginX + "," + mOriginY + ")");
        }
    }

    /**
     * 销毁 SurfaceControl 动画 leash，重置内部状态
     */
    @Override
    public void destroyRootWindowAnimationLeash() {
        // The proxy stays set, so applyAnim keeps the leash path rather than falling back; only
        // release clears it.
        if (mProxy != null) {
            mProxy.destroyRootWindowAnimationLeash();
            LogKit.d("BaseWindowAnimTarget", "destroyRootWindowAnimationLeash: type=" + mWindowType);
        }
        mSurfaceControlInitialized = false;
        mOriginWidth = -1;
        mOriginHeight = -1;
        mOriginInitialized = false;
        mOriginX = 0;
        mOriginY = 0;
        // Pending fallback work is cancelled so a delayed post cannot move the window after the
        // run has ended.
        cancelPendingFallbackUpdate();
        resetLastCommittedState();
    }

    /**
     * 取消所有待执行的 fallback 更新操作
     */
    private void cancelPendingFallbackUpdate() {
        // Resetting mLastUpdateTime to 0 makes the next scheduleDebouncedUpdate run immediately.
        mHasPendingUpdate = false;
        mLastUpdateTime = 0;
        View targetView = getContentView();
        if (targetView != null) {
            // Removal by the same Runnable instance drops any post made by
            // scheduleDebouncedUpdate; if the view is null nothing is removed, but the cleared
            // flag still turns the runnable into a no-op.
            targetView.removeCallbacks(mUpdateRunnable);
        }
    }

    /**
     * 应用平移变换
     */
    @Override
    public void applyTranslation(float translatedX, float translatedY) {
        // Keeps the last scale and pivot, because every frame applies the full transform rather
        // than a delta.
        applyAnim(translatedX, translatedY,
                mCurrentScaleX, mCurrentScaleY,
                mCurrentPivotX, mCurrentPivotY);
    }

    /**
     * 应用缩放变换
     */
    @Override
    public void applyScale(float scaledX, float scaledY,
                           float pivotX, float pivotY) {
        // Keeps the last translation; the pivot passed here stays in effect for later
        // translation-only calls.
        applyAnim(mCurrentTranslationX, mCurrentTranslationY,
                scaledX, scaledY,
                pivotX, pivotY);
    }

    /**
     * 统一的动画应用接口
     *
     * 记录当前变换值；ViewProxy 不可用时走防抖的布局参数降级更新。
     *
     * @param translatedX 平移 X
     * @param translatedY 平移 Y
     * @param scaledX     缩放 X
     * @param scaledY     缩放 Y
     * @param pivotX      缩放中心 X（View 局部坐标）
     * @param pivotY      缩放中心 Y（View 局部坐标）
     */
    public void applyAnim(float translatedX, float translatedY,
                          float scaledX, float scaledY,
                          float pivotX, float pivotY) {
        // 首次使用时初始化原始位置
        ensureOriginInitialized();
        // 累计变换；四舍五入到整数像素，保证与布局坐标系一致
        mCurrentTranslationX = Math.round(translatedX);
        mCurrentTranslationY = Math.round(translatedY);
        // Scale and pivot are stored without rounding.
        mCurrentScaleX = scaledX;
        mCurrentScaleY = scaledY;
        mCurrentPivotX = pivotX;
        mCurrentPivotY = pivotY;

        // 统一的降级处理：没有 ViewProxy 时，走布局参数更新
        if (mProxy == null) {
            // With a proxy, nothing reaches the screen until commitTransform is called; without
            // one, the layout path is scheduled right away and commitTransform returns early.
            LogKit.w("BaseWindowAnimTarget", "applyAnim: ViewProxy not available, fallback. type=" + mWindowType);
            scheduleDebouncedUpdate();
        }
    }

    @Override
    public void commitTransform() {
        if (mProxy == null) {
            return;
        }
        // 距离阈值防抖：在四舍五入之后、昂贵操作之前比较
        // lastCommitted* 初始为 NaN，首帧必须通过
        boolean isFirstFrame = isFirstFrame();
        // Example: committed tx=10 and current tx=11 differ by 1, which is at least 0.75, so the
        // frame commits; current sx=1.00005 against committed 1.0 differs by 0.00005, below
        // 0.0001, so a scale change that small is skipped.
        boolean translationChanged = isFirstFrame
                || Math.abs(mCurrentTranslationX - mLastCommittedTranslationX) >= mTranslationThreshold
                || // 四舍五入后的平移值变化超过阈值即提交
                Math.abs(mCurrentTranslationY - mLastCommittedTranslationY) >= mTranslationThreshold;
        // If either group passes, all four values and the pivot are sent together.
        boolean scaleChanged = isFirstFrame
                || Math.abs(mCurrentScaleX - mLastCommittedScaleX) >= mScaleThreshold
                || // 缩放值变化超过阈值即提交
                Math.abs(mCurrentScaleY - mLastCommittedScaleY) >= mScaleThreshold;
        // 平移和缩放都没超过阈值 → 完全跳过，避免无效的反射调用
        if (!translationChanged && !scaleChanged) {
            LogKit.d("BaseWindowAnimTarget", "commitTransform: skip, delta below threshold."
                    + " dTx=" + Math.abs(mCurrentTranslationX - mLastCommittedTranslationX)
                    + ", dTy=" + Math.abs(mCurrentTranslationY - mLastCommittedTranslationY)
                    + ", dSx=" + Math.abs(mCurrentScaleX - mLastCommittedScaleX)
                    + ", dSy=" + Math.abs(mCurrentScaleY - mLastCommittedScaleY));
            return;
        }
        LogKit.traceBeginSection("WindowAnimationTarget commitTransform start");
        // pivot 从 View 局部坐标转为屏幕全局坐标
        float globalPivotX = mCurrentPivotX + mOriginX;
        float globalPivotY = mCurrentPivotY + mOriginY;
        LogKit.d("BaseWindowAnimTarget", "commitTransform: tx=" + mCurrentTranslationX
                + ", ty=" + mCurrentTranslationY
                + ", sx=" + mCurrentScaleX
                + ", sy=" + mCurrentScaleY
                + ", gpx=" + globalPivotX
                + ", gpy=" + globalPivotY);
        // The leash receives the pivot in screen coordinates: a local pivot (100, 50) with origin
        // (40, 300) becomes (140, 350). The int casts lose nothing because applyAnim already
        // rounded the translation.
        mProxy.updateWindowAnimationLeashPosition((int) mCurrentTranslationX,
                (int) mCurrentTranslationY,
                mCurrentScaleX,
                mCurrentScaleY,
                globalPivotX,
                globalPivotY);
        // The committed values change only after a send, so small drifts add up against the last
        // sent value until they cross a threshold.
        LogKit.traceEndSection();
        // 阈值超过 → 记录当前值为 last，供下帧比较
        mLastCommittedTranslationX = mCurrentTranslationX;
        mLastCommittedTranslationY = mCurrentTranslationY;
        mLastCommittedScaleX = mCurrentScaleX;
        mLastCommittedScaleY = mCurrentScaleY;
    }

    private boolean isFirstFrame() {
        // Only the X fields are checked because all four are set and cleared together.
        return Float.isNaN(mLastCommittedTranslationX) || Float.isNaN(mLastCommittedScaleX);
    }

    /**
     * 获取视图布局宽度（懒加载刷新）
     */
    @Override
    public int getWidth() {
        // Re-reads the view while the cached size is zero or less; if the view is not laid out and
        // reports 0, the constructor width, say 600, is returned instead.
        if (mOriginWidth <= 0) {
            View view = getContentView();
            if (view != null) {
                mOriginWidth = view.getWidth();
            }
        }
        return mOriginWidth > 0 ? mOriginWidth : mOriginWindowWidth;
    }

    /**
     * 获取视图布局高度（懒加载刷新）
     */
    @Override
    public int getHeight() {
        // Same rule as getWidth: a positive view height wins, otherwise the constructor height is
        // returned.
        if (mOriginHeight <= 0) {
            View view = getContentView();
            if (view != null) {
                mOriginHeight = view.getHeight();
            }
        }
        return mOriginHeight > 0 ? mOriginHeight : mOriginWindowHeight;
    }

    /**
     * 释放所有内部状态引用
     */
    @Override
    public void release() {
        // Clearing mProxy means a later applyAnim takes the layout-params fallback until
        // createRootWindowAnimationLeash builds a new proxy.
        if (mProxy != null) {
            mProxy.destroyRootWindowAnimationLeash();
            mProxy = null;
        }
        mSurfaceControlInitialized = false;
        mSurfaceControl = null;
        mOriginWidth = -1;
        mOriginHeight = -1;
        mOriginInitialized = false;
        mOriginX = 0;
        mOriginY = 0;
        // The transform returns to identity, so a reused target starts with no translation and
        // scale 1.
        mCurrentTranslationX = 0f;
        mCurrentTranslationY = 0f;
        mCurrentScaleX = 1f;
        mCurrentScaleY = 1f;
        mCurrentPivotX = 0f;
        mCurrentPivotY = 0f;
        resetLastCommittedState();
        LogKit.d("BaseWindowAnimTarget", "release: type=" + mWindowType);
    }

    // ====== 防抖方法（内部使用）======

    /**
     * 防抖更新 WindowLayoutParams x/y/width/height
     * DEBOUNCE_INTERVAL_MS 间隔内连续多次调用只保留最后一次
     *
     * <p><b>时间戳规则</b>：只有真正执行更新时才更新 lastUpdateTime，
     * 防抖跳过不更新。这样第一次没触发的位置，在 postDelayed 补偿
     * 到期时无论如何都执行，最终一定落在正确的终点。
     */
    private void scheduleDebouncedUpdate() {
        // Example with the 16 ms default: if the last immediate update ran at t=90, a call at
        // t=100 falls inside the interval and reposts the runnable to fire about 16 ms later,
        // while a call at t=110 runs at once. The first call always runs immediately since
        // mLastUpdateTime starts at 0.
        long currentTime = System.currentTimeMillis();
        mHasPendingUpdate = true;

        if (currentTime - mLastUpdateTime >= DEBOUNCE_INTERVAL_MS) {
            // 正常路径：超过间隔，立即执行
            mLastUpdateTime = currentTime;
            fallbackUpdate();
            mHasPendingUpdate = false;
        } else {
            // 防抖路径：在间隔内跳过，延迟一个间隔后补偿执行
            final View targetView = getContentView();
            if (targetView != null) {
                // Removing first keeps at most one catch-up post queued, and each new call pushes
                // its deadline back.
                targetView.removeCallbacks(mUpdateRunnable);
                targetView.postDelayed(mUpdateRunnable, DEBOUNCE_INTERVAL_MS);
            }
        }
    }

    /**
     * 执行 fallback 更新（内部使用）
     *
     * 按当前缩放、平移和 pivot 计算窗口位置与尺寸，并更新窗口布局参数。
     */
    final void fallbackUpdate() {
        // 确保 origin 已初始化
        ensureOriginInitialized();
        // A measured size and a captured origin are both required; until both exist, the window is
        // left unchanged.
        if (mOriginWidth <= 0 || mOriginHeight <= 0 || !mOriginInitialized) {
            LogKit.w("BaseWindowAnimTarget",
                    "fallbackUpdate: skip, size/origin not ready. width=" + mOriginWidth
                            + ", height=" + mOriginHeight
                            + ", originInit=" + mOriginInitialized);
            return;
        }
        // 缩放后的 Window 尺寸
        float scaledWidth = mOriginWidth * mCurrentScaleX;
        float scaledHeight = mOriginHeight * mCurrentScaleY;
        // pivot 比例（相对于原始尺寸）
        float pivotRatioX = mOriginWidth > 0 ? mCurrentPivotX / mOriginWidth : 0f;
        float pivotRatioY = mOriginHeight > 0 ? mCurrentPivotY / mOriginHeight : 0f;
        // 缩放额外偏移
        float widthExtra = scaledWidth - mOriginWidth;
        float heightExtra = scaledHeight - mOriginHeight;
        // Example: size 200x100, scale 1.5, pivot (100, 50) give a scaled size of 300x150, pivot
        // ratios 0.5, extras 100 and 50, and offsets -50 and -25, so the window shifts left and up
        // to keep the pivot point fixed on screen.
        float offsetX = -widthExtra * pivotRatioX;
        float offsetY = -heightExtra * pivotRatioY;
        // 最终 Window 位置 = originX/Y + translation + offset
        int windowX = Math.round(mOriginX + mCurrentTranslationX + offsetX);
        // Continuing the example with origin (40, 300) and translation (10, 0), the window goes to
        // (0, 275).
        int windowY = Math.round(mOriginY + mCurrentTranslationY + offsetY);
        // 四舍五入：scaledWidth/Height 为浮点数，Window 布局只接受整数像素
        int targetWindowWidth = Math.round(scaledWidth);
        int targetWindowHeight = Math.round(scaledHeight);
        LogKit.d("BaseWindowAnimTarget", String.format(
                "fallbackUpdate: Scale(%.2f, %.2f) -> Size(%d, %d) -> Offset(%.1f, %.1f) -> Pos(%d, %d)",
                mCurrentScaleX, mCurrentScaleY,
                targetWindowWidth, targetWindowHeight,
                offsetX, offsetY,
                windowX, windowY));
        fallbackUpdateWindow(windowX, windowY, targetWindowWidth, targetWindowHeight);
    }

    /**
     * 获取当前累计平移 X
     */
    public float getCurrentTranslationX() {
        // Returns the rounded value stored by applyAnim, or 0 after a reset.
        return mCurrentTranslationX;
    }

    /**
     * 获取当前累计平移 Y
     */
    public float getCurrentTranslationY() {
        return mCurrentTranslationY;
    }
    /**
     * 获取当前累计缩放 X
     */
    public float getCurrentScaleX() {
        return mCurrentScaleX;
    }

    /**
     * 获取当前累计缩放 Y
     */
    public float getCurrentScaleY() {
        return mCurrentScaleY;
    }

    // ====== 静态工具方法 ======

    /**
     * 从 Dialog 获取 DecorView 宽度
     */
    private static int getDialogDecorViewWidth(Dialog dialog) {
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                // The decor view reports 0 before it has been laid out.
                return window.getDecorView().getWidth();
            }
        } catch (Exception e) {
            LogKit.e("BaseWindowAnimTarget", "getDialogDecorViewWidth error: " + e);
        }
        // 0 is also returned when the dialog has no window or reading throws; getWidth then relies
        // on the live view size.
        return 0;
    }

    /**
     * 从 Dialog 获取 DecorView 高度
     */
    private static int getDialogDecorViewHeight(Dialog dialog) {
        try {
            Window window = dialog.getWindow();
            if (window != null) {
                return window.getDecorView().getHeight();
            }
        } catch (Exception e) {
            LogKit.e("BaseWindowAnimTarget", "getDialogDecorViewHeight error: " + e);
        }
        return 0;
    }

    /**
     * 强制重置变换到初始状态
     *
     * <p>重置累计变换值并立即通过 leash 提交，确保窗口显示在初始位置。
     */
    @Override
    public void forceResetTransform() {
        // Without a proxy, the stored transform and committed values are left unchanged.
        if (mProxy == null) {
            LogKit.w("BaseWindowAnimTarget", "forceResetTransform: proxy is null, skip");
            return;
        }
        // 重置累计变换值
        mCurrentTranslationX = 0f;
        mCurrentTranslationY = 0f;
        mCurrentScaleX = 1f;
        mCurrentScaleY = 1f;
        // 重置 committed 状态
        resetLastCommittedState();
        // pivot 从 View 局部坐标转为屏幕全局坐标
        float globalPivotX = mCurrentPivotX + mOriginX;
        // The pivot is not reset; the last pivot from applyScale is reused for this reset.
        float globalPivotY = mCurrentPivotY + mOriginY;
        LogKit.d("BaseWindowAnimTarget", "forceResetTransform: force commit reset state"
                + ", tx=0, ty=0, sx=1.0, sy=1.0"
                + ", gpx=" + globalPivotX
                + ", gpy=" + globalPivotY);
        // 通过 SurfaceControl 应用重置变换
        mProxy.updateWindowAnimationLeashPosition(0,
                0,
                1.0f,
                1.0f,
                globalPivotX,
                globalPivotY);
        // 更新 committed 状态
        mLastCommittedTranslationX = 0f;
        // The committed values now match the identity transform, so a following commitTransform
        // with tx=0 and sx=1 is skipped as below threshold.
        mLastCommittedTranslationY = 0f;
        mLastCommittedScaleX = 1.0f;
        mLastCommittedScaleY = 1.0f;
    }

}
