/*
 * Default empty hooks for showing list item and card item selectors.
 */
package com.torviria.widget.listitem;

public interface VListInterface {

    default void showListItemSelector() {}

    default void showCardListItemSelector() {}

}
