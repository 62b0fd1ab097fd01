/*
 * Per-frame listener for a press animation that passes false to updateMaterialBlur, where the
 * start listener passes true. Each frame copies named animated values into the helper and its
 * view, sets isAniming and invalidates so the view redraws. The animator must carry every property
 * name read here, because a missing name returns null and unboxing it throws.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;

class AbsButtonHelperMaterialBlurEndUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final AbsButtonHelper buttonHelper;

    AbsButtonHelperMaterialBlurEndUpdateListener(AbsButtonHelper buttonHelper) {
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator va) {
        // Bit 1 of mAnimType scales about the centre: a width of 200 gives pivotX 100. Type 5 has
        // this bit but not bit 2.
        if ((buttonHelper.mAnimType & 1) != 0) {

            buttonHelper.mView.setPivotX(buttonHelper.mView.getWidth() >> 1);
            buttonHelper.mView.setPivotY(buttonHelper.mView.getHeight() >> 1);
            buttonHelper.mView.setScaleX((Float) va.getAnimatedValue("scaleX"));
            buttonHelper.mView.setScaleY((Float) va.getAnimatedValue("scaleY"));
            buttonHelper.mCurrentStrokeWidth = (Float) va.getAnimatedValue("strokeWidth");
        }

        // Alpha tries material blur first, then stores ambient-light alpha in mAnimAlpha, then
        // falls back to clickAnimAlphaUpdate.
        if ((buttonHelper.mAnimType & 2) != 0 && buttonHelper.mView.isEnabled()) {
            boolean materialSupport = buttonHelper.getMaterialSupport();

            if (materialSupport) {
                buttonHelper.updateMaterialBlur(va, false);
            } else {
                boolean deviceMaterialSupport = buttonHelper.getDeviceMaterialSupport();

                if ((deviceMaterialSupport) && (buttonHelper.mIsAmbientLightEnabled)) {
                    buttonHelper.mAnimAlpha = (Float) va.getAnimatedValue("alpha");
                } else {
                    buttonHelper.clickAnimAlphaUpdate(va);
                }
            }
        }

        buttonHelper.isAniming = true;
        buttonHelper.mView.invalidate();
    }
}
