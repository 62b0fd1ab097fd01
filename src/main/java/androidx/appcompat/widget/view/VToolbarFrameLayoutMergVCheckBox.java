/*
 * Hosts one interchangeable child in a toolbar button slot and swaps it by UI mode: 0 shows the
 * child built by the subclass, 1 a check box and 2 a progress bar. ensureChild builds each child
 * lazily, keeps it for reuse, and puts it in as the only child at index 0. After each swap it
 * re-applies the stored click listener and the enabled state to the new child. The container stays
 * focusable, while accessibility is moved to the child. Colour changes flow through the
 * ISystemColorRom14 callbacks. They are refreshed when visibility changes, and when the night-mode
 * bits change if the toolbar follows configuration changes.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarCheckBox;
import com.torviria.widget.toolbar.VToolbarUtils;

/**
 * vMerge框架Activity内，LayoutBaseToolbar的Title位置View，两层嵌套(即导航按钮、菜单按钮、标题按钮外层)的FrameLayout控件
 */
public abstract class VToolbarFrameLayoutMergVCheckBox  extends FrameLayout implements ISystemColorRom14 {

    protected View mVCheckBox;  //点击变色效果控件
    protected View mVProgressBar; //加载转动效果控件

    protected View mChildView; //图标Icon控件
    protected int mViewGroupUIMode = 0; //标题点击，则内部为正常label按钮；	返回、更多按钮：0=子View，1=vcheckbox勾选，2=vcheckbox转动

    protected Context mContext;
    protected final VToolbar mVToolbar;

    private View.OnClickListener mOnClickListener;
    /**
     * Holds only the night bits of uiMode, so a configuration change that leaves them alone causes
     * no colour refresh.
     */
    private int mCurrentUiMode;

    public VToolbarFrameLayoutMergVCheckBox(Context context, final VToolbar toolbar, int defStyleAttr, int defStyleRes) {
        super(context, null, defStyleAttr, defStyleRes);
        mContext = context;
        mVToolbar = toolbar;
        // Masking keeps just the night state, for example UI_MODE_NIGHT_YES (0x20) or
        // UI_MODE_NIGHT_NO (0x10).
        mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initAttr();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.9");
    }

    private void initAttr() {
        VReflectionUtils.setNightMode(this, 0);
        setFocusable(true);
        setLayoutParams(new VToolbarInternal.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        VViewUtils.setClickAnimByTouchListener(this);
        // This runs inside the base constructor with mode 0, so the subclass's createChildView and
        // getChildViewLayoutPrams run before the subclass constructor body has assigned its own
        // fields.
        ensureChild();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newconfigurationNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentUiMode != newconfigurationNightMode) {
            mCurrentUiMode = newconfigurationNightMode;
            // A night-mode change refreshes colours only when the toolbar asks to follow
            // configuration changes; otherwise just the stored mode is updated.
            if (mVToolbar.isNightModeFollowwConfigurationChange()) {
                VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
            }
        }
    }

    public int getViewGroupUIMode() {
        return mViewGroupUIMode;
    }

    /**
     * Switches the slot's child: 0 the subclass child, 1 the check box, 2 the progress bar.
     */
    public void setViewGroupUIMode(int viewGroupUIMode) {
        // Setting the same mode again returns early, so the current child is neither rebuilt nor
        // re-attached.
        if (mViewGroupUIMode == viewGroupUIMode) {
            return;
        }
        mViewGroupUIMode = viewGroupUIMode;
        ensureChild();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Colours are refreshed on every visibility change of this view or an ancestor, and only
        // once a toolbar reference is present.
        if (mVToolbar != null) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // Kept so that ensureChild can attach the same listener to a child swapped in later.
        mOnClickListener = l;

        VViewUtils.setOnClickListener(mVCheckBox, mOnClickListener);
        VViewUtils.setOnClickListener(mChildView, mOnClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        VViewUtils.setEnabled(mVCheckBox, enabled);
        VViewUtils.setEnabled(mChildView, enabled);
    }

    private void ensureChild() {
        // Whatever sits at index 0 is treated as the current child and is handed to replaceChild
        // as the view to swap out.
        View oldView = this.getChildAt(0);

        View childView = null;
        if (mViewGroupUIMode == 1) {
            // Built only once; later switches back to mode 1 reuse the same check box and keep its
            // listener and id.
            if (!(mVCheckBox instanceof VToolbarCheckBox)) {
                VToolbarCheckBox.preLoadCheckFrameColor(mVToolbar);
                mVCheckBox = new VToolbarCheckBox(getContext(), mVToolbar);
                mVCheckBox.setId(R.id.torviria_vtoolbar_viewgroup_vcheckbox_rom14_0);
                ((VToolbarCheckBox) mVCheckBox).setCheckTypeChangedListener(new VToolbarCheckBox.OnCheckTypeChangedListener() {
                    @Override
                    public void onCheckTypeChanged(boolean isChecked) {
                    }
                });
            }
            childView = mVCheckBox;
            final VToolbarCheckBox checkBox = (VToolbarCheckBox) childView;
            checkBox.setGravity(Gravity.CENTER);
            checkBox.requestLayoutInternal();

            // Zero counts as "not customised", so the check box keeps its own frame and background
            // colours unless a nonzero value was stored.
            if (mCustomCheckFrameColor != 0) {
                checkBox.setCustomCheckFrameColor(mCustomCheckFrameColor);
            }
            if (mCustomCheckBackgroundColor != 0) {
                checkBox.setCustomCheckBackgroundColor(mCustomCheckBackgroundColor);
            }
        } else if (mViewGroupUIMode == 2) {
            if (!(mVProgressBar instanceof VProgressBar)) {
                mVProgressBar = new VProgressBar(getContext());
                mVProgressBar.setId(R.id.torviria_vtoolbar_viewgroup_vprogressbar_rom14_0);
            }
            childView = mVProgressBar;
        } else {
            // Any mode other than 1 or 2 falls back to the subclass child, which createChildView
            // creates on first use.
            if (mChildView == null) {
                mChildView = createChildView();
            }
            childView = mChildView;
        }
        VToolbarUtils.replaceChild(this, oldView, childView, getChildViewLayoutPrams(childView));

        // The new child may never have received the listener or enabled state, so both are copied
        // from the container here.
        VViewUtils.setOnClickListener(childView, mOnClickListener);
        VViewUtils.setEnabled(childView, isEnabled());
        VViewUtils.setClickAnimByTouchListener(childView);
        // The child is made non-focusable so the focusable container keeps key focus, while
        // accessibility is marked on the child instead.
        VViewUtils.setFocusable(childView, false);
        VViewUtils.setImportantForAccessibility(this, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        VViewUtils.setImportantForAccessibility(childView, IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // Goes to the child rather than the container, because the container is marked not
        // important for accessibility.
        VViewUtils.setContentDescription(mChildView, contentDescription);
    }

    public void setChildViewContentDes(CharSequence contentDescription) {
        VViewUtils.setContentDescription(mChildView, contentDescription);
    }

    public abstract FrameLayout.LayoutParams getChildViewLayoutPrams(View view);

    public abstract View createChildView();

    public View getChildView() {
        return mChildView;
    }

    /**
     * Both colours start at 0, which ensureChild reads as unset.
     */
    private int mCustomCheckBackgroundColor = 0;
    private int mCustomCheckFrameColor = 0;

    /**
     * The colour callbacks are empty here; a subclass overrides only the ones it needs.
     */
    @Override
    public void setMyDynamicColor() {

    }

    @Override
    public void setMyDynamicColorNightMode() {

    }

    @Override
    public void setViewDefaultColor() {

    }

    @Override
    public void setSystemColorRom13AndLess(float alphaRatio) {

    }

    @Override
    public void setSystemColorByDayModeRom14(int[] whiteGrayBlack) {

    }

    @Override
    public void setSystemColorNightModeRom14(int[] whiteGrayBlack) {

    }
}
