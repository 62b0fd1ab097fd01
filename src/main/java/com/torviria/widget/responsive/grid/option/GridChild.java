/*
 * Carries a grid child's inner layout values and prints them through toString, the only method it
 * declares.
 */
package com.torviria.widget.responsive.grid.option;

public class GridChild {
    // 当前gridLayout的子组件内部布局 - 每列所占的比例
    private float childSpan;
    // 当前gridLayout的子组件内部布局 - 将列平均分割为多少份
    private float childColumn;
    // 当前gridLayout的子组件内部布局 - 列间的间距
    private int childGutter;

    @Override
    public String toString() {
        return "GridChild{" +
                ", childSpan=" + childSpan + ", childColumn=" + childColumn +
                ", childGutter=" + childGutter + '}';
    }
}
