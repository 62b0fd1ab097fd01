/*
 * Robolectric tests for the canvas rendering pieces: CanvasRender and its node types, CanvasMesh
 * outline and fan meshes, CanvasProxy recording with per-command enabling, GaussBlurShader
 * weights, and the two particle emitters. Most checks draw into a CanvasProxy between
 * startRecording and stopRecording and then read getLastFrameCommands, where each entry carries a
 * method name and a text detail. The helpers reduce that list to draw method names, to the detail
 * of the last drawVertices, or to the vertex count parsed from that detail.
 */
package com.vivo.fastrenderengine.canvasrender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RuntimeShader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CanvasRenderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only names that begin with draw are kept, so translate, save and similar calls do not
     * disturb the order checks.
     */
    private static List<String> methods(CanvasProxy proxy) {
        List<String> methods = new ArrayList<>();
        for (Object command : proxy.getLastFrameCommands()) {
            CanvasProxy.CanvasCommand canvasCommand = (CanvasProxy.CanvasCommand) command;
            if (canvasCommand.method.startsWith("draw")) {
                methods.add(canvasCommand.method);
            }
        }
        return methods;
    }

    /** Floats passed to the last drawVertices, as the proxy recorded them; empty when none. */
    private static String vertices(CanvasProxy proxy) {
        // Each later drawVertices overwrites an earlier one, so the last call in the frame wins;
        // the empty string stands for no such call.
        String found = "";
        for (Object command : proxy.getLastFrameCommands()) {
            CanvasProxy.CanvasCommand canvasCommand = (CanvasProxy.CanvasCommand) command;
            if (canvasCommand.method.equals("drawVertices")) {
                found = canvasCommand.detail;
            }
        }
        return found;
    }

    private static int vertexCount(CanvasProxy proxy) {
        String detail = vertices(proxy);
        if (detail.isEmpty()) {
            return 0;
        }
        // The integer after vc= is read up to the next space, so a detail containing vc=12
        // followed by a space gives 12. The number must be followed by a space for this to parse.
        int start = detail.indexOf("vc=") + 3;
        return Integer.parseInt(detail.substring(start, detail.indexOf(' ', start)));
    }

    /**
     * The node is drawn alone into a fresh proxy, which gives a one-frame command list for the
     * vertex helpers.
     */
    private static CanvasProxy record(CanvasRender.CanvasNode node) {
        CanvasProxy proxy = new CanvasProxy();
        proxy.startRecording();
        node.draw(proxy);
        proxy.stopRecording();
        return proxy;
    }

    @Test
    public void nodeRendererDrawsItsNodesInOrder() {
        CanvasRender render = new CanvasRender(context) {
        };
        Paint paint = new Paint();
        CanvasRender.RectNode rect = new CanvasRender.RectNode(paint);
        rect.setSize(100, 50);
        CanvasRender.RoundRectNode roundRect = new CanvasRender.RoundRectNode(paint);
        roundRect.setSize(80, 40);
        roundRect.setRound(8, 8);
        roundRect.setPosition(10, 20);
        CanvasRender.CircleNode circle = new CanvasRender.CircleNode(paint, 30, 30, 12);
        CanvasRender.PathNode pathNode = new CanvasRender.PathNode(paint);
        Path path = new Path();
        path.lineTo(10, 10);
        pathNode.setPath(path);
        CanvasRender.MeshNode mesh = new CanvasRender.MeshNode(paint);
        mesh.setVertices(new float[]{0, 0, 10, 0, 0, 10});
        render.addNode(rect);
        render.addNode(roundRect);
        render.addNode(circle);
        render.addNode(pathNode);
        render.addNode(mesh);

        // Trace names come from target ids, which may be longer than a trace section allows.
        render.setDebugInfo("target-".repeat(20));
        CanvasProxy proxy = new CanvasProxy();
        proxy.startRecording();
        render.draw(proxy);
        proxy.stopRecording();

        // Draw order follows addNode order; the round rect keeps its default style and so records
        // drawG2RoundRect.
        assertEquals(List.of("drawRect", "drawG2RoundRect", "drawCircle", "drawPath", "drawVertices"), methods(proxy));
        String roundRectDetail = null;
        for (Object command : proxy.getLastFrameCommands()) {
            CanvasProxy.CanvasCommand canvasCommand = (CanvasProxy.CanvasCommand) command;
            if (canvasCommand.method.equals("translate") && roundRectDetail == null) {
                roundRectDetail = canvasCommand.detail;
            }
        }
        // The round rect is the first node with a position: the canvas moves there, then draws at 0,0.
        assertTrue(roundRectDetail.startsWith("10"));

        // A render that is not visible records no commands at all, not even translates or saves.
        render.setVisible(false);
        proxy.startRecording();
        render.draw(proxy);
        proxy.stopRecording();
        assertEquals(0, proxy.getLastFrameCommands().size());
    }

    @Test
    public void outlineMeshBandsAroundARectangle() {
        // A clockwise 100x50 rectangle, closed on its first point.
        Float[] outline = {0f, 0f, 100f, 0f, 100f, 50f, 0f, 50f, 0f, 0f};
        CanvasMesh mesh = new CanvasMesh();
        // The closed outline has length 100 + 50 + 100 + 50 = 300. Texture u runs along it, so the
        // vertex pair at (100, 0) gets u = 100/300 and the last pair gets 1.
        mesh.createHVNormalMesh(outline, 4f, 6f, true, false);
        assertEquals(300f, mesh.getLength(), 1e-3f);
        float[] vertices = mesh.getVertices();
        // At the top-left corner the inner edge lies 4 px inside, the outer 6 px outside.
        assertArrayEquals(new float[]{4, 4, -6, -6}, java.util.Arrays.copyOf(vertices, 4), 1e-3f);
        // At (100, 0), a third of the way round.
        assertArrayEquals(new float[]{96, 4, 106, -6}, java.util.Arrays.copyOfRange(vertices, 4, 8), 1e-3f);
        assertEquals(100f / 300f, mesh.getTexCoords()[4], 1e-4f);
        assertEquals(1f, mesh.getTexCoords()[mesh.getTexCoords().length - 2], 1e-4f);
        // Four sides, each a quad of two triangles, give 4 × 6 indices. The fan below gives one
        // triangle per side, 4 × 3, around the rectangle's middle at (50, 25).
        assertEquals(4 * 6, mesh.getIndices().length);

        mesh.createCenterFanMesh(new float[]{0, 0, 100, 0, 100, 50, 0, 50, 0, 0});
        assertArrayEquals(new float[]{50, 25}, java.util.Arrays.copyOf(mesh.getVertices(), 2), 1e-3f);
        assertEquals(4 * 3, mesh.getIndices().length);
    }

    @Test
    public void recordingCanvasKeepsItsCallsAndSkipsDisabledOnes() {
        CanvasProxy target = new CanvasProxy();
        target.startRecording();
        CanvasProxy proxy = new CanvasProxy();
        proxy.setCanvas(target);
        // Indexes count the proxy's recorded calls in order, so index 1 is the drawCircle below.
        // It stays in the proxy's own list, flagged as not enabled.
        proxy.setCommandEnabled(1, false);
        proxy.startRecording();
        proxy.drawRect(0, 0, 10, 10, new Paint());
        proxy.drawCircle(5, 5, 3, new Paint());
        proxy.translate(2, 3);
        proxy.stopRecording();
        target.stopRecording();

        List<?> commands = proxy.getLastFrameCommands();
        assertEquals(3, commands.size());
        CanvasProxy.CanvasCommand circle = (CanvasProxy.CanvasCommand) commands.get(1);
        assertEquals("drawCircle", circle.method);
        assertEquals(false, circle.enabled);
        // The disabled call is not handed on to the canvas behind the proxy.
        assertEquals(List.of("drawRect"), methods(target));
        // The translate still reaches the target as that target's second command, after drawRect.
        assertEquals("translate", ((CanvasProxy.CanvasCommand) target.getLastFrameCommands().get(1)).method);
    }

    @Test
    public void disabledG2CommandsStayOffTheCanvasBeneath() {
        CanvasProxy target = new CanvasProxy();
        target.startRecording();
        CanvasProxy proxy = new CanvasProxy();
        proxy.setCanvas(target);
        // Index 0 disables the clipG2Path and index 1 disables the first drawG2RoundRect, which
        // leaves only the 20x20 round rect to be forwarded.
        proxy.setCommandEnabled(0, false);
        proxy.setCommandEnabled(1, false);
        proxy.startRecording();
        proxy.clipG2Path(new Path());
        proxy.drawG2RoundRect(0, 0, 10, 10, 2, 2, new Paint());
        proxy.drawG2RoundRect(0, 0, 20, 20, 2, 2, new Paint());
        proxy.stopRecording();
        target.stopRecording();

        // Only the enabled round rect reaches the canvas behind the proxy.
        List<?> passed = target.getLastFrameCommands();
        assertEquals(1, passed.size());
        assertTrue(((CanvasProxy.CanvasCommand) passed.get(0)).detail.startsWith("0,0,20,20"));
    }

    @Test
    public void gaussBlurWeightsForARadiusAddUpToOne() {
        List<float[]> weights = new ArrayList<>();
        List<float[]> offsets = new ArrayList<>();
        int[] samples = new int[1];
        // The overrides capture the uniforms instead of setting them on a real shader. The arrays
        // are cloned so that later calls cannot change what was captured.
        GaussBlurShader shader = new GaussBlurShader(false) {
            @Override
            public void setFloatUniform(String name, float[] values) {
                if (name.equals("weight")) {
                    weights.add(values.clone());
                } else if (name.equals("offset")) {
                    offsets.add(values.clone());
                }
            }

            @Override
            public void setIntUniform(String name, int value) {
                samples[0] = value;
            }
        };
        shader.setBlurRadius(5);

        // Radius 5: the centre, taps 1+2 and 3+4 merged, and tap 5.
        assertEquals(4, samples[0]);
        float[] weight = weights.get(0);
        float[] offset = offsets.get(0);
        // The kernel is symmetric, so the centre weight plus twice the three side weights covers
        // it and must sum to 1. The merged taps 1 and 2 sit at a weighted offset between them,
        // about 1.41, while the single tap 5 stays at exactly 5.
        assertEquals(1.0f, weight[0] + 2 * (weight[1] + weight[2] + weight[3]), 1e-4f);
        assertEquals(1.41f, offset[1], 0.01f);
        assertEquals(5f, offset[3], 0f);

        // Only checks that a blur renderer built with these arguments accepts radius 5 without
        // throwing.
        new BlurOffscreenRenderer(4f, false).setBlurRadius(5);
    }

    @Test
    public void particleEmittersEmitMoveAndRetireParticles() {
        CanvasParticleEmitter emitter = new CanvasParticleEmitter(new Paint());
        emitter.setEmittedCountPerSec(10);
        emitter.setParticleLifetime(0.5f);
        emitter.setDuration(1.0f);
        emitter.setParticleSize(4, 0);
        emitter.setParticleStartScale(1, 0);
        emitter.setParticleEndScale(1, 0);
        emitter.update(100);
        CanvasProxy first = record(emitter);
        // The count at 100 ms is the baseline for the later checks. At 900 ms the count must be at
        // least four times this baseline.
        assertEquals(12, vertexCount(first));
        emitter.update(150);
        // Particles move between 100 ms and 150 ms, so the recorded vertex floats change.
        assertNotEquals(vertices(first), vertices(record(emitter)));
        emitter.update(900);
        assertTrue(vertexCount(record(emitter)) >= 12 * 4);
        // Emission stops at 1 s and every particle's 0.5 s life is over by 1.5 s, so at 3000 ms
        // nothing is left to draw.
        emitter.update(3000);
        assertEquals(0, vertexCount(record(emitter)));

        Canvas3dParticleEmitter emitter3d = new Canvas3dParticleEmitter(new Paint());
        emitter3d.setEmittedCountPerSec(10);
        emitter3d.setParticleLifetime(0.5f);
        emitter3d.setDuration(1.0f);
        emitter3d.setParticleSize(4, 0);
        emitter3d.setParticleStartColor(1, 1, 1, 1, 0, 0, 0, 0);
        emitter3d.setParticleEndColor(1, 1, 1, 1, 0, 0, 0, 0);
        emitter3d.update(100);
        assertEquals(12, vertexCount(record(emitter3d)));
        // A particle past its lifetime is drawn once more at its end, then retired.
        emitter3d.update(3000);
        // A second update 16 ms later is needed because the update at 3000 still draws the expired
        // particles one last time.
        emitter3d.update(3016);
        assertEquals(0, vertexCount(record(emitter3d)));
    }
}
