/*
 * Tests VButton built from attribute sets without an activity: text, fill colour and draw type
 * read from attributes, the press scale, spoken text for plain and download buttons, subtitle
 * visibility, swapping custom icon views, and when MaterialEffectManager builds its material
 * layers. inflate measures and lays out each button at 300 × 120 so touches land on a sized view.
 * After every test the ConfigMonitor singleton is cleared by reflection.
 */
package com.torviria.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torviria.resmap.ConfigMonitor;
import com.torviria.widget.button.material.MaterialEffectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VButtonTest {
    /**
     * The Robolectric application of the current test; every button here is built on it rather
     * than on an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();


    /**
     * ConfigMonitor registers with the first Application it meets, and every test has its own, so
     * the next test starts from a fresh monitor.
     */
    @After
    public void releaseConfigMonitor() throws Exception {
        // sInstance is a private static field, so reflection is needed to set it back to null.
        Field instance = ConfigMonitor.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * drawType and vIsMaterialEnabled arrive as strings, as they would from XML; the fill
     * #ff00aa00 is asserted back as 0xff00aa00.
     */
    private VButton inflate(String drawType, String materialEnabled) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Install")
                .addAttribute(R.attr.drawType, drawType)
                .addAttribute(R.attr.fillColor, "#ff00aa00")
                .addAttribute(R.attr.vIsMaterialEnabled, materialEnabled)
                .build();
        VButton button = new VButton(context, attrs);
        // Exact 300 × 120 specs followed by layout give the button a size, so the touch at (10,
        // 10) falls inside it.
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 120);
        return button;
    }

    /**
     * Down time and event time are both now; the event is recycled after dispatch because
     * MotionEvent objects are pooled.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void inflatedButtonShowsTextAndFillPressesAndSpeaks() {
        VButton button = inflate("3", "false");
        assertEquals("Install", button.getButtonTextView().getText().toString());
        assertEquals(View.VISIBLE, button.getButtonTextView().getVisibility());
        assertEquals(3, button.getDrawType());
        assertEquals(0xff00aa00, button.getFillColor());

        touch(button, MotionEvent.ACTION_DOWN);
        // 300 ms lets the press animation reach its 0.9 scale; the release gets the same time to
        // return to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.9f, button.getScaleX(), 0.001f);
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, button.getScaleX(), 0.001f);

        // The node reports the button text as its content description and Button as its class
        // name.
        AccessibilityNodeInfo info = button.createAccessibilityNodeInfo();
        assertEquals("Install", info.getContentDescription().toString());
        assertEquals(Button.class.getName(), info.getClassName().toString());
    }

    @Test
    public void strokeButtonIsDrawnFilledOnTheNewStyle() {
        // The app runs with full adaptation, so the OS 7 rule turns stroke buttons into fills.
        assertEquals(3, inflate("2", "false").getDrawType());
    }

    @Test
    public void downloadButtonReportsItsProgress() {
        VButton button = inflate("4", "false");
        // Half progress is spoken as 50%; full progress is spoken as the download-complete string
        // rather than a percentage.
        button.setProgress(0.5f);
        assertEquals("50%", button.createAccessibilityNodeInfo().getContentDescription().toString());
        button.setProgress(1f);
        assertEquals(context.getString(R.string.torviria_accessibility_download_complete),
                button.createAccessibilityNodeInfo().getContentDescription().toString());
    }

    @Test
    public void emptySubtitleStaysHiddenWhileTheDownloadProgresses() {
        // Built without inflate, so there is no measure or layout, with draw type 4 and
        // vDownTextStatusColorOpen on.
        VButton button = new VButton(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Install")
                .addAttribute(R.attr.drawType, "4")
                .addAttribute(R.attr.vDownTextStatusColorOpen, "true")
                .build());
        button.mButtonHelper.setSubText("12 MB");
        View subtitle = button.findViewById(R.id.vbutton_sub_title);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        // An empty subtitle hides the view, and the later progress update must not bring it back.
        button.mButtonHelper.setSubText("");
        assertEquals(View.GONE, subtitle.getVisibility());
        button.setProgress(0.5f);
        assertEquals(View.GONE, subtitle.getVisibility());
    }

    @Test
    public void customIconViewsReplaceEachOtherAndGiveBackTheIcon() {
        VButton button = inflate("3", "false");
        // The row is the parent of the default icon view; custom views are swapped into that same
        // row.
        ViewGroup row = (ViewGroup) button.mButtonHelper.getButtonIconView().getParent();
        View first = new View(context);
        View second = new View(context);
        button.mButtonHelper.setCustomIconView(first);
        button.mButtonHelper.setCustomIconView(second);
        // Setting a second custom view detaches the first; passing null then detaches the custom
        // view and puts the default icon back into the row.
        assertNull(first.getParent());
        assertSame(row, second.getParent());
        button.mButtonHelper.setCustomIconView(null);
        assertNull(second.getParent());
        assertSame(row, button.mButtonHelper.getButtonIconView().getParent());
    }

    @Test
    public void materialLayersStayOffOnAStockDevice() {
        // Material is requested, but on plain Robolectric support stays off and no material view
        // is added.
        VButton button = inflate("3", "true");
        assertFalse(button.mButtonHelper.getMaterialSupport());
        assertNull(button.findViewById(R.id.vbutton_material));
    }

    /**
     * NATIVE graphics mode gives the layers real bitmaps and canvases. The manager is given a
     * plain host and container instead of a VButton, and init at 300 × 120 puts the material view
     * first in the container.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void materialLayersBuildWithSquareCorners() {
        LinearLayout host = new LinearLayout(context);
        FrameLayout container = new FrameLayout(context);
        host.addView(container);
        MaterialEffectManager manager = new MaterialEffectManager(context, host);
        manager.setContentContainer(container);
        manager.setOS70(true);
        manager.setMaterialEnabled(true);
        manager.setDrawType(3);
        manager.setVibrancySupported(true);
        manager.setIsSupportAmbientLight(true);
        manager.init(300, 120);
        assertEquals(0, container.indexOfChild(container.findViewById(R.id.vbutton_material)));
    }

    @Test
    public void materialLayersSwitchOnWhenTheChecksPass() {
        LinearLayout host = new LinearLayout(context);
        FrameLayout container = new FrameLayout(context);
        host.addView(container);
        MaterialEffectManager manager = new MaterialEffectManager(context, host);
        manager.setContentContainer(container);
        manager.setOS70(true);
        manager.setMaterialEnabled(true);
        manager.setDrawType(4);
        // With setOS70(true), material enabled and draw type 4, support stays off until vibrancy
        // and ambient light are both reported.
        assertFalse(manager.getMaterialSupport());

        manager.setVibrancySupported(true);
        manager.setIsSupportAmbientLight(true);
        assertTrue(manager.getMaterialSupport());
        // After init the material view sits at index 0 and the progress view at index 1 of the
        // container.
        manager.init(300, 120);
        assertEquals(0, container.indexOfChild(container.findViewById(R.id.vbutton_material)));
        assertEquals(1, container.indexOfChild(container.findViewById(R.id.vbutton_progress)));
    }
}
