/*
 * Builds a GridLayout from a breakpoint by converting the dp window width to pixels. It uses the
 * context stored through setContext when one is set. The breakpoint's level, value, column,
 * gutter, margin and card margin are copied in unchanged.
 */
package com.torviria.widget.responsive.grid.adapter;

import android.content.Context;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.grid.option.BreakPoint;

public class SpringLayoutAdapter implements ILayoutAdapter {

  private Context sContext;

  @Override
  public void setContext(Context context) {
    this.sContext = context;
  }

  @Override
  public GridLayout applyGridLayout(int windowWidth, BreakPoint breakpoint) {

    // Without a stored context, the context-free dp2Px overload performs the conversion.
    final int windowWidthPx = sContext == null ? VPixelUtils.dp2Px(windowWidth) : VPixelUtils.dp2Px(sContext, windowWidth);
    if (VLogUtils.sIsDebugOn) {
      VLogUtils.d("SpringLayoutAdapter","value="+windowWidth+",windowWidth"+windowWidthPx+",level="+breakpoint.getLevel()
      +",maxWindowWidth="+breakpoint.getValue()+",column="+breakpoint.getColumn()+",gutter="+breakpoint.getGutter()
      +",margin="+breakpoint.getMargin()+",cardMargin"+breakpoint.getCardMargin());
    }
    // Only the window width is converted to pixels here. All breakpoint values pass through as the
    // breakpoint returns them.
    return new GridLayout(
        windowWidthPx,
        breakpoint.getLevel(),
        breakpoint.getValue(),
        breakpoint.getColumn(),
        breakpoint.getGutter(),
        breakpoint.getMargin(),
        breakpoint.getCardMargin());
  }
}
