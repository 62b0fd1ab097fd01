/*
 * Item click handler for plain and single-choice lists: forwards the dialog and clicked position
 * to mOnClickListener, which must be set, then dismisses the dialog unless it is single-choice, so
 * a single-choice dialog stays open after a pick.
 */
package com.torviria.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

class VController$AlertParams$11 implements android.widget.AdapterView.OnItemClickListener {
    final VController.AlertParams this$0;
    final VController val$dialog;

    VController$AlertParams$11(VController.AlertParams this$0, VController vController) {
        this.this$0 = this$0;
        this.val$dialog = vController;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        this.this$0.mOnClickListener.onClick(this.val$dialog.mDialog, position);
        if (!this.this$0.mIsSingleChoice) {
            this.val$dialog.mDialog.dismiss();
        }
    }
}
