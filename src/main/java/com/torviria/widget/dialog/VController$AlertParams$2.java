/*
 * Cursor adapter for multi-choice lists whose labels and checked flags come from cursor columns.
 * The constructor looks up both column indexes once, throwing IllegalArgumentException if either
 * named column is missing; each bound row then shows the label at weight 60 and is checked when
 * its checked column equals 1.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.torviria.core.utils.VTextWeightUtils;

class VController$AlertParams$2 extends CursorAdapter {
    private final int mIsCheckedIndex;
    private final int mLabelIndex;
    final VController.AlertParams this$0;
    final VController val$dialog;
    final RecycleListView val$listView;

    VController$AlertParams$2(VController.AlertParams this$0, Context context, Cursor c, boolean autoRequery, RecycleListView recycleListView, VController vController) {
        super(context, c, autoRequery);
        this.this$0 = this$0;
        this.val$listView = recycleListView;
        this.val$dialog = vController;
        Cursor cursor = getCursor();
        // The cursor passed in must be non-null, because its columns are resolved here at
        // construction.
        this.mLabelIndex = cursor.getColumnIndexOrThrow(this.this$0.mLabelColumn);
        this.mIsCheckedIndex = cursor.getColumnIndexOrThrow(this.this$0.mIsCheckedColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
        VTextWeightUtils.setTextWeight60(text);
        text.setText(cursor.getString(this.mLabelIndex));
        // Any value other than 1, such as 0 or 2, leaves the row unchecked; the state is set at
        // the cursor's position, which is the row's list position.
        this.val$listView.setItemChecked(cursor.getPosition(), cursor.getInt(this.mIsCheckedIndex) == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows are inflated from the controller's mMultiChoiceItemLayout without attaching to the
        // parent; bindView fills them in afterwards.
        return this.this$0.mInflater.inflate(this.val$dialog.mMultiChoiceItemLayout, parent, false);
    }
}
