/*
 * Runnable that, when run, clears the view's pending-work flag, makes the view invisible, and
 * posts a later call that restores the system arrow pointer.
 */
package com.vivo.widget.hover.view;

import android.view.View;

import com.vivo.widget.hover.utils.LogUtils;

class CheckTimeout implements Runnable {

    final MultiShadowView view;

    CheckTimeout(MultiShadowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        LogUtils.d("run callback");
        view.hasWork = false;
        view.setVisibility(View.INVISIBLE);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.showSystemPointer();
            }
        });
    }
}
