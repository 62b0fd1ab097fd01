package com.torviria.widget.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VSelectionTest {

    private static void assertStyleDrawable(CompoundButton button) {
        // The style's vectors sit in an animated selector; the state's own vector shows.
        assertTrue(button.getButtonDrawable() instanceof AnimatedStateListDrawable);
        assertTrue(button.getButtonDrawable().getCurrent() instanceof VectorDrawable);
    }

    @Test
    public void checkBoxTogglesOnClickAndTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VCheckBox checkBox = new VCheckBox(activity);
        List<Boolean> reported = new ArrayList<>();
        checkBox.setOnCheckedChangeListener((button, checked) -> reported.add(checked));
        assertStyleDrawable(checkBox);

        checkBox.performClick();
        assertTrue(checkBox.isChecked());
        assertStyleDrawable(checkBox);
        checkBox.performClick();

        assertFalse(checkBox.isChecked());
        assertEquals(List.of(true, false), reported);
    }

    @Test
    public void radioButtonChecksOnClickAndTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VRadioButton radioButton = new VRadioButton(activity, VRadioButton.COMPAT_LATEST);
        List<Boolean> reported = new ArrayList<>();
        radioButton.setOnCheckedChangeListener((button, checked) -> reported.add(checked));
        assertStyleDrawable(radioButton);

        radioButton.performClick();
        radioButton.performClick();

        assertTrue(radioButton.isChecked());
        assertEquals(List.of(true), reported);
        assertStyleDrawable(radioButton);
    }
}
