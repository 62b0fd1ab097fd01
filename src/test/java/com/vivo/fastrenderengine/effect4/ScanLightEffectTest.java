package com.vivo.fastrenderengine.effect4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ScanLightEffectTest {

    @Test
    public void scanSweepsAcrossTheViewAndEnds() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.layout(0, 0, 1000, 200);
        ScanLightEffect effect = new ScanLightEffect(app, false);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);

        // height 200: centre line 100, radius 100 * 1.2, parked one radius left of the view
        assertEquals(120f, effect.radius, 0.01f);
        assertEquals(-120f, effect.circleNode.getPositionX(), 0.01f);

        // Frames run one task at a time: the light moves right, frame by frame, while scanning.
        effect.play(3001);
        float last = effect.circleNode.getPositionX();
        int moves = 0;
        for (int i = 0; i < 1000 && last < 500f; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            float x = effect.circleNode.getPositionX();
            assertTrue(x >= last);
            moves += x > last ? 1 : 0;
            last = x;
        }
        assertTrue(effect.scanning);
        assertTrue(moves > 10);

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(effect.scanning);
        assertEquals(1120f, effect.circleNode.getPositionX(), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // The wave and arc scans set their shaders' uniforms (res/raw) on attach and on every frame.
    public void waveAndArcScansDriveTheirShaders() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.layout(0, 0, 400, 200);
        WavesNoBoundScanLightEffect waves = new WavesNoBoundScanLightEffect(app);
        ArcScanSurfaceLightEffect arc = new ArcScanSurfaceLightEffect(app);
        EffectUtils.addEffect(view, waves, EffectUtils.DRAW_ORDER_FOREGROUND);
        EffectUtils.addEffect(view, arc, EffectUtils.DRAW_ORDER_BACKGROUND);

        waves.play(3001);
        arc.play(3001);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(waves.isScanning);
        assertTrue(waves.gradientParams[1][1] > -65f);
        assertTrue(arc.arcMoving && arc.angle > 0f);

        // once the scan and its fade end, the two middle humps are back at -65
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waves.isScanning);
        assertEquals(-65f, waves.gradientParams[1][1], 0f);
        assertFalse(arc.arcMoving);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // the panel's arc shader (res/raw) takes the view's size and humps when a scan starts
    public void panelScanSpreadsItsHumpsAcrossTheView() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.layout(0, 0, 400, 200);
        PanelSurfaceLightEffect panel = new PanelSurfaceLightEffect(app);
        EffectUtils.addEffect(view, panel, EffectUtils.DRAW_ORDER_FOREGROUND);

        panel.startAnimation(3001);
        assertEquals(400, panel.mViewWidth);
        // hump sigmas scale with the width: 0.3 of 400 for the first hump
        assertEquals(120f, panel.mScanHumpKeyframes[2][0], 0.01f);
    }
}
