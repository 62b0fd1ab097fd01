/*
 * Reacts to focus changes on the button view. Losing focus collapses the title of a
 * default-selected button whose mAnimType is 5 back to one line ending in an ellipsis. Gaining
 * focus changes nothing except a debug log.
 */
package com.torviria.widget.button;

import android.text.TextUtils;
import android.view.View;

import com.torviria.core.utils.VLogUtils;

class AbsButtonHelperFocusChangeListener implements View.OnFocusChangeListener {

    final AbsButtonHelper buttonHelper;

    AbsButtonHelperFocusChangeListener(AbsButtonHelper buttonHelper) {
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (!hasFocus) {
            // All three conditions must hold; a null title view skips the change.
            if ((buttonHelper.mAnimType == 5) && (buttonHelper.mVButtonTitleView != null) && (buttonHelper.mIsDefaultSelected)) {
                buttonHelper.mVButtonTitleView.setMaxLines(1);
                buttonHelper.mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);

                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("vbutton_7.0.0.10", "View loses focus");
                }
            }
        } else {

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vbutton_7.0.0.10", "View focus");
            }
        }

    }
}
