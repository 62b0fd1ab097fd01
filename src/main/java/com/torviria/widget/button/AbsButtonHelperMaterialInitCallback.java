/*
 * Bridges the material effect manager's init-complete callback to the helper's
 * onMaterialEffectInitComplete, using the helper passed at construction.
 */
package com.torviria.widget.button;

import com.torviria.widget.button.material.MaterialEffectManager;

class AbsButtonHelperMaterialInitCallback implements MaterialEffectManager.MaterialInitCallback {

    final AbsButtonHelper buttonHelper;

    AbsButtonHelperMaterialInitCallback(AbsButtonHelper buttonHelper) {
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void onMaterialInitComplete() {

        buttonHelper.onMaterialEffectInitComplete();
    }
}
