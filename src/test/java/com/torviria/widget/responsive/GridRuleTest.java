/*
 * A Robolectric test in which binding a GridRule to a child of a VGridLinearLayout sizes the child
 * from grid columns and reports a GridOp to the rule's break-point listener. The screen starts at
 * 360dp wide, giving break-point level 2. The qualifiers are then widened to 800dp and applyConfig
 * is called, which gives level 4 and a wider child. The shared GridManager is unbound at the end.
 */
package com.torviria.widget.responsive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.widget.responsive.grid.container.GridManager;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.GridOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GridRuleTest {

    @Test
    public void gridRuleSizesViewAndFiresOnBreakPointChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The initial display density comes from the window manager service, which Robolectric
        // answers with 0; a device reports its real density.
        GridSystem.sDefaultDisplayDensity = activity.getResources().getDisplayMetrics().densityDpi;
        LinearLayout container = new VGridLinearLayout(activity);
        View child = new View(activity);
        container.addView(child, new LinearLayout.LayoutParams(10, 10));
        activity.setContentView(container);

        GridRule rule = new GridRule.Builder().reference("window")
                .smallOp(2).mediumOp(4).largeOp(6).build();
        List<GridOp> changes = new ArrayList<>();
        rule.addBreakPointChangeListener(changes::add);
        GridManager.getInstance().bindGridRule(child, rule, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, changes.size());
        GridOp small = changes.get(0);
        assertEquals(2, small.getBreakPoint().getLevel());
        com.torviria.widget.responsive.GridLayout grid = small.getGridLayout();
        // The gutter is the grid space in dp times the screen density, rounded; for example 16 dp
        // at density 2 gives 32 px.
        int gutter = Math.round(grid.getGridSpace() * activity.getResources().getDisplayMetrics().density);
        assertEquals(grid.getGridItemWidth() * 2 + gutter, child.getLayoutParams().width);

        // Widening to 800dp moves the window to the level-4 break point, which must report a
        // second change.
        RuntimeEnvironment.setQualifiers("w800dp-h800dp");
        GridManager.getInstance().applyConfig(child);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, changes.size());
        assertEquals(4, changes.get(1).getBreakPoint().getLevel());
        // Only a wider width is checked here, not an exact column count for the new break point.
        assertTrue(child.getLayoutParams().width > grid.getGridItemWidth() * 2 + gutter);
        // GridManager is reached through getInstance, so the binding is removed to keep it from
        // carrying over past this test.
        GridManager.getInstance().unbindAll();
    }
}
