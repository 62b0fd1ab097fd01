/*
 * Robolectric tests of MusicRhythmCardAmbientEffect covering how it loads its mesh, how its rhythm
 * drives two intensities, and how it warps the mesh grid. contextWithMeshAsset packs the mesh file
 * into a temporary APK, loads that APK into a new AssetManager through reflection, and returns a
 * context whose getAssets hands that manager out. Each test attaches the effect to a 583x265 view,
 * sets playState, calls play and then steps the main looper one task at a time. It then checks the
 * effect's fields against the phase formulas for whatever rhythmProgress was reached.
 */
package com.vivo.fastrenderengine.ambient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MusicRhythmCardAmbientEffectTest {

    // The effect reads its mesh from the assets of the context it is given: this one serves the
    // shipped src/main/assets mesh (2 frames of a 1x1 grid, 1166x530; frame 1 shrinks it by 10%
    // on every side).
    private static Context contextWithMeshAsset() throws Exception {
        // The temporary APK is deleted when the JVM exits, so test runs leave nothing behind.
        File apk = File.createTempFile("mesh", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry path must begin with assets/ for the AssetManager to serve it under
            // sample/mesh_data_1166x530.bin.
            zip.putNextEntry(new ZipEntry("assets/sample/mesh_data_1166x530.bin"));
            zip.write(Files.readAllBytes(new File("src/main/assets/sample/mesh_data_1166x530.bin").toPath()));
            zip.closeEntry();
        }
        // AssetManager's no-argument constructor and addAssetPath are hidden platform API, so both
        // are called through reflection.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void meshIsReadAndWarpedByTheRhythm() throws Exception {
        MusicRhythmCardAmbientEffect effect = new MusicRhythmCardAmbientEffect(contextWithMeshAsset());
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 583, 265);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_BACKGROUND);

        assertEquals(2, effect.meshHolder.header.frameCount);
        // texture coordinates: frame 0 scaled onto the half-size view
        assertArrayEquals(new float[] {0, 0, 583, 0, 0, 265, 583, 265}, effect.meshGrid.texCoords, 1e-3f);

        effect.playState = 1;
        effect.play(1);
        // Thirty tasks move the rhythm only a little way into its first quarter. The exact
        // progress is read back from rhythmProgress rather than assumed.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        float p = effect.rhythmProgress;
        assertTrue(p > 0f && p < 0.25f);
        // first rhythm phase: primary falls from 0.6 toward minIntensity, secondary rises
        assertEquals(0.6f - (p * 4f) * (0.6f - effect.minIntensity), effect.primaryIntensity, 1e-4f);
        assertEquals(0.6f + 0.25f * p * 4f, effect.secondaryIntensity, 1e-4f);

        effect.onDraw(new Canvas(Bitmap.createBitmap(583, 265, Bitmap.Config.ARGB_8888)));
        float[] positions = effect.meshGrid.positions;
        // Frame 1 insets every side by 10%, and the warp is weighted by p. The top-left corner
        // therefore moves in by 0.1 × 583 × p = 58.3p and 0.1 × 265 × p = 26.5p, and the
        // bottom-right corner moves in by the same amounts; for example, p = 0.2 puts the top-left
        // corner at (11.66, 5.3).
        assertEquals(58.3f * p, positions[0], 1e-2f);
        assertEquals(26.5f * p, positions[1], 1e-2f);
        assertEquals(583f - 58.3f * p, positions[6], 1e-2f);
        assertEquals(265f - 26.5f * p, positions[7], 1e-2f);
    }

    @Test
    public void secondPhaseFallsToWhereTheThirdStarts() throws Exception {
        MusicRhythmCardAmbientEffect effect = new MusicRhythmCardAmbientEffect(contextWithMeshAsset());
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 583, 265);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_BACKGROUND);

        effect.playState = 1;
        effect.play(1);
        // The loop steps until progress passes 0.3, inside the second quarter, and stops after
        // 1000 tasks at most. For example, at p = 0.375 the formula below gives 0.85 - 0.5 × 0.5 =
        // 0.6, and at p = 0.5 it reaches 0.35.
        for (int i = 0; i < 1000 && effect.rhythmProgress < 0.3f; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        float p = effect.rhythmProgress;
        assertTrue(p > 0.25f && p < 0.5f);
        // second rhythm phase: secondary falls from 0.85 to the 0.35 the third phase starts at
        assertEquals(0.85f - 0.5f * (p * 4f - 1f), effect.secondaryIntensity, 1e-4f);
    }
}
