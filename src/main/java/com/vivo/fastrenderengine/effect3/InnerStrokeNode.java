/*
 * Draws an inner stroke with a FlowEffectShader, or hands the same settings to a material glass
 * builder when one is attached. Color and gradient setters update the shader immediately, store
 * the values in fields, then call applyGlassEffect so the builder, if present, receives the latest
 * state. Progress from BaseStrokeNode.updateProgress becomes the shader's offset.
 */
package com.vivo.fastrenderengine.effect3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.spacesystem.materialsdk.Builder;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.TraceUtils;

public final class InnerStrokeNode extends BaseStrokeNode {
    public float alpha;
    public Builder builder;
    public int color;
    public float cornerRadius;
    public float gradientEnd;
    public float gradientStart;
    public CanvasRender.CanvasNode linkedNode;
    public float offset;
    public float rotation;
    public final FlowEffectShader strokeShader;
    public boolean useLightEffect;

    public InnerStrokeNode(Context context, float[] fArr) {
        super(new Paint());
        // Default alpha used until setStrokeColor receives an array with at least four entries.
        this.alpha = 0.5f;
        this.useLightEffect = false;
        this.strokeShader = new FlowEffectShader(context);
        setStrokeColor(fArr);
        // Control points are fixed here; no other method of this class changes them.
        this.strokeShader.setVerticalIndentControlPoints(new float[]{1.0f, 0.7f, 1.0f, 0.7f});
        this.strokeShader.setVerticalControlPoints(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        this.strokeShader.setHorizontalControlPoints(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        getPaint().setShader(this.strokeShader);
    }

    public final void setStrokeColor(float[] fArr) {
        if (fArr.length < 4) {
            return;
        }
        float f = fArr[3];
        this.strokeShader.setAlpha(f);
        this.alpha = f;
        applyGlassEffect();
        this.strokeShader.setColor(fArr);
        // Components are in 0 to 1 and rounded to 0 to 255, so 0.5 becomes (int)(127.5 + 0.5) =
        // 128 and 1.0 becomes 255.
        this.color = Color.argb((int) ((fArr[3] * 255.0f) + 0.5f), (int) ((fArr[0] * 255.0f) + 0.5f), (int) ((fArr[1] * 255.0f) + 0.5f), (int) ((fArr[2] * 255.0f) + 0.5f));
        applyGlassEffect();
    }

    public final void applyGlassEffect() {
        TraceUtils.traceBegin("InnerStrokeNode#updateMaterialGlassInnerEffect");
        Builder builder = this.builder;
        if (builder != null) {
            // With useLightEffect the builder gets color, alpha, rotation, both gradient ends and
            // the corner radius truncated to an int; otherwise only rotation is sent.
            if (this.useLightEffect) {
                builder.setGlassEffectInnerStrokeLight(this.color, this.alpha, this.rotation, this.gradientStart, this.gradientEnd, (int) this.cornerRadius).apply();
            } else {
                builder.setGlassEffectInnerStrokeLightRotation(this.rotation).apply();
            }
        }
        TraceUtils.traceEnd();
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
    public final String getName() {
        return "InnerStrokeNode";
    }

    @Override // com.vivo.fastrenderengine.effect3.BaseStrokeNode
    public final void setProgress(float f) {
        this.strokeShader.setOffset(f);
    }

    /**
     * start and end become the shader's uLength pair and the builder's gradient ends.
     */
    public final void setGradientAlpha(float start, float end) {
        this.strokeShader.setLength(start, end);
        this.gradientStart = start;
        this.gradientEnd = end;
        applyGlassEffect();
    }
}
