/*
 * Forwards both grid settings to the container returned by getGridContainer, so implementers
 * supply only that delegate.
 */
package com.torviria.widget.responsive;

public interface IGridContainerImpl extends IGridContainer {
    @Override
    default void setGridIndent(boolean gridIndent) {
        getGridContainer().setGridIndent(gridIndent);
    }

    @Override
    default void setCardStyle(boolean cardStyle) {
        getGridContainer().setCardStyle(cardStyle);
    }

    IGridContainer getGridContainer();
}
