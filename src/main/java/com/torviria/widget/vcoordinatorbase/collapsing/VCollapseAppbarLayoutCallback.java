/*
 * Contract through which a collapsing app bar hands over a toolbar background and sets or reads a
 * blur parent view with a percent.
 */
package com.torviria.widget.vcoordinatorbase.collapsing;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface VCollapseAppbarLayoutCallback {
    boolean callbackUpdateVToolbarBackground(Drawable drawable);
    void callbacksetBlurParentView(View view,float percent);
    View callbackGetBlurParentView();
}
