/*
 * Builds a liquid press and drag animation config: it starts from VLiquidConfig.VButton(context)
 * and overrides the press, release, drag and scale spring values. It returns a new config object
 * on each call.
 */
package com.torviria.widget.button.fab;

import android.content.Context;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.uidesign.liquid.VLiquidConfig;

public abstract class VFabAnimUtils {

    public static VLiquidConfig liquidConfig(Context context) {
        VLiquidConfig vLiquidConfig = VLiquidConfig.VButton(context);
        vLiquidConfig.clickPressScale = 1.22f;
        vLiquidConfig.clickPressDuration = 0.3f;
        vLiquidConfig.clickPressBounce = 0;
        vLiquidConfig.clickPressStartVelocity = 20;
        vLiquidConfig.clickReleaseDuration = 1.0f;
        vLiquidConfig.clickReleaseBounce = 1.2f;
        vLiquidConfig.clickReleaseStartVelocity = 10;
        vLiquidConfig.maxDragScale = 0.22f;
        // Both drag limits are converted from 28 dp to pixels with the given context, so the same
        // visual distance holds on every screen density.
        vLiquidConfig.maxDragDistanceX = VPixelUtils.dp2Px(context, 28);
        vLiquidConfig.maxDragDistanceY = VPixelUtils.dp2Px(context, 28);
        vLiquidConfig.dragDirection = 15;
        vLiquidConfig.scaleXYDuration = 1.0f;
        vLiquidConfig.scaleXYBounce = 1.2f;
        vLiquidConfig.scaleXYStartVelocity = 10;
        return vLiquidConfig;
    }

}
