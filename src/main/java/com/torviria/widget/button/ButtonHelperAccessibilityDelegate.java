/*
 * Fills accessibility node info and events for a ButtonHelper's view by calling back into the
 * helper. The node info setter is chosen in this order: draw type 4 with progress below 1.0, draw
 * type 4 at or above 1.0, anim type 5, then the default. The click setter is then applied in every
 * case.
 */
package com.torviria.widget.button;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class ButtonHelperAccessibilityDelegate extends View.AccessibilityDelegate {
    final ButtonHelper buttonHelper;
    ButtonHelperAccessibilityDelegate(ButtonHelper buttonHelper){
        super();
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (buttonHelper.mDrawType == 4 && buttonHelper.mProgress < 1.0f) {
            buttonHelper.setDownloadAccessibility(info);
        } else if (buttonHelper.mDrawType == 4 && buttonHelper.mProgress >= 1.0f) {
            buttonHelper.setDownloadFinishAccessibility(info);
        } else if (buttonHelper.mAnimType == 5) {
            buttonHelper.setStateButtonAccessibility(info);
        } else {
            buttonHelper.setDefaultButtonAccessibility(info);
        }
        buttonHelper.setButtonClickAccessibility(info);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        // The helper fills the event before the superclass call, so the superclass setup runs
        // second.
        buttonHelper.setDefaultAccessibilityEvent(event);
        super.onInitializeAccessibilityEvent(host, event);
    }

}
