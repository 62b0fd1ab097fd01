/*
 * Abstract base for an image view that draws a hover shadow. Subclasses supply the shape, the
 * background and the enter, exit, press and release animations, while this class holds the shared
 * tuning state they read: position, scale, follow and move coefficients, background colour and
 * alpha pairs. Changes to the background colour or to the dark or light mode flags are pushed into
 * the subclass at once through updateBackground, updateDarkColor and updateLightColor.
 * useDarkStyle works out the mode from the forced flag, the light-mode override and the system
 * night setting, and selectAlpha uses that result to pick between normal and dark alpha.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.widget.hover.R;

/**
 * 悬停view基类
 *
 */
public abstract class AbsHoverView extends ImageView {

	/**
	 * 悬停view进入/退出动画回调
	 *
	 */
	public interface AnimatorListener {
		void onEnterAnimatorStart();
		void onEnterAnimatorEnd();
		void onExitAnimatorStart();
		void onExitAnimatorEnd();
	}

	/** 目标间移动动画时长 */
	public static final long MOVE_ANIMATION_DURATION = 150;

	/**
	 * Position last stored by setAxis, setCurrentX or setCurrentY, for subclasses to read.
	 */
	protected int mCurrentX;
	protected int mCurrentY;
	/** 尺寸变化系数 */
	protected float mScaleCoefficient = 1f;
	/** 跟随速度系数 */
	private float followParam1 = 3f;
	private float followParam2 = 1200;
	/** view 所在背景颜色 */
	protected int mBackgroundColor = R.color.vigour_shadow_light_background;
	/** 普通模式下背景进入/退出透明度 */
	protected float mNormalAlphaStart = 0.08f;
	protected float mNormalAlphaEnd = 0.15f;
	/** 深色模式下背景进入/退出透明度 */
	protected float mDarkAlphaStart = 0.12f;
	protected float mDarkAlphaEnd = 0.08f;
	/** 记录是否设置了decor */
	protected boolean isDecorStyle = false;
	protected float moveCoefficientX = 0.1f;
	protected float moveCoefficientY = 0.1f;

	protected boolean isFirst = false;
	protected boolean useDarkMode = false;
	protected boolean useLightMode = false;

	protected boolean isExit = false;
	public AnimatorListener mAnimatorListener;
	public ViewGroup mDecor;

	public AbsHoverView(Context context) {
		super(context);
	}

	/**
	 * 初始化视图view，大小数据，当前位置数据
	 */
	public abstract void init(Rect rect, int radius, Bitmap cacheBitmap);

	/**
	 * 更新视图先关数据
	 */
	public abstract void updateBackground();

	public void setAxis(int currentX, int currentY) {
		this.mCurrentX = currentX;
		this.mCurrentY = currentY;
	}

	/**
	 * 更新视图形状
	 */
	public abstract void updateShape(int radiusX, int radiusY);

	/**
	 * 设置悬停view所在的decor
	 */
	public void setDecor(ViewGroup decor) {
		this.mDecor = decor;
		// The flag turns on even when decor is null, and it stays on for later calls.
		isDecorStyle = true;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	/**
	 * 控制按下后放大比例系数
	 */
	public void setScaleCoefficient(float scaleCoefficient) {
		this.mScaleCoefficient = scaleCoefficient;
	}

	protected float getDownAnimatorScaleCoefficient() {
		// Mirrors the scale coefficient around 1, so 1.1 gives 0.9 and 1 gives 1. The result is
		// below 1 by as much as mScaleCoefficient is above it.
		return 1 - (mScaleCoefficient - 1);
	}

	public float getFollowParam1() {
		return followParam1;
	}

	public void setFollowParam1(float followParam1) {
		this.followParam1 = followParam1;
	}

	public float getFollowParam2() {
		return followParam2;
	}

	public void setFollowParam2(float followParam2) {
		this.followParam2 = followParam2;
	}

	public float getMoveCoefficientX() {
		return moveCoefficientX;
	}

	public void setMoveCoefficientX(float moveCoefficientX) {
		this.moveCoefficientX = moveCoefficientX;
	}

	public float getMoveCoefficientY() {
		return moveCoefficientY;
	}

	public void setMoveCoefficientY(float moveCoefficientY) {
		this.moveCoefficientY = moveCoefficientY;
	}

	public boolean isDecorStyle() {
		return isDecorStyle;
	}

	/**
	 * 设置view 所在背景颜色
	 */
	@Override
	public void setBackgroundColor(int color) {
		// updateBackground runs only when the value actually changes, so setting the same colour
		// again does no work.
		if (this.mBackgroundColor != color) {
			this.mBackgroundColor = color;
			updateBackground();
		}
	}

	/**
	 * 设置悬停两种模式下进入/退出放大/缩小动画下透明度
	 * 
	 * @param startNormalAlpha
	 * @param endNormalAlpha
	 * @param startDarkAlpha
	 * @param endDarkAlpha
	 */
	public void setAlpha(float startNormalAlpha, float endNormalAlpha, float startDarkAlpha, float endDarkAlpha) {
		// Each value is kept only if it lies in (0, 1]. A zero, negative or larger argument leaves
		// that alpha unchanged, so passing 0 lets a caller change just some of the four.
		if (startNormalAlpha > 0 && startNormalAlpha <= 1) {
			this.mNormalAlphaStart = startNormalAlpha;
		}
		if (endNormalAlpha > 0 && endNormalAlpha <= 1) {
			this.mNormalAlphaEnd = endNormalAlpha;
		}
		if (startDarkAlpha > 0 && startDarkAlpha <= 1) {
			this.mDarkAlphaStart = startDarkAlpha;
		}
		if (endDarkAlpha > 0 && endDarkAlpha <= 1) {
			this.mDarkAlphaEnd = endDarkAlpha;
		}
	}

	/**
	 * 设置是否强制使用深色模式
	 */
	public void setUseDarkMode(boolean useDarkMode) {
		this.useDarkMode = useDarkMode;
		// Calls the subclass hook straight away so the forced mode takes effect without waiting
		// for another update.
		updateDarkColor();
	}

	/**
	 * 设置系统深色模式下是否使用浅色模式
	 */
	public void setUseLightMode(boolean useLightMode) {
		this.useLightMode = useLightMode;
		updateLightColor();
	}

	/**
	 * A forced dark mode wins. Otherwise the system night setting decides, and useLightMode turns
	 * a night setting back to light. An undefined night mode gives false.
	 */
	public boolean useDarkStyle() {
		if (useDarkMode) {
			return true;
		}
		else {
			// Masks uiMode down to its night bits so that other mode flags do not affect the
			// switch.
			int nightMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
			switch (nightMode) {
			case Configuration.UI_MODE_NIGHT_YES:
				if (useLightMode) {
					// 使用浅色模式
					return false;
				}
				else {
					return true;
				}
			case Configuration.UI_MODE_NIGHT_NO:
					return false;
			}
			return false;
		}
	}

	protected float selectAlpha(float alpha, float darkAlpha) {
		// Passing -1 for both means use the entry alphas: in dark style selectAlpha(-1, -1)
		// returns mDarkAlphaStart, otherwise mNormalAlphaStart. If only one argument is -1,
		// nothing is substituted.
		if (alpha == -1 && darkAlpha == -1) {
			alpha = mNormalAlphaStart;
			darkAlpha = mDarkAlphaStart;
		}
		return useDarkStyle() ? darkAlpha : alpha;
	}

	/**
	 * Empty hooks called by setUseDarkMode and setUseLightMode; subclasses override them to
	 * refresh their colours.
	 */
	protected void updateDarkColor() {}
	protected void updateLightColor() {}

	public void setCurrentX(int currentX) {
		this.mCurrentX = currentX;
	}

	public void setCurrentY(int currentY) {
		this.mCurrentY = currentY;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	public void setAnimatorListener(AnimatorListener listener) {
		this.mAnimatorListener = listener;
	}
	/**
	 * 手指按下后动画
	 */
	public abstract void actionDown(int startX, int startY);

	/**
	 * 手指按下后移动的距离
	 * @param moveX
	 * @param moveY
	 * @param scaleXNew
     * @param scaleYNew
     */
	public abstract void actionDown(int startX, int startY, float moveX, float moveY, float scaleXNew, float scaleYNew);

	/**
	 * 手指抬起后动画
	 */
	public abstract void actionUp(int cx, int cy);

	/**
	 * 手指抬起后移动的距离
	 * @param moveX
	 * @param moveY
	 * @param scaleXNew
	 * @param scaleYNew
	 */
	public abstract void actionUp(int cx, int cy, float moveX, float moveY, float scaleXNew, float scaleYNew);

	/**
	 * 第一次进入动画
	 */
	public abstract void enter(int start_x, int start_y, int c, Rect startRect, Rect endRect, float startCorner, float endCorner);

	/**
	 * 退出动画
	 */
	public abstract void exit(int nx, int ny, Rect rect);

	public abstract boolean isInAnimation();

	/**
	 * 结束动画
	 */
	public abstract void endAnimator();

	/**
	 * 手指松开动画
	 */
	public void endUpAnimator() {}

	/**
	 * 移除回调
	 */
	public void removeCallback() {}

	/**
	 * 修改视图布局位置
	 * @param l
	 * @param t
	 * @param r
	 * @param b
     */
	public void updateLayout(int l, int t, int r, int b) {
		// Moves the view by setting its bounds directly instead of requesting a layout pass.
		setLeftTopRightBottom(l, t, r, b);
	}

	/**
	 * 显示系统指针
	 */
	public void showSystemPointer() {}

	/**
	 * 隐藏系统指针
	 */
	public void hideSystemPointer() {}

	/**
	 * 设置缩放中心
	 * @param pivotX
     * @param pivotY
     */
	public void setPivot(int pivotX, int pivotY) {}
}
