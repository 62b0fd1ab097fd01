/*
 * Runs a repeating random flow animation on the flow_full_random shader. advance is called once
 * per frame with the elapsed time and alternates between a waiting phase and an active pass. Each
 * pass draws new wave lengths, amplitudes and a duration from the public min/max fields into the
 * shared flowState, then maps its progress to a wave position uniform. Between passes delayTimer
 * counts down, and the other setters push static geometry and curve uniforms directly.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.ambient.FloatPrefixLogger;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public final class FullRandomFlowShader extends RuntimeShader {
    /**
     * Returns a uniform value in [min, max) when min < max; equal bounds, as with the default
     * wave-length scale of 5000, always yield min.
     */
    public static float randomInRange(float min, float max) {
        return (float) (Math.random() * (max - min) + min);
    }

    public float startPos = 0.3f;
    public float endPos = 0.8f;
    public float diffusionHeight = 600f;
    public float flowWidth = 600f;

    public float waveLengthScaleMin = 5000f;
    public float waveLengthScaleMax = 5000f;
    public float highlightAmplitudeMin = 12f;
    public float highlightAmplitudeMax = 30f;
    public float edgeWaveLengthMin = 0.3f;
    public float edgeWaveLengthMax = 0.4f;
    public float diffusionAmplitudeMin = 12f;
    public float diffusionAmplitudeMax = 30f;
    public float centerWaveLengthMin = 0.3f;
    public float centerWaveLengthMax = 0.4f;

    public float delayTimer = 0f;
    public final FlowState flowState = new FlowState();
    public int clockWiseMode = 1; // 0: 逆时针，1: 顺时针，2: 随机

    public FullRandomFlowShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.flow_full_random));
    }

    /**
     * When a pass starts, both branches run in the same call: activation sets elapsed to 0, then
     * the active branch immediately adds delta. Because delayTimer starts at 0, the first call
     * starts a pass.
     */
    public final void advance(float delta) {
        if (!flowState.active) {
            if (delayTimer <= 0f) {
                flowState.active = true;
                flowState.elapsed = 0f;

                flowState.waveLength0 = randomInRange(edgeWaveLengthMin, edgeWaveLengthMax);
                flowState.waveLength1 = randomInRange(centerWaveLengthMin, centerWaveLengthMax);
                flowState.waveLength2 = randomInRange(edgeWaveLengthMin, edgeWaveLengthMax);

                float nScale = randomInRange(waveLengthScaleMin, waveLengthScaleMax);
                // Example: wave lengths 0.3, 0.35 and 0.3 with scale 5000 give a duration of 4750,
                // in the same units as delta.
                flowState.duration = (flowState.waveLength0 + flowState.waveLength1 + flowState.waveLength2) * nScale;

                flowState.amplitude0 = randomInRange(highlightAmplitudeMin, highlightAmplitudeMax);
                flowState.amplitude1 = randomInRange(diffusionAmplitudeMin, diffusionAmplitudeMax);
                flowState.amplitude2 = randomInRange(highlightAmplitudeMin, highlightAmplitudeMax);

                setFloatUniform("uStartPos", startPos);
                setFloatUniform("uEndPos", endPos);
                setFloatUniform("uActive", 1f);
                // Mode 2 picks a direction for each pass with even odds; modes 0 and 1 are sent
                // unchanged.
                if (clockWiseMode == 2) {
                    setFloatUniform("uClockWise", Math.random() > 0.5 ? 1f : 0f);
                } else {
                    setFloatUniform("uClockWise", (float) clockWiseMode);
                }
                setFloatUniform("uWaveLength0", flowState.waveLength0);
                setFloatUniform("uWaveLength1", flowState.waveLength1);
                setFloatUniform("uWaveLength2", flowState.waveLength2);
            } else {
                delayTimer -= delta;
            }
        }

        if (flowState.active) {
            if (flowState.elapsed >= flowState.duration) {
                flowState.active = false;
                // The wait before the next pass is drawn between the diffusionHeight and flowWidth
                // fields, which are 600 and 600 by default, giving 600 units of delta.
                delayTimer = randomInRange(diffusionHeight, flowWidth);
                setFloatUniform("uActive", 0f);
            } else {
                flowState.elapsed += delta;
                // Progress is clamped to 1 so that overshoot on the last frame doesn't push the
                // wave past its end value.
                float dt = Math.min(1f, flowState.elapsed / flowState.duration);
                // Maps progress linearly from startPos to endPos plus the summed wave lengths.
                // Example: start 0.3, end 0.8 and sum 0.95 give 1.025 at progress 0.5 and 1.75 at
                // progress 1.
                dt = (endPos + flowState.waveLength0 + flowState.waveLength1 + flowState.waveLength2 - startPos) * dt + startPos;
                setFloatUniform("uWavePos", dt);
                // Amplitudes are re-sent on every active frame, although they only change when a
                // pass starts.
                setFloatUniform("uAmplitude0", flowState.amplitude0);
                setFloatUniform("uAmplitude1", flowState.amplitude1);
                setFloatUniform("uAmplitude2", flowState.amplitude2);
            }
        }
    }

    public final void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    public final void setDiffusionHeight(float diffusionHeight) {
        setFloatUniform("uDiffusionHeight", diffusionHeight);
    }

    public final void setFlowWidth(float flowWidth) {
        setFloatUniform("uFlowWidth", flowWidth);
    }

    public final void setHeightOffset(float heightOffset) {
        // Logs the offset under this class's tag before forwarding it.
        FloatPrefixLogger.logPrefixedFloat("setHeightOffset heightOffset = ", heightOffset, "FullRandomFlowShader");
        setFloatUniform("uHeightOffset", heightOffset);
    }

    public final void setHighlightWaveAmplitude(float amplitude) {
        setFloatUniform("uHighlightWaveAmplitude", amplitude);
    }

    public final void setDiffusionEnable(float diffusionEnable) {
        setFloatUniform("uDiffusionEnable", diffusionEnable);
    }

    /**
     * Expects at least four floats, with 0–1 as the first control point and 2–3 as the second;
     * setHighlightCurve uses the same layout.
     */
    public final void setDiffusionCurve(float[] curve) {
        setFloatUniform("uDifCP1", curve[0], curve[1]);
        setFloatUniform("uDifCP2", curve[2], curve[3]);
    }

    public final void setHighlightCurve(float[] curve) {
        setFloatUniform("uHlCP1", curve[0], curve[1]);
        setFloatUniform("uHlCP2", curve[2], curve[3]);
    }

    /**
     * One flow pass: whether it runs, its elapsed time and duration, and its three wave lengths
     * and amplitudes.
     */
    public static final class FlowState {
        public boolean active;
        public float elapsed;
        public float duration;
        public float waveLength0;
        public float waveLength1;
        public float waveLength2;
        public float amplitude0;
        public float amplitude1;
        public float amplitude2;
    }
}
