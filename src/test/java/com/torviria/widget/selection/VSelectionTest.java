/*
 * Robolectric tests for VCheckBox and VRadioButton: taps toggle or check them and the listener
 * hears each change; their button drawable is an animated selector whose current state is a
 * vector. One test runs with native graphics and reads fill colours from named vector paths
 * through hidden VectorDrawable methods. Another draws a check box into a text-recording canvas to
 * check it draws its new text after the text changes.
 */
package com.torviria.widget.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VSelectionTest {

    private static void assertStyleDrawable(CompoundButton button) {
        // The style's vectors sit in an animated selector; the state's own vector shows.
        assertTrue(button.getButtonDrawable() instanceof AnimatedStateListDrawable);
        assertTrue(button.getButtonDrawable().getCurrent() instanceof VectorDrawable);
    }

    /** A finger's tap: DOWN then UP through dispatchTouchEvent, then the posted click runs. */
    private static void tap(View view) {
        // UP follows DOWN by 50 ms at the same point (5, 5), so together they make one tap rather
        // than a long press or a drag.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Attaching the view and draining the looper lets layout and posted work finish before a test
     * touches the view.
     */
    private static <T extends View> T shown(Activity activity, T view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The fill colour the shown vector of the button draws its named path in. */
    private static int fillColor(CompoundButton button, String pathName) throws Exception {
        // getCurrent gives the vector for the present checked state, so the colour read matches
        // what is on screen.
        Drawable shown = button.getButtonDrawable().getCurrent();
        // getTargetByName is a hidden VectorDrawable method reached by reflection; it gives the
        // path object whose getFillColor is then called the same way.
        Method target = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
        target.setAccessible(true);
        Object path = target.invoke(shown, pathName);
        Method fill = path.getClass().getDeclaredMethod("getFillColor");
        fill.setAccessible(true);
        return (int) fill.invoke(path);
    }

    @Test
    public void checkBoxTogglesOnTapAndTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VCheckBox checkBox = shown(activity, new VCheckBox(activity));
        List<Boolean> reported = new ArrayList<>();
        checkBox.setOnCheckedChangeListener((button, checked) -> reported.add(checked));
        assertStyleDrawable(checkBox);

        tap(checkBox);
        assertTrue(checkBox.isChecked());
        assertStyleDrawable(checkBox);
        // Two taps must report true then false, in that order, and leave the box unchecked.
        tap(checkBox);

        assertFalse(checkBox.isChecked());
        assertEquals(List.of(true, false), reported);
    }

    @Test
    public void radioButtonChecksOnTapAndTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRadioButton radioButton = shown(activity, new VRadioButton(activity, VRadioButton.COMPAT_LATEST));
        List<Boolean> reported = new ArrayList<>();
        radioButton.setOnCheckedChangeListener((button, checked) -> reported.add(checked));
        assertStyleDrawable(radioButton);

        tap(radioButton);
        // A second tap on a checked radio button must not uncheck it, so the listener hears only
        // one change, true.
        tap(radioButton);

        assertTrue(radioButton.isChecked());
        assertEquals(List.of(true), reported);
        assertStyleDrawable(radioButton);
    }

    /**
     * The default style's colours paint the box. Its background colour is the library's own, which
     * the box takes as "unset" and replaces with the theme's accent.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedCheckBoxPaintsTheSelectionColours() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VCheckBox checkBox = shown(activity, new VCheckBox(activity, 0, VCheckBox.COMPAT_LATEST));
        // The theme's colorAccent is read so it can be compared with the background fill of the
        // checked box.
        TypedArray theme = activity.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = theme.getColor(0, 0);
        theme.recycle();

        tap(checkBox);
        assertTrue(checkBox.isChecked());
        assertEquals(accent, fillColor(checkBox, "CHECK_BOX_BACKGROUND"));
        assertEquals(activity.getColor(R.color.torviria_selection_checkbox_tick_color_rom13_5),
                fillColor(checkBox, "CHECK_BOX_TICK"));
        // Once unchecked, the frame path is checked instead, against the library's frame colour.
        tap(checkBox);
        assertFalse(checkBox.isChecked());
        assertEquals(activity.getColor(R.color.torviria_selection_checkbox_frame_color_rom13_5),
                fillColor(checkBox, "CHECK_BOX_FRAME"));
    }

    /** Records the text of every run drawn on it. */
    private static class TextCanvas extends Canvas {
        final StringBuilder text = new StringBuilder();

        TextCanvas() {
            // A layout draws only the lines inside the clip, so the canvas needs a real size.
            super(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888));
        }

        /**
         * None of the three overrides calls super, so text is only recorded, in the order it is
         * drawn, and never painted.
         */
        @Override
        public void drawText(char[] chars, int index, int count, float x, float y, Paint paint) {
            text.append(chars, index, count);
        }

        @Override
        public void drawText(CharSequence s, int start, int end, float x, float y, Paint paint) {
            text.append(s, start, end);
        }

        @Override
        public void drawTextRun(char[] chars, int index, int count, int contextIndex, int contextCount,
                                float x, float y, boolean isRtl, Paint paint) {
            text.append(chars, index, count);
        }
    }

    private static String drawnText(View view) {
        TextCanvas canvas = new TextCanvas();
        // Everything the view draws goes through this canvas, so the string is all the text runs
        // the view drew, joined together.
        view.draw(canvas);
        return canvas.text.toString();
    }

    @Test
    public void centredCheckBoxDrawsItsNewText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VCheckBox checkBox = new VCheckBox(activity);
        checkBox.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        checkBox.setText("Wi-Fi");
        // A width of 600 matches the 600 px bitmap, so the text line lies inside the canvas clip.
        activity.setContentView(checkBox, new ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wi-Fi", drawnText(checkBox));

        checkBox.setText("Bluetooth");
        shadowOf(Looper.getMainLooper()).idle();
        // The whole drawn text must be just "Bluetooth", so no part of the old text "Wi-Fi" may
        // still be drawn.
        assertEquals("Bluetooth", drawnText(checkBox));
    }
}
