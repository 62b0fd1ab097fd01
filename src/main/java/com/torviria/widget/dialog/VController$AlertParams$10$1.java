/*
 * Row click listener created per position by the item adapter. In single-choice mode a newly
 * chosen position is checked, selected and saved as mCheckedItem; if a client listener is set it
 * then receives the position, and outside single-choice mode the dialog is dismissed 50 ms later.
 */
package com.torviria.widget.dialog;

import android.view.View;

class VController$AlertParams$10$1 implements View.OnClickListener {
    final VController$AlertParams$10 this$1;
    final int val$position;

    VController$AlertParams$10$1(VController$AlertParams$10 this$1, int i) {
        this.this$1 = this$1;
        this.val$position = i;
    }

    @Override
    public void onClick(View v) {
        if (this.this$1.this$0.mIsSingleChoice && this.val$position != this.this$1.this$0.mCheckedItem) {
            if (this.this$1.val$listView != null) {
                this.this$1.val$listView.setItemChecked(this.val$position, true);
                this.this$1.val$listView.setSelection(this.val$position);
            }
            this.this$1.this$0.mCheckedItem = this.val$position;
        }
        if (this.this$1.this$0.mOnClickListener != null) {
            this.this$1.this$0.mOnClickListener.onClick(this.this$1.val$dialog.mDialog, this.val$position);
            // Returning here keeps a single-choice dialog open; a null view also skips the delayed
            // dismissal, since there is nothing to post it on.
            if (this.this$1.this$0.mIsSingleChoice || v == null) {
                return;
            }
            v.postDelayed(new VController$AlertParams$10$1$1(this), 50L);
        }
    }
}
