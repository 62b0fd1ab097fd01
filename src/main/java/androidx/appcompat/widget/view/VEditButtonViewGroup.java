/*
 * Holds one child view made by createChildView, centred in a frame at wrap-content size. It
 * forwards text, width and font-limit settings to that child when the child is a
 * VEditLayoutButton. Each forwarding method and the padding query go through getButton, so with
 * any other child they do nothing or report 0.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VEditLayoutButton;
import com.torviria.widget.toolbar.VToolbar;

/**
 * Edit-mode left or right button of VEditLayout: a text button (VEditLayoutButton), or in the
 * other UI modes the multi-select check box or the loading progress bar.
 */
public class VEditButtonViewGroup extends VToolbarFrameLayoutMergVCheckBox {

    public VEditButtonViewGroup(Context context, VToolbar toolbar) {
        super(context, toolbar, R.attr.vToolBarEditButtonStyle, 0);
    }

    @Override
    public FrameLayout.LayoutParams getChildViewLayoutPrams(View view) {
        // A new params object is made on each call, centred on both axes.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public View createChildView() {
        // Built with no attribute set and with the same edit-button style attribute that the frame
        // itself uses.
        return new VEditLayoutButton(getContext(), null, R.attr.vToolBarEditButtonStyle, 0, mVToolbar);
    }

    private VEditLayoutButton getButton() {
        // Null for any other child type, and also when there is no child.
        return mChildView instanceof VEditLayoutButton ? (VEditLayoutButton) mChildView : null;
    }

    public void setChildViewMaxWidth(int maxWidth) {
        VEditLayoutButton button = getButton();
        if (button != null) {
            button.setMaxWidth(maxWidth);
        }
    }

    /**
     * The button's start plus end padding, 0 without a button.
     */
    public int getCurChildPaddingStartEndCount() {
        VEditLayoutButton button = getButton();
        // Example: padding of 24 at the start and 16 at the end gives 40.
        return button == null ? 0 : button.getPaddingStart() + button.getPaddingEnd();
    }

    public void setButtonText(CharSequence text, boolean boolHasSetText) {
        VEditLayoutButton button = getButton();
        if (button != null) {
            button.setButtonText(text, boolHasSetText);
        }
    }

    public void setFontLimitedLevel(int level) {
        VEditLayoutButton button = getButton();
        if (button != null) {
            button.setFontLimitedLevel(level);
        }
    }
}
