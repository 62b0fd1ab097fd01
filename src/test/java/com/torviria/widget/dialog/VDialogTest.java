/*
 * Robolectric tests that build a VDialog through VDialog.Builder or VDialogBuilder, show it, drain
 * the main looper and then read its views to check the title, message, button labels, list rows
 * and custom-view padding. All tests share one activity and one click recorder, which the listener
 * fills with the `which` value it receives, so a button click and a list-row click can be told
 * apart by the number recorded. Teardown clears ConfigMonitor's static instance after each test.
 */
package com.torviria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.ResMapManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VDialogTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets its own
     * activity and an empty click list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * `which` is a DialogInterface button constant for a button click (BUTTON_POSITIVE is -1) and
     * the row index for a setItems click, so one list holds both kinds.
     */
    private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);


    /**
     * ConfigMonitor registers with the first Application it meets, and every test has its own, so
     * the next test starts from a fresh monitor.
     */
    @After
    public void releaseConfigMonitor() throws Exception {
        // The field is looked up by name, so renaming it in ConfigMonitor makes this throw
        // NoSuchFieldException and fail every test at teardown.
        Field instance = ConfigMonitor.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Idling the main looper runs the work posted by show(), so the dialog's views are in place
     * before any assertion reads them.
     */
    private VDialog show(VDialog dialog) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void dialogShowsItsPartsAndAButtonClickDismissesIt() {
        VDialog dialog = show(new VDialog.Builder(activity, 0)
                .setTitle("Delete certificate")
                .setMessage("The certificate will be removed.")
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create());
        assertEquals("Delete certificate", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("The certificate will be removed.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(android.R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getButtonTextView().getText().toString());
        assertEquals(activity.getString(android.R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getButtonTextView().getText().toString());

        // The looper is drained after the click so any posted listener call and dismissal have run
        // before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only BUTTON_POSITIVE is recorded, which also shows the negative button's listener was
        // not called.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemClickReachesTheListenerAndDismisses() {
        VDialog dialog = show(new VDialogBuilder(activity, 0)
                .setTitle("Certificate type")
                .setItems(new CharSequence[]{"User", "CA"}, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create());
        // mListView is read as a field directly, so the test needs that field to stay visible to
        // this package.
        ListView list = dialog.mAlert.mListView;
        assertEquals(2, list.getChildCount());
        assertEquals("CA", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // Clicking the second row should report `which` as 1, the row index, rather than a button
        // constant.
        list.getChildAt(1).performClick();
        // idleFor moves the clock forward 100 ms, so tasks posted with a delay up to that time
        // also run, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(1), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void builderPadsTheCustomViewOnlyOnOpenSides() {
        // A view made in the dialog's own resource context takes the builder's paddings.
        TextView custom = new TextView(ResMapManager.byDeviceType(activity).fitConfig(true));
        // No title is set, so the top of the content is open and takes the no-title top padding,
        // while the button row below leaves the bottom padding at zero.
        VDialog dialog = new VDialogBuilder(activity, 0)
                .setView(custom)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
        dialog.show();
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_center_content_padding_top_no_title), custom.getPaddingTop());
        assertEquals(0, custom.getPaddingBottom());
    }
}
