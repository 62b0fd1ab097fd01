package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * A text view that, while the system colour mode is on, takes its text colour from the system
 * palette: one palette entry by day and one by night.
 */
public class VCustomTextView extends TextView {
    private SystemColor mDayColor;
    private SystemColor mNightColor;

    /**
     * A palette (e.g. {@link VThemeIconUtils#MY_NEUTRAL}) and a tone index in it.
     */
    public static class SystemColor {
        final int mType;
        final int mIndex;

        public SystemColor(int type, int index) {
            mType = type;
            mIndex = index;
        }
    }

    public VCustomTextView(Context context) {
        this(context, null);
    }

    public VCustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public VCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSystemDayColor(SystemColor color) {
        mDayColor = color;
        applySystemColor();
    }

    public void setSystemNightColor(SystemColor color) {
        mNightColor = color;
        applySystemColor();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applySystemColor();
    }

    private void applySystemColor() {
        SystemColor color = VThemeIconUtils.isNightMode(getContext()) ? mNightColor : mDayColor;
        if (color != null && VThemeIconUtils.isSystemColorModeEnable()) {
            setTextColor(VThemeIconUtils.getMyDynamicColorByType(getContext(), color.mType, color.mIndex));
        }
    }
}
