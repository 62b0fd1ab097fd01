/*
 * Builds a small render tree for an ambient light effect. Two bitmap mesh nodes, each drawn with
 * its own Paint, share one color filter that lowers saturation and then brightens the image. Both
 * mesh nodes are grouped under a single blur node, and that blur node is handed to the
 * ImageAmbientLightEffect passed in. All of this wiring happens in the constructor. Of the public
 * tuning fields and the float table, only blurScale and blurRadius are read while the tree is
 * built.
 */
package com.vivo.fastrenderengine.ambient;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.ambientlight.ImageAmbientLightEffect;

import java.util.HashMap;

public final class AmbientLightRenderer {
    
    public final Context context;
    
    public final ImageAmbientLightEffect ambientLightEffect;
    
    public final HashMap cache = new HashMap();
    
    public int blurRadius = 80;
    
    public int gridWidth;
    
    public int gridHeight;
    
    public int offset = 0;
    
    public float density = 72.0f;
    
    public int maxDistance = 350;
    
    public float blurScale = 4.0f;
    
    public final Paint primaryPaint;
    
    public final Paint secondaryPaint;
    
    public final CanvasRender.BitmapMeshNode primaryMeshNode;
    
    public final CanvasRender.BitmapMeshNode secondaryMeshNode;
    
    /**
     * The blur node is not final, so it can be replaced later. The node receives copies of
     * blurScale and blurRadius when it is created, so editing those fields afterwards does not
     * change an existing node.
     */
    public CanvasRender.BlurNode blurNode;
    
    public final ColorMatrix saturationMatrix;
    
    public ColorMatrixColorFilter colorFilter;
    
    public final float[] LOOKUP_TABLE = {
            0.0f, 0.0f, 0.083f, 0.0f, 0.167f, 0.0f, 0.25f, 0.0f,
            0.333f, 0.0f, 0.417f, 0.0f, 0.5f, 0.0f, 0.583f, 0.0f,
            0.667f, 0.0f, 0.75f, 0.0f, 0.833f, 0.0f, 0.917f, 0.0f,
            1.0f, 0.0f, 0.0f, 0.083f, 0.127f, 0.083f, 0.238f, 0.091f,
            0.336f, 0.105f, 0.423f, 0.122f, 0.5f, 0.139f, 0.571f, 0.155f,
            0.639f, 0.167f, 0.705f, 0.172f, 0.772f, 0.169f, 0.842f, 0.154f,
            9.163f, 0.127f, 1.0f, 0.083f, 0.0f, 0.167f, 0.155f, 0.159f,
            0.283f, 0.167f, 0.387f, 0.186f, 0.472f, 0.212f, 0.543f, 0.242f,
            0.604f, 0.27f, 0.659f, 0.293f, 0.713f, 0.305f, 0.769f, 0.304f,
            0.833f, 0.282f, 0.908f, 0.238f, 1.0f, 0.167f, 0.0f, 0.167f,
            0.169f, 0.229f, 0.303f, 0.23f, 0.408f, 0.25f, 0.489f, 0.281f,
            0.553f, 0.318f, 0.606f, 0.355f, 0.651f, 0.386f, 0.698f, 0.406f,
            0.75f, 0.408f, 0.814f, 0.386f, 0.895f, 0.336f, 1.0f, 0.25f,
            0.0f, 0.333f, 0.172f, 0.295f, 0.305f, 0.286f, 0.406f, 0.302f,
            0.482f, 0.333f, 0.538f, 0.374f, 0.583f, 0.417f, 0.624f, 0.454f,
            0.666f, 0.481f, 0.719f, 0.489f, 0.787f, 0.471f, 0.878f, 0.423f,
            1.0f, 0.333f, 0.0f, 0.417f, 0.167f, 0.361f, 0.293f, 0.34f,
            0.385f, 0.349f, 0.454f, 0.376f, 0.504f, 0.416f, 0.545f, 0.461f,
            0.583f, 0.505f, 0.626f, 0.538f, 0.681f, 0.553f, 0.757f, 0.543f,
            0.861f, 0.501f, 1.0f, 0.417f, 0.0f, 0.5f, 0.154f, 0.429f,
            0.271f, 0.396f, 0.356f, 0.395f, 0.417f, 0.417f, 0.462f, 0.454f,
            0.501f, 0.5f, 0.538f, 0.546f, 0.584f, 0.583f, 0.644f, 0.605f,
            0.729f, 0.604f, 0.846f, 0.572f, 1.0f, 0.5f, 0.0f, 0.583f,
            0.139f, 0.499f, 0.242f, 0.457f, 0.318f, 0.447f, 0.374f, 0.462f,
            0.417f, 0.495f, 0.455f, 0.538f, 0.495f, 0.584f, 0.545f, 0.624f,
            0.614f, 0.665f, 0.707f, 0.659f, 0.833f, 0.639f, 1.0f, 0.583f,
            0.0f, 0.667f, 0.12f, 0.577f, 0.213f, 0.528f, 0.281f, 0.511f,
            0.334f, 0.519f, 0.377f, 0.545f, 0.417f, 0.584f, 0.462f, 0.626f,
            0.519f, 0.667f, 0.594f, 0.698f, 0.695f, 0.713f, 0.828f, 0.705f,
            1.0f, 0.667f, 0.0f, 0.75f, 0.105f, 0.665f, 0.1853f, 0.6137f,
            0.25f, 0.592f, 0.3023f, 0.5933f, 0.348f, 0.6133f, 0.3947f, 0.644f,
            0.446f, 0.6813f, 0.5107f, 0.7187f, 0.5917f, 0.7503f, 0.6963f, 0.769f,
            0.831f, 0.7717f, 1.0f, 0.75f, 0.0f, 0.833f, 0.091f, 0.762f,
            0.167f, 0.717f, 0.231f, 0.697f, 0.287f, 0.694f, 0.341f, 0.706f,
            0.396f, 0.728f, 0.457f, 0.757f, 0.528f, 0.787f, 0.613f, 0.813f,
            0.717f, 0.833f, 0.844f, 0.841f, 1.0f, 0.833f, 0.0f, 0.917f,
            0.084f, 0.873f, 0.158f, 0.845f, 0.228f, 0.83f, 0.296f, 0.827f,
            0.361f, 0.834f, 0.429f, 0.845f, 0.5f, 0.861f, 0.578f, 0.879f,
            0.664f, 0.895f, 0.761f, 0.909f, 0.873f, 0.917f, 1.0f, 0.917f,
            0.0f, 1.0f, 0.083f, 1.0f, 0.167f, 1.0f, 0.25f, 1.0f,
            0.333f, 1.0f, 0.417f, 1.0f, 0.5f, 1.0f, 0.583f, 1.0f,
            0.667f, 1.0f, 0.75f, 1.0f, 0.833f, 1.0f, 0.917f, 1.0f,
            1.0f, 1.0f
    };
    
    public AmbientLightRenderer(Context context, ImageAmbientLightEffect effect) {
        this.context = context;
        this.ambientLightEffect = effect;
        
        // Saturation 0.4 mixes each channel as 0.4 times the color plus 0.6 times the pixel's
        // luminance. postConcat then applies the 1.5 gain to red, green and blue after that step,
        // leaving alpha alone. For example, a gray pixel of 100 stays gray and becomes 150, while
        // a gray of 200 would reach 300 and is clamped to 255.
        saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0.4f);
        ColorMatrix scaleMatrix = new ColorMatrix();
        scaleMatrix.setScale(1.5f, 1.5f, 1.5f, 1.0f);
        saturationMatrix.postConcat(scaleMatrix);
        colorFilter = new ColorMatrixColorFilter(saturationMatrix);
        
        primaryPaint = new Paint();
        secondaryPaint = new Paint();
        
        // Both paints point at the same filter instance. Reassigning colorFilter later does not
        // reach them; each paint must be given the new filter again.
        primaryPaint.setColorFilter(colorFilter);
        secondaryPaint.setColorFilter(colorFilter);
        
        // Each mesh node is bound to its own paint here, so later changes to primaryPaint or
        // secondaryPaint apply to that node.
        primaryMeshNode = new CanvasRender.BitmapMeshNode(primaryPaint);
        secondaryMeshNode = new CanvasRender.BitmapMeshNode(secondaryPaint);
        
        // The blur node is built from the current blurScale of 4 and blurRadius of 80, and both
        // mesh nodes are added before the tree is attached.
        blurNode = new CanvasRender.BlurNode(blurScale, blurRadius);
        blurNode.addNode(secondaryMeshNode);
        blurNode.addNode(primaryMeshNode);
        
        // The effect only receives the blur node after both mesh children have been added to it.
        effect.addNode(blurNode);
    }
}
