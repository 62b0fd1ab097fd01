/*
 * A LinearLayout that never handles touches on itself, though its children still receive them
 * first.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class NoTouchLinearLayout extends LinearLayout {
    public NoTouchLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false even when clickable leaves the gesture unclaimed, so the parent's
        // onTouchEvent gets it.
        return false;
    }
}
