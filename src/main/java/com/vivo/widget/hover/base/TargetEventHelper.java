/*
 * Abstract handler with one method each for a TargetView's press, release, release-with-exit,
 * enter and exit animations, all implemented by subclasses. It also holds a single listener for
 * the end of the release animation.
 */
package com.vivo.widget.hover.base;

import com.vivo.widget.hover.view.TargetView;

/**
 * 处理目标控件点击事件回调
 */
public abstract class TargetEventHelper {

	/**
	 * 点击事件处理完毕的回调
	 *
	 */
	public interface OnTargetAnimationEndListener {

		/**
		 * 手指抬起后动画执行完成
		 */
		void onActionUpEnd();
	}

	public OnTargetAnimationEndListener mListener;

	public void setOnAnimationEndListener(OnTargetAnimationEndListener listener) {
		this.mListener = listener;
	}

	public abstract void actionUp(TargetView targetView);

	public abstract void actionUpWithExit(TargetView targetView);

	public abstract void exit(TargetView targetView);

	public abstract void enter(TargetView targetView);

	public abstract void actionDown(TargetView targetView);

}
