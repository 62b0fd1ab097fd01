package com.torviria.widget.responsive.grid.option;

/**
 * Called by a grid rule when its window or component width enters another break point.
 */
public interface BreakPointChangeListener {

    void onBreakPointChange(GridOp gridOp);
}
