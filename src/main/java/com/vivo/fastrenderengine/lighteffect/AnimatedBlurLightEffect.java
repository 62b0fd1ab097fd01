/*
 * Draws a color plate through a blur node clipped to the effect's outline shape, with an animation
 * whose every frame asks the plate's shader to update its balls. initEffect must run first: it
 * builds the renderer's shaders, takes the blur node, installs the clip and the shape listener,
 * and registers the animation. After that, shape changes from the base class flow into the
 * renderer's bounds, the shared clipPath and each HighlightListener in shapeListeners.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.colorball.ColorPlateRender;
import com.vivo.fastrenderengine.controller.BaseColorPlateShader;
import com.vivo.systemlighteffect.base.SurfaceLightMarker;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AnimatedBlurLightEffect extends ContextLightEffect implements SurfaceLightMarker {
    /**
     * Holds HighlightListener objects. Each one receives the new left, top, width and height after
     * a shape change.
     */
    public final ArrayList shapeListeners;
    public CanvasRender.BlurNode blurNode;
    public final ColorPlateRender renderer;
    public final Path clipPath = new Path();
    public boolean clipEnabled = true;
    public final Animation animation = new Animation(0, Integer.MAX_VALUE, (Animation.UpdateCallback) this::onAnimationFrame);

    public AnimatedBlurLightEffect(Context context, int colorPlateId) {
        super(context);
        this.shapeListeners = new ArrayList();
        this.mColorPlateId = colorPlateId;
        this.mColorPlateScale = 1.0f;
        this.renderer = new ColorPlateRender(context, colorPlateId, 1.0f);
    }

    /**
     * The elapsed time passed in is not used. Each frame only asks the shader, when renderer and
     * shader are both present, to update its balls.
     */
    public final void onAnimationFrame(float deltaTime) {
        ColorPlateRender renderer = this.renderer;
        if (renderer != null) {
            BaseColorPlateShader shader = renderer.colorPlateShader;
            if (shader != null) {
                shader.updateBalls();
            }
        }
    }

    public final void initEffect() {
        // blurNode is read from the renderer only after initShaders has run.
        this.renderer.initShaders();
        CanvasRender.BlurNode blurNode = this.renderer.blurNode;
        this.blurNode = blurNode;
        // Before the blur node draws, the canvas is clipped to clipPath, which the shape listener
        // below keeps current.
        blurNode.setOnPreDrawListener(canvas -> canvas.clipPath(this.clipPath));
        addNode(this.blurNode);
        setOnShapeChangedListener(() -> {
            this.renderer.updateBounds(getScreenWidth(), getLeft(), getTop(), getWidth(), getHeight(), getScreeHeight());
            // Refills the same clipPath object the pre-draw listener clips to, so the new shape
            // applies on the next draw.
            getClipPath(this.clipPath, 0.0f);
            Iterator it = this.shapeListeners.iterator();
            while (it.hasNext()) {
                ((HighlightListener) it.next()).setBounds(getLeft(), getTop(), getWidth(), getHeight());
            }
        });
        setOnPositionChangedListener(this);
        this.animation.setRepeat(1, -1);
        addAnimation(2000, this.animation);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.clipEnabled) {
            // With clipping on, drawing goes into a full-canvas layer that restore then
            // composites. Both checks read clipEnabled, so it must not change while super.draw
            // runs, or the save and restore would not pair up.
            canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), null);
        }
        super.draw(canvas);
        if (this.clipEnabled) {
            canvas.restore();
        }
    }
}
