/*
 * Bundles what a breakpoint listener needs: the breakpoint, the grid layout it applies to, the
 * child's placement (GridPair) and its inner layout (GridChild). The Builder creates these from a
 * level and chained setters. build() leaves the layout null, so setGridLayout must be called
 * before the object reaches a listener that reads getGridLayout, as ViewBreakPointChangeListener
 * does. toString lists only the parts that are set.
 */
package com.torviria.widget.responsive.grid.option;

import com.torviria.widget.responsive.GridLayout;

/**
 * 断点监听的一些值。
 *
 */
public class GridOp {

    private BreakPoint mBreakPoint;
    private GridLayout mGridLayout;
    private GridPair mGridPair;
    private GridChild mGridChild;
    private int value;
    private int heightValue;

    public GridOp(BreakPoint breakPoint, GridPair gridPair, GridChild gridChild) {
        this.mBreakPoint = breakPoint;
        this.mGridPair = gridPair;
        this.mGridChild = gridChild;
    }

    public GridOp(BreakPoint breakPoint, GridLayout gridLayout, GridPair gridPair, GridChild gridChild) {
        this.mBreakPoint = breakPoint;
        this.mGridLayout = gridLayout;
        this.mGridPair = gridPair;
        this.mGridChild = gridChild;
    }

    public BreakPoint getBreakPoint() {
        return mBreakPoint;
    }

    public void setBreakPoint(BreakPoint breakPoint) {
        this.mBreakPoint = breakPoint;
    }

    public GridLayout getGridLayout() {
        return mGridLayout;
    }

    /**
     * Stores the given value together with the layout and returns this so the call can chain.
     * heightValue keeps whatever it held before.
     */
    public GridOp setGridLayout(int value, GridLayout gridLayout) {
        this.value = value;
        this.mGridLayout = gridLayout;
        return this;
    }
    /**
     * Same as the two-argument form, but it also records a height value.
     */
    public GridOp setGridLayout(int value, int heightValue, GridLayout gridLayout) {
        this.value = value;
        this.heightValue = heightValue;
        this.mGridLayout = gridLayout;
        return this;
    }

    public GridPair getGridPair() {
        return mGridPair;
    }

    public GridChild getGridChild() {
        return mGridChild;
    }

    @Override
    public String toString() {
        // Null parts are skipped, and each part that is written ends with a newline.
        StringBuffer stringBuffer = new StringBuffer("GridOp{");
        if (mBreakPoint != null) {
            stringBuffer.append("BreakPoint=").append(mBreakPoint.toString()).append("\n");
        }
        if (mGridLayout != null) {
            stringBuffer.append(", GridLayout=").append(mGridLayout.toString()).append("\n");
        }
        if (mGridPair != null) {
            stringBuffer.append(", GridPair=").append(mGridPair.toString()).append("\n");
        }

        if (mGridChild != null) {
            stringBuffer.append(", GridChild=").append(mGridChild.toString()).append("\n");
        }
        stringBuffer.append('}');
        return stringBuffer.toString();
    }

    public static class Builder {
        BreakPoint breakPoint;
        GridPair gridPair;
        GridChild gridChild;

        /**
         * Creating the BreakPoint here runs BreakPointFilter, so the level's defaults are in place
         * before any builder setter runs.
         */
        public Builder(int level) {
            this.breakPoint = new BreakPoint(level);
            this.gridPair = new GridPair();
            this.gridChild = new GridChild();
        }

        public Builder span(float value) {
            gridPair.setSpan(value);
            return this;
        }

        public Builder offset(int value) {
            gridPair.setOffset(value);
            return this;
        }

        public Builder order(int value) {
            gridPair.setOrder(value);
            return this;
        }

        public Builder reference(String value) {
            breakPoint.setReference(value);
            return this;
        }

        public Builder adapter(String value) {
            breakPoint.setAdapter(value);
            return this;
        }

        /**
         * Overrides the column count the filter chose for the level; gutter and margin below work
         * the same way.
         */
        public Builder column(int value) {
            breakPoint.setColumn(value);
            return this;
        }

        public Builder gutter(int value) {
            breakPoint.setGutter(value);
            return this;
        }

        public Builder margin(int value) {
            breakPoint.setMargin(value);
            return this;
        }

        /**
         * Uses the three-argument constructor, so the result has no GridLayout yet.
         */
        public GridOp build() {
            return new GridOp(breakPoint, gridPair, gridChild);
        }
    }
}
