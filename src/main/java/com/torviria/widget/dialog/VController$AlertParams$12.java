/*
 * Multi-choice item click handler: copies the list view's checked state for the clicked position
 * into mCheckedItems when that array exists, then reports the position and that state to
 * mOnCheckboxClickListener, which must be set; the array must cover every position that can be
 * clicked.
 */
package com.torviria.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

class VController$AlertParams$12 implements android.widget.AdapterView.OnItemClickListener {
    final VController.AlertParams this$0;
    final VController val$dialog;
    final RecycleListView val$listView;

    VController$AlertParams$12(VController.AlertParams this$0, RecycleListView recycleListView, VController vController) {
        this.this$0 = this$0;
        this.val$listView = recycleListView;
        this.val$dialog = vController;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (this.this$0.mCheckedItems != null) {
            this.this$0.mCheckedItems[position] = this.val$listView.isItemChecked(position);
        }
        this.this$0.mOnCheckboxClickListener.onClick(this.val$dialog.mDialog, position, this.val$listView.isItemChecked(position));
    }
}
