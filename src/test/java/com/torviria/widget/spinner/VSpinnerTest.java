/*
 * A Robolectric test checks that a VSpinner shows its first entry, opens a popup list when
 * clicked, and on a row pick shows that entry, reports its index to the listener and closes the
 * popup.
 */
package com.torviria.widget.spinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VSpinnerTest {

    @Test
    public void clickOpensPopupAndPickingAnEntrySelectsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VSpinner spinner = new VSpinner(activity);
        spinner.attachDataSource(Arrays.asList("WAPI", "WPA2", "WPA3"));
        activity.setContentView(spinner);
        final int[] told = {-1};
        spinner.setOnSpinnerItemSelectedListener((parent, view, position, id) -> told[0] = position);
        ShadowLooper.idleMainLooper();
        // Before anything is picked, the spinner shows the first entry of the data source.
        assertEquals("WAPI", spinner.getText().toString());

        spinner.performClick();
        ShadowLooper.idleMainLooper();
        // The popup is not kept by the test, so it is fetched as the latest PopupWindow recorded
        // by the application's shadow.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The list is expected to be the first child of the popup's content view.
        ListView list = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        // getView builds a new row for position 2, and that row is then handed to the click below.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("WPA3", ((TextView) row.findViewById(R.id.list_popup_item)).getText().toString());

        // Position and id are both 2, so the listener and getSelectedIndex must report 2, and the
        // spinner text must become "WPA3".
        list.performItemClick(row, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("WPA3", spinner.getText().toString());
        assertEquals(2, spinner.getSelectedIndex());
        assertEquals(2, told[0]);
        // After an entry is picked, the popup must be closed.
        assertFalse(popup.isShowing());
    }
}
