/*
 * Turns a measured size into a chosen grid layout for one bound GridRule. bindGridRule stores the
 * rule and picks a layout adapter from its adapter string; filterBreakPoint returns false until a
 * rule is bound. It takes the size from the window state, a reference view or explicit pixel
 * values and converts it to dp at both the initial and the current density. It then picks the
 * GridOp by width and, for breakpoint type 2, a height level, refreshes margins, asks the adapter
 * for a GridLayout and notifies the rule's listeners. The last width and height are cached so an
 * unchanged size is skipped unless forced.
 */
package com.torviria.widget.responsive.grid.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.GridSystem;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.VGridDelegate;
import com.torviria.widget.responsive.grid.adapter.ILayoutAdapter;
import com.torviria.widget.responsive.grid.adapter.IndentLayoutAdapter;
import com.torviria.widget.responsive.grid.adapter.PermutLayoutAdapter;
import com.torviria.widget.responsive.grid.adapter.SpringLayoutAdapter;
import com.torviria.widget.responsive.grid.option.BreakPoint;
import com.torviria.widget.responsive.grid.option.GridOp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridRuleController {

	private GridRule mGridRule;
	private ILayoutAdapter mILayoutAdapter;
	/**
	 * Width in dp at the current density from the last applied update; -1 can never equal a width
	 * that passes the greater-than-zero check.
	 */
	private int mLastValue = -1;
	private int mWidth;
	private int mHeight;
	/**
	 * Sizes ending in FilterOp are dp at the initial density and only choose breakpoints; mWidth
	 * and mHeight are dp at the current density and drive the layout and the cache.
	 */
	private int mWidthFilterOp;
	private int mHeightFilterOp;

	private int mLastHeight = -1;

	private Display mDisplay;

	private VGridDelegate mGridDelegate;

	private float mDefaultDensity, mCurrentDensity;
	private View mView;
	private Context mContext;

	public GridRuleController(VGridDelegate delegate, View view, Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		mView = view;
		mContext = context;
		mGridDelegate = delegate;
	}

	public void bindGridRule(GridRule gridRule) {
		// A different rule clears the cached size, so the next filter call recomputes even if the
		// size has not changed.
		if(mGridRule != gridRule) {
			mLastHeight = -1;
			mLastValue = -1;
		}
		mGridRule = gridRule;
		// Any string other than indent or permut yields a SpringLayoutAdapter; a new adapter is
		// created on every bind, even for the same rule.
		switch (mGridRule.getAdapter()){
			case "indent":
				mILayoutAdapter = new IndentLayoutAdapter();
				break;
			case "spring":
				mILayoutAdapter = new SpringLayoutAdapter();
				break;
			case "permut":
				mILayoutAdapter = new PermutLayoutAdapter();
				break;
			default:
				mILayoutAdapter = new SpringLayoutAdapter();
				break;
		}
		mILayoutAdapter.setContext(mContext);
	}

	public GridRule getGridRule() {
		return mGridRule;
	}

	public boolean filterBreakPoint(int value, Configuration configuration, ResponsiveState responsiveState, Object obj) {
		return filterBreakPoint(value, configuration, responsiveState, obj,false);
	}

	public boolean filterBreakPoint(int value, Configuration configuration, ResponsiveState responsiveState, Object obj, boolean force) {
		// The single value serves as both width and height, so -1 or -2 here also selects window
		// or component mode.
		return filterBreakPoint(new int[] { value, value }, configuration, responsiveState, obj, force);
	}

	/**
	 * value[0]为width，value[1]为height
	 */
	public boolean filterBreakPoint(int[] value, Configuration configuration, ResponsiveState responsiveState, Object obj, boolean force) {
		// Returns false without notifying anyone when no rule is bound or no size is given.
		if (mGridRule == null || value == null || value.length == 0) {
			return false;
		}
		// Converts the initial density dpi into a scale, for example 480 dpi gives 3.0. The width
		// measured at the initial density chooses the breakpoint, and the width at the current
		// density drives the layout. For example, 1080 px gives 360 for matching and, at a density
		// of 2.75, 393 for the layout. If the lookup returned -1, the system resources density is
		// used instead.
		int initialDensityDpi = GridSystem.getInitialDisplayDensity(mContext);
		mDefaultDensity = initialDensityDpi >= 0 ? initialDensityDpi / 160.0F
				: Resources.getSystem().getDisplayMetrics().density;
		mCurrentDensity = mContext.getResources().getDisplayMetrics().density;
		// A zero density would make the divisions below give infinite values, so the call stops
		// here.
		if (mDefaultDensity == 0 || mCurrentDensity == 0) {
			return false;
		}
		if(VLogUtils.sIsDebugOn) {
			VLogUtils.d("GridRuleController", "filterBreakPoint value: " + Arrays.toString(value)
					+ ",mGridRule=" + mGridRule.toString()
					+",mGridRule.getReference()="+mGridRule.getReference()
					+",mDefaultDensity="+mDefaultDensity
					+",mCurrentDensity="+mCurrentDensity);
		}
		// Stays false unless a layout is actually recomputed and listeners are told.
		boolean breakListeners = false;
		//接口除了窗口参考，还支持了以下两种参考
		if(value[0] == -1 && TextUtils.equals(mGridRule.getReference(), "window")) {
			//使用窗口宽高
			if(responsiveState == null) {
				VLogUtils.d("GridRuleController", "state is null");
				return false;
			}
			// Window pixels divided by each density; for example 1200 px at a current density of
			// 3.0 gives mWidth 400.
			mWidth = Math.round(responsiveState.getWindowWidth() / mCurrentDensity);
			mWidthFilterOp = Math.round(responsiveState.getWindowWidth() / mDefaultDensity);
			mHeight = Math.round(responsiveState.getWindowHeight() / mCurrentDensity);
			mHeightFilterOp = Math.round(responsiveState.getWindowHeight() / mDefaultDensity);
		} else if(value[0] == -2 && TextUtils.equals(mGridRule.getReference(), "component")) {
			//判断参考组件是否被释放
			if (mView == null) {
				return false;
			}
			int widthPX ;
			int heightPX;
			// With id 0 the controller's own view is measured; before measurement this gives 0 or
			// less, so the greater-than-zero checks below block any update.
			if(mGridRule.getReferenceComponentId() == 0) {
				//去掉padding后的宽度
				widthPX = mView.getMeasuredWidth() - mView.getPaddingStart() - mView.getPaddingEnd();
				//去掉padding后的高度
				heightPX = mView.getMeasuredHeight() - mView.getPaddingTop() - mView.getPaddingBottom();
			} else {
				//传入布局id，先通过 getRootView 查找
				try {
					//去掉padding后的宽度
					widthPX = mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getMeasuredWidth() - mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getPaddingStart() - mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getPaddingEnd();
					//去掉padding后的高度
					heightPX = mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getMeasuredHeight() - mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getPaddingTop() - mView.getRootView().findViewById(mGridRule.getReferenceComponentId()).getPaddingBottom();
				} catch (Exception e) {
					//查找失败时从 activity 的 decorView 查找
					Activity activity = VViewUtils.getActivityFromContext(mContext);
					if(VLogUtils.sIsDebugOn) {
						VLogUtils.d("GridRuleController", "filterBreakPoint: "+e.getMessage()+",activity="+activity);
					}
					// A root-view lookup that returns null makes the chained calls throw, which
					// leads here to a retry in the activity decor view; with no activity or no
					// such view there, the call returns false.
					if(activity != null && activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()) != null) {
						//去掉padding后的宽度
						widthPX = activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getMeasuredWidth()
								- activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getPaddingStart()
								- activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getPaddingEnd();
						//去掉padding后的高度
						heightPX = activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getMeasuredHeight()
								- activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getPaddingTop() - activity.getWindow().getDecorView().findViewById(mGridRule.getReferenceComponentId()).getPaddingBottom();
					} else {
						return false;
					}
				}
			}
			mWidth = Math.round(widthPX / mCurrentDensity);
			mWidthFilterOp = Math.round(widthPX / mDefaultDensity);
			//高度仅在 WIDTH_HEIGHT_VALUE 下有用
			mHeight = Math.round(heightPX / mCurrentDensity);
			mHeightFilterOp = Math.round(heightPX / mDefaultDensity);
		} else if(value.length >= 2 && value[0] >= 0 && value[1] >= 0 && TextUtils.equals(mGridRule.getReference(), "none")) {
			//with width\height value
			mWidth = Math.round(value[0] / mCurrentDensity);
			mWidthFilterOp = Math.round(value[0] / mDefaultDensity);
			//高度仅在 WIDTH_HEIGHT_VALUE 下有用
			mHeight = Math.round(value[1] / mCurrentDensity);
			mHeightFilterOp = Math.round(value[1] / mDefaultDensity);
		} else {
			// Reached when the value sentinel and the rule's reference do not pair up, for example
			// -1 with reference none, so nothing is computed.
			return false;
		}
		//WIDTH_VALUE：仅按宽度匹配断点
		if (mGridRule.getBreakPointType() == 1) {
			// Width-only mode: if the width is above every breakpoint value, no op matches and
			// false is returned.
			GridOp resultOp = filterGridOp(mWidthFilterOp);
			if(resultOp == null) {
				return breakListeners;
			}
			if(VLogUtils.sIsDebugOn) {
				VLogUtils.d("GridRuleController", "filterBreakPoint(WIDTH_VALUE) result: " + resultOp.toString()
						+ "mLastValue=" + mLastValue
						+ ",mWidth=" + mWidth
						+ ",mWidthFilterOp=" + mWidthFilterOp
						+",isForce="+force);
			}
			// Skips the work when the current-density width equals the last applied one, unless
			// force is set.
			if (mWidth > 0 && (mLastValue != mWidth || force)) {
				BreakPoint breakPoint = resultOp.getBreakPoint();
				breakPoint.setAdapter(mGridRule.getAdapter()).setReference(mGridRule.getReference());
				// Margins are recomputed from the current width and split status; with marginType
				// 1, index 0 becomes the breakpoint margin and index 1 the card margin, otherwise
				// the breakpoint keeps its own.
				int[] margins = GridSystem.resetGridOpMargins(mGridDelegate.getResponsiveState(), mContext, mDisplay, mWidth, mGridRule.getSplitStatus());

				if(mGridRule.getMarginType() == 1 && margins != null) {
					breakPoint.setMargin(margins[0]);
					breakPoint.setCardMargin(margins[1]);
				}
				resultOp.setBreakPoint(breakPoint);
				// The layout is computed after the margins are set, so the adapter reads the
				// updated breakpoint.
				resultOp.setGridLayout(mWidth, mILayoutAdapter.applyGridLayout(mWidth, resultOp.getBreakPoint()));
				// The cache is updated before listeners run, so a listener that calls back with
				// the same size and no force is skipped.
				mLastValue = mWidth;
				breakListeners = true;
				VLogUtils.e("GridRuleController", "filterBreakPoint(WIDTH_VALUE) result.layout="+resultOp.getGridLayout().getLayout()
						+",result.width="+resultOp.getGridLayout().getWindowWidth());
				mGridRule.onBreakPointChange(resultOp);
			}
		}
		//WIDTH_HEIGHT_VALUE：按宽度匹配断点，再按高度匹配 heightLevel
		if (mGridRule.getBreakPointType() == 2) {
			// The op is still picked by width alone; a change in width or height, or force,
			// triggers an update. Breakpoint types other than 1 and 2 match neither block and
			// return false.
			GridOp resultOp = filterGridOp(mWidthFilterOp);
			if(resultOp == null) {
				return breakListeners;
			}
			if(VLogUtils.sIsDebugOn) {
				VLogUtils.d("GridRuleController", "filterBreakPoint(WIDTH_HEIGHT_VALUE) result: " + resultOp.toString()
						+ ",mLastValue=" + mLastValue
						+ ",mWidth=" + mWidth
						+ ",mWidthFilterOp=" + mWidthFilterOp
						+ ",mLastHeight=" + mLastHeight
						+ ",mHeight=" + mHeight
						+ ",mHeightFilterOp=" + mHeightFilterOp
						+",isForce="+force);
			}
			if (mWidth > 0 && mHeight > 0
					&& (mLastValue != mWidth || mLastHeight != mHeight || force)) {
				// If the breakpoint has no height lists the result is {0, 0}, so level 0 and a
				// maximum height from 0 are applied.
				int[] heightLayout = filterGridOpHeightLevel(resultOp, mHeightFilterOp);
				if(heightLayout != null) {
					BreakPoint breakPoint = resultOp.getBreakPoint();
					breakPoint.setAdapter(mGridRule.getAdapter()).setReference(mGridRule.getReference())
							.setBreakPointType(mGridRule.getBreakPointType())
							.setHeightLevel(heightLayout[0]).setHeightValue(heightLayout[1]);
					int[] margins = GridSystem.resetGridOpMargins(mGridDelegate.getResponsiveState(), mContext, mDisplay, mWidth, mGridRule.getSplitStatus());
					if(mGridRule.getMarginType() == 1 && margins != null) {
						breakPoint.setMargin(margins[0]);
						breakPoint.setCardMargin(margins[1]);
					}
					resultOp.setBreakPoint(breakPoint);
					GridLayout gridLayout = mILayoutAdapter.applyGridLayout(mWidth, resultOp.getBreakPoint());
					//dp -> px
					gridLayout.setWindowHeight(VPixelUtils.dp2Px(mContext, mHeight));
					gridLayout.setHeightLayout(heightLayout[0]);
					gridLayout.setMaxWindowHeight(VPixelUtils.dp2Px(mContext, heightLayout[1]));
					// This overload also records the height, unlike the width-only path.
					resultOp.setGridLayout(mWidth, mHeight, gridLayout);
					mLastValue = mWidth;
					mLastHeight = mHeight;
					breakListeners = true;
					VLogUtils.e("GridRuleController", "filterBreakPoint(WIDTH_HEIGHT_VALUE) result.layout="+resultOp.getGridLayout().getLayout()
							+",result.width="+resultOp.getGridLayout().getWindowWidth()
							+",result.heightLayout="+resultOp.getGridLayout().getHeightLayout()
							+",result.height="+resultOp.getGridLayout().getWindowHeight());
					mGridRule.onBreakPointChange(resultOp);
				}
			}
		}
		return breakListeners;
	}

	/**
	 * Returns the first op, in list order, whose breakpoint value is at least the given dp width,
	 * or null if none is; with values 320, 600 and 840, a width of 400 returns the second op and
	 * 900 returns null.
	 */
	private GridOp filterGridOp(int value) {
		ArrayList gridOps = mGridRule.getGridOps();
		int size = gridOps.size();
		for (int i = 0; i < size; i++) {
			GridOp op = (GridOp) gridOps.get(i);
			if (value <= op.getBreakPoint().getValue()) {
				return op;
			}
		}
		return null;
	}

	//按高度匹配，返回 [heightLevel, heightValue]
	private int[] filterGridOpHeightLevel(GridOp resultOp, int value) {
		// A fresh {0, 0} is returned for a missing breakpoint or empty lists, so callers never get
		// null.
		int[] heightLayout = new int[2];
		if(resultOp == null || resultOp.getBreakPoint() == null) {
			return heightLayout;
		}
		List heightValues = resultOp.getBreakPoint().getHeightValues();
		List heightLevels = resultOp.getBreakPoint().getHeightLevels();
		if(heightValues == null || heightLevels == null || heightValues.isEmpty() || heightLevels.isEmpty()) {
			return heightLayout;
		}

		//取两者较小的 size
		int size = Math.min(heightValues.size(), heightLevels.size());
		int index = 0;
		for (; index < size; index++) {
			if (value <= (int)heightValues.get(index)) {
				break;
			}
		}
		// Clamping maps heights above every value to the last entry; with values [400, 700] and
		// levels [1, 2], a height of 300 gives {1, 400}, while 500 and 900 both give {2, 700}.
		if(index >= size) {
			index = size - 1;
		}
		heightLayout[0] = (int)heightLevels.get(index);
		heightLayout[1] = (int)heightValues.get(index);
		return heightLayout;
	}
}
