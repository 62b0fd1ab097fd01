/*
 * Tests the colour-plate render, driving BallColorHelper by hand through updateFrame with chosen
 * frame times and reading its packed arrays. The first test checks that ball positions change
 * along the timeline and that a plate switch blends the scene colour from the old plate to the new
 * one. The second test checks that plates[0] takes its pingPong flag from each scheme after a
 * custom centre offset. The last two tests check the paint alpha that BorderLightEffect sets and
 * that IconLightEffect keeps its first icon width after a relayout.
 */
package com.vivo.fastrenderengine.colorball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.effect2.BorderLightEffect;
import com.vivo.fastrenderengine.effect4.IconLightEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ColorPlateRenderTest {

    @Test
    public void ballsFollowTimelineAndPlateSwitchBlendsColours() {
        ColorPlateRender render = new ColorPlateRender(RuntimeEnvironment.getApplication(), 201, 1f);
        render.initShaders();
        assertNotNull(render.blurNode);
        BallColorHelper helper = render.colorPlateShader.colorHelper;

        // The clone is needed because packedPositions is read again after frame 9000, and the
        // helper writes that same array.
        helper.updateFrame(1000);
        float[] early = helper.packedPositions.clone();
        helper.updateFrame(9000);
        assertFalse(Arrays.equals(early, helper.packedPositions));

        // plate 201's scene colour is 0xFFC1A2FF, plate 202's is 0xFF32244C
        float[] from = {0xC1 / 255f, 0xA2 / 255f, 0xFF / 255f};
        float[] to = {0x32 / 255f, 0x24 / 255f, 0x4C / 255f};
        // Frame 9000 is shown again before the switch, so the colour checked next still belongs to
        // plate 201 alone.
        helper.updateFrame(9000);
        assertArrayEquals(from, helper.packedColor, 1e-4f);

        // The switch records animStart, and the frames below are timed as offsets from it.
        render.colorPlateShader.updateScheme(202, true);
        assertEquals(202, helper.plateId);
        int start = helper.animStart;

        // The test treats frame time as wrapping at 200000. Halfway through, red should be near
        // (193 + 50) / 2 / 255 ≈ 0.476, and the 0.02 tolerance leaves room for easing.
        helper.updateFrame((start + 500) % 200000);
        for (int i = 0; i < 3; i++) {
            assertEquals((from[i] + to[i]) / 2f, helper.packedColor[i], 0.02f);
        }

        // By 1500 ms past the start, the blend has finished and the colour has settled exactly on
        // plate 202's.
        helper.updateFrame((start + 1500) % 200000);
        assertTrue(helper.state.finished);
        assertArrayEquals(to, helper.packedColor, 1e-4f);
    }

    @Test
    public void customSizeBallsFollowThePlateTypeOnASwitch() {
        ColorPlateRender render = new ColorPlateRender(RuntimeEnvironment.getApplication(), 201, 1f);
        render.initShaders();
        BallColorHelper helper = render.colorPlateShader.colorHelper;
        // The custom offset is set first, and plates[0] must still follow the pingPong flag of
        // each later scheme.
        render.setCenterOffset(true, 310, 400);
        assertFalse(helper.plates[0].pingPong);
        // plate 301 runs its balls back and forth, at the same width
        render.colorPlateShader.updateScheme(301, false);
        assertTrue(helper.plates[0].pingPong);
        render.colorPlateShader.updateScheme(201, false);
        assertFalse(helper.plates[0].pingPong);
    }

    @Test
    public void borderLightSetsThePlateAlphaItMeans() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.layout(0, 0, 300, 200);
        BorderLightEffect effect = new BorderLightEffect(app);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        effect.setEffectEnv(false, false, 0);
        // An alpha of 204 is 0.8 of 255.
        assertEquals(204, effect.renderer.paint.getAlpha());
    }

    @Test
    public void iconPlateIsBuiltOnceForTheFirstBounds() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout view = new FrameLayout(app);
        view.layout(0, 0, 120, 120);
        IconLightEffect effect = new IconLightEffect(app);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        // the shape change reaches the effect before the next draw
        view.draw(new Canvas());
        assertEquals(120f, effect.iconWidth, 0f);
        // icon mode is on: a later shape change keeps the first icon plate
        view.layout(0, 0, 60, 60);
        view.draw(new Canvas());
        assertEquals(120f, effect.iconWidth, 0f);
    }
}
