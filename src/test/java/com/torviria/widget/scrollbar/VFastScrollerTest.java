/*
 * Robolectric tests for VFastScroller on a RecyclerView and on a VFastListView, each fed by an
 * adapter that also gives popup text. After scrolling, the tests find the fast thumb's centre,
 * drag it with touch events sent to the list, and check that the list scrolls and that the popup
 * in the list's overlay shows the first visible row. The RecyclerView test also checks that the
 * thumb fades when idle. The ListView test checks the thumb-to-row mapping and that the thumb
 * stops at the end of its track.
 */
package com.torviria.widget.scrollbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VFastScrollerTest {

    /** Rows of one height whose popup text is "Row n". */
    static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PopupTextProvider {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Every row is a fixed 50 px tall, so 200 rows make 10,000 px of content, far more
            // than the screen, and the list can scroll.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("Row " + position);
        }

        @Override
        public int getItemCount() {
            return 200;
        }

        @Override
        public CharSequence getPopupText(int position) {
            return "Row " + position;
        }
    }

    /** Three hundred text rows whose popup text is the row's text. */
    static class ListRowAdapter extends ArrayAdapter<String> implements PopupTextProvider {
        ListRowAdapter(Context context) {
            // simple_list_item_1 is a single TextView, and each row shows the string added for its
            // position.
            super(context, android.R.layout.simple_list_item_1);
            for (int i = 0; i < 300; i++) {
                add("Row " + i);
            }
        }

        @Override
        public CharSequence getPopupText(int position) {
            return getItem(position);
        }
    }

    /**
     * Each event gets the same down time and event time and is recycled after dispatch; the looper
     * is then drained so work posted by the scroller runs before the caller checks anything.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String popupText(View list) {
        // The popup lives in the list's overlay, whose host view is reached through a hidden
        // getOverlayView method by reflection.
        ViewGroup overlay = ReflectionHelpers.callInstanceMethod(list.getOverlay(), "getOverlayView");
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View child = overlay.getChildAt(i);
            if (child instanceof VPopupTextView && ((VPopupTextView) child).getText().length() > 0) {
                return ((VPopupTextView) child).getText().toString();
            }
        }
        // An empty string means no VPopupTextView in the overlay had text, so comparing it with a
        // row label fails the assertion.
        return "";
    }

    @Test
    public void thumbShowsDragsListShowsPopupAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RowAdapter());
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        VFastScroller scroller = new VFastScrollerBuilder(list).build();
        scroller.setFastScrollBarEnabled(true);
        scroller.setTextPopupViewEnabled(true);
        // Three idle seconds with no scrolling must leave the fast thumb fully transparent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, scroller.mFastThumbView.getAlpha(), 0f);

        // 500 px is ten 50 px rows, enough scrolling to bring the thumb back.
        list.scrollBy(0, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scroller.isThumbViewShowing());
        assertTrue(scroller.mFastThumbView.getAlpha() > 0f);

        View thumb = scroller.mFastThumbView;
        float x = (thumb.getLeft() + thumb.getRight()) / 2f;
        float y = (thumb.getTop() + thumb.getBottom()) / 2f;
        // The offset is taken before the drag so the check below shows the drag, not the earlier
        // scrollBy, moved the list.
        int offsetBefore = list.computeVerticalScrollOffset();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The thumb is moved in two steps, 20 px and then 200 px below where it was pressed.
        touch(list, MotionEvent.ACTION_MOVE, x, y + 20);
        touch(list, MotionEvent.ACTION_MOVE, x, y + 200);
        assertTrue(list.computeVerticalScrollOffset() > offsetBefore);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        // The popup must name the row that is now first on screen, which comes from getPopupText
        // for that position.
        assertEquals("Row " + first, popupText(list));
        touch(list, MotionEvent.ACTION_UP, x, y + 200);

        // Three seconds after the finger lifts, the thumb must be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(scroller.isThumbViewShowing());
    }

    @Test
    public void thumbDragMovesListViewToMatchingRowWithItsPopupText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VFastListView list = new VFastListView(activity);
        list.setAdapter(new ListRowAdapter(activity));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        VFastScroller scroller = new VFastScrollerBuilder(list).build();
        // With the slim bar on, a drag moves the slim thumb, and a ListView's popup is laid out
        // only by the drag thumb.
        scroller.setScrollBarEnabled(false);
        scroller.setFastScrollBarEnabled(true);
        scroller.setTextPopupViewEnabled(true);
        // As in the RecyclerView test, the list is scrolled before the thumb's bounds are read.
        list.scrollListBy(100);
        shadowOf(Looper.getMainLooper()).idle();

        View thumb = scroller.mFastThumbView;
        float x = (thumb.getLeft() + thumb.getRight()) / 2f;
        float y = (thumb.getTop() + thumb.getBottom()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x, y + 20);
        touch(list, MotionEvent.ACTION_MOVE, x, y + 200);
        // The thumb's place on its track is the share of the rows that can scroll past the top.
        int track = list.getHeight() - thumb.getHeight();
        int hidden = list.getCount() - list.getChildCount();
        int first = list.getFirstVisiblePosition();
        // For example, a 700 px track, 288 hidden rows and the thumb's top at 350 px give 350 *
        // 288 / 700 = 144, which must be within one row of the first visible position.
        assertEquals(thumb.getTop() * hidden / (float) track, first, 1f);
        assertEquals("Row " + first, popupText(list));

        // Past the end of the track the last row is shown, and the thumb stays at the end.
        touch(list, MotionEvent.ACTION_MOVE, x, list.getHeight() + 100);
        touch(list, MotionEvent.ACTION_UP, x, list.getHeight() + 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // The thumb's top equals the track length, so its bottom sits at the list's bottom edge.
        assertEquals(track, thumb.getTop());
    }
}
