/*
 * Creates widgets from the progress, switch and button libraries and hands them back as plain
 * Android types, so callers hold a ProgressBar or View rather than the concrete classes. Each
 * setter checks the view's runtime type first and does nothing for any other view, so it only has
 * effect on a view made by the matching create method.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

/**
 * Static factories and setters for widgets from other torviria libraries.
 */
public abstract class VComponentProxy {

    protected static ProgressBar createVProgressBar(Context context) {
        return new VProgressBar(context);
    }

    protected static View createVMoveBoolButton(Context context) {
        return new VLoadingMoveBoolButton(context);
    }

    /**
     * Has effect only on views made by createVMoveBoolButton; any other view is left unchanged.
     */
    protected static void enableFollowSystemColor(View view, boolean enable) {
        if (view instanceof VLoadingMoveBoolButton) {
            ((VLoadingMoveBoolButton) view).enableFollowSystemColor(enable);
        }
    }

    protected static View createVButton(Context context) {
        VButton button = new VButton(context);
        button.setDrawType(1);
        // The size is in scaled pixels, so 13 grows or shrinks with the user's font scale.
        button.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setFontWeight(65);
        // Uses the theme color under "torviria.button.text_color", or the button library's stroke
        // color when the theme gives none.
        button.setTextColor(VThemeIconUtils.getThemeColor(context, "torviria.button.text_color", VResUtils.getColor(context, com.torviria.widget.button.R.color.torviria_button_stroke_color_rom13_0)));
        return button;
    }

    protected static void setVButtonText(View view, String text) {
        if (view instanceof VButton) {
            ((VButton) view).setText(text);
        }
    }

    /**
     * Returns a color resource id, not a resolved color, so callers must resolve it through a
     * Context.
     */
    public static int getCardBgColorResId() {
        return com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_card_default_background;
    }

    public static int getCardClickColorResId() {
        return com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_card_click_background;
    }

}
