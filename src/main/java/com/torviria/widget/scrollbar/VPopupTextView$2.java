/*
 * Color callback handed to VThemeIconUtils.setSystemColorOS4 by the text-color refresh; each
 * method sets the popup's text color directly on the text view rather than storing it in a field.
 */
package com.torviria.widget.scrollbar;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;

class VPopupTextView$2
    implements VThemeIconUtils.ISystemColorRom14
{

    final VPopupTextView textView;

    @Override
    public void setViewDefaultColor()
    {
        // Both branches read the same theme key and differ only in the default color resource
        // passed with it.
        if (VReflectionUtils.isOverSeas())
            textView.setTextColor(VThemeIconUtils.getThemeColor(textView.mContext, "torviria.scrollbar.popupview.text_color", textView.mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_vos6_0)));
        else
            textView.setTextColor(VThemeIconUtils.getThemeColor(textView.mContext, "torviria.scrollbar.popupview.text_color", textView.mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_rom13_5)));
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion)
    {
        // Unlike the background callback, no default is set first, so below 13, or when any
        // condition fails, the text keeps the color it already has. All five conditions must hold:
        // romVersion at least 13, system color mode on, a primary color other than -1, isDarkColor
        // true for it with 70, and not night mode.
        if (romVersion >= 13F)
        {
            boolean systemColorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
            int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
            if (systemColorModeEnable && systemPrimaryColor != -1 && PopupStyles.isDarkColor(systemPrimaryColor, 70) && !VThemeIconUtils.isNightMode(textView.mContext))
                textView.setTextColor(-1);
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int colors[])
    {
        textView.setTextColor(textView.mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
    }

    @Override
    public void setSystemColorNightModeRom14(int colors[])
    {
        textView.setTextColor(textView.mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
        // The special color is set first and is replaced only when isBlackSystemColor accepts the
        // array.
        if (VThemeIconUtils.isBlackSystemColor(colors))
            textView.setTextColor(0xff000000);
    }

    @Override
    public void setMyDynamicColor()
    {
        textView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(textView.mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100));
    }

    @Override
    public void setMyDynamicColorNightMode()
    {
        textView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(textView.mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20));
    }

    VPopupTextView$2(VPopupTextView view)
    {
        textView = view;
    }
}
