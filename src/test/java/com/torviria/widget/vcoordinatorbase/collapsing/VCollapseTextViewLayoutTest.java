/*
 * A Robolectric test, run in native graphics mode, that VCollapseTextViewLayout scales a title's
 * text as its collapse percent changes. A measured TextView supplies the text Layout. The collapse
 * layout wraps that Layout together with a VCollapseItem that holds the 30 sp expanded size and
 * the 20 sp collapsed size. ScaleCanvas records its matrix's X scale each time a draw restores the
 * canvas, which gives one reading per draw.
 */
package com.torviria.widget.vcoordinatorbase.collapsing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VCollapseTextViewLayoutTest {

    /** Records the horizontal scale in force when each draw restores its canvas. */
    private static class ScaleCanvas extends Canvas {
        final List<Float> scales = new ArrayList<>();

        ScaleCanvas() {
            super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void restoreToCount(int saveCount) {
            // The matrix is read before restoring, because restoreToCount returns the matrix to
            // its state before the draw's save and would erase the scale.
            float[] values = new float[9];
            getMatrix().getValues(values);
            scales.add(values[Matrix.MSCALE_X]);
            super.restoreToCount(saveCount);
        }
    }

    @Test
    public void titleScalesWithCollapsePercent() {
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setText("Certificates");
        // Measuring is what gives the TextView its text Layout; before that, getLayout returns
        // null.
        title.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        Layout textLayout = title.getLayout();

        VCollapseItem item = new VCollapseItem();
        item.setView(title);
        item.setCollapsingEnable(true);
        item.setViewTextSize(30, 20, TypedValue.COMPLEX_UNIT_SP);
        VCollapseTextViewLayout layout = new VCollapseTextViewLayout(textLayout, title, item);
        assertEquals(textLayout.getLineCount(), layout.getLineCount());

        ScaleCanvas canvas = new ScaleCanvas();
        // Percents go from 0 down to -1. Half way, at -0.5, the size is (30 + 20) / 2 = 25 sp,
        // which gives a scale of 25/30.
        item.setCollapsingPercent(0f);
        layout.draw(canvas);
        item.setCollapsingPercent(-0.5f);
        layout.draw(canvas);
        item.setCollapsingPercent(-1f);
        layout.draw(canvas);

        // Expanded and collapsed draw at natural size; half way the title is scaled to 5/6.
        assertEquals(3, canvas.scales.size());
        assertEquals(1f, canvas.scales.get(0), 0.001f);
        assertEquals(25f / 30f, canvas.scales.get(1), 0.01f);
        assertEquals(1f, canvas.scales.get(2), 0.001f);
    }
}
