/*
 * Draws a single-color inner stroke with a SolidInnerStrokeShader set on the node's paint; color
 * and alpha come only from the constructor array.
 */
package com.vivo.fastrenderengine.effect3;

import android.content.Context;
import android.graphics.Paint;

public final class SolidInnerStrokeNode extends BaseStrokeNode {
    public final SolidInnerStrokeShader solidShader;

    public SolidInnerStrokeNode(Context context, float[] fArr) {
        super(new Paint());
        this.solidShader = new SolidInnerStrokeShader(context);
        if (fArr.length >= 4) {
            this.solidShader.setAlpha(fArr[3]);
            this.solidShader.setColor(fArr);
        }
        getPaint().setShader(this.solidShader);
    }

    @Override // com.vivo.fastrenderengine.effect3.BaseStrokeNode
    public final String getName() {
        return "SolidInnerStrokeNode";
    }

    /**
     * Empty, so progress passed in by updateProgress leaves the shader unchanged.
     */
    @Override // com.vivo.fastrenderengine.effect3.BaseStrokeNode
    public final void setProgress(float f) {
    }
}
