/*
 * Layout-change listener that sets up the shadow of the view it is attached to, repeating the work
 * on every layout change. It looks up the View methods setLightSourceGeometry and
 * setLightSourceAlpha by reflection, raises the elevation, passes the light-source geometry and
 * then the alpha values. If any lookup or invoke throws, the catch sets a resource elevation and
 * spot shadow color instead and logs the exception.
 */
package com.torviria.widget.spinner;

import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.lang.reflect.Method;

class VSpinnerLayoutListener implements View.OnLayoutChangeListener {
    private VSpinner spinner;
    VSpinnerLayoutListener(VSpinner spinner){
        this.spinner = spinner;
    }
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Configure the shadow light source through hidden View methods; fall back to plain elevation on failure
        try {
            // Nothing is cached, so both methods are looked up again on each layout change.
            Class mViewClass = Class.forName("android.view.View");

            Method setSpotShadowColor = mViewClass.getMethod
                    ("setLightSourceGeometry", new Class[]
                            {float.class, float.class, float.class, float.class});

            Method setAmbientShadowColor = mViewClass.getMethod
                    ("setLightSourceAlpha", new Class[] {float.class, float.class});

            // Reached only after both lookups succeed. If a later invoke throws, the catch
            // replaces this elevation with the resource value.
            view.setElevation(VPixelUtils.dp2Px(spinner.getContext(), 69));
            setSpotShadowColor.setAccessible(true);
            setSpotShadowColor.invoke(view, new Object[]
                    {0f, 0f, VPixelUtils.dp2Px(spinner.getContext(), 3333),
                            VPixelUtils.dp2Px(spinner.getContext(), 883)});
            setAmbientShadowColor.setAccessible(true);
            float tempAlpha = spinner.mLightSourceAlpha;
            // A spinner alpha of 0 means unset. For example, a merged version below 5.0 gets 0.13
            // and any later version gets 0.2, while a nonzero value such as 0.5 is used as is.
            if(tempAlpha == 0){
                if (VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getMergedRomVersion(spinner.mContext))) {
                    tempAlpha = 0.13f;
                }else {
                    tempAlpha = 0.2f;
                }
            }
            setAmbientShadowColor.invoke(view, new Object[]{0f, tempAlpha});
            view.invalidate();
        } catch (Exception e) {
            // Any exception from the reflective block lands here, whether a missing method or a
            // failed invoke.
            view.setElevation(VResUtils.getDimensionPixelSize(spinner.mContext, R.dimen.torviria_spinner_popup_elevation_rom13_0));
            view.setOutlineSpotShadowColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_popup_shadow_color_rom13_0));
            VLogUtils.e("VSpinner", "setLightSourceGeometry: ", e);
        }
    }
}
