/*
 * Supplies a list with VListContent items that are themselves views: getView returns the item at a
 * position as the row, falling back to the recycled view, or a new empty VListContent, only when
 * that item is null.
 */
package com.altebex.wapicertmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torviria.widget.listitem.VListContent;

import java.util.List;

public class VListContentAdapter extends ArrayAdapter<VListContent> {

    public VListContentAdapter(Context context, List<VListContent> items) {
        // The layout id 0 is never inflated, because getView builds or returns every row itself.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VListContent item = getItem(position);
        if (convertView == null) {
            convertView = new VListContent(getContext());
        }
        // 列表项本身就是视图，存在时直接返回
        return item != null ? item : convertView;
    }
}
