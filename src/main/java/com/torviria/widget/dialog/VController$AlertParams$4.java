/*
 * Array adapter for plain item lists that restyles each row ArrayAdapter returns: text1 gets
 * weight 60 and the row gets a selector background.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.util.List;

class VController$AlertParams$4 extends ArrayAdapter {
    final VController.AlertParams this$0;

    VController$AlertParams$4(VController.AlertParams this$0, Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.this$0 = this$0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        VTextWeightUtils.setTextWeight60((TextView) view.findViewById(android.R.id.text1));
        // A new drawable is made on every bind, so recycled rows never share one background
        // instance.
        view.setBackground(new VListItemSelectorDrawable(this.this$0.mContext));
        return view;
    }
}
