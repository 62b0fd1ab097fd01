/*
 * Contract for turning a window width and breakpoint into a GridLayout. setContext is optional and
 * does nothing by default.
 */
package com.torviria.widget.responsive.grid.adapter;

import android.content.Context;

import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.grid.option.BreakPoint;

public interface ILayoutAdapter {

  GridLayout applyGridLayout(int windowWidth, BreakPoint breakpoint);

  default void setContext(Context context) {}
}
