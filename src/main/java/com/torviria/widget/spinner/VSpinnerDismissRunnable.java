/*
 * Task that closes the spinner's dropdown when run, but only if the spinner is still attached at
 * that moment.
 */
package com.torviria.widget.spinner;

class VSpinnerDismissRunnable implements Runnable {
    private VSpinner spinner;
    VSpinnerDismissRunnable(VSpinner spinner){
        this.spinner = spinner;
    }
    @Override
    public void run() {
        if (spinner.mIsAttached) {
            spinner.dismissDropDown();
        }
    }
}
