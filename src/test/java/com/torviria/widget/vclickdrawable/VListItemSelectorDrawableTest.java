/*
 * Robolectric tests for VListItemSelectorDrawable that check when its highlight is drawn and with
 * what alpha and color filter. AlphaCanvas records the alpha of each rect or path filled with the
 * drawable's own selector paint and ignores every other draw. The list it returns therefore shows
 * how many highlight shapes one draw produced and at what alpha. The draw helper idles the main
 * looper for 600 ms before drawing, so a running press or fade animation has settled by the time
 * the alpha is read.
 */
package com.torviria.widget.vclickdrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VListItemSelectorDrawableTest {

    /** Records the alpha of every shape filled with the selector's paint. */
    private static class AlphaCanvas extends Canvas {
        /**
         * The paint instance to watch, taken from the drawable itself so it can be matched by
         * identity.
         */
        final Paint selectorPaint;
        final List<Integer> alphas = new ArrayList<>();

        AlphaCanvas(Paint selectorPaint) {
            this.selectorPaint = selectorPaint;
        }

        @Override
        public void drawRect(Rect r, Paint paint) {
            // An identity check: only fills made with the selector's paint object count, not other
            // paints that merely look the same.
            if (paint == selectorPaint) {
                alphas.add(paint.getAlpha());
            }
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            if (paint == selectorPaint) {
                alphas.add(paint.getAlpha());
            }
        }
    }

    private static List<Integer> draw(VListItemSelectorDrawable drawable) {
        // Advancing the looper by 600 ms lets a press or fade animation reach its end, so the
        // recorded alpha is a final value and not one from the middle of the animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AlphaCanvas canvas = new AlphaCanvas(drawable.getSelectorPaint());
        drawable.draw(canvas);
        return canvas.alphas;
    }

    @Test
    public void highlightShowsOnPressAndOnSelectionAndFadesAfter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListItemSelectorDrawable drawable = new VListItemSelectorDrawable(activity, 1, true);
        drawable.setBounds(0, 0, 200, 60);
        int enabled = android.R.attr.state_enabled;
        assertTrue(drawable.getPressAlpha() > 0);

        // Pressed gives one shape at the press alpha. Dropping back to plain enabled gives no
        // shape once the fade has run. Selected gives one shape at the same alpha as pressed.
        drawable.setState(new int[]{enabled, android.R.attr.state_pressed});
        assertEquals(List.of(drawable.getPressAlpha()), draw(drawable));

        drawable.setState(new int[]{enabled});
        assertTrue(draw(drawable).isEmpty());

        drawable.setState(new int[]{enabled, android.R.attr.state_selected});
        assertEquals(List.of(drawable.getPressAlpha()), draw(drawable));
    }

    @Test
    public void imageTintedBeforeItsFirstDrawShowsTheTintedHighlight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListItemSelectorDrawable drawable = new VListItemSelectorDrawable(activity, 1, true);
        ImageView image = new ImageView(activity);
        image.setImageDrawable(drawable);
        // The filter goes onto the ImageView before the drawable has ever drawn; the first draw
        // must still show the highlight, with this very filter instance on the selector paint.
        ColorFilter tint = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        image.setColorFilter(tint);

        drawable.setBounds(0, 0, 200, 60);
        drawable.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertEquals(List.of(drawable.getPressAlpha()), draw(drawable));
        assertSame(tint, drawable.getSelectorPaint().getColorFilter());
    }
}
