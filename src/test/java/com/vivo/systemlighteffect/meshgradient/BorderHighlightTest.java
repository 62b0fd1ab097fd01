/*
 * Checks the two border-highlight effects and the ViewEffect builder on a 300 x 200 view. The
 * first effect draws through a Canvas subclass that captures drawRoundRect, and the test checks
 * its edge rect and its faded-in alpha. The second records its mesh stroke into a RenderNode, and
 * the test checks its outline reaches the view's edges, its vertices stay inside, and it fades in
 * to its border alpha. The last test configures the shape through the builder on an already
 * laid-out view and checks that both drawn round rects take the view's size.
 */
package com.vivo.systemlighteffect.meshgradient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RenderNode;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.systemlighteffect.sdk.ViewEffect;
import com.vivo.systemlighteffect.meshgradient.v2.InnerStrokeTrailEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BorderHighlightTest {

    /**
     * The 300 x 200 size is only applied after a layout pass, so callers idle before relying on
     * it.
     */
    private static FrameLayout view300x200() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        return view;
    }

    /**
     * Advances the main looper's clock by ms in a single step.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void v1EdgeFollowsTheViewOutlineAndFadesIn() {
        FrameLayout view = view300x200();
        BorderHighLightEffect effect = new BorderHighLightEffect(view.getContext());
        effect.setShapeType(2, 1, 0, 0);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        idle(50);
        // Code 1001 starts the fade-in; 500 ms is enough for it to finish, as the alpha check
        // below shows.
        effect.play(1001);
        idle(500);

        RectF[] edge = new RectF[1];
        Paint[] edgePaint = new Paint[1];
        // Only drawRoundRect is overridden, so every other draw call goes to the plain Canvas.
        // Each round rect overwrites the last one captured, so only the final round rect and its
        // paint are kept.
        effect.draw(new Canvas() {
            @Override
            public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
                edge[0] = new RectF(l, t, r, b);
                edgePaint[0] = paint;
            }
        });
        // The captured edge covers the whole view, from 0,0 to 300,200.
        assertEquals(new RectF(0, 0, 300, 200), edge[0]);
        // faded in: the edge paint reaches its full 0x99
        assertEquals(0x99, edgePaint[0].getAlpha());
    }

    @Test
    public void v2StrokeFollowsTheViewOutlineAndFadesIn() {
        FrameLayout view = view300x200();
        InnerStrokeTrailEffect effect = new InnerStrokeTrailEffect(view.getContext());
        effect.configureNodes(2, 1, 0, 0);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND, false);
        idle(50);
        // the stroke is a runtime-shader mesh, drawn on a hardware canvas
        RenderNode node = new RenderNode("border");
        node.setPosition(0, 0, 300, 200);
        // Drawing into the RenderNode's recording canvas fills outlinePoints and the stroke mesh
        // read below.
        effect.draw(node.beginRecording());
        node.endRecording();

        // Both maxima start at 0, so an empty outline leaves them at 0 and fails the checks below.
        float maxX = 0, maxY = 0;
        // outlinePoints is a flat list of x, y pairs, and the loop tracks the largest of each.
        // Both must reach the view's right and bottom edges within 1 px.
        for (int i = 0; i < effect.outlinePoints.size(); i += 2) {
            maxX = Math.max(maxX, effect.outlinePoints.get(i));
            maxY = Math.max(maxY, effect.outlinePoints.get(i + 1));
        }
        assertEquals(300f, maxX, 1f);
        assertEquals(200f, maxY, 1f);
        // Stroke vertices take two floats each, x then y, which is why the loop below steps by 2.
        float[] stroke = effect.strokeGradientNode.mesh.getVertices();
        assertTrue(stroke.length > 0);
        // an inner stroke: inside the view, which clips anything beyond it
        for (int i = 0; i < stroke.length; i += 2) {
            assertTrue(stroke[i] >= 0 && stroke[i] <= 300 && stroke[i + 1] >= 0 && stroke[i + 1] <= 200);
        }

        // Reset to 0 so that the check below shows play(1001) itself drives animProgress all the
        // way to 1.
        effect.animProgress = 0f;
        effect.play(1001);
        idle(500);
        assertEquals(1f, effect.animProgress, 0f);
        // At full progress the stroke node's alpha equals borderAlpha, within 0.001.
        assertEquals(effect.borderAlpha, effect.strokeGradientNode.alpha, 0.001f);
    }

    @Test
    public void configuredOnALaidOutViewTheShapeTakesTheViewSize() {
        // With this switch off the builder attaches nothing, as ViewEffectTest shows, so it is
        // turned on first.
        ShadowSystemProperties.override("persist.debug.systemeffect.support.version.switch", "true");
        FrameLayout view = view300x200();
        // The view is laid out before the builder runs, so the shape is set on a view whose size
        // is already known.
        idle(50);
        ViewEffect viewEffect = ViewEffect.builder(view).addBorderHL().setBorderHLShapeType(2, 1, 2, 0);

        // the edge and the inner light, both round rects
        List<RectF> rects = new ArrayList<>();
        ((BorderHighLightEffect) viewEffect.state.mBorderHighLightEffectRef.get()).draw(new Canvas() {
            @Override
            public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
                // Every round rect is collected here, unlike the single-slot capture in the first
                // test.
                rects.add(new RectF(l, t, r, b));
            }
        });
        // Shape type (2, 1, 2, 0) draws exactly two round rects, and each must be 300 x 200.
        assertEquals(2, rects.size());
        for (RectF rect : rects) {
            assertEquals(300f, rect.width(), 0f);
            assertEquals(200f, rect.height(), 0f);
        }
    }
}
