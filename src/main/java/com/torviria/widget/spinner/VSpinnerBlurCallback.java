/*
 * Holds the spinner it was created for and receives the blur-setup result callback, but takes no
 * action on the reported outcome.
 */
package com.torviria.widget.spinner;

import com.torviria.core.blur.IBlurSetCallback;

class VSpinnerBlurCallback implements IBlurSetCallback {
    private VSpinner spinner;
    VSpinnerBlurCallback(VSpinner spinner){
        this.spinner = spinner;
    }

    @Override
    public void isBlurSuccess(boolean success) {
    }
}
