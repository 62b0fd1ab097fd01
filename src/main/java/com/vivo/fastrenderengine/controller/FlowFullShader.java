/*
 * Wraps the flow_full raw shader resource; the only runtime input exposed is uAlpha, set through
 * setAlpha.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class FlowFullShader extends BaseRuntimeShader {
    public FlowFullShader(Context context) {
        super(context, R.raw.flow_full);
    }

    public final void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }
}
