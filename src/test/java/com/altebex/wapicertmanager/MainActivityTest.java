/*
 * Launches MainActivity in Robolectric and checks its list: a WapiAccessibleListView with three
 * rows, a VListHeading titled for WAPI certificates, then two VListContent certificate rows. It
 * also checks that the heading row's accessibility item info is not flagged as a heading.
 */
package com.altebex.wapicertmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsCertificateListWithPlainHeadingRow() {
        // setup() drives the activity through create, start and resume, so the list has built the
        // child rows read below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The list is taken as the content root's first child; the cast fails if anything else is
        // there.
        ListView list = (ListView) content.getChildAt(0);
        assertTrue(list instanceof WapiAccessibleListView);
        assertEquals(3, list.getAdapter().getCount());

        View headingRow = list.getChildAt(0);
        assertTrue(headingRow instanceof VListHeading);
        assertEquals("WAPI certificates", ((VListHeading) headingRow).getTitleView().getText().toString());
        VListContent row = (VListContent) list.getChildAt(1);
        assertEquals("AS certificate", row.getTitleView().getText().toString());
        assertEquals(2, row.getWidgetType());
        assertEquals("User certificate", ((VListContent) list.getChildAt(2)).getTitleView().getText().toString());

        // ListView marks header rows as headings; this list announces them as plain rows.
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        list.onInitializeAccessibilityNodeInfoForItem(headingRow, 0, info);
        assertFalse(info.getCollectionItemInfo().isHeading());
        // The heading row keeps row index 0 in the collection; only its heading flag is cleared.
        assertEquals(0, info.getCollectionItemInfo().getRowIndex());
    }
}
