package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.components.R;

/**
 * The switch that list rows and other hosts add: it holds the switch view that
 * BaseHelper.createBaseHelper picks for the system, passes state calls to it, and can show that
 * switch's loading state.
 */
public class VLoadingMoveBoolButton extends FrameLayout {
    private final BaseHelper mHelper;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = BaseHelper.createBaseHelper(context, VRomVersionUtils.getMergedRomVersion(context), true);
        mHelper.initView(context);
        View switchView = mHelper.getView();
        if (switchView != null) {
            addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VLoadingMoveBoolButton);
        mHelper.setTouchIntercept(a.getBoolean(R.styleable.VLoadingMoveBoolButton_vTouchIntercept, false));
        a.recycle();
    }

    public void enableFollowSystemColor(boolean enable) {
        mHelper.enableFollowSystemColor(enable);
    }

    public boolean isChecked() {
        return mHelper.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mHelper.setEnabled(enabled);
    }

    @Override
    public boolean performClick() {
        return mHelper.performClick();
    }

    /**
     * Shows or hides the loading state of the switch; only the library's own switch has one.
     */
    public void setLoadingStatus(boolean loading) {
        if (mHelper.getView() instanceof VMoveBoolButton) {
            ((VMoveBoolButton) mHelper.getView()).setLoadingStatus(loading);
        }
    }
}
