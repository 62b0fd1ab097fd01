/*
 * A Robolectric test that EffectUtils attaches canvas effects to a view, draws them along with the
 * view in draw order, resizes them with the view and removes them. The effect helper builds an
 * anonymous BaseCanvasEffect with one node, plus a size listener that gives the node the effect's
 * size, so the node fills whatever size the view reports. The draws helper renders the view into a
 * recording CanvasProxy and keeps each draw call together with the first word of its detail, which
 * is the bounds.
 */
package com.vivo.fastrenderengine.canvaseffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvasrender.CanvasProxy;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EffectUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** An effect of one node that fills the effect's canvas. */
    private BaseCanvasEffect effect(CanvasRender.CanvasNode node) {
        BaseCanvasEffect effect = new BaseCanvasEffect(context) {
        };
        effect.addNode(node);
        // This listener is the only thing tying the node's bounds to the view; the relayout to
        // 300x150 below checks that it fires again.
        effect.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> node.setSize(width, height));
        return effect;
    }

    private static List<String> draws(FrameLayout view) {
        CanvasProxy proxy = new CanvasProxy();
        proxy.startRecording();
        view.draw(proxy);
        proxy.stopRecording();
        List<String> draws = new ArrayList<>();
        for (Object command : proxy.getLastFrameCommands()) {
            CanvasProxy.CanvasCommand canvasCommand = (CanvasProxy.CanvasCommand) command;
            if (canvasCommand.method.startsWith("draw")) {
                // Only the first space-separated token of the detail is kept, for example
                // 0,0,200,100, and whatever follows it is dropped.
                draws.add(canvasCommand.method + " " + canvasCommand.detail.split(" ")[0]);
            }
        }
        return draws;
    }

    @Test
    public void effectOnAViewIsSizedDrawnInOrderAndRemoved() {
        FrameLayout view = new FrameLayout(context);
        view.layout(0, 0, 200, 100);
        BaseCanvasEffect foreground = effect(new CanvasRender.RectNode(new Paint()));
        CanvasRender.RoundRectNode roundRect = new CanvasRender.RoundRectNode(new Paint());
        // With G2 style off, the node records a plain drawRoundRect instead of the drawG2RoundRect
        // that a default RoundRectNode produces.
        roundRect.setG2Style(false);
        BaseCanvasEffect background = effect(roundRect);

        assertSame(foreground, EffectUtils.addEffect(view, foreground, EffectUtils.DRAW_ORDER_FOREGROUND));
        EffectUtils.addEffect(view, background, EffectUtils.DRAW_ORDER_BACKGROUND);
        assertEquals(EffectUtils.DRAW_ORDER_FOREGROUND, foreground.getDrawOrder());
        assertTrue(EffectUtils.getRegisteredViews().contains(view));

        // Drawn with the view, lower draw orders first, at the view's size.
        assertEquals(List.of("drawRoundRect 0,0,200,100", "drawRect 0,0,200,100"), draws(view));

        // A new layout size must reach both effects again, so both recorded bounds become
        // 0,0,300,150.
        view.layout(0, 0, 300, 150);
        assertEquals(List.of("drawRoundRect 0,0,300,150", "drawRect 0,0,300,150"), draws(view));

        // Effects are removed by draw order. The removed effect's order resets to -1, and the view
        // leaves the registered set only after its last effect is removed.
        EffectUtils.removeEffect(view, EffectUtils.DRAW_ORDER_FOREGROUND);
        assertEquals(-1, foreground.getDrawOrder());
        assertEquals(1, EffectUtils.getEffectsOnView(view).size());
        assertEquals(List.of("drawRoundRect 0,0,300,150"), draws(view));

        EffectUtils.removeEffect(view, EffectUtils.DRAW_ORDER_BACKGROUND);
        assertEquals(List.of(), draws(view));
        assertTrue(!EffectUtils.getRegisteredViews().contains(view));
    }
}
