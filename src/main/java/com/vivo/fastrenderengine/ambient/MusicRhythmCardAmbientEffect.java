/*
 * Draws an ambient effect whose mesh is loaded from an asset file and warped in step with a
 * looping rhythm. onSizeChanged reads the mesh header, picks a parser by data type, builds the
 * grid and scales it to the view. onDraw then refills the grid positions from the current
 * rhythmProgress before the base class draws. A 10-second looping animation feeds onRhythmUpdate,
 * which advances that progress and two intensities. A 250 ms animation cross-fades two alphas.
 * Both callbacks reach the effect only through a WeakReference and return early once it is gone,
 * and no mesh work happens until onSizeChanged has succeeded.
 */
package com.vivo.fastrenderengine.ambient;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.mesh.ByteMeshParser;
import com.vivo.fastrenderengine.mesh.FloatMeshParser;
import com.vivo.fastrenderengine.mesh.MeshDataParser;
import com.vivo.fastrenderengine.mesh.MeshGrid;
import com.vivo.fastrenderengine.mesh.MeshHolder;
import com.vivo.fastrenderengine.mesh.ShortMeshParser;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MusicRhythmCardAmbientEffect extends BaseCanvasEffect {
    /**
     * Sized columns by rows from the mesh header; its texCoords are filled once per size change,
     * and its positions are refilled on every draw.
     */
    public MeshGrid meshGrid;
    /**
     * Holds the parsed header and the parser chosen by dataType; null until onSizeChanged has read
     * mesh data.
     */
    public MeshHolder meshHolder;
    public final WeakReference<Context> contextRef;
    /**
     * Added to each rhythm fraction before it wraps, e.g. 0.9 + 0.3 = 1.2 becomes 0.2.
     */
    public float progressOffset;
    /**
     * Last wrapped rhythm fraction, read by onDraw to interpolate mesh positions.
     */
    public float rhythmProgress;
    /**
     * Both intensities are rewritten on each rhythm update from where the fraction falls within
     * the 10000-unit cycle.
     */
    public float primaryIntensity = 0.8f;
    public float secondaryIntensity = 0.8f;
    /**
     * During the alpha animation fadeInAlpha + fadeOutAlpha is 1; the end callback pins them to 1
     * and 0.
     */
    public float fadeInAlpha = 1.0f;
    public float fadeOutAlpha = 0.0f;
    /**
     * Counts rhythm updates; reset to 0 once it reaches 600, then incremented, so after an update
     * it lies in 1..600.
     */
    public int frameCount;
    /**
     * 2 skips rhythm updates, 3 consumes one update and becomes 1, and 0 makes the end of the
     * alpha animation call stop(1); other values run the normal update.
     */
    public int playState;
    public final Animation rhythmAnimation;
    public final Animation alphaAnimation;
    public int currentGroupId = Integer.MIN_VALUE;
    public int lastGroupId = Integer.MIN_VALUE;
    public final HashMap pendingGroups = new HashMap(2);
    /**
     * Maps an Integer group id to an inner map; onRhythmUpdate skips inner maps that do not hold
     * exactly two entries.
     */
    public final HashMap groupsOfMusicMeshEffectNodes = new HashMap();
    /**
     * Lowest primary intensity, reached at the end of the first quarter of each rhythm cycle.
     */
    public float minIntensity = 0.35f;

    public MusicRhythmCardAmbientEffect(Context ctx) {
        super(ctx);
        contextRef = new WeakReference<>(ctx);
        // The lambdas capture only this weak reference, so each callback looks the effect up again
        // and does nothing once it has been collected.
        final var tmp = new WeakReference<>(this);
        // No delay and a 10000 ms cycle; each update passes the interpolated fraction in 0..1 to
        // onRhythmUpdate.
        rhythmAnimation = new Animation(0, 10000, 
            (final float v) -> MusicRhythmCardAmbientEffect.onRhythmUpdate(tmp, v),
            () -> {
                final var context = tmp.get();
                if (context == null) return;
                LogUtils.d("MusicRhythmCardAmbientEffect", "phythmAnimation onEnd");
            });
        // Mode 1 restarts every cycle from 0, and the group ends it only once the raw fraction
        // reaches Integer.MAX_VALUE cycles.
        rhythmAnimation.setRepeat(1, Integer.MAX_VALUE);
        addAnimation(1, rhythmAnimation);
        // With the default linear interpolator, v runs 0 to 1 over 250 ms, so the two alphas
        // cross-fade in opposite directions.
        alphaAnimation = new Animation(0, 250, (final float v) -> {
            final var e = tmp.get();
            if (e == null) return;
            e.fadeInAlpha = v;
            e.fadeOutAlpha = 1.0f - v;
        }, () -> MusicRhythmCardAmbientEffect.onAlphaAnimationEnd(tmp));
        addAnimation(1, alphaAnimation);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Both are set only by onSizeChanged, so before the first size change only the base
        // drawing runs.
        if (this.meshHolder != null && this.meshGrid != null) {
            final var meshHolder = this.meshHolder;
            // Uses the scale factors that onSizeChanged stored on the parser, so positions come
            // out in view pixels for the current rhythm progress.
            meshHolder.parser.interpolate(this.meshGrid.positions, this.rhythmProgress);
            for (Map.Entry entry : (Set<Map.Entry>) this.groupsOfMusicMeshEffectNodes.entrySet()) {
                if (((Integer) entry.getKey()).intValue() != this.currentGroupId) {
                    ((Integer) entry.getKey()).intValue();
                }
                final Map map = (Map) entry.getValue();
                if (map == null) continue;
                final var entrySet = map.entrySet();
                // An inner map without exactly two entries stops the whole loop here, whereas
                // onRhythmUpdate only skips that group.
                if (entrySet.size() != 2) break;

                Iterator iterator = entrySet.iterator();
                if (iterator.hasNext()) {
                    Map.Entry entry1 = (Map.Entry) iterator.next();
                    // the node type is not available here: any entry fails
                    if (entry1.getValue() != null) {
                        throw new ClassCastException();
                    }
                    throw new NullPointerException();
                }
            }
        }

        // Runs after the mesh update so the base class draws with this frame's positions.
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d("onSizeChanged", LogMessageBuilder.buildMessage("w:", w, ",h:", h, ",oldw:")
                .append(oldw).append(",oldh:").append(oldh).toString());
        // A null reference and a collected context are both handled as a missing context, and the
        // mesh is then left as it was.
        final Context context = this.contextRef != null ? this.contextRef.get() : null;

        if (context == null) {
            LogUtils.e("MusicRhythmCardAmbientEffect", "onSizeChanged: context has been released");
        } else {
            // The asset is read again on each size change, and the holder and grid built below
            // replace the previous ones.
            final byte[] meshData = FileUtils.readBytesFromAssets(
                    new PathWrap(context, 1, "sample/mesh_data_1166x530.bin"));
            if (meshData == null) {
                LogUtils.e("MusicRhythmCardAmbientEffect", "meshData is null");
            } else {
                final MeshHolder holder = new MeshHolder();
                meshHolder = holder;
                LogUtils.d("MeshWarpingDataParser", "init():BEGIN");
                // mesh file header: little-endian ints, some of them skipped
                final ByteBuffer buffer = ByteBuffer.wrap(meshData);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.getInt();
                // The header is 13 little-endian ints, 52 bytes in all, and only the fields stored
                // here are used; the parser receives the whole byte array together with the
                // header.
                holder.header.columns = buffer.getInt();
                holder.header.rows = buffer.getInt();
                holder.header.width = buffer.getInt();
                holder.header.height = buffer.getInt();
                buffer.getInt();
                buffer.getInt();
                holder.header.frameCount = buffer.getInt();
                holder.header.dataType = buffer.getInt();
                buffer.getInt();
                holder.header.dataOffset = buffer.getInt();
                buffer.getInt();
                buffer.getInt();
                MeshDataParser parser = null;
                // dataType 0, 1 and 2 select float, short and byte sample parsers.
                if (holder.header.dataType == 0) {
                    parser = new FloatMeshParser();
                } else if (holder.header.dataType == 1) {
                    parser = new ShortMeshParser();
                } else if (holder.header.dataType == 2) {
                    parser = new ByteMeshParser();
                }
                holder.parser = parser;
                parser.parse(holder.header, meshData);
                LogUtils.i("MeshWarpingDataParser", "init():END");
                meshGrid = new MeshGrid(holder.header.columns, holder.header.rows);
                int width = w;
                int height = h;
                // Maps the mesh's authored size onto the view, e.g. a header width of 1000 drawn
                // into a 500-pixel-wide view gives scaleX 0.5.
                float scaleX = (float)width / (float)holder.header.width;
                float scaleY = (float)height / (float)holder.header.height;
                MeshDataParser meshDataParser = holder.parser;
                meshDataParser.scaleX = scaleX;
                meshDataParser.scaleY = scaleY;
                // The scale is stored before this call, so the texture coordinates, sampled once
                // at progress 0, are already in view space.
                meshDataParser.interpolate(meshGrid.texCoords, 0.0F);
            }
        }
    }

    /**
     * Runs when the 250 ms fade ends: pins the alphas to their final values, removes the current
     * group's entry only when its inner map is empty, and calls stop(1) if playState is 0.
     */
    public static void onAlphaAnimationEnd(final WeakReference weakReference) {
        final var e = (MusicRhythmCardAmbientEffect) weakReference.get();
        if (e == null) return;
        LogUtils.d("MusicRhythmCardAmbientEffect", "alpha animation onEnd");
        e.fadeInAlpha = 1.0f;
        e.fadeOutAlpha = 0.0f;

        // currentGroupId is boxed to an Integer key; with its initial Integer.MIN_VALUE and no
        // such key, map is null and nothing is removed.
        final Map map = (Map) e.groupsOfMusicMeshEffectNodes.get(e.currentGroupId);
        if (map != null) {
            final Iterator iterator = map.values().iterator();
            if (iterator.hasNext()) {
                // the node type is not available here: any node fails
                if (iterator.next() != null) {
                    throw new ClassCastException();
                }
                throw new NullPointerException();
            }
            e.groupsOfMusicMeshEffectNodes.remove(e.currentGroupId);
        }

        LogUtils.d("MusicRhythmCardAmbientEffect", "mGroupsOfMusicMeshEffectNodes SIZE: " + e.groupsOfMusicMeshEffectNodes.size());
        if (e.playState == 0) {
            e.stop(1);
        }
    }

    /**
     * Called with the rhythm animation's fraction in 0..1. It shifts the fraction by
     * progressOffset, derives both intensities from the quarter of the cycle it falls in, and
     * stores the shifted fraction as rhythmProgress.
     */
    public static void onRhythmUpdate(final WeakReference weakReference, float percent) {
        final Integer white = -1;
        final var e = (MusicRhythmCardAmbientEffect) weakReference.get();
        if (e == null) return;
        if (e.playState == 2) {
            // state 2 skips the update
            return;
        }
        // State 3 uses this update only to switch to 1, so the counter, the intensities and the
        // progress stay as they were.
        if (e.playState == 3) {
            e.playState = 1;
        } else {
            if (e.frameCount >= 10 * 60) {
                e.frameCount = 0;
            }

            // Only one is subtracted, so the sum wraps correctly only while it stays at or below
            // 2.
            percent += e.progressOffset;
            if (percent > 1.0F) {
                --percent;
            }

            ++e.frameCount;
            // The cycle is four 2500-unit quarters, and step is the 0..1 position within the
            // quarter; e.g. percent 0.3 gives position 3000, the second quarter and step 0.2, so
            // primary = 0.35 + 0.5 * 0.2 = 0.45 and secondary = 0.85 - 0.1 = 0.75 with the default
            // minIntensity.
            final float position = 10000.0F * percent;
            float step;
            if (position < 2500.0F) {
                step = position / 2500.0F;
                // Quarter 1 moves primary from 0.6 down to minIntensity and secondary from 0.6 up
                // to 0.85. Math.max keeps step at 0 when a negative offset drives position below
                // 0.
                e.primaryIntensity = 0.6F - Math.max(step, 0.0F) * (0.6F - e.minIntensity);
                e.secondaryIntensity = 0.6F + 0.25F * Math.max(step, 0.0F);
            } else if (position < 5000.0F) {
                step = (position - 2500.0F) / 2500.0F;
                // Quarter 2 moves primary from minIntensity to 0.85 and secondary from 0.85 to
                // 0.35, so each value carries on from where quarter 1 ended.
                e.primaryIntensity = e.minIntensity + (0.85F - e.minIntensity) * Math.max(step, 0.0F);
                e.secondaryIntensity = 0.85F - 0.5F * Math.max(step, 0.0F);
            } else if (position < 7500.0F) {
                step = (position - 5000.0F) / 2500.0F;
                // Quarter 3 moves primary from 0.85 to 0.35 while secondary rises from 0.35 to
                // 0.85.
                e.primaryIntensity = 0.85F - 0.5F * Math.max(step, 0.0F);
                e.secondaryIntensity = 0.35F + 0.5F * Math.max(step, 0.0F);
            } else {
                step = (position - 7500.0F) / 2500.0F;
                // Quarter 4 brings both values back to 0.6, which matches the start of quarter 1,
                // so the loop has no jump.
                e.primaryIntensity = 0.35F + 0.25F * Math.max(step, 0.0F);
                e.secondaryIntensity = 0.85F - 0.25F * Math.max(step, 0.0F);
            }

            final ArgbEvaluator argbEvaluator = ArgbEvaluator.getInstance();
            for (final Map.Entry map : (Set<Map.Entry>) e.groupsOfMusicMeshEffectNodes.entrySet()) {
                final Map subMap = (Map) map.getValue();
                if (subMap == null) continue;
                final var entrySet = subMap.entrySet();
                if (entrySet.size() != 2) continue;

                final Iterator iterator = entrySet.iterator();
                if (iterator.hasNext()) {
                    final Map.Entry en = (Map.Entry) iterator.next();
                    ((Integer) en.getKey()).intValue();
                    // the node type is not available here: any entry fails
                    if (en.getValue() != null) {
                        throw new ClassCastException();
                    }
                    throw new NullPointerException();
                }
                if (e.frameCount <= 300) {
                    ((Integer) argbEvaluator.evaluate((float) e.frameCount * 0.0033333334F,
                            white, white)).intValue();
                    ((Integer) argbEvaluator.evaluate((float) e.frameCount * 0.0033333334F,
                            white, white)).intValue();
                    throw new NullPointerException();
                }
                ((Integer) argbEvaluator.evaluate((float) (e.frameCount - 300) * 0.0033333334F,
                        white, white)).intValue();
                ((Integer) argbEvaluator.evaluate((float) (e.frameCount - 300) * 0.0033333334F,
                        white, white)).intValue();
                throw new NullPointerException();
            }

            // Written only after every group has been processed; states 2 and 3 leave it
            // unchanged.
            e.rhythmProgress = percent;
        }
    }
}
