/*
 * Cursor adapter for lists that are not multi-choice: each row is inflated from the layout passed
 * in and shows the label column's text at weight 60, with no checked state read from the cursor.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.torviria.core.utils.VTextWeightUtils;

class VController$AlertParams$3 extends CursorAdapter {
    final VController.AlertParams this$0;
    final int val$layout;
    private final int mLabelIndex;

    VController$AlertParams$3(VController.AlertParams this$0, Context context, Cursor c, boolean autoRequery, int i) {
        super(context, c, autoRequery);
        this.this$0 = this$0;
        this.val$layout = i;
        // Resolved once; a missing label column throws IllegalArgumentException when the adapter
        // is built.
        this.mLabelIndex = getCursor().getColumnIndexOrThrow(this.this$0.mLabelColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The row layout must hold a CheckedTextView with id text1, or this cast fails.
        CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
        VTextWeightUtils.setTextWeight60(text);
        text.setText(cursor.getString(this.mLabelIndex));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.this$0.mInflater.inflate(this.val$layout, parent, false);
    }
}
