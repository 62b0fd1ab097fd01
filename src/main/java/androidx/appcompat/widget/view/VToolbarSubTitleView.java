/*
 * Shows a toolbar subtitle on one line, ending in an ellipsis. Its measured height is forced to
 * the font's full extent plus padding. The view registers with a collapse item that may collapse
 * but never scales text size, and text layouts are wrapped with that item.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseTextViewLayout;

/**
 * vMerge框架Activity内，VToolbar的副标题位置View。
 */
public class VToolbarSubTitleView extends VFontLimitedTextView {
    private VToolbar mVToolbar;
    private VCollapseItem mCollapsingItem = new VCollapseItem();

    public VToolbarSubTitleView(@NonNull Context context, VToolbar vToolbar) {
        super(context);
        setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
        mVToolbar = vToolbar;
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        initCollapsedItem();
    }

    /**
     * resid为0时忽略，不应用textAppearance。
     */
    @Override
    public void setTextAppearance(Context context, int resid) {
        if (0 == resid) {
            return;
        }
        // Only a nonzero style resource reaches the base call, so a call with 0 keeps the current
        // appearance.
        super.setTextAppearance(context, resid);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Example: top -22.3 and bottom 5.4 give round(27.7) = 28; with 2 px padding above and
        // below, the height becomes 32.
        int heightNeeded = Math.round(fontMetrics.bottom - fontMetrics.top) + getPaddingTop() + getPaddingBottom();
        if (getMeasuredHeight() != heightNeeded) {
            setMeasuredDimension(getMeasuredWidth(), heightNeeded);
        }
    }

    private void initCollapsedItem() {
        mCollapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_subTitleView_textSize(mVToolbar, mCollapsingItem);
        mCollapsingItem.setCollapsingEnable(true);
        // Collapsing stays on, but text-size scaling is turned off, so only the other collapse
        // effects apply.
        mCollapsingItem.setCollapseTextSizeEnable(false);
        mCollapsingItem.setCollapseDirection(0);
    }

    @Override
    protected VCollapseTextViewLayout createWrapperLayout(Layout layout) {
        // The base class gets a layout that carries this view and its collapse item together.
        VCollapseTextViewLayout wrapperLayout = new VCollapseTextViewLayout(layout, this, mCollapsingItem);
        return wrapperLayout;
    }

    private boolean mCanUseLandStyle;

    public void setUseLandStyle(boolean canUseLandStyle) {
        // Only stored; nothing in this class reads the flag.
        mCanUseLandStyle = canUseLandStyle;
    }

}
