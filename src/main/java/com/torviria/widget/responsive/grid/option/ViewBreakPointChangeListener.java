/*
 * Resizes and shifts one view when a breakpoint changes. It reads span, offset, order and the
 * fixed-width flag from the GridOp's GridPair, and column width and spacing from its GridLayout.
 * It then writes the width and left margin into the view's margin layout params.
 */
package com.torviria.widget.responsive.grid.option;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;

/**
 * 自身属性的断点监听
 *
 */
public class ViewBreakPointChangeListener implements BreakPointChangeListener {

    private View view;

    public ViewBreakPointChangeListener(View view) {
        this.view = view;
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {
        float span = gridOp.getGridPair().getSpan();
        int gridItemWidth = gridOp.getGridLayout().getGridItemWidth();
        int gutter = VPixelUtils.dp2Px(view.getContext(), gridOp.getGridLayout().getGridSpace());
        boolean mIsFixedWidth = gridOp.getGridPair().isFixedWidth();
        float width;

        // 偏移小于断点列数时，按列宽换算为像素
        int offset = gridOp.getGridPair().getOffset();
        // An offset below the column count is taken as columns and turned into pixels: offset 2
        // with 100-pixel columns gives 200. A larger offset is used as pixels unchanged.
        if (offset < gridOp.getBreakPoint().getColumn()) {
            offset *= gridItemWidth;
        }

        if (gridOp.getGridPair().getOrder() < 0) {
            view.setVisibility(View.GONE);
        } else if (gridOp.getGridPair().getOrder() > 0) {
            view.setVisibility(View.VISIBLE);
        }
        // 固定宽度时直接使用span，否则按列宽与列间距计算
        if (mIsFixedWidth) {
            width = span;
        } else {
            // Covers span columns plus the gutters between them: with 100-pixel columns, span 3
            // and a 16-pixel gutter, 300 + 2 × 16 = 332.
            width = gridItemWidth * span + gutter * (span - 1);
        }
        VLogUtils.d("ViewBreakPointChangeListener", view
                + " gridOp=" + gridOp.toString() + ",mIsFixedWidth=" + mIsFixedWidth + ",width=" + width);
        // If the view has no layout params, or they are not MarginLayoutParams, the failure is
        // only logged and the view keeps its old size.
        try {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.width = (int) width;
            marginLayoutParams.leftMargin = offset;
            view.setLayoutParams(marginLayoutParams);
        } catch (Exception exception) {
            VLogUtils.e("ViewBreakPointChangeListener", "onBreakPointChange  error：", exception);
        }
    }
}
