/*
 * Robolectric tests for VEditText that draw its background and cursor drawables into a canvas that
 * only records paint colours and colour-filter tints, then compare them with the theme colour or
 * the red warning colour. The style colour is written into Settings.System before the fields are
 * made, and each field's warning type comes from an attribute set. A separate test checks that a
 * field named as its own keyboard-focus view reports its visible rect once it is laid out.
 */
package com.torviria.widget.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;

import com.torviria.core.utils.VViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VEditTextTest {
    /**
     * The same colour as the "#FF00AA00" string written into Settings.System, given as an int so
     * colours can be compared directly.
     */
    private static final int THEME_COLOR = 0xFF00AA00;

    /** Records the colour of every shape drawn, and the tint colour its paint carries. */
    private static class ColorCanvas extends Canvas {
        /**
         * Sets drop duplicates, so a tint that several shapes draw with is counted once and the
         * tests can compare against Set.of.
         */
        final Set<Integer> colors = new HashSet<>();
        final Set<Integer> tints = new HashSet<>();

        private void record(Paint paint) {
            colors.add(paint.getColor());
            // Only BlendModeColorFilter tints are recorded; paints with other filters add only
            // their colour.
            if (paint.getColorFilter() instanceof BlendModeColorFilter) {
                tints.add(((BlendModeColorFilter) paint.getColorFilter()).getColor());
            }
        }

        /**
         * None of these overrides call super, so nothing is drawn and only the paints are
         * recorded.
         */
        @Override
        public void drawPath(Path path, Paint paint) {
            record(paint);
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            record(paint);
        }

        @Override
        public void drawRect(Rect r, Paint paint) {
            record(paint);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            record(paint);
        }
    }

    private static ColorCanvas draw(Drawable drawable) {
        ColorCanvas canvas = new ColorCanvas();
        // The 200 by 60 bounds match the size create() lays each field out at.
        drawable.setBounds(0, 0, 200, 60);
        drawable.draw(canvas);
        return canvas;
    }

    private static VEditText create(Activity activity, String warningType) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.vedittext_warningType, warningType).build();
        VEditText editText = new VEditText(activity, attrs);
        // Laying the field out at 200 by 60 fixes the height that the background's bottom bound is
        // checked against.
        editText.layout(0, 0, 200, 60);
        return editText;
    }

    @Test
    public void fieldThatIsItsOwnKeyboardFocusViewReportsItsVisibleRect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The focus-view attribute names android:id/edit and the field gets that same id next, so
        // the field is its own focus view.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.veditKeyBoardFocusViewResId, "@android:id/edit").build();
        VEditText editText = new VEditText(activity, attrs);
        editText.setId(android.R.id.edit);
        activity.setContentView(editText);
        shadowOf(Looper.getMainLooper()).idle();
        Rect rect = new Rect();
        assertTrue(editText.getGlobalVisibleRect(rect));
        assertEquals(editText.getWidth(), rect.width());
    }

    @Test
    public void takesThemedBackgroundAndCursorColoursAndShowsWarning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The colour is written before either field is created, so both are made after it is set.
        Settings.System.putString(activity.getContentResolver(), VEditText.TORVIRIA_VEDITTEXT_STYLE_COLOR, "#FF00AA00");
        int red = activity.getColor(R.color.torviria_vedittext_line_color_red_rom13_5);

        VEditText editText = create(activity, "0");
        assertTrue(editText.getBackground() instanceof VInsetClipDrawable);
        // Warning type "0" must draw no shape in the red line colour.
        assertFalse(draw(editText.getBackground()).colors.contains(red));
        // The bottom line sits above the style's bottom padding.
        int paddingBottom = activity.getResources().getDimensionPixelSize(R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5);
        // For example, with 2 px of bottom padding in the style, the background's bottom bound is
        // 60 - 2 = 58.
        assertEquals(60 - paddingBottom, editText.getBackground().getBounds().bottom);
        // The selection highlight is the theme colour with its alpha scaled by 0.35 through
        // colorPlusAlpha.
        assertEquals(VViewUtils.colorPlusAlpha(THEME_COLOR, 0.35f), editText.getHighlightColor());
        assertEquals(Set.of(THEME_COLOR), draw(editText.getTextCursorDrawable()).tints);

        // Warning type "2" turns both the bottom line and the cursor tint to the red line colour.
        VEditText warning = create(activity, "2");
        assertTrue(draw(warning.getBackground()).colors.contains(red));
        assertEquals(Set.of(red), draw(warning.getTextCursorDrawable()).tints);
    }
}
