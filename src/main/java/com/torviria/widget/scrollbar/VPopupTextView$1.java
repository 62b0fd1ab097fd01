/*
 * Color callback that writes the popup's background color into the text view's shared field;
 * refreshBackgroundColor reads that field right after handing this callback to
 * VThemeIconUtils.setSystemColorOS4.
 */
package com.torviria.widget.scrollbar;

import com.torviria.core.utils.VThemeIconUtils;

class VPopupTextView$1
    implements VThemeIconUtils.ISystemColorRom14
{

    final VPopupTextView textView;

    @Override
    public void setViewDefaultColor()
    {
        textView.mPopupViewBgColor = VThemeIconUtils.getThemeColor(textView.mContext, "torviria.scrollbar.popupview.background_color", textView.mContext.getResources().getColor(textView.fastThumbDrawableResId));
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion)
    {
        // Starts from the themed default. For romVersion 13 or above, it swaps in the system
        // primary color when system color mode is on and that color is not -1; a romVersion of
        // 12.5 keeps the default.
        textView.mPopupViewBgColor = VThemeIconUtils.getThemeColor(textView.mContext, "torviria.scrollbar.popupview.background_color", textView.mContext.getResources().getColor(textView.fastThumbDrawableResId));
        if (romVersion >= 13F)
        {
            boolean systemColorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
            int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
            if (systemColorModeEnable && systemPrimaryColor != -1)
                textView.mPopupViewBgColor = systemPrimaryColor;
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int colors[])
    {
        // The array needs at least three entries, or the index throws
        // ArrayIndexOutOfBoundsException.
        textView.mPopupViewBgColor = colors[2];
    }

    @Override
    public void setSystemColorNightModeRom14(int colors[])
    {
        // The array needs at least two entries here.
        textView.mPopupViewBgColor = colors[1];
    }

    @Override
    public void setMyDynamicColor()
    {
        textView.mPopupViewBgColor = VThemeIconUtils.getMyDynamicColorByType(textView.mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
    }

    @Override
    public void setMyDynamicColorNightMode()
    {
        textView.mPopupViewBgColor = VThemeIconUtils.getMyDynamicColorByType(textView.mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
    }

    VPopupTextView$1(VPopupTextView view)
    {
        textView = view;
    }
}
