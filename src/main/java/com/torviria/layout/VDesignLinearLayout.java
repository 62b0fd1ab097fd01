/*
 * A LinearLayout base that can attach a touch-light effect delegate and a liquid effect delegate
 * and forwards touch, configuration and detach events to them. enableEffect picks the delegate by
 * the config's runtime type. The first call for each type creates the delegate, and later calls
 * return that same instance and ignore the new config. Touch events reach the delegates before
 * normal dispatch. Detaching releases and clears both delegates, so a later enableEffect builds
 * fresh ones.
 */
package com.torviria.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.torviria.base.IDesignDelegate;
import com.torviria.base.IDesignEffectConfig;
import com.torviria.uidesign.light.config.TouchLightEffectConfig;
import com.torviria.uidesign.light.drawable.touchlight.TouchLightDelegate;
import com.torviria.uidesign.liquid.VLiquidConfig;
import com.torviria.uidesign.liquid.VLiquidDelegate;

public abstract class VDesignLinearLayout extends LinearLayout {
	private TouchLightDelegate mTouchLightDelegate;
	private VLiquidDelegate mLiquidDelegate;
	private boolean mLiquidAutoDispatch = true; // 默认自动dispatch事件

	public VDesignLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// A LinearLayout with no background skips its own drawing by default; clearing this flag
		// makes the draw callbacks run for this layout.
		setWillNotDraw(false);
	}

	public VDesignLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	/**
	 * Any other config type, and a null config (instanceof is false), yields null.
	 */
	public IDesignDelegate enableEffect(IDesignEffectConfig config) {
		if (config instanceof TouchLightEffectConfig) {
			return enableTouchLight((TouchLightEffectConfig) config);
		} else if (config instanceof VLiquidConfig) {
			return enableLiquid((VLiquidConfig) config);
		}

		return null;
	}

	private TouchLightDelegate enableTouchLight(TouchLightEffectConfig touchLightEffectConfig) {
		if (mTouchLightDelegate == null) {
			mTouchLightDelegate = new TouchLightDelegate(this, touchLightEffectConfig);
		}
		return mTouchLightDelegate;
	}

	private VLiquidDelegate enableLiquid(VLiquidConfig config) {
		if (mLiquidDelegate == null) {
			mLiquidDelegate = new VLiquidDelegate(this, config);
		}
		return mLiquidDelegate;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The touch-light delegate is fed events only while isRequestTouchEventOffer() reports
		// false.
		if (mTouchLightDelegate != null && !mTouchLightDelegate.isRequestTouchEventOffer()) {
			mTouchLightDelegate.dispatchTouchEvent(event);
		}
		if (mLiquidAutoDispatch && mLiquidDelegate != null) {
			mLiquidDelegate.dispatchTouchEvent(event);
		}
		// The delegates only observe the event; whether it was consumed comes solely from the
		// standard dispatch.
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mTouchLightDelegate != null) {
			mTouchLightDelegate.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTouchLightDelegate != null) {
			mTouchLightDelegate.release();
			mTouchLightDelegate = null;
		}

		if (mLiquidDelegate != null) {
			mLiquidDelegate.release();
			mLiquidDelegate = null;
		}
	}
}
