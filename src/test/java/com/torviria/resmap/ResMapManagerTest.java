/*
 * Checks that a view inflated through the ROM-version ContextBridge gets its mapped padding and
 * top margin: 8 in portrait, then 16 once the test switches to landscape and hands the
 * configuration change to the application.
 */
package com.torviria.resmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.resmap.bridge.ContextBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResMapManagerTest {

    // C4: the layout asks for resmap_sample_rom14; with the manifest's full adaptation the ROM map
    // gives resmap_sample_rom15 (8dp, 16dp in landscape), and ConfigMonitor re-applies it after a
    // configuration change.
    @Test
    public void mappedPaddingAndMarginFollowConfigurationChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The returned bridge, not the activity, is the inflation context, so resource lookups
        // made while inflating go through it.
        ContextBridge bridge = ResMapManager.byRomVer(activity).fitConfig(true);
        View root = LayoutInflater.from(bridge).inflate(R.layout.resmap_sample, null);
        activity.setContentView(root);
        View view = root.findViewById(R.id.resmap_sample_view);
        // Runs the pending main-looper work so the attached view is laid out before its values are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8, view.getPaddingLeft());
        assertEquals(8, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);

        RuntimeEnvironment.setQualifiers("+land");
        // Changing the qualifiers alone does not tell the application, so the change is delivered
        // by hand with a copy of the activity's now-landscape configuration.
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        // The 200 ms window lets posted re-application work run before the new values are
        // asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(16, view.getPaddingLeft());
        assertEquals(16, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);
    }
}
