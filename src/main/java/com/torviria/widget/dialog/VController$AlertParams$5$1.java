/*
 * Delayed task that dismisses the dialog of the controller captured by its outer listener; that
 * dialog must be non-null when it runs.
 */
package com.torviria.widget.dialog;

class VController$AlertParams$5$1 implements Runnable {
    final VController$AlertParams$5 this$1;

    VController$AlertParams$5$1(VController$AlertParams$5 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.val$dialog.mDialog.dismiss();
    }
}
