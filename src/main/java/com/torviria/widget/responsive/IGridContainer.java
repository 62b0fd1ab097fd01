/*
 * Lets a view switch grid indentation and card styling on or off.
 */
package com.torviria.widget.responsive;

public interface IGridContainer {
    void setGridIndent(boolean gridIndent); // 控制是否需要缩进

    void setCardStyle(boolean cardStyle); // 控制是否是卡片形式
}
