/*
 * Hides the indicator through internalHide, then resets lastShowStartTime to -1 so that no show
 * start is recorded.
 */
package com.torviria.widget.components.progressindicator;

/**  隐藏进度条的行为 */
class HideRunnable implements Runnable {
    final VProgressIndicator indicator;

    HideRunnable(VProgressIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        indicator.internalHide();
        indicator.lastShowStartTime = -1L;
    }
}
