/*
 * Refreshes title and subtitle fitting only when multi-line auto adjust is on and the button is
 * not a dialog button; the font is reapplied in every case.
 */
package com.torviria.widget.button;

class AbsButtonHelperAutoAdjustRunnable implements Runnable {

    final AbsButtonHelper buttonHelper;

    AbsButtonHelperAutoAdjustRunnable(AbsButtonHelper buttonHelper) {
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void run() {

        if (buttonHelper.isAutoAdjustMultiLine && !(buttonHelper.isDialogButton)) {
            buttonHelper.refreshAutoAdjustText();
            buttonHelper.refreshAutoAdjustSubText();
        }

        buttonHelper.setTextFont();

    }
}
