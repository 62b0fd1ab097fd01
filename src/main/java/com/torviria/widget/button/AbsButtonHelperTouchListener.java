/*
 * Treats a touch as a tap when ACTION_DOWN and ACTION_UP are under 500 ms apart and the finger
 * moved under 10 px on each axis. On such a tap it starts the title marquee and requests focus,
 * but only for anim type 5 with a title view that is not selected by default. It always returns
 * false, so the view's own touch handling still runs.
 */
package com.torviria.widget.button;

import android.view.MotionEvent;
import android.view.View;

class AbsButtonHelperTouchListener implements View.OnTouchListener {
    final AbsButtonHelper buttonHelper;
    AbsButtonHelperTouchListener(AbsButtonHelper buttonHelper){
        this.buttonHelper = buttonHelper;
    }

    /**
     * Set on ACTION_DOWN and read on the next ACTION_UP. An up with no earlier down sees downTime
     * 0, so the time check fails and it never counts as a tap.
     */
    private long downTime;

    private float downX;

    private float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                long currTime = System.currentTimeMillis();
                float x = event.getX();
                float y = event.getY();
                // 按下与抬起间隔<500ms，且移动距离<10px，视为一次点击
                if (currTime - downTime < 500 && Math.abs(x - downX) < 10
                        && Math.abs(y - downY) < 10) {
                    if (buttonHelper.mAnimType == 5 && buttonHelper.mVButtonTitleView != null
                            && !buttonHelper.mIsDefaultSelected) {
                        buttonHelper.setMarquee();
                        buttonHelper.mView.requestFocus();
                    }
                }
                break;
        }
        return false;
    }
}
