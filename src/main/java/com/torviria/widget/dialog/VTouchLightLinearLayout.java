/*
 * A linear layout that enables a touch-light effect when it is built and keeps the returned
 * delegate. It takes no touches itself, so the light only receives events that callers pass
 * through dispatchTouchEventToLight. Configuration changes reach the superclass only while
 * VDialogUtils.isAutoUpdateNightMode is true.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.layout.VDesignLinearLayout;
import com.torviria.uidesign.light.config.TouchLightEffectConfig;
import com.torviria.uidesign.light.drawable.touchlight.TouchLightDelegate;

public class VTouchLightLinearLayout extends VDesignLinearLayout {

    /**
     * Set once in the three-argument constructor, which the other constructors chain to.
     */
    private final TouchLightDelegate mTouchLightDelegate;
    public VTouchLightLinearLayout(Context context) {
        this(context, null);
    }

    public VTouchLightLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTouchLightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The object returned by enableEffect is cast to the delegate type; the scene value and
        // touch-event offer setting come from the effect config.
        mTouchLightDelegate = (TouchLightDelegate) enableEffect(new TouchLightEffectConfig.Builder()
                .scene(10001)
                .requestTouchEventOffer(true)
                .build());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Returning false from onTouchEvent leaves the touch to the parent views.
        if(VDialogUtils.isAutoUpdateNightMode()) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不消费触摸事件
        return false;
    }

    public void setTouchLightEnabled(boolean enabled) {
        this.mTouchLightDelegate.setEnabled(enabled);
    }

    public TouchLightDelegate getTouchLightDelegate() {
        return mTouchLightDelegate;
    }

    public void dispatchTouchEventToLight(MotionEvent ev) {
        // Guards against enableEffect having returned null.
        if (mTouchLightDelegate != null) {
            mTouchLightDelegate.dispatchTouchEvent(ev);
        }
    }
}
