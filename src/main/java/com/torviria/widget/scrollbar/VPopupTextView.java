/*
 * Single-line popup label with middle ellipsis and a pixel text size taken from a dimension
 * resource. Every visibility change re-runs the color refresh. Depending on the color type passed
 * at construction, the refresh updates either the text color or a rounded background through the
 * theme callbacks; any other type changes nothing. The package-visible context, background color
 * and resource id fields are read and written by those callbacks.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class VPopupTextView extends TextView
{

    Context mContext;
    int mPopupViewBgColor;
    private int mColorType;
    private Context mOriginContext;
    private VRoundedCornerDrawable mPopupViewBgDrawable;
    private int mPopupViewBgDrawableColor;
    int fastThumbDrawableResId;

    public VPopupTextView(Context context, Context originContext, int colorType)
    {
        super(context);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setIncludeFontPadding(false);
        setSingleLine(true);
        // Unit 0 is pixels, which matches getDimensionPixelSize.
        setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.vfastscroll_popupview_text_size_rom13_5));
        VTextWeightUtils.setTextWeight70(this);
        VReflectionUtils.setNightMode(this, 0);
        mContext = context;
        mOriginContext = originContext;
        mColorType = colorType;
        fastThumbDrawableResId = R.color.torviria_vscrollbar_popupView_text_color_vos6_0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        refreshPopupTextViewColors();
    }

    protected void refreshPopupTextViewColors()
    {
        switch (mColorType)
        {
        default:
            break;

        case 1:
            refreshTextColor();
            break;

        case 2:
            refreshBackgroundColor();
            break;
        }
    }

    private void refreshBackgroundColor()
    {
        VThemeIconUtils.setSystemColorOS4(mContext, true, new VPopupTextView$1(this));
        int radius = VThemeIconUtils.getFilletByStyle(mContext, 100, true);
        // The drawable is rebuilt only when the color has changed since it was made; with the same
        // color, only its radius is updated. Color A then A reuses the drawable, while A then B
        // creates a new one.
        if (mPopupViewBgDrawable != null && mPopupViewBgDrawableColor == mPopupViewBgColor)
            mPopupViewBgDrawable.setRadius(radius);
        else
        {
            mPopupViewBgDrawable = new VRoundedCornerDrawable(radius, mPopupViewBgColor);
            mPopupViewBgDrawableColor = mPopupViewBgColor;
        }
        setBackground(mPopupViewBgDrawable);
    }

    private void refreshTextColor()
    {
        VThemeIconUtils.setSystemColorOS4(mContext, true, new VPopupTextView$2(this));
    }


}
