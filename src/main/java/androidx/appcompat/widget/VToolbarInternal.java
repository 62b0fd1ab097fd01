/*
 * Lays out the normal toolbar row itself: the constructor adds navigation, logo, title, subtitle
 * and menu children, and the first four start hidden. onMeasure sizes navigation, logo and menu at
 * their own widths, then caps the title and subtitle at the width left after them and one
 * title-to-navigation margin. onLayout places navigation and logo from the start edge, the menu at
 * the end edge, and the title over the subtitle as one vertically centred block. Both passes check
 * every child through shouldLayout and mirror start offsets for RTL.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.view.VToolbarLogoView;
import androidx.appcompat.widget.view.VToolbarNavigationView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

/**
 * The normal (not edit) row of a VToolbar: navigation view, logo, title with subtitle below it,
 * and the menu at the end. It lays its own children out and leaves Toolbar's own title, navigation
 * and menu views unused.
 */
public class VToolbarInternal extends Toolbar {

    /**
     * Read once from the VToolbar at construction, and the logo size below is taken from it at
     * that moment and not recomputed.
     */
    public ResponsiveState mResponsiveState;

    private final VToolbar mVToolbar;
    private final VToolbarNavigationView mNavigationView;
    private final VToolbarLogoView mLogoView;
    private final VToolbarTitleView mTitleView;
    private final VToolbarSubTitleView mSubtitleView;
    private final VActionMenuViewInternal mMenuView;

    public VToolbarInternal(Context context, VToolbar toolbar) {
        super(context);
        mVToolbar = toolbar;
        mResponsiveState = toolbar.getResponsiveState();
        setContentInsetsRelative(0, 0);

        mNavigationView = new VToolbarNavigationView(context, toolbar);
        mNavigationView.setVisibility(GONE);
        mNavigationView.updateLandStyleNavigationView(toolbar.canUseLandStyle());
        addView(mNavigationView);

        mLogoView = new VToolbarLogoView(context, toolbar);
        mLogoView.setVisibility(GONE);
        // The logo gets a fixed square size, which onMeasure turns into an EXACTLY spec for both
        // dimensions.
        int logoSize = VToolbarUtils.romMergeLogoViewWidthHeight(context, 0, mResponsiveState);
        addView(mLogoView, new LayoutParams(logoSize, logoSize, Gravity.CENTER_VERTICAL));

        mTitleView = new VToolbarTitleView(context, toolbar);
        mTitleView.setVisibility(GONE);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        mSubtitleView = new VToolbarSubTitleView(context, toolbar);
        mSubtitleView.setVisibility(GONE);
        addView(mSubtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        mMenuView = new VActionMenuViewInternal(context);
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public View getNavButtonView() {
        return mNavigationView;
    }

    public VToolbarNavigationView getVNavigationView() {
        return mNavigationView;
    }

    public VToolbarLogoView getLogoView() {
        return mLogoView;
    }

    public VToolbarTitleView getTitleView() {
        return mTitleView;
    }

    public VToolbarSubTitleView getSubtitleView() {
        return mSubtitleView;
    }

    public LinearLayout getMenuLayout() {
        return mMenuView;
    }

    public VActionMenuViewInternal getVActionMenuView() {
        return mMenuView;
    }

    /**
     * Both measure and layout ask this for every child, so a child it rejects is neither measured
     * nor placed and takes up no width.
     */
    private boolean shouldLayout(View view) {
        return VToolbarUtils.shouldLayout(this, view);
    }

    private int getTitleNavigationMargin() {
        return VToolbarUtils.romMergeMarginBetweenTitleAndNavigation(mVToolbar, mVToolbar.canUseLandStyle());
    }

    /**
     * Navigation, logo and menu take their own widths; the title and subtitle share what is left.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The toolbar takes the spec sizes as they are, whatever the spec mode.
        setMeasuredDimension(width, height);
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int atMostHeight = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        int used = getPaddingLeft() + getPaddingRight();
        // Measured in this order, so each later view may only take the width the earlier ones
        // left.
        View[] fixed = {mNavigationView, mLogoView, mMenuView};
        for (View view : fixed) {
            if (!shouldLayout(view)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, width - used), MeasureSpec.AT_MOST);
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY) : atMostHeight;
            view.measure(widthSpec, heightSpec);
            used += view.getMeasuredWidth();
        }
        // Uses the same condition as onLayout, so the title's width limit and its start offset
        // both count the margin. Example: width 1080, no padding, navigation 144 wide, no logo,
        // menu 200 and a margin of 24 leave the title and subtitle up to 1080 - 144 - 200 - 24 =
        // 712.
        if (shouldLayout(mNavigationView) || shouldLayout(mLogoView)) {
            used += getTitleNavigationMargin();
        }
        int titleWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - used), MeasureSpec.AT_MOST);
        if (shouldLayout(mTitleView)) {
            mTitleView.measure(titleWidthSpec, atMostHeight);
        }
        if (shouldLayout(mSubtitleView)) {
            // The subtitle gets the same limit as the title, not what the title left, because the
            // two are stacked.
            mSubtitleView.measure(titleWidthSpec, atMostHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // start and end are offsets from the leading edge, so in RTL the right padding comes
        // first, and layoutAt converts the offsets to left coordinates.
        int start = rtl ? getPaddingRight() : getPaddingLeft();
        int end = width - (rtl ? getPaddingLeft() : getPaddingRight());
        if (shouldLayout(mNavigationView)) {
            start = layoutStart(mNavigationView, start, height, width, rtl);
        }
        if (shouldLayout(mLogoView)) {
            start = layoutStart(mLogoView, start, height, width, rtl);
        }
        if (shouldLayout(mNavigationView) || shouldLayout(mLogoView)) {
            start += getTitleNavigationMargin();
        }
        if (shouldLayout(mMenuView)) {
            int menuWidth = mMenuView.getMeasuredWidth();
            // end - menuWidth puts the menu against the trailing padding, and in RTL layoutAt
            // mirrors it. For example, width 1080, left padding 0 and a menu 200 wide give left =
            // 1080 - 880 - 200 = 0.
            layoutAt(mMenuView, end - menuWidth, (height - mMenuView.getMeasuredHeight()) / 2, width, rtl);
        }
        boolean hasTitle = shouldLayout(mTitleView);
        boolean hasSubtitle = shouldLayout(mSubtitleView);
        int titleHeight = hasTitle ? mTitleView.getMeasuredHeight() : 0;
        int subtitleHeight = hasSubtitle ? mSubtitleView.getMeasuredHeight() : 0;
        int margin = VToolbarUtils.romMergeTitleAndSubtitle_verMargin(mVToolbar, hasTitle && hasSubtitle);
        // Title, margin and subtitle form one vertically centred block: height 168, title 60,
        // subtitle 40 and margin 8 give top 30, the title at 30..90 and the subtitle at 98..138.
        int top = (height - titleHeight - subtitleHeight - margin) / 2;
        if (hasTitle) {
            layoutAt(mTitleView, start, top, width, rtl);
            top += titleHeight + margin;
        }
        if (hasSubtitle) {
            layoutAt(mSubtitleView, start, top, width, rtl);
        }
    }

    private int layoutStart(View view, int start, int height, int width, boolean rtl) {
        layoutAt(view, start, (height - view.getMeasuredHeight()) / 2, width, rtl);
        return start + view.getMeasuredWidth();
    }

    /**
     * Places a view at a start offset; in RTL the offset is taken from the right edge.
     */
    private static void layoutAt(View view, int start, int top, int width, boolean rtl) {
        int w = view.getMeasuredWidth();
        // Example: width 1080, start 0 and a view 144 wide give left 936 in RTL, so the view ends
        // at the right edge.
        int left = rtl ? width - start - w : start;
        view.layout(left, top, left + w, top + view.getMeasuredHeight());
    }
}
