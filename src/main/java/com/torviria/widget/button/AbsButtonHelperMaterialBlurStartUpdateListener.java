/*
 * Per-frame listener that matches the end listener except that updateMaterialBlur is told true.
 * Each frame copies animated scaleX, scaleY, strokeWidth and alpha values into the view and helper
 * according to the mAnimType bits, then sets isAniming and invalidates so the view redraws.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;

class AbsButtonHelperMaterialBlurStartUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final AbsButtonHelper buttonHelper;

    AbsButtonHelperMaterialBlurStartUpdateListener(AbsButtonHelper buttonHelper) {
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {

        if ((buttonHelper.mAnimType & 1) != 0) {

            buttonHelper.mView.setPivotX((float) (buttonHelper.mView.getWidth() >> 1));
            buttonHelper.mView.setPivotY((float) (buttonHelper.mView.getHeight() >> 1));
            buttonHelper.mView.setScaleX((Float) animator.getAnimatedValue("scaleX"));
            buttonHelper.mView.setScaleY((Float) animator.getAnimatedValue("scaleY"));
            buttonHelper.mCurrentStrokeWidth = (Float) animator.getAnimatedValue("strokeWidth");
        }

        // Bit 2 applies alpha only while the view is enabled. It uses material blur first, then
        // ambient-light alpha kept in mAnimAlpha if the device supports it, else
        // clickAnimAlphaUpdate. Type 3 sets both bits.
        if ((buttonHelper.mAnimType & 2) != 0 && buttonHelper.mView.isEnabled()) {
            boolean materialSupport = buttonHelper.getMaterialSupport();


            if (materialSupport) {
                buttonHelper.updateMaterialBlur(animator, true);
            } else {
                boolean deviceMaterialSupport = buttonHelper.getDeviceMaterialSupport();


                if ((deviceMaterialSupport) && (buttonHelper.mIsAmbientLightEnabled)) {
                    buttonHelper.mAnimAlpha = (Float) animator.getAnimatedValue("alpha");
                } else {
                    buttonHelper.clickAnimAlphaUpdate(animator);
                }
            }
        }
        // The flag stays set until a reset listener in this package clears it on end or cancel.
        buttonHelper.isAniming = true;
        buttonHelper.mView.invalidate();
    }
}
