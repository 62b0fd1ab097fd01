package com.vivo.fastrenderengine.effect4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// the frame draws the border node with its shader from res/raw, on a hardware canvas
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleLightEffectTest {

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void borderRingIsSizedAndTheFillShrinksBackTo200Px() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(1000, 1000));
        CircleLightEffect effect = new CircleLightEffect(activity);
        effect.setEffectEnv(false, false, 0);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_BACKGROUND);
        idle(50);
        // a frame: the effect lays its nodes out before it draws
        RenderNode frame = new RenderNode("frame");
        frame.setPosition(0, 0, 1000, 1000);
        view.draw(frame.beginRecording());
        frame.endRecording();

        effect.play(1003);
        idle(2600);
        // the border ring's layers take the node's size, so it draws
        assertEquals(1000, effect.colorNode.borderLightWidth);
        assertEquals(1000, effect.colorNode.dispersionHeight);

        // both circles shrink back to 200 px, a fifth of the view's shorter side
        effect.play(1002);
        idle(500);
        assertEquals(0.2f, effect.colorNode.scale, 1e-4f);
        assertEquals(0.2f, effect.shapeRender.radius, 1e-4f);
    }

    @Test
    public void drawingTheLightLeavesTheViewsCanvasUnclipped() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.layout(0, 0, 400, 100);
        TextSurfaceLightEffect effect = new TextSurfaceLightEffect(app);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_BACKGROUND);

        RenderNode frame = new RenderNode("frame");
        frame.setPosition(0, 0, 400, 100);
        Canvas canvas = frame.beginRecording();
        view.draw(canvas);
        // what the view draws after the light is not cut by the light's clip
        Rect clip = new Rect();
        canvas.getClipBounds(clip);
        frame.endRecording();
        assertEquals(new Rect(0, 0, 400, 100), clip);
    }
}
