/*
 * Tests OutlineMeshLightEffect on a 400 x 200 view with a corner radius of 40. First it idles
 * play(1001) to its end and checks that the pulse settles at 0.6. Then it records one draw and
 * checks the outline length and the mesh: it must have vertices, as many texture coordinates as
 * vertex values, and whole triangles. Last it steps the endless flow one task at a time and checks
 * that flowOffset keeps growing.
 */
package com.vivo.fastrenderengine.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RenderNode;
import android.os.Looper;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Path sampling (PathMeasure) and the mesh's shader need the native graphics.
public class OutlineMeshLightEffectTest {

    @Test
    public void meshFollowsRoundedOutlineAndFlowAdvances() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.layout(0, 0, 400, 200);
        OutlineMeshLightEffect effect = new OutlineMeshLightEffect(app);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        effect.setRadius(40f);

        effect.play(1001);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper runs the pulse to its end, where pulseProgress rests at 0.6.
        assertEquals(0.6f, effect.pulseProgress, 1e-4f);

        RenderNode node = new RenderNode("test");
        node.setPosition(0, 0, 400, 200);
        effect.draw(node.beginRecording());
        node.endRecording();
        CanvasMesh mesh = effect.outlineMesh;
        // 400 x 200 with radius 40: 2 * (400 + 200) - 8 * 40 + 2 * PI * 40
        assertEquals(1131.3f, effect.outlineLength, 2f);
        assertTrue(mesh.getVertices().length > 0);
        assertEquals(mesh.getVertices().length, mesh.getTexCoords().length);
        assertEquals(0, mesh.getIndices().length % 3);

        // The flow runs without end: step its frames one at a time.
        effect.playTogether(2001);
        float[] offsets = new float[2];
        // Writing into offsets[i / 20] keeps only the last value of each half, so offsets[0] is
        // the offset after task 20 and offsets[1] after task 40.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            offsets[i / 20] = effect.flowOffset;
        }
        assertTrue(offsets[0] > 0f);
        assertTrue(offsets[1] > offsets[0]);
    }
}
