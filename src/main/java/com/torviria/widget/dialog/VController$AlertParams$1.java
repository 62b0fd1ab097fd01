/*
 * Array adapter for multi-choice items: each row ArrayAdapter builds gets weight 60 on text1, and
 * a position marked true in mCheckedItems is checked in the captured list view as the row is
 * built.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torviria.core.utils.VTextWeightUtils;

import java.util.List;

class VController$AlertParams$1 extends ArrayAdapter {
    final VController.AlertParams this$0;
    final RecycleListView val$listView;

    VController$AlertParams$1(VController.AlertParams this$0, Context context, int resource, int textViewResourceId, List objects, RecycleListView recycleListView) {
        super(context, resource, textViewResourceId, objects);
        this.this$0 = this$0;
        this.val$listView = recycleListView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        VTextWeightUtils.setTextWeight60((TextView) view.findViewById(android.R.id.text1));
        // Only true entries are applied, so a false entry never unchecks a row; a null array skips
        // the step, and a non-null one must be at least as long as the item list.
        if (this.this$0.mCheckedItems != null && this.this$0.mCheckedItems[position]) {
            this.val$listView.setItemChecked(position, true);
        }
        return view;
    }
}
