/*
 * Extends the platform Dialog. Content building goes to a VController (mAlert) and window sliding
 * to a VDialogSlideHelper, and the class adds an optional liquid spring touch animation,
 * touch-light forwarding, cancel on outside touch and window width rules for split layouts. The
 * constructor builds the controller, the slide helper and, on supported systems, the liquid
 * helper. onCreate installs the content, and onStart applies blur and window size. show and
 * dismiss request and later release a temporary refresh rate, and they post or remove the insets
 * runnable on a main-looper handler. A touch passes through dispatchTouchEvent (touch light and
 * the liquid state machine) before onTouchEvent (slide and outside cancel). Builder gathers
 * AlertParams and applies them in initDialog.
 */
package com.torviria.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torviria.animation.liquid.VLiquidSpringAnimationHelper;
import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.uidesign.light.drawable.touchlight.TouchLightDelegate;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;

import java.lang.ref.WeakReference;

public class VDialog extends Dialog implements DialogInterface, ComponentCallbacks {
	// mSupportSlide 表示这个弹窗是否支持弹窗整体可以被滑动打开关闭的特性，有一些弹窗布局不能设置滑动打开关闭特性，比如日历控件布局
	private boolean mSupportSlide = true;
	/**
	 * Created in the constructor and created again on demand in dealTouchEvent if null; most other
	 * callers check it for null before use.
	 */
	private VDialogSlideHelper mDialogSlideHelper = null;
	// 保存是否可以取消的标志
	protected boolean mCancelable = true;
	/**
	 * When false, dismiss() skips super.dismiss() and only logs.
	 */
	private boolean mDialogDismissible = true;
	/**
	 * Mirrors setCanceledOnTouchOutside; onTouchEvent needs it, mCancelable and isShowing() all
	 * true before it cancels on an ACTION_UP outside the background view.
	 */
	private boolean mCloseOnTouchOutside = true;
	/**
	 * Pushed to the background view by blurDialog() each time onStart runs.
	 */
	private boolean mBlurEnable = true;
	/**
	 * Applied to the background view and button panel in onCreate; initWindowSize allows a
	 * MATCH_PARENT width only while it is true.
	 */
	private boolean mFullScreenStyle = true;
	/**
	 * Controller that owns the dialog views; nearly every getter here delegates to it.
	 */
	final VController mAlert;
	/**
	 * Handed to the controller in onCreate; any value above 2000 makes initWindowSize leave the
	 * window layout untouched.
	 */
	private int mWindowType = 0;
	private boolean mTouchLightEnabled = true;

	// 泄漏检测工具类实例
	private final DialogLeakTool leakTool = new DialogLeakTool(this);
	/**
	 * Runs on the main looper, so the delayed refresh-rate release and insets runnables always
	 * execute on the UI thread.
	 */
	private final Handler mHandler = new SafeHandler(this);

	// 液态动画助手类
	private VLiquidSpringAnimationHelper liquidHelper;

	/**
	 * 安全的Handler内部类，避免内存泄漏
	 */
	static final class SafeHandler extends Handler {
		/**
		 * A weak reference, so queued messages do not keep the dialog reachable.
		 */
		private final WeakReference mDialogRef;

		SafeHandler(VDialog dialog) {
			super(Looper.getMainLooper());
			mDialogRef = new WeakReference<>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			VDialog dialog = (VDialog) mDialogRef.get();
		}
	}

	/**
	 * The top byte of a resource ID is its package ID, so any nonzero top byte is treated as a
	 * real theme and returned unchanged. For example, 0x7f0e0001 has top byte 0x7f and is kept. A
	 * resid of 0 falls through to the alertDialogTheme attribute of the context's theme.
	 */
	static int resolveDialogTheme(Context context, int resid) {
		if (((resid >>> 24) & 0xff) >= 1) {
			return resid;
		} else {
			TypedValue outValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
			return outValue.resourceId;
		}
	}

	/**
	 * The dialog's own context is the ResMapManager-adjusted one, so getContext() here differs
	 * from the context argument. The controller, insets runnable and slide helper are built only
	 * after super() has created the window. When any version, support or desk-mode check fails,
	 * liquidHelper stays null and every liquid branch below is skipped.
	 */
	protected VDialog(Context context, int theme) {
		super(ResMapManager.byDeviceType(context).fitConfig(true), resolveDialogTheme(context, theme));
		VLogUtils.i("VDialog", "version info = vdialog_7.0.0.10");
		VLogUtils.i("VDialog", "romVersion info = " + VRomVersionUtils.getMergedRomVersion(context));
		VLogUtils.i("VDialog", "context = " + context.toString());

		VLogUtils.i("VDialog", "context = " + context.getResources().getConfiguration().toString());
		VDialogUtils.resetApplyGlobalTheme();
		mAlert = new VController(getContext(), this, getWindow());
		mInsetsRunnable = new InsetsRunnable(mAlert);
		if (mDialogSlideHelper == null) {
			mDialogSlideHelper = new VDialogSlideHelper(this, getWindow(), getContext());
		}
		mDialogSlideHelper.initWindowSlide();

		// 初始化液态动画助手类
		 if ((
		 VDialogUtils.isUpperOriginOs7(context) ||
		 VDialogUtils.isUpperVos8(context)) &&
		 VDialogUtils.isSupportWindowLiquidAnimation() &&
		 !VDialogUtils.isCustomDeskModeDisplay(context)) {
			liquidHelper = new VLiquidSpringAnimationHelper(this);
			// 配置拖拽参数
			liquidHelper.setDragDirection(7)
				.setVelocityEnabled(true) // 开启速度追踪
				.setVelocityScaleEnabled(false) // 关闭速度缩放
				.setClickPressParams(1.02f, 0.3f, 0.0f, 20) // 点击按下参数
				.setClickReleaseParams(1.0f, 1.2f, 0) // 点击抬起参数
				.setDragReleaseParams(1.0f, 1.2f, 0) // 拖拽抬起参数
				.setMaxDragScale(0.02f) // X/Y轴最大拖拽拉伸值
				.setMaxDragScaleX(0.22f) // X轴最大拖拽拉伸值
				.setMaxDragScaleY(0.08f) // Y轴最大拖拽拉伸值
				.setMaxDragDistanceY(VPixelUtils.dp2Px(getContext(), 18)) // Y轴最大拖拽距离18dp
				.setMaxDragDistanceX(VPixelUtils.dp2Px(getContext(), 20)); // X轴最大拖拽距离20dp
			// A threshold of 0 makes isFingerNearEdge's edges equal the background view's bounds,
			// so a finger counts as near the edge only once it leaves that rectangle.
			mEdgeThreshold = VPixelUtils.dp2Px(getContext(), 0); // 边缘触发阈值
		}
	}

	// 返回弹窗的标题区域视图
	public View getTopPanel() {
		return mAlert.getDialogTopPanel();
	}

	public View getBackgroundView() {
		return mAlert.getDialogBackgroundView();
	}

	/**
	 *
	 * Gets one of the buttons used in the dialog.
	 * 
	 * <p>
	 * If a button does not exist in the dialog, this method will return
	 * {@code null}.
	 * 
	 * @param whichButton The identifier of the button that should be returned. For
	 *                    example, this can be {@link DialogInterface#BUTTON_POSITIVE}.
	 * @return The button from the dialog, or {@code null} if a button does not
	 *         exist.
	 */
	public VButton getButton(int whichButton) {
		return mAlert.getButton(whichButton);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mAlert.setTitle(title);
	}

	/**
	 * The ComponentCallbacks onConfigurationChanged override is empty, so this refresh happens
	 * only when a caller invokes this method. It sets the dim to 0.6 in night mode and 0.3
	 * otherwise, then refreshes whichever buttons, progress bar and touch light exist. Last, it
	 * drops any running liquid animation.
	 */
	public void notifyConfigurationChanged(Configuration newConfig) {
		Window window = getWindow();
		if (window != null) {
			window.setDimAmount(VThemeIconUtils.isNightMode(getContext()) ? 0.6f : 0.3f);
		}
		if (getButton(BUTTON_POSITIVE) != null) {
			getButton(BUTTON_POSITIVE).refreshNightModeColor();
		}
		if (getButton(BUTTON_NEGATIVE) != null) {
			getButton(BUTTON_NEGATIVE).refreshNightModeColor();
		}
		if (getButton(BUTTON_NEUTRAL) != null) {
			getButton(BUTTON_NEUTRAL).refreshNightModeColor();
		}
		if (getVigourProgressBar() != null) {
			// The cast requires that the controller's progress view is a VProgressBar.
			VProgressBar progressBar = (VProgressBar) getVigourProgressBar();
			progressBar.updateViewConfig();
		}

		if (getTouchLightDelegate() != null) {
			getTouchLightDelegate().onConfigurationChanged(newConfig);
		}
		// 配置变化后，清理液态动画资源
		cleanLiquidAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window type reaches the controller before installContent builds the views.
		mAlert.setWindowType(mWindowType);
		mAlert.installContent();
		if (mAlert.getTouchLightLinearLayout() != null) {
			mAlert.getTouchLightLinearLayout().setTouchLightEnabled(mTouchLightEnabled);
		}
		// Neither view is null-checked, so installContent must have created the background view
		// and the button panel.
		mAlert.getDialogBackgroundView().setFullScreenStyle(mFullScreenStyle);
		mAlert.getDialogButtonPanel().setFullScreenStyle(mFullScreenStyle);
		// Later split or windowed changes reported by the background view re-run initWindowSize.
		registerSplitChangedCallback();
		// 存在输入框时使用输入键盘的窗口动画
		if (mAlert.hasInputView() && !VDialogUtils.isCustomDeskModeDisplay(getContext())
				&& !VDeviceUtils.isPad() && !VDialogUtils.isFlipOutsideScreen(getContext())
				&& ((VDialogUtils.isDomestic() && VRomVersionUtils.getMergedRomVersion(getContext()) >= 13.0f)
					|| VDialogUtils.isUpperVos7(getContext()))) {
			// The IME-style animation needs an input view, no desk mode, no pad and no flip outer
			// screen, plus either a domestic ROM at version 13.0 or above or vos7 and later.
			// Otherwise a loading dialog gets its own animation only when its gravity is exactly
			// CENTER.
			getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Menu_Ime);
		} else if (mAlert.isLoadingDialog()) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (lp != null) {
				if (lp.gravity == Gravity.CENTER) {
					getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Center_Loading);
				}
			}
		}
		// Touches on the top scroll cover go through dealTouchEvent, so dragging there drives the
		// window slide like touches elsewhere.
		if(mAlert.getTopScrollCoverView() != null){
			mAlert.getTopScrollCoverView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return dealTouchEvent(event);
				}
			});
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Blur is applied first, then the width is set for the current split state; this runs on
		// every start, not only the first.
		blurDialog();
		initWindowSize(VDialogUtils.isSplitLayout(getContext()));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sizing is applied only on a pad with 6o style, or on a non-pad at OriginOS 5 or vos7 and
	 * later; otherwise the window keeps the theme's size. Example: with split true and full-screen
	 * style on, a 2000 px real display width against a dimension of 1375 px gives MATCH_PARENT. A
	 * 1080 px width gives WRAP_CONTENT.
	 */
	final void initWindowSize(boolean split) {
		// 窗口类型大于2000时不处理宽度
		if (mWindowType > 2000) {
			return;
		}
		Point size = new Point();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		boolean supportPadStyle = VDeviceUtils.isPad() && VDialogUtils.is6oStyle(getContext());
		// 判断是否支持弹窗添加最大宽度
		boolean supportLayoutStyle = !VDeviceUtils.isPad() && (VDialogUtils.isUpperOriginOs5(getContext())
				|| VDialogUtils.isUpperVos7(getContext()));
		if (wm != null && (supportPadStyle || supportLayoutStyle)) {
			wm.getDefaultDisplay().getRealSize(size);
			if (mFullScreenStyle
					&& split && size.x > VResUtils.getDimensionPixelSize(getContext(),
							R.dimen.torviria_dialog_500dp)) {
				getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	// 在VCustomRoundRectLayout里面控制，在分屏、窗口化的时候更新window大小
	private void registerSplitChangedCallback() {
		// The callback reports the new split state straight into initWindowSize, so the width
		// follows split changes after onCreate.
		mAlert.getDialogBackgroundView().setSplitChangedCallback(new VCustomRoundRectLayout.SplitChangeCallback() {
			@Override
			void onSplitChange(boolean isSplit) {
				initWindowSize(isSplit);
			}
		});
	}

	/**
	 * This method is called after onCreate
	 */
	private void blurDialog() {
		// Null-checked because it may run before content exists.
		if (mAlert.getDialogBackgroundView() != null) {
			mAlert.getDialogBackgroundView().setBlurEnable(mBlurEnable);
		}
	}

	// 记录按下时的 Y 坐标
	private int downY;

	/**
	 * Returns true when the event is consumed. If the liquid helper exists and the flag below is
	 * set, the window position is reset and the event is taken. Otherwise, when sliding is
	 * supported, the slide helper is updated and decides the result; with sliding off it returns
	 * false. downY starts at 0 and holds across calls, so a MOVE without a prior DOWN uses an old
	 * value.
	 */
	final boolean dealTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 记录按下时的 Y 坐标
			downY = (int) event.getRawY();
		}

		boolean isDraggingDown = false;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 计算 Y 坐标的变化量
			float deltaY = downY - event.getRawY();

			// 手指没有向下移动时进行拦截
			if (deltaY >= 0) {
				// Example: down at rawY 800 and move to 790 gives deltaY 10, so the flag is set. A
				// move to 820 gives -20 and leaves it false.
				isDraggingDown = true;
			}
		}

		if (liquidHelper != null && isDraggingDown) {
			mDialogSlideHelper.resetWindowPosition();
			return true;
		}
		if (mSupportSlide) {
			if (mDialogSlideHelper == null) {
				mDialogSlideHelper = new VDialogSlideHelper(this, getWindow(), getContext());
			}
			mDialogSlideHelper.updateWindowSlide(event);
			return mDialogSlideHelper.isWindowSliding(event);
		}
		return false;
	}

	// 液态动画状态
	private static final int STATE_IDLE = 0;
	/**
	 * The state is set to pressed by an ACTION_DOWN inside the background view in
	 * dispatchTouchEvent. It returns to idle on an ACTION_DOWN outside, or on UP/CANCEL in
	 * onTouchEvent's consuming branch.
	 */
	private static final int STATE_PRESSED_INSIDE = 1;
	private int mLiquidState = STATE_IDLE;
	/**
	 * Set once each time the finger enters the edge zone, so the animation baseline is reset only
	 * on entry and not on every move.
	 */
	private boolean mLiquidDeformStarted = false;
	// 边缘触发阈值（dp转px）
	private float mEdgeThreshold;

	/**
	 * Compares event X/Y with the view's rectangle in window coordinates, shrunk by the threshold
	 * on all four sides. Example: view at (40,100), size 1000x600, threshold 0 gives edges 40,
	 * 1040, 100 and 700, so x=30 returns true and (500,400) returns false. Without a background
	 * view it returns false.
	 */
	private boolean isFingerNearEdge(MotionEvent event) {
		View targetView = getBackgroundView();
		if (targetView == null)
			return false;
		int[] location = new int[2];
		targetView.getLocationInWindow(location);
		float fingerX = event.getX();
		float fingerY = event.getY();
		// 定义边缘区域（在位置+阈值处开始触发）
		float edgeThreshold = mEdgeThreshold;
		float leftEdge = location[0] + edgeThreshold;
		float topEdge = location[1] + edgeThreshold;
		float rightEdge = location[0] + targetView.getWidth() - edgeThreshold;
		float bottomEdge = location[1] + targetView.getHeight() - edgeThreshold;

		// 判断手指是否靠近边缘（四周边缘区域都触发）
		// x < leftEdge(左侧) || x > rightEdge(右侧) || y < topEdge(上侧) || y > bottomEdge(下侧)
		return fingerX < leftEdge || fingerX > rightEdge ||
				fingerY < topEdge || fingerY > bottomEdge;
	}

	/**
	 * 清理液态动画资源 - 在配置变化时调用
	 */
	public void cleanLiquidAnimation() {
		// No-op when the liquid helper was not created.
		if (liquidHelper != null) {
			liquidHelper.cleanAnimation();
		}
	}

	/**
	 * Every event reaches the touch light first, then the liquid state machine (main thread only),
	 * and always ends in super.dispatchTouchEvent, so onTouchEvent still runs. Leaving the edge
	 * zone clears mLiquidDeformStarted, so re-entering it resets the baseline again. UP/CANCEL do
	 * not reset mLiquidState here; onTouchEvent does that. Other actions, such as pointer down,
	 * are ignored.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 先分发给触摸光效
		if (mAlert != null && mAlert.getTouchLightLinearLayout() != null) {
			mAlert.getTouchLightLinearLayout().dispatchTouchEventToLight(event);
		}
		// 仅在主线程处理液态动画
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return super.dispatchTouchEvent(event);
		}

		// 液态动画总开关
		if (liquidHelper != null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press outside the background view or on an edit text leaves the state
					// idle, so later moves and the release are not passed to the helper.
					if (!mDialogSlideHelper.isInBounds(getContext(), event, getBackgroundView()) ||
							VDialogUtils.isTouchOnEditText(event, getBackgroundView())) {
						mLiquidState = STATE_IDLE;
						break;
					}
					liquidHelper.onTouchEvent(event);
					mLiquidState = STATE_PRESSED_INSIDE;
					mLiquidDeformStarted = false;
					break;

				case MotionEvent.ACTION_MOVE:
					if (mLiquidState == STATE_PRESSED_INSIDE) {
						if (isFingerNearEdge(event)) {
							if (!mLiquidDeformStarted) {
								mLiquidDeformStarted = true;
								liquidHelper.cleanAnimation();
								liquidHelper.resetTouchBaseline(event);
							}
							liquidHelper.handleTouchMoveEvent(event);
						} else {
							mLiquidDeformStarted = false;
						}
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mLiquidState == STATE_PRESSED_INSIDE) {
						liquidHelper.onTouchEvent(event);
					}
					mLiquidDeformStarted = false;
					break;
			}


		}

		// 继续原有触摸监听
		return super.dispatchTouchEvent(event);
	}

	/**
	 * On OriginOS 6 or vos7 and later, an ACTION_DOWN outside the top panel returns false at once.
	 * Every other event first goes through dealTouchEvent. If that does not consume it and no
	 * liquid press is active, it may cancel on outside touch. Otherwise the event is consumed, and
	 * the liquid state returns to idle on UP/CANCEL.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// os6和vos7中，按下位置在标题区域之外时不处理
		if (!(VDialogUtils.isUpperOriginOs6(getContext()) || VDialogUtils.isUpperVos7(getContext()))
				|| !(event.getAction() == MotionEvent.ACTION_DOWN && getTopPanel() != null
				&& mDialogSlideHelper.isOutOfBounds(getContext(), event, getTopPanel()))) {
			// 处理滑动弹窗和点击外部取消
			if (!dealTouchEvent(event) && mLiquidState == STATE_IDLE) {
				if (mCancelable && isShowing() && mCloseOnTouchOutside
						&& mDialogSlideHelper.isOutOfBounds(getContext(), event, getBackgroundView())) {
					// Only the release cancels, so DOWN and MOVE outside the dialog fall through
					// and return false.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						cancel();
						return true;
					}
				}
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mLiquidState = STATE_IDLE;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attach and detach are forwarded so the slide helper can follow the window's lifetime.
		if (mDialogSlideHelper != null) {
			mDialogSlideHelper.onAttachedToWindow();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mDialogSlideHelper != null) {
			mDialogSlideHelper.onDetachedFromWindow();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 获取控制触摸光效的实例，没有时返回null
	 */

	public TouchLightDelegate getTouchLightDelegate() {
		// Returns null when the controller has no touch-light layout.
		if (mAlert != null && mAlert.getTouchLightLinearLayout() != null) {
			return mAlert.getTouchLightLinearLayout().getTouchLightDelegate();
		}
		return null;

	}

	/**
	 * 设置此标志为了表示这个弹窗是否支持弹窗整体可以被滑动打开关闭的特性，有一些弹窗布局不能设置滑动打开关闭特性，比如日历控件布局
	 *
	 * @param supportSlide 标志是否支持该特性
	 */
	public void setWindowSlide(boolean supportSlide) {
		// Read on each touch in dealTouchEvent; false makes it return false unless the liquid drag
		// intercept applies.
		mSupportSlide = supportSlide;
	}

	/**
	 * Silently ignored when no slide helper exists.
	 */
	public void setCancelOnSlideDown(boolean value) {
		if (mDialogSlideHelper != null) {
			mDialogSlideHelper.setCancelOnSlideDown(value);
		}
	}

	/**
	 * @return The ProgressBar
	 */
	public View getVigourProgressBar() {
		return mAlert.getVigourProgressBar();
	}

	/**
	 * 设置弹窗是否可以取消
	 */
	@Override
	public void setCancelable(boolean cancelable) {
		// The local copy is what onTouchEvent and setCanceledOnTouchOutside check; the slide
		// helper receives the same value.
		mCancelable = cancelable;
		super.setCancelable(cancelable);
		if (mDialogSlideHelper != null) {
			mDialogSlideHelper.updateCancelable(cancelable);
		}
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		mCloseOnTouchOutside = cancel;
		super.setCanceledOnTouchOutside(cancel);
		if (mDialogSlideHelper != null) {
			// The forced setCancelable(true) and the slide-helper update both happen only when a
			// slide helper exists.
			if (cancel && !mCancelable) {
				// 如果点外部可以取消，就允许后退取消 ；不处理的话对开发者来说设置无效
				setCancelable(true);
			}
			mDialogSlideHelper.setCancelOnTouchOutside(cancel);
		}
	}

	@Override
	public void show() {
		if (mDialogSlideHelper != null) {
			// Window params are refreshed before super.show() makes the window visible.
			mDialogSlideHelper.refreshWindowParams();
		}
		if (VDialogUtils.isUpperOriginOs5(getContext()) || VDialogUtils.isUpperVos7(getContext())) {
			try {
				// Any Throwable from the request is swallowed, so showing never fails on it; a
				// result of -1 means nothing is scheduled for release.
				long result = RefreshRateRequester.acquire(
						"Animation", "VDialogEnter for SystemAnimation", -1, 0,
						500, 0, 0,
						0, 0, 600, Process.myPid(), 0, 0, 0);
				VLogUtils.i("VDialog", "RefreshRateRequester result =" + result);
				if (result != -1) {
					mHandler.postDelayed(new ReleaseRefreshRateRunnable(result), 650);
				}
			} catch (Throwable throwable) {
				//  ignore
			}
		}
		// Posted on every show; dismiss() removes it if it has not yet run.
		mHandler.postDelayed(mInsetsRunnable, 600);
		super.show();
		// 检测弹窗生命周期是否存在泄漏
		if (VDialogUtils.isLeakToolCheckEnable()) {
			// Checks run after super.show() and only when the leak tool is enabled.
			leakTool.checkLifecycle();
		}
		VLogUtils.i("VDialog", "show dialog = " + hashCode() + ", windowAttributes = "
				+ getWindow().getAttributes().toString());
	}

	@Override
	public void dismiss() {
		// When the context is an Activity that is finishing or destroyed, the method returns
		// without dismissing or logging.
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();

			if (activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
		}
		if (mDialogDismissible) {

			// The exit refresh-rate request is made only for a dialog that is still showing.
			if (isShowing()) {
				if (VDialogUtils.isUpperOriginOs5(getContext()) || VDialogUtils.isUpperVos7(getContext())) {
					try {
						long result = RefreshRateRequester.acquire(
								"Animation", "VDialogExit for SystemAnimation", -1, 0,
								500, 0, 0,
								0, 0, 600, Process.myPid(), 0, 0, 0);
						VLogUtils.i("VDialog", "RefreshRateRequester result =" + result);
						if (result != -1) {
							mHandler.postDelayed(new ReleaseRefreshRateRunnable(result), 650);
						}
					} catch (Throwable throwable) {
						//  ignore
					}
				}
			}
			// Removing the pending insets runnable stops it from touching the controller after the
			// dialog is gone.
			mHandler.removeCallbacks(mInsetsRunnable);
			super.dismiss();
		}
		VLogUtils.i("VDialog", "dismiss dialog = " + hashCode());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		// All three listener setters route through DialogLeakTool.doHook before the platform
		// Dialog stores them.
		super.setOnCancelListener(DialogLeakTool.doHook(onCancelListener));
	}

	@Override
	public void setOnDismissListener(final OnDismissListener onDismissListener) {
		super.setOnDismissListener(DialogLeakTool.doHook(onDismissListener));
	}

	@Override
	public void setOnShowListener(OnShowListener onShowListener) {
		super.setOnShowListener(DialogLeakTool.doHook(onShowListener));
	}

	/**
	 * Empty ComponentCallbacks overrides; configuration refresh goes through
	 * notifyConfigurationChanged instead.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onLowMemory() {
	}

	// 可滚动状态变化时回调，默认不处理
	public void onScrollableChanged(boolean reachEndUp, boolean reachEndDown) {
		
	}

	/**
	 * Gathers arguments in AlertParams, built on a context themed with the resolved theme. It
	 * keeps the raw theme ID so the dialog constructor resolves it again.
	 */
	public static class Builder {
		private final VController.AlertParams P;
		private final int mTheme;

		/**
		 * Constructor using a context and theme for this builder and
		 * the {@link VDialog} it creates.
		 *
		 * @param themeResId the resource ID of the theme against which to inflate
		 *                   this dialog, or {@code 0} to use the parent
		 *                   {@code context}'s default alert dialog theme
		 */
		public Builder(Context context, int themeResId) {
			P = new VController.AlertParams(new ContextThemeWrapper(context, resolveDialogTheme(context, themeResId)));
			mTheme = themeResId;
		}

		/**
		 * Set the title using the given resource id.
		 */
		public Builder setTitle(int thisTitle) {
			// The text comes from the themed context, so themed resource variants apply.
			P.mTitle = P.mContext.getText(thisTitle);
			return this;
		}

		/**
		 * Set the title displayed in the {@link VDialog}.
		 */
		public Builder setTitle(CharSequence thisTitle) {
			P.mTitle = thisTitle;
			return this;
		}

		/**
		 * Set the message displayed in the {@link VDialog}.
		 */
		public Builder setMessage(CharSequence message) {
			P.mMessage = message;
			return this;
		}

		/**
		 * Set a list of items to be displayed in the {@link VDialog} as its content. A click on an
		 * item calls the listener with the item's position and dismisses the dialog.
		 */
		public Builder setItems(CharSequence[] items, final OnClickListener listener) {
			// The items and their click listener are stored together and reach the controller when
			// initDialog applies the params.
			P.mItems = items;
			P.mOnClickListener = listener;
			return this;
		}

		/**
		 * 
		 * Set the listener to be called when the positive button on
		 * the vDialog is clicked
		 */
		public Builder setPositiveButton(int btnTextId, final OnClickListener listener) {
			P.mPositiveButtonText = P.mContext.getText(btnTextId);
			P.mPositiveButtonListener = listener;
			return this;
		}

		/**
		 * 
		 * Set the listener to be called when the negative button on
		 * the vDialog is clicked
		 */
		public Builder setNegativeButton(int negBtnTextId, final OnClickListener listener) {
			P.mNegativeButtonText = P.mContext.getText(negBtnTextId);
			P.mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Set a custom vDialog layout from a layout resource ID.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setView(int layoutResId) {
			// The two setView overloads clear each other's field, so the last call decides whether
			// a view or a layout resource is used.
			P.mView = null;
			P.mViewLayoutResId = layoutResId;
			P.mViewSpacingSpecified = false;
			return this;
		}

		/**
		 * Set a custom vDialog layout to be displayed by the {@link VDialog}.
		 * 
		 * @param view The view to use as the contents of the Vdialog
		 */
		public Builder setView(View view) {
			P.mView = view;
			P.mViewLayoutResId = 0;
			P.mViewSpacingSpecified = false;
			return this;
		}

		/**
		 * Creates a {@link VDialog} with the arguments supplied to this
		 * builder.
		 *
		 * <p>
		 * Calling this method does not display the vDialog.
		 */
		public VDialog create() {
			// Context has already been wrapped with the appropriate theme.
			final VDialog dialog = new VDialog(P.mContext, mTheme);
			// The protected constructor is reachable from this nested class; create() builds the
			// dialog but does not show it.
			initDialog(dialog);
			return dialog;
		}

		/**
		 * Params go to the controller first. Cancel-on-outside is switched on only for a
		 * cancelable dialog, so a non-cancelable one is never cancelled by outside touches, since
		 * onTouchEvent also requires mCancelable. The cancel and dismiss listeners are set even
		 * when null; the key listener is set only if present.
		 */
		protected void initDialog(VDialog dialog) {
			P.apply(dialog.mAlert);
			dialog.setCancelable(P.mCancelable);
			if (P.mCancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}
			dialog.setOnCancelListener(P.mOnCancelListener);
			dialog.setOnDismissListener(P.mOnDismissListener);
			if (P.mOnKeyListener != null) {
				dialog.setOnKeyListener(P.mOnKeyListener);
			}
		}
	}

	/**
	 * Holds the handle returned by RefreshRateRequester.acquire and releases it when the delayed
	 * post runs.
	 */
	static final class ReleaseRefreshRateRunnable implements Runnable {
		private final long mResult;

		ReleaseRefreshRateRunnable(long result) {
			this.mResult = result;
		}

		@Override
		public void run() {
			RefreshRateRequester.release(mResult);
		}
	}

	/**
	 * Holds the controller weakly and does nothing if it has been collected before the delayed
	 * run.
	 */
	static final class InsetsRunnable implements Runnable {
		private final WeakReference mAlertRef;

		InsetsRunnable(VController alert) {
			mAlertRef = new WeakReference<>(alert);
		}

		@Override
		public void run() {
			VController alert = (VController) mAlertRef.get();
			if (alert != null) {
				alert.setWindowInsetsListener();
			}
		}
	}

	/**
	 * Declared here but assigned in the constructor, before show() can post it.
	 */
	private Runnable mInsetsRunnable;
}
