/*
 * Shows the indicator through internalShow, which also stamps a start time when minHideDelay is
 * positive.
 */
package com.torviria.widget.components.progressindicator;

/** 显示进度条的行为 */
class ShowRunnable implements Runnable {
    final VProgressIndicator indicator;

    ShowRunnable(VProgressIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        indicator.internalShow();
    }
}
