/*
 * Immutable span of a timeline from startTime to endTime; with ramp set, the value moves linearly
 * from startValue to endValue, otherwise startValue holds throughout.
 */
package com.vivo.fastrenderengine.config;

public final class ColorSegment {
    public final long startTime;
    public final long endTime;
    public final int startValue;
    public final int endValue;
    public final boolean ramp;

    public ColorSegment(long start, long end, int state0, int state1, boolean ramp) {
        startTime = start;
        endTime = end;
        startValue = state0;
        endValue = state1;
        this.ramp = ramp;
    }
}
