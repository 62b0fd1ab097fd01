/*
 * Array adapter behind single-choice and plain item lists that styles each row and attaches its
 * click handler. A recycled row is passed to ArrayAdapter only when its tag matches the current
 * screen size. Text weight and day/night colours depend on VDialogUtils.isDomestic,
 * non-single-choice rows get a selector background chosen by ROM version, and on newer systems the
 * last row hides its divider.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.util.List;

class VController$AlertParams$10 extends ArrayAdapter {
    final VController.AlertParams this$0;
    final VController val$dialog;
    final RecycleListView val$listView;

    VController$AlertParams$10(VController.AlertParams this$0, Context context, int resource, int textViewResourceId, List objects, RecycleListView recycleListView, VController vController) {
        super(context, resource, textViewResourceId, objects);
        this.this$0 = this$0;
        this.val$listView = recycleListView;
        this.val$dialog = vController;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean updateView = false;
        // A recycled row is rebuilt when the screen size changed since it was bound
        if (convertView != null) {
            Configuration newConfig = this.this$0.mContext.getResources().getConfiguration();
            // The key is width and height in dp joined by a dash, e.g. 360-780, compared with the
            // tag stored on the recycled row.
            String newScreenSize = newConfig.screenWidthDp + "-" + newConfig.screenHeightDp;
            if (newScreenSize.equals((String) convertView.getTag(R.id.torviria_vdialog_single_choice_view_tag))) {
                updateView = false;
            } else {
                updateView = true;
                convertView.setTag(R.id.torviria_vdialog_single_choice_view_tag, newScreenSize);
            }
        }
        // Passing null makes ArrayAdapter inflate a new row with the current resources instead of
        // rebinding the old one.
        if (updateView) {
            View convertView2 = super.getView(position, null, parent);
            convertView = convertView2;
        } else {
            View convertView3 = super.getView(position, convertView, parent);
            convertView = convertView3;
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        // Domestic builds use weight 60; others use weight 400 and, for a VCustomTextView, colours
        // MY_NEUTRAL at MY_INDEX_10 by day and MY_INDEX_90 by night.
        if (VDialogUtils.isDomestic()) {
            VTextWeightUtils.setTextWeight60(textView);
        } else {
            VTextWeightUtils.setTextWeightCustom(textView, 400);
            if (textView instanceof VCustomTextView) {
                VCustomTextView vCustomTextView = (VCustomTextView) textView;
                vCustomTextView.setSystemDayColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                vCustomTextView.setSystemNightColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
            }
        }
        // Single-choice rows keep their layout's background; other rows get a new selector
        // drawable, tinted with the rom15_0 colour when the merged ROM version is 15.0 or higher.
        if (!this.this$0.mIsSingleChoice) {
            if (VRomVersionUtils.getMergedRomVersion(this.this$0.mContext) >= 15.0f) {
                convertView.setBackground(new VListItemSelectorDrawable(this.this$0.mContext, this.this$0.mContext.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0)));
            } else {
                convertView.setBackground(new VListItemSelectorDrawable(this.this$0.mContext));
            }
        }
        View dividerView = convertView.findViewById(R.id.divider);
        // A row layout without R.id.divider is left alone. Example: with 5 items, position 4 hides
        // its divider and positions 0 to 3 show theirs.
        if ((VDialogUtils.isUpperOriginOs5(this.this$0.mContext) || VDialogUtils.isUpperVos7(this.this$0.mContext)) && dividerView != null) {
            if (position == getCount() - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
        // A new listener is set on every bind, so a recycled row never keeps the position of the
        // row it showed before.
        convertView.setOnClickListener(new VController$AlertParams$10$1(this, position));
        return convertView;
    }
}
