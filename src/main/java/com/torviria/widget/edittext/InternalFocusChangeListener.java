/*
 * Relays focus changes from the widget: the owner's own cursor handling runs first, then any
 * listener the caller registered through the widget's setOnFocusChangeListener.
 */
package com.torviria.widget.edittext;

import android.view.View;

class InternalFocusChangeListener implements View.OnFocusChangeListener {

    final VEditText owner;

    InternalFocusChangeListener(VEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        owner.handleFocusChangeLogic(view, hasFocus);
        if (owner.mOnFocusChangeListener != null) {
            owner.mOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }
}
