package com.torviria.widget.spinner;

import android.widget.PopupWindow;

/**
 * Restores the spinner's visual state when its popup window closes.
 */
class VSpinnerDismissListener implements PopupWindow.OnDismissListener {
    private VSpinner spinner;
    VSpinnerDismissListener(VSpinner spinner){
        this.spinner = spinner;
    }
    @Override
    public void onDismiss() {
        // Only restore the arrow and anchor state while the spinner is still attached
        if (!spinner.mIsAttached) {
            return;
        }
        // The arrow is animated back only when it is shown.
        if (!spinner.isArrowHidden) {
            spinner.animateArrow(false);
        }
        VSpinner.onPopupDismissed(spinner);
        if (spinner.mNeedAnchorAlphaAnim) {
            spinner.menuIconAlphaAnim(false);
        }
    }
}
