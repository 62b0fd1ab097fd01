/*
 * Adds nothing to ViewHelper; concrete subclasses implement all its methods.
 */
package com.torviria.widget.scrollbar;

import com.torviria.widget.scrollbar.VFastScroller.ViewHelper;

public abstract class NestedScrollViewHelper implements ViewHelper {
}
