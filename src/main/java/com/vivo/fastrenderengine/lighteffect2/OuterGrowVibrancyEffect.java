/*
 * Full-flow outer grow vibrancy effect that enables the clockwise outline mesh check once the base
 * constructor has run.
 */
package com.vivo.fastrenderengine.lighteffect2;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowVibrancyEffect;

public final class OuterGrowVibrancyEffect extends FullFlowOuterGrowVibrancyEffect {
    public OuterGrowVibrancyEffect(Context context) {
        super(context);
        checkClockwiseForOutlineMesh(true);
    }
}
