/*
 * Checks that VFontLimitedTextView caps its text size at a font level even when the system font
 * scale is larger. It also checks that auto-size bounds are capped the same way, and that a level
 * matching the current scale leaves a styled size alone.
 */
package androidx.appcompat.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VFontLimitedTextViewTest {

    @Test
    public void limitsTextSizeToFontLevelAndAutoSizesToWidth() {
        // Font scale 1.54 is level 6 of the built-in table; level 3 means a scale of 1.
        RuntimeEnvironment.setFontScale(1.54f);
        VFontLimitedTextView view = new VFontLimitedTextView(RuntimeEnvironment.getApplication());
        float density = view.getResources().getDisplayMetrics().density;

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        float unlimited = view.getPaint().getTextSize();
        // 16 sp at scale 1.54 is 24.64 × density, which is above the 20 × density bound.
        assertTrue("scaled up by the font scale: " + unlimited, unlimited > 20 * density);
        view.setFontLimitedLevel(3);
        // Level 3 caps the scale at 1, so the size falls back to about 16 × density.
        assertEquals(16 * density, view.getPaint().getTextSize(), 1.5f * density);
        // getTextSize must report the capped paint size exactly, not the requested one.
        assertEquals(view.getPaint().getTextSize(), view.getTextSize(), 0f);

        view.setSingleLine();
        view.setText("A title much too long to fit into one hundred pixels at its largest size");
        view.setAutoSizeTextTypeUniformWithConfiguration(8, 40, 1, TypedValue.COMPLEX_UNIT_SP);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 60);
        float limitedMax = 40 * density;
        assertTrue("auto-size shrank the text: " + view.getPaint().getTextSize(),
                view.getPaint().getTextSize() < limitedMax);
        assertTrue(view.getPaint().measureText(view.getText().toString()) <= 100);
        // Reading back 40, rather than a value scaled by 1.54, shows the auto-size maximum is
        // capped too; the 100 px width still forces the long text below it.
        assertEquals(40, view.getAutoSizeMaxTextSize());
    }

    @Test
    public void levelKeepsTextSizeFromStyle() {
        VFontLimitedTextView view = new VFontLimitedTextView(RuntimeEnvironment.getApplication());
        float styled = view.getPaint().getTextSize();
        assertTrue(styled > 0);
        assertEquals(styled, view.getTextSize(), 0f);

        view.setFontLimitedLevel(3);
        assertEquals(styled, view.getPaint().getTextSize(), 1f);
    }
}
