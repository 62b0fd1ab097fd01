/*
 * Draws an inner highlight stroke through its own HighlightInnerShader on the node's paint or,
 * once builder is set, through the material glass builder instead. The color array is read as red,
 * green, blue, alpha in 0 to 1. Progress computed by BaseStrokeNode.updateProgress arrives in
 * setProgress and becomes the shader's offset, while setAlpha and applyGlassEffect feed the
 * builder path.
 */
package com.vivo.fastrenderengine.effect3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.spacesystem.materialsdk.Builder;
import com.vivo.fastrenderengine.utils.TraceUtils;

public final class HighlightInnerNode extends BaseStrokeNode {
    public Builder builder;
    public HighlightInnerShader highlightShader;
    public float lightColor;
    public float lightOffset;
    public float lightSize;
    public float strokeWidth;

    public HighlightInnerNode(Context context, float[] fArr) {
        super(new Paint());
        HighlightInnerShader highlightInnerShader = new HighlightInnerShader(context);
        this.highlightShader = highlightInnerShader;
        // Arrays with fewer than four entries leave alpha and color unset on the shader.
        if (fArr.length >= 4) {
            highlightInnerShader.setAlpha(fArr[3]);
            this.highlightShader.setColor(fArr);
            Color.argb((int) ((fArr[3] * 255.0f) + 0.5f), (int) ((fArr[0] * 255.0f) + 0.5f), (int) ((fArr[1] * 255.0f) + 0.5f), (int) ((fArr[2] * 255.0f) + 0.5f));
        }
        getPaint().setShader(this.highlightShader);
    }

    @Override // com.vivo.fastrenderengine.effect3.BaseStrokeNode
    public final String getName() {
        return "HighlightInnerNode";
    }

    public final void setAlpha(float alpha) {
        if (this.highlightShader == null) {
            return;
        }
        // Halving means an input of 1.0 reaches the shader as 0.5; the same halved value is stored
        // as lightSize, which applyGlassEffect passes to the builder as its first argument.
        float halfAlpha = 0.5f * alpha;
        this.highlightShader.setAlpha(halfAlpha);
        this.lightSize = halfAlpha;
    }

    @Override
    public final void draw(Canvas canvas) {
        // the material glass builder renders the effect itself
        if (this.builder != null) {
            return;
        }
        super.draw(canvas);
    }

    @Override // com.vivo.fastrenderengine.effect3.BaseStrokeNode
    public final void setProgress(float f) {
        HighlightInnerShader highlightInnerShader = this.highlightShader;
        if (highlightInnerShader == null) {
            return;
        }
        highlightInnerShader.setOffset(f);
    }

    public final void applyGlassEffect() {
        StringBuilder m = new StringBuilder("updateMaterialGlassHighLightEffect#");
        m.append(this.builder != null);
        TraceUtils.traceBegin(m.toString());
        Builder builder = this.builder;
        if (builder != null) {
            // The float fields go straight through, and lightColor is truncated to an int.
            builder.setGlassEffectHighInnerStrokeLight(this.lightSize, this.strokeWidth, this.lightOffset, (int) this.lightColor).apply();
        }
        TraceUtils.traceEnd();
    }
}
