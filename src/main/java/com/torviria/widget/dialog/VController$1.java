/*
 * Handles a click on one of the dialog's three buttons: it sends a copy of that button's stored
 * Message, if one is set, then on every click posts what-code 1 with a null object to the
 * controller's handler.
 */
package com.torviria.widget.dialog;

import android.os.Message;
import android.view.View;

import com.torviria.core.utils.VLogUtils;

class VController$1 implements android.view.View.OnClickListener {
    final VController this$0;

    VController$1(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View v) {
        VLogUtils.i("VDialog/VController", "click button id:" + v.getId());
        Message msg = null;
        if (v == this.this$0.mButtonPositive && this.this$0.mButtonPositiveMessage != null) {
            // A copy is sent because the queue recycles a Message after delivery, and the stored
            // one must stay usable for later clicks.
            msg = Message.obtain(this.this$0.mButtonPositiveMessage);
        } else if (v == this.this$0.mButtonNegative && this.this$0.mButtonNegativeMessage != null) {
            msg = Message.obtain(this.this$0.mButtonNegativeMessage);
        } else if (v == this.this$0.mButtonNeutral && this.this$0.mButtonNeutralMessage != null) {
            msg = Message.obtain(this.this$0.mButtonNeutralMessage);
        }
        if (msg != null) {
            msg.sendToTarget();
        }
        this.this$0.mHandler.obtainMessage(1, null).sendToTarget();
    }
}
