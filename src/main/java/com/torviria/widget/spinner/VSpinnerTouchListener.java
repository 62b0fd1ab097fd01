/*
 * Touch listener that hides the vertical scroll bar when a touch goes down and shows it again once
 * the pointer has moved more than 50 pixels vertically from the down point. It returns false every
 * time, so the view still handles each event.
 */
package com.torviria.widget.spinner;

import android.view.MotionEvent;
import android.view.View;

class VSpinnerTouchListener implements View.OnTouchListener {
    private VSpinner spinner;
    VSpinnerTouchListener(VSpinner spinner){
        this.spinner = spinner;
    }
    /**
     * Y of the most recent down event, kept across calls so that later move events can measure
     * against it.
     */
    int downY = 0;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = (int) event.getY();
            v.setVerticalScrollBarEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int y = (int) event.getY();
            // For example, with a down at y 100, a move to 150 keeps the bar hidden and a move to
            // 151 shows it.
            if (Math.abs(y - downY) > 50) { // 设置滑动阈值
                v.setVerticalScrollBarEnabled(true);
            }
        }
        return false;
    }
}
