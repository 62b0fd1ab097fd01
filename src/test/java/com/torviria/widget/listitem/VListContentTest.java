/*
 * Robolectric tests for VListContent rows, the VListHeading header and ClickableSpanTextView
 * links. The row tests set the text parts and icon, switch the widget type and check which widget
 * views are visible, then check that a disabled row's enabled state and fading pass to a custom
 * widget added later. The heading test checks the loading view and the faded arrow. The link test
 * sends DOWN and UP touches and reads the link's alpha from the last ForegroundColorSpan on the
 * view's text.
 */
package com.torviria.widget.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VListContentTest {

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if there is no such view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsItsPartsAndWidgetsAndReactsToClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListContent row = new VListContent(activity);
        row.setTitle("Certificate");
        row.setSubtitle("Issuer");
        row.setSummary("Valid");
        ColorDrawable icon = new ColorDrawable(0xff00ff00);
        row.setIcon(icon);
        activity.setContentView(row);

        assertEquals("Certificate", row.getTitleView().getText().toString());
        assertEquals("Issuer", text(row, R.id.subtitle));
        assertEquals("Valid", text(row, R.id.summary));
        assertSame(icon, ((ImageView) row.findViewById(android.R.id.icon)).getDrawable());

        // Each widget type shows its own view and hides the last one: type 2 shows the arrow, type
        // 3 shows the switch and hides the arrow, type 4 puts the given view in place and hides
        // the switch.
        row.setWidgetType(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.arrow).getVisibility());
        row.setWidgetType(3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.switch_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.arrow).getVisibility());
        CheckBox checkBox = new CheckBox(activity);
        row.setWidgetType(4, checkBox);
        // The custom widget is found under R.id.widget, which shows the row gives the supplied
        // view that id.
        assertSame(checkBox, row.findViewById(R.id.widget));
        assertEquals(View.GONE, row.findViewById(R.id.switch_btn).getVisibility());

        int[] clicks = new int[1];
        // Calling showListItemSelector sets the row's background to a VListItemSelectorDrawable.
        row.showListItemSelector();
        row.setOnClickListener(v -> clicks[0]++);
        assertTrue(row.getBackground() instanceof VListItemSelectorDrawable);
        // View.performClick returns true only when a click listener ran, and the counter shows it
        // ran once.
        assertTrue(row.performClick());
        assertEquals(1, clicks[0]);
    }

    @Test
    public void widgetSetOnADisabledRowComesBackWhenTheRowIsEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListContent row = new VListContent(activity);
        row.setTitle("Sync");
        // The row is disabled before the widget exists, so the widget added next must pick up the
        // disabled state when it is attached.
        row.setEnabled(false);
        CheckBox checkBox = new CheckBox(activity);
        row.setWidgetType(4, checkBox);
        assertFalse(checkBox.isEnabled());
        row.setEnabled(true);
        assertTrue(checkBox.isEnabled());
        // Full alpha after re-enabling shows that the fading applied while the row was disabled is
        // undone.
        assertEquals(1f, checkBox.getAlpha(), 0.001f);
    }

    @Test
    public void headingShowsTitleLoadingAndFadesDisabledArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListHeading heading = new VListHeading(activity);
        heading.setTitle("Installed");
        heading.setLoadingVisible(true);
        assertEquals("Installed", heading.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, heading.findViewById(R.id.loading).getVisibility());
        heading.setLoadingVisible(false);
        assertEquals(View.GONE, heading.findViewById(R.id.loading).getVisibility());

        // The blue arrow (16) is held as a custom widget; a disabled heading fades it.
        heading.setWidgetType(16);
        heading.setEnabled(false);
        // A disabled heading brings its custom widget down to 0.3 alpha.
        assertEquals(0.3f, heading.mCustomWidget.getAlpha(), 0.001f);
    }

    @Test
    public void linkFadesOnPressAndReturnsOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClickableSpanTextView view = new ClickableSpanTextView(activity);
        SpannableString link = new SpannableString("Read the terms");
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is passed as an immutable SpannedString; the colour spans checked later are
        // read from the view's getText(), not from this object.
        view.setText(new SpannedString(link));
        view.setSpanColor(0xff3366cc);
        LinearLayout root = new LinearLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // The touch lands a quarter of the way across and halfway down the view.
        float x = view.getWidth() / 4f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // After 300 ms of pressing, the link's alpha reads 76 out of 255.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(76, linkAlpha(view));

        // The UP event keeps the DOWN event's down time and is stamped 300 ms later, so the two
        // form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(255, linkAlpha(view));
    }

    private static int linkAlpha(TextView view) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertNotNull(spans);
        // The unsigned shift keeps the alpha in 0 to 255: 0xff3366cc >>> 24 is 255, while >> 24
        // would give -1.
        return spans[spans.length - 1].getForegroundColor() >>> 24;
    }
}
