/*
 * A ListView that, when filling in accessibility data for each row, clears the heading flag the
 * superclass may have set on that row's collection-item info. Every other part of that item info
 * (row, column, spans and selection) is kept, so screen readers announce the row as an ordinary
 * list entry.
 */
package com.altebex.wapicertmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

public class WapiAccessibleListView extends ListView {

    public WapiAccessibleListView(Context context) {
        super(context);
    }

    public WapiAccessibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WapiAccessibleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeAccessibilityNodeInfoForItem(View view, int position, AccessibilityNodeInfo info) {
        // The superclass fills info first, collection-item data included, so this override only
        // edits what ListView has already placed there.
        super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
        // 若该项被标记为标题，则用相同的信息重建并取消标题标记
        AccessibilityNodeInfo.CollectionItemInfo itemInfo = info.getCollectionItemInfo();
        if (itemInfo != null && itemInfo.isHeading()) {
            // The copy takes row and column index, both spans and the selection state from the old
            // info, and sets the heading flag to false.
            AccessibilityNodeInfo.CollectionItemInfo fixedInfo = new AccessibilityNodeInfo.CollectionItemInfo.Builder()
                .setRowIndex(itemInfo.getRowIndex())
                .setRowSpan(itemInfo.getRowSpan())
                .setColumnIndex(itemInfo.getColumnIndex())
                .setColumnSpan(itemInfo.getColumnSpan())
                .setHeading(false)
                .setSelected(itemInfo.isSelected())
                .build();
            // Replacing the item info on the node is what makes the cleared flag visible to
            // accessibility services reading this row.
            info.setCollectionItemInfo(fixedInfo);
        }
    }
}
