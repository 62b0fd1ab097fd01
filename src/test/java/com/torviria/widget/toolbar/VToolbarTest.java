/*
 * Robolectric tests that host a VToolbar in a freshly set-up activity and check its normal and
 * edit modes through the child views it creates, which are found by resource id. setUp builds the
 * activity, creates the toolbar and makes it the content view at full width and wrapped height.
 * Each test sets toolbar properties first. It then idles the main looper so that pending layout
 * and posted work finish before any positions, visibility, drawables or listeners are checked.
 */
package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VToolbarTest {
    private VToolbar toolbar;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so once the looper idles
        // the toolbar set as content view below gets measured and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        toolbar = new VToolbar(activity);
        activity.setContentView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Test
    public void showsTitleNavigationAndMenu() {
        // Each counter is a one-element array because a lambda can capture only effectively final
        // locals but may change an array's contents.
        final int[] navClicks = {0};
        final int[] menuClicked = {0};
        toolbar.setTitle("Certificates");
        toolbar.setSubtitle("3 installed");
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> navClicks[0]++);
        toolbar.inflateMenu(R.menu.toolbar_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            menuClicked[0] = item.getItemId();
            return true;
        });
        // Layout is still pending after these setters; idling the main looper runs it, so
        // getHeight and the view bounds read below are real values and not zero.
        ShadowLooper.idleMainLooper();

        VToolbarInternal internal = toolbar.getVToolbarInternal();
        TextView title = toolbar.findViewById(R.id.torviria_vtoolbar_normal_title_rom14_0);
        TextView subtitle = toolbar.findViewById(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
        View navigation = toolbar.findViewById(R.id.torviria_vtoolbar_navigation_view_rom14_0);
        assertEquals("Certificates", title.getText().toString());
        assertEquals("3 installed", subtitle.getText().toString());
        assertTrue(toolbar.getHeight() > 0);
        assertTrue(navigation.isShown() && navigation.getWidth() > 0);
        ImageButton back = navigation.findViewById(R.id.torviria_vtoolbar_navigation_view_btn_rom14_0);
        assertNotNull(back.getDrawable());
        // The title must start at or right of the navigation view's right edge, and the subtitle
        // must start at or below the title's bottom, so neither overlaps the icon or the other.
        assertTrue(title.getLeft() >= navigation.getRight());
        assertTrue(subtitle.getTop() >= title.getBottom());

        // The inflated menu gives two children; clicking child 1, the second, must hand the
        // listener the import item's id.
        ViewGroup menu = internal.getMenuLayout();
        assertEquals(2, menu.getChildCount());
        assertTrue(menu.getRight() <= internal.getWidth());
        menu.getChildAt(1).performClick();
        assertEquals(R.id.w2_toolbar_menu_import, menuClicked[0]);
        navigation.performClick();
        assertEquals(1, navClicks[0]);
    }

    @Test
    public void ownNavigationIconKeepsItsColors() {
        // With this icon the back button carries an image tint list. After switching to a drawable
        // resource, the same button's tint list is null, so that icon draws in its own colors.
        toolbar.setNavigationIcon(3859);
        ShadowLooper.idleMainLooper();
        ImageButton back = toolbar.findViewById(R.id.torviria_vtoolbar_navigation_view_btn_rom14_0);
        assertNotNull(back.getImageTintList());

        toolbar.setNavigationIcon(R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0);
        ShadowLooper.idleMainLooper();
        assertNull(back.getImageTintList());
    }

    @Test
    public void editModeShowsButtonsAndMultiSelectCheckBox() {
        // Edit mode must swap the views: the edit layout becomes VISIBLE and the internal toolbar
        // GONE, and after the multi-select call the checkbox is shown.
        toolbar.setEditMode(true);
        VEditLayout editLayout = toolbar.getVEditLayout();
        editLayout.setLeftButtonText("Cancel");
        editLayout.setCenterTitleText("2 selected");
        toolbar.setEditModeMultiSelect(false, true);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, editLayout.getVisibility());
        assertEquals(View.GONE, toolbar.getVToolbarInternal().getVisibility());
        assertEquals("Cancel", editLayout.getLeftButton().getText().toString());
        assertTrue(editLayout.getLeftButton().isShown());
        VToolbarCheckBox checkBox = toolbar.findViewById(R.id.torviria_vtoolbar_viewgroup_vcheckbox_rom14_0);
        assertTrue(checkBox.isShown());
        final boolean[] told = {false};
        // The listener stores the state it is told about; one click on the unchecked box must both
        // check it and report true.
        checkBox.setCheckTypeChangedListener(isChecked -> told[0] = isChecked);
        assertFalse(checkBox.isChecked());
        checkBox.performClick();
        assertTrue(checkBox.isChecked());
        assertTrue(told[0]);
    }
}
