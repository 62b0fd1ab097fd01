/*
 * Tests the GeneratingCtrlEffectV2 sphere on a 300 x 300 view. The first test starts it with
 * setEffectEnv and checks the starting values, then idles the expand and intro to full progress,
 * ratio and scale. It then steps the endless pulse frame by frame and records a draw so the shader
 * takes the uniforms. The second test runs the startup expand and collapse, then checks that a
 * scene request plus play(5001) grows the sphere to full size again.
 */
package com.vivo.fastrenderengine.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RenderNode;
import android.os.Looper;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The sphere's shader (res/raw/generating_ctrl.agsl) compiles and checks each uniform set on it.
public class GeneratingCtrlEffectV2Test {

    @Test
    public void sphereExpandsThenPulsesFrameByFrame() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.layout(0, 0, 300, 300);
        GeneratingCtrlEffectV2 effect = new GeneratingCtrlEffectV2(app);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        // Passing 9002 to setEffectEnv starts the animation at once, at progress 0, the default
        // ratio and half scale.
        effect.setEffectEnv(false, false, 9002);
        assertTrue(effect.animationStarted);
        assertEquals(0f, effect.progress, 0f);
        assertEquals(GeneratingCtrlEffectV2.DEFAULT_RATIO, effect.shaderRatio, 0f);
        assertEquals(0.5f, effect.sphereScale, 0f);

        // expand and intro: the sphere grows to full progress, ratio and scale
        effect.play(5001);
        // Idling runs the expand and intro to completion, which leaves every value at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, effect.progress, 1e-4f);
        assertEquals(1f, effect.shaderRatio, 1e-4f);
        assertEquals(1f, effect.sphereScale, 1e-4f);

        // the pulse repeats without end: its colour fades in a little more on every frame
        effect.playTogether(5002);
        float[] fades = new float[2];
        // Writing into fades[i / 15] keeps the fade after frame 15 and after frame 30. The pulse
        // repeats without end, so idling would not return here.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            fades[i / 15] = effect.colorFadeIn;
        }
        assertTrue(fades[0] > 0f);
        assertTrue(fades[1] > fades[0] && fades[1] < 1f);
        // The current colour is the palette colour scaled by the fade, so red equals
        // colorPalette[0][0] times the last fade.
        assertEquals(effect.colorPalette[0][0] * fades[1], effect.currentColor[0], 1e-5f);

        RenderNode node = new RenderNode("test");
        node.setPosition(0, 0, 300, 300);
        // Drawing after the pulse frames makes the shader take every uniform set so far, and the
        // shader checks each one.
        effect.draw(node.beginRecording());
        node.endRecording();
    }

    @Test
    public void introAfterStartupExpandAndCollapseGrowsTheSphereAgain() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.layout(0, 0, 300, 300);
        GeneratingCtrlEffectV2 effect = new GeneratingCtrlEffectV2(app);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        // startup: the sphere expands, then the shine collapses it
        effect.play(5001);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling play(5003) after the expand brings progress back to 0.
        effect.play(5003);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, effect.progress, 1e-4f);

        // the scene request's intro expands it to full size
        effect.setEffectEnv(false, false, 9002);
        effect.play(5001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, effect.progress, 1e-4f);
        assertEquals(1f, effect.sphereScale, 1e-4f);
    }
}
