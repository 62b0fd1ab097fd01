/*
 * Holds a grid item's placement: how many columns it spans, its offset, its order, and whether its
 * width is fixed.
 */
package com.torviria.widget.responsive.grid.option;

/**
 * GridItem的布局参数
 *
 */
public class GridPair {
    // gridLayout下的子组件设置 - 占父容器宽度多少份
    private float span;
    // gridLayout下的子组件设置 - 距离父容器的位置点距离
    private int offset = 0;
    // gridLayout下的子组件设置 - 排列顺序
    private int order = 0;

    /**
     * When true, ViewBreakPointChangeListener uses span as a pixel width instead of a column
     * count. It starts false.
     */
    private boolean mIsFixedWidth;

    public float getSpan() {
        return this.span;
    }

    public GridPair setSpan(float span) {
        this.span = span;
        return this;
    }

    public int getOffset() {
        return this.offset;
    }

    public GridPair setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public int getOrder() {
        return this.order;
    }

    /**
     * ViewBreakPointChangeListener hides the view for a negative order, shows it for a positive
     * one, and leaves it unchanged at 0.
     */
    public GridPair setOrder(int order) {
        this.order = order;
        return this;
    }

    public boolean isFixedWidth() {
        return mIsFixedWidth;
    }

    @Override
    public String toString() {
        return "GridPair{" +
                ", span=" + span + ", offset=" + offset +
                ", order=" + order + ", isFixedWidth=" + mIsFixedWidth + '}';
    }
}
