/*
 * Delayed task that dismisses the dialog of the controller captured by the row click listener, and
 * does nothing if that dialog is null.
 */
package com.torviria.widget.dialog;

class VController$AlertParams$10$1$1 implements Runnable {
    final VController$AlertParams$10$1 this$2;

    VController$AlertParams$10$1$1(VController$AlertParams$10$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        if (this.this$2.this$1.val$dialog.mDialog != null) {
            this.this$2.this$1.val$dialog.mDialog.dismiss();
        }
    }
}
