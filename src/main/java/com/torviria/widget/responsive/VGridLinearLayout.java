/*
 * LinearLayout that hands its grid behaviour to a VGridDelegate. It forwards configuration changes
 * to the delegate, and after each measure it reports its width including horizontal margins,
 * unless formatting is enabled. It exposes the delegate as its grid container.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VGridLinearLayout extends LinearLayout implements IGridContainerImpl {

  private VGridDelegate mVGridDelegate;

  public VGridLinearLayout(Context context) {
    this(context, null);
  }

  public VGridLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  /**
   * Every other constructor chains here, so exactly one delegate is created, after the superclass
   * is set up.
   */
  public VGridLinearLayout(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    mVGridDelegate =
        new VGridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The superclass handles the change before the delegate reacts to it.
    mVGridDelegate.afterConfigurationChanged(newConfig);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (mVGridDelegate.isFormattingEnabled()) {
      return;
    }

    // This cast requires the parent's LayoutParams to be MarginLayoutParams, otherwise it throws
    // ClassCastException. For example, a measured width of 1000 with margins of 24 on each side
    // reports 1048.
    MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
    int viewWidth = getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    mVGridDelegate.setUseViewIntent(true, viewWidth);

  }

  @Override
  public IGridContainer getGridContainer() {
    return mVGridDelegate;
  }
}
