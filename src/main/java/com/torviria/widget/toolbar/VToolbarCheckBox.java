/*
 * Adapts VCheckBox into the toolbar's multi-select box, drawing its frame in a theme color whose
 * resource id lives in a static field shared by every instance. preLoadCheckFrameColor has to run
 * before construction, since init reads that id; custom colors set later override it. toggle flips
 * the checked state and reports it to one OnCheckTypeChangedListener. Layout requests are ignored
 * unless they come through requestLayoutInternal.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.selection.BaseCheckBox;
import com.torviria.widget.selection.VCheckBox;

/**
 * Description:基于选择框改造的工具栏多选模式样式
 */

public class VToolbarCheckBox extends VCheckBox implements BaseCheckBox.OnCheckedMultiStatusChangeListener {
    private static int menuIconTintResId;
    private Context mContext;
    /**
     * 0 means no custom frame color has been set.
     */
    private int mCustomCheckFrameColor = 0;
    private int mCustomCheckBackgroundColor = 0;
    private OnCheckTypeChangedListener mOnCheckedMultiStatusChangeListener;
    protected VToolbar mVToolbar;

    public VToolbarCheckBox(Context context, VToolbar toolbar) {
        super(context);
        init(context, toolbar);
        int fontLimit = VRomVersionUtils.isOverSeas() ? 3 : 4;
        setFontLimit(fontLimit);
    }

    //针对工具栏多选模式选择框的初始化，采用文本框的点击回弹效果。
    public void init(Context context, VToolbar toolbar) {
        mContext = context;
        mVToolbar = toolbar;
        this.setPadding(0, 0, 0, 0);
        this.setGravity(Gravity.CENTER);
        setCheckFrameColor(VResUtils.getColor(getContext(), menuIconTintResId));
        setCheckMultiStatusChangeListener(this);
        VViewUtils.setClickAnimByTouchListener(this);
        VViewUtils.setFocusable(this, false);
        VViewUtils.setImportantForAccessibility(this, IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * 【多选】预值层级需要先行获取带全局主题的字色
     */
    public static void preLoadCheckFrameColor(VToolbar vToolbar) {
        // Both steps write the same static field: first the rom-merged id with its default, then
        // the global theme id, which may replace it. The last toolbar to call this sets the color
        // for all boxes.
        menuIconTintResId = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(vToolbar, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        menuIconTintResId = VGlobalThemeUtils.getGlobalIdentifier(vToolbar.getContext(), menuIconTintResId, vToolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
    }

    @Override
    protected int getCurrentCheckFrameColor(int fromCheckType) {
        // 0 doubles as unset, so a custom frame color of 0 falls back to the theme color;
        // fromCheckType is not consulted.
        if (mCustomCheckFrameColor != 0) {
            return mCustomCheckFrameColor;
        }
        return VResUtils.getColor(getContext(), menuIconTintResId);
    }

    public void setCustomCheckFrameColor(@ColorInt int customCheckFrameColor) {
        setFollowSystemColor(false);
        mCustomCheckFrameColor = customCheckFrameColor;
        setCheckFrameColor(customCheckFrameColor);
    }

    public void setCustomCheckBackgroundColor(@ColorInt int customCheckBackgroundColor) {
        setFollowSystemColor(false);
        mCustomCheckBackgroundColor = customCheckBackgroundColor;
        setCheckBackgroundColor(customCheckBackgroundColor);
    }


    /**
     * init registers this box as its own multi-status listener, which stops VCheckBox from
     * toggling; the toolbar box flips its checked type itself and reports it.
     */
    @Override
    public void toggle() {
        setChecked(!isChecked());
        if (mOnCheckedMultiStatusChangeListener != null) {
            // The listener receives the state as it stands after setChecked.
            mOnCheckedMultiStatusChangeListener.onCheckTypeChanged(isChecked());
        }
    }

    /**
     * Calls VCheckBox's requestLayout directly, bypassing this class's override, which drops every
     * request.
     */
    public void requestLayoutInternal() {
        super.requestLayout();
    }

    @Override
    public void requestLayout() {
        // 忽略外部布局请求，需要时通过 requestLayoutInternal 触发
    }

    /**
     * Told when the check box's checked type changes.
     */
    public interface OnCheckTypeChangedListener {
        void onCheckTypeChanged(boolean isChecked);
    }

    /**
     * Keeps a single listener, replacing any earlier one; null stops notifications.
     */
    public void setCheckTypeChangedListener(OnCheckTypeChangedListener listener) {
        mOnCheckedMultiStatusChangeListener = listener;
    }

}
